// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small working replacement
// over Android's SQLite, with only the members this app calls.
package org.litepal;

import java.util.List;

/**
 * A query being built by LitePal.where(...) / order(...).
 */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * @param column an ORDER BY clause such as "createOrUpdateTime desc"
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDB.query(modelClass, conditions, orderBy, null);
    }

    /**
     * @return the first matching row, or null when none matches
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePalDB.query(modelClass, conditions, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
