package dn.roc.fire114.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local question bank database: itembank_record keeps one row per practised chapter or paper
 * (record is the JSON of the answers given, resttime the seconds left in a timed paper), and
 * itembank_user_data one row per user with the JSON of wrong answers and collected questions.
 * dateline is in epoch seconds.
 */
public class MySqlLiteHelper extends SQLiteOpenHelper {
    private static MySqlLiteHelper instance;
    private final Context appContext;

    private MySqlLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.appContext = context;
    }

    /**
     * One helper per application, so every screen shares the same open database.
     */
    public static synchronized MySqlLiteHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new MySqlLiteHelper(app, name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE itembank_record (id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, typeid INTEGER, "
                + "level INTEGER, catename TEXT, cateid INTEGER, chapterid INTEGER, record TEXT, dateline INTEGER, resttime INTEGER)");
        db.execSQL("CREATE TABLE itembank_user_data (userid INTEGER, dateline INTEGER, erroranswer TEXT, collection TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
