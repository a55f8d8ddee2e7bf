// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small working replacement
// over Android's SQLite, with only the members this app calls.
package org.litepal.crud;

import org.litepal.LitePalDB;

/**
 * Base class of the stored models. Keeps the row id; its own fields are not columns.
 */
public class LitePalSupport {

    /** Row id; 0 while the object is not saved. */
    long baseObjId;

    /**
     * Inserts the object, or updates its row when it is already saved (a saved object whose row is
     * gone is inserted again).
     *
     * @return false when the write fails, e.g. on a UNIQUE conflict
     */
    public boolean save() {
        return LitePalDB.save(this);
    }

    /**
     * @return true once the object was saved or loaded from the database
     */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Deletes the row of a saved object; afterwards the object counts as not saved.
     *
     * @return the number of rows deleted
     */
    public int delete() {
        return LitePalDB.delete(this);
    }
}
