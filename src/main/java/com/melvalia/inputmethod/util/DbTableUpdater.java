/*
 * Brings an existing database table in line with its entity class by adding columns for annotated
 * fields the table lacks, through the xUtils DbUtils helper. It reads the table's current column
 * names from a query's cursor, then walks the class's declared fields and issues ALTER TABLE ...
 * ADD for each @Column field whose column is missing. Any exception is logged and swallowed, so
 * the columns added before a failure stay in place.
 */
package com.melvalia.inputmethod.util;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbTableUpdater {

    private static final String TAG = DbTableUpdater.class.getSimpleName();

    public static void addMissingColumns(DbUtils db, Class<?> table, String tableName) {
        try {
            Class<?> clazz = Class.forName(table.getName());
            // 仅在表已存在时补齐缺少的列
            if (db.tableIsExist(clazz)) {
                // 获取已有表字段列表
                List<String> columns = new ArrayList<String>();
                // The query is run only for its cursor's column names; no rows are read, and the
                // cursor is closed before any ALTER runs.
                Cursor cursor = db.execQuery("select * from " + tableName);
                int columnCount = cursor.getColumnCount();
                for (int j = 0; j < columnCount; j++) {
                    columns.add(cursor.getColumnName(j));
                }
                cursor.close();

                // 更新缺少的列
                Field[] declaredFields = clazz.getDeclaredFields();
                for (int i = 0; i < declaredFields.length; i++) {
                    Field field = declaredFields[i];
                    // 过滤掉无用字段
                    if (field.getName().equals("serialVersionUID") ||
                            field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        String columnName = column.column();
                        // getType().toString() gives "class java.lang.String" for String and the
                        // bare name for primitives, which is what the checks below match; String
                        // becomes TEXT, int, long and boolean become INTEGER, and other types such
                        // as Integer or double get no column.
                        String type = declaredFields[i].getType().toString();
                        boolean containsColumn = (columnName != null && columns.contains(columnName));
                        if (!containsColumn) {
                            if (type.equals("class java.lang.String")) {
                                db.execNonQuery("alter table " + tableName + " add "
                                        + columnName + " TEXT ");
                            } else if (type.equals("int") || type.equals("long") || type.equals("boolean")) {
                                db.execNonQuery("alter table " + tableName + " add "
                                        + columnName + " INTEGER ");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.debug(TAG, "update database failure -> e : " + e.getLocalizedMessage());
        }
    }

}
