// Replacement for the sqflite Flutter plugin: answers the Flutter side's calls on channel "com.tekartik.sqflite"
// with Android's own SQLite (open, close, execute, insert, update, query), databases kept by id.
package com.tekartik.sqflite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SqflitePlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    private final Map<Integer, SQLiteDatabase> databases = new HashMap<>();

    private int lastId;

    private SqflitePlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "com.tekartik.sqflite");
        channel.setMethodCallHandler(new SqflitePlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "getDatabasesPath":
                    result.success(context.getDatabasePath("sqflite").getParent());
                    break;
                case "openDatabase": {
                    String path = call.argument("path");
                    File parent = new File(path).getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
                    int id = ++lastId;
                    databases.put(id, db);
                    Map<String, Object> opened = new HashMap<>();
                    opened.put("id", id);
                    result.success(opened);
                    break;
                }
                case "closeDatabase": {
                    // Each open gets a fresh id, even for a path that is already open. By default
                    // the sqflite plugin opens a path only once and gives back the id it already
                    // has.
                    SQLiteDatabase db = databases.remove(databaseId(call));
                    if (db != null) {
                        db.close();
                    }
                    result.success(null);
                    break;
                }
                case "execute":
                    database(call).execSQL(call.<String>argument("sql"), bindArgs(call));
                    result.success(null);
                    break;
                case "insert": {
                    SQLiteStatement statement = statement(call);
                    result.success(statement.executeInsert());
                    break;
                }
                case "update": {
                    SQLiteStatement statement = statement(call);
                    result.success(statement.executeUpdateDelete());
                    break;
                }
                case "query":
                    result.success(query(call));
                    break;
                default:
                    // Calls such as batch, deleteDatabase, databaseExists and options get
                    // notImplemented here, whereas the sqflite plugin handles them.
                    result.notImplemented();
            }
        } catch (Exception e) {
            result.error("sqlite_error", e.getMessage(), null);
        }
    }

    private int databaseId(MethodCall call) {
        Integer id = call.argument("id");
        return id == null ? 0 : id;
    }

    private SQLiteDatabase database(MethodCall call) {
        SQLiteDatabase db = databases.get(databaseId(call));
        if (db == null) {
            throw new IllegalStateException("database closed");
        }
        return db;
    }

    private Object[] bindArgs(MethodCall call) {
        List<Object> args = call.argument("arguments");
        return args == null ? new Object[0] : args.toArray();
    }

    private SQLiteStatement statement(MethodCall call) {
        SQLiteStatement statement = database(call).compileStatement(call.<String>argument("sql"));
        Object[] args = bindArgs(call);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Number) {
                if (arg instanceof Double || arg instanceof Float) {
                    statement.bindDouble(i + 1, ((Number) arg).doubleValue());
                } else {
                    statement.bindLong(i + 1, ((Number) arg).longValue());
                }
            } else if (arg instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) arg);
            } else {
                statement.bindString(i + 1, arg.toString());
            }
        }
        return statement;
    }

    private Map<String, Object> query(MethodCall call) {
        Object[] args = bindArgs(call);
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = args[i] == null ? null : args[i].toString();
        }
        Map<String, Object> answer = new HashMap<>();
        try (Cursor cursor = database(call).rawQuery(call.<String>argument("sql"), selectionArgs)) {
            List<List<Object>> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                List<Object> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.add(cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.add(cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.add(cursor.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.add(cursor.getString(i));
                            break;
                        default:
                            row.add(null);
                    }
                }
                rows.add(row);
            }
            answer.put("columns", Arrays.asList(cursor.getColumnNames()));
            answer.put("rows", rows);
        }
        return answer;
    }
}
