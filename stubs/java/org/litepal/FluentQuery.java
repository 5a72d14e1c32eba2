/** Stand-in for LitePal 3.x (org.litepal): a query built by LitePal.where(...), run on the platform SQLite. */
package org.litepal;

import java.util.List;

/**
 * LitePal's also has order, limit and offset.
 */
public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, conditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
