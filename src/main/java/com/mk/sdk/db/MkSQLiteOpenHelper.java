/*
 * Opens the app-private account database mk_sdk_user.db and creates its single table, mk_id_game,
 * on first use; MkSdkDBHelper uses the column-name constants in its queries. onUpgrade is empty,
 * so raising VERSION alone changes no schema.
 */
package com.mk.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MkSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "mk_sdk_user.db";
    public static final int VERSION = 1;
    /**
     * MkSdkDBHelper.attachDB runs its own copy of this statement on the shared file, so a column
     * change must be made in both places.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS mk_id_game("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "account text,"
            + "game_id INTEGER,"
            + "last_login_time text,"
            + "game_pwd text,"
            + "login_type INTEGER"
            + ");";

    public static final String TABLE_NAME = "mk_id_game";
    public static final String ID = "id";
    public static final String ACCOUNT = "account";
    public static final String GAME_ID = "game_id";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String AES_PWD = "game_pwd";
    public static final String LOGIN_TYPE = "login_type";


    public MkSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
