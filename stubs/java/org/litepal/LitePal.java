/**
 * Stand-in for LitePal 3.x (org.litepal): a small ORM on the platform SQLite. Reads assets/litepal.xml
 * (dbname, version, mapping classes) at initialize; creates one table per mapped class when the database is created.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Models;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context context;
    private static String dbName;
    private static int version;
    private static final List<String> mapping = new ArrayList<>();
    private static SQLiteOpenHelper helper;

    /**
     * Parses litepal.xml and closes any open helper at once; the library only stores the context
     * here and reads the file when the database is first used.
     */
    public static synchronized void initialize(Context ctx) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        dbName = null;
        version = 1;
        mapping.clear();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname":
                        dbName = value.trim();
                        break;
                    case "version":
                        version = Integer.parseInt(value.trim());
                        break;
                    case "mapping":
                        mapping.add(parser.getAttributeValue(null, "class").trim());
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
        }
        if (dbName == null || dbName.isEmpty()) {
            throw new IllegalStateException("LitePal: litepal.xml names no dbname");
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only runs CREATE TABLE IF NOT EXISTS, so tables that already exist keep
                    // their old columns; the library's upgrade also adds and drops columns and
                    // tables to match the mapped classes.
                    createTables(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db) {
        for (String className : mapping) {
            try {
                db.execSQL(Models.createTableSql(Class.forName(className)));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("LitePal: mapped class not found: " + className, e);
            }
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(Models.table(modelClass), Models.clause(conditions), Models.args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(Models.table(modelClass), values, Models.clause(conditions), Models.args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(Models.table(modelClass), null, Models.clause(conditions),
                Models.args(conditions), null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                list.add(Models.read(modelClass, cursor));
            }
        }
        return list;
    }
}
