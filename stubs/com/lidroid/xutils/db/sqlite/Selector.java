package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2 (not served): a query for rows of one bean class matching one condition.
 */
public class Selector {
    public final Class<?> entityType;
    public String columnName;
    public String op;
    public Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
        return this;
    }
}
