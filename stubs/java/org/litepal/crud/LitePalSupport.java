/** Stand-in for LitePal 3.x (org.litepal.crud): base class of stored models; one row per saved object. */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {

    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = Models.table(getClass());
        if (isSaved()) {
            return db.update(table, Models.values(this, false), "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, Models.values(this, true));
        if (id == -1) {
            return false;
        }
        Models.setId(this, id);
        return true;
    }

    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends LitePalSupport> found = LitePal.where(conditions).find(getClass());
        if (found.isEmpty()) {
            return save();
        }
        LitePal.getDatabase().update(Models.table(getClass()), Models.values(this, false),
                Models.clause(conditions), Models.args(conditions));
        Models.setId(this, found.get(0).baseObjId);
        return true;
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        // LitePal also deletes rows tied by associations; this drops only its own row.
        int rows = LitePal.getDatabase().delete(Models.table(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        Models.setId(this, 0);
        return rows;
    }
}
