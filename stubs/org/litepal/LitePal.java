// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small working replacement
// over Android's SQLite, with only the members this app calls.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Entry point: initialization, queries and bulk writes. Conditions are a where clause with "?"
 * placeholders followed by its values, e.g. where("ip = ?", ip).
 */
public class LitePal {

    /**
     * Keeps the context; assets/litepal.xml is read and the tables are created on first use.
     */
    public static void initialize(Context context) {
        LitePalDB.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /**
     * @return every row of the class's table, in insertion order
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDB.query(modelClass, null, null, null);
    }

    /**
     * Deletes the rows that match the conditions, or all rows when there are none.
     *
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDB.deleteAll(modelClass, conditions);
    }

    /**
     * Sets the given columns (keys are field names) on the rows that match the conditions.
     *
     * @return the number of rows updated
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePalDB.updateAll(modelClass, values, conditions);
    }
}
