package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 (not served): stores bean objects in SQLite over android.database. A
 * class's table is its @Table name (else its simple name); its columns are its non-static fields
 * that are not @Transient, named by @Column (else the field name); the @Id field (else "id") is
 * the auto-increment key. Tables are created on first write.
 */
public class DbUtils {

    /** Called when an existing database is opened with a different version number. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * A new DbUtils and database handle are opened on every call here; xUtils keeps one instance
     * per database name and returns it again.
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                 DbUpgradeListener listener) {
        File dir = dbDir != null ? new File(dbDir) : context.getDatabasePath(dbName).getParentFile();
        dir.mkdirs();
        DbUtils db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, a version change here keeps every table; xUtils instead drops all
            // tables of the database.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * The debug flag is ignored here; in xUtils it turns on logging of the SQL statements run.
     */
    public DbUtils configDebug(boolean debug) {
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(entityType)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = find(selector, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, "");
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        List<T> rows = new ArrayList<T>();
        if (!tableIsExist(selector.entityType)) {
            return rows;
        }
        String sql = "SELECT * FROM " + tableName(selector.entityType);
        String[] args = null;
        if (selector.columnName != null) {
            sql += " WHERE " + selector.columnName + " " + selector.op + " ?";
            args = new String[]{String.valueOf(toSql(selector.value))};
        }
        Cursor cursor = database.rawQuery(sql + limit, args);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) read(selector.entityType, cursor));
            }
            return rows;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = values(entity);
            Field id = idField(entity.getClass());
            if (((Number) id.get(entity)).longValue() == 0) {
                values.remove(columnName(id));
            }
            long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
            setNumber(id, entity, rowId);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            long idValue = ((Number) id.get(entity)).longValue();
            if (idValue == 0 || database.update(tableName(entity.getClass()), values(entity),
                    columnName(id) + " = ?", new String[]{String.valueOf(idValue)}) == 0) {
                save(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            database.delete(tableName(entity.getClass()), columnName(id) + " = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            return;
        }
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(entityType))
                .append(" (").append(columnName(id)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            if (!field.equals(id)) {
                sql.append(", ").append(columnName(field)).append(field.getType() == String.class ? " TEXT"
                        : field.getType() == float.class || field.getType() == double.class ? " REAL" : " INTEGER");
            }
        }
        execNonQuery(sql.append(")").toString());
    }

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        return table != null ? table.name() : entityType.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> result = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                    || !(type.isPrimitive() || type == String.class)) {
                continue;
            }
            field.setAccessible(true);
            result.add(field);
        }
        return result;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        Field byName = null;
        for (Field field : columns(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (field.getName().equals("id")) {
                byName = field;
            }
        }
        if (byName == null) {
            throw new DbException(new IllegalArgumentException(entityType + " has no id"));
        }
        return byName;
    }

    private static Object toSql(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = toSql(field.get(entity));
            if (value == null) {
                values.putNull(columnName(field));
            } else if (value instanceof String) {
                values.put(columnName(field), (String) value);
            } else if (value instanceof Character) {
                values.put(columnName(field), (int) (Character) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(columnName(field), ((Number) value).doubleValue());
            } else {
                values.put(columnName(field), ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class) {
            field.setInt(entity, (int) value);
        } else if (type == long.class) {
            field.setLong(entity, value);
        } else if (type == short.class) {
            field.setShort(entity, (short) value);
        } else if (type == byte.class) {
            field.setByte(entity, (byte) value);
        } else if (type == char.class) {
            field.setChar(entity, (char) value);
        } else if (type == boolean.class) {
            field.setBoolean(entity, value != 0);
        }
    }

    private static Object read(Class<?> entityType, Cursor cursor) throws ReflectiveOperationException {
        Object entity = entityType.getDeclaredConstructor().newInstance();
        for (Field field : columns(entityType)) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == float.class) {
                field.setFloat(entity, cursor.getFloat(index));
            } else if (type == double.class) {
                field.setDouble(entity, cursor.getDouble(index));
            } else {
                setNumber(field, entity, cursor.getLong(index));
            }
        }
        return entity;
    }
}
