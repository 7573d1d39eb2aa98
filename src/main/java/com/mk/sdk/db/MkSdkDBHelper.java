/*
 * Keeps the locally saved accounts in two SQLite copies of the mk_id_game table. One is the app's
 * own database from MkSQLiteOpenHelper, which holds the encrypted passwords. The other is a shared
 * file at PLATFORM_PATH under external storage, which this class only fills with empty passwords
 * and uses only when MkUtil reports both write permission and mounted storage. initDB opens the
 * app database and calls attachDB, which merges the two copies in both directions. insertOrUpdate
 * and deleteAccountInfo then apply each change to both copies, and getAllDBAccountInfos reads
 * both, merges them by account and sorts them newest login first. Rows are matched by the account
 * column, not by id.
 */
package com.mk.sdk.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;

public class MkSdkDBHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MkSdkDBHelper instance;
    /**
     * Set by initDB, or lazily by getMkSQLiteOpenHelper, and used by attachDB and
     * getAccountInfoArrayList; insertOrUpdate and deleteAccountInfo open and close their own
     * helper instead.
     */
    private MkSQLiteOpenHelper mLwSQLiteOpenHelper;

    private MkSdkDBHelper() {

    }

    public static MkSdkDBHelper getInstance() {
        if (instance == null) {
            instance = new MkSdkDBHelper();
        }
        return instance;
    }

    public void initDB(Activity activity) {

        mLwSQLiteOpenHelper = new MkSQLiteOpenHelper(activity);
        // Opening for writing runs onCreate on a new database, so the table exists before attachDB
        // reads and writes it.
        mLwSQLiteOpenHelper.getWritableDatabase();

        attachDB(activity);

    }

    //返回所有数据库中所有账号数据。
    public ArrayList<MkSdkLocalAccountInfo> getAllDBAccountInfos(Activity context) {
        return getAccountInfoArrayList(context);
    }

    /**
     * Two-way merge of the shared file and the app database. Shared rows first flow into the app
     * database, then the combined app rows are copied back, so after both steps each copy lists
     * every account known to either. For an account present in both, the first step overwrites the
     * app row's last_login_time and login_type with the shared values. An empty shared password
     * leaves the app's password in place, and getContentValues rewrites game_id to the current
     * one.
     */
    public void attachDB(Activity context) {
        try {
            SQLiteDatabase mSDDatabase = null;
            // Without storage permission or a mounted card, mSDDatabase stays null, no merge runs
            // and only the error below is logged.
            if (isHasAttachDB(context)) {
                /**
                 * 获取可存储路径 */
                File sdDirectory = Environment.getExternalStorageDirectory();
                File dbDirectory = new File(sdDirectory, MkConstant.PLATFORM_PATH);

                File dbFile = new File(dbDirectory, MkSQLiteOpenHelper.DATABASE_NAME);
                /**
                 * 目录不存在时创建目录 */
                if (!dbDirectory.exists()) {
                    dbDirectory.mkdirs();
                }
                // exists is tested again because mkdirs may fail. openOrCreateDatabase accepts an
                // empty file from createNewFile, and the table is then created in it.
                if (dbDirectory.exists() && !dbFile.exists()) {
                    try {
                        dbFile.createNewFile();

                    } catch (IOException e) {
                        MkLog.e(e.getMessage(), e);
                    }
                }

                if (dbFile.exists()) {
                    mSDDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
                    String sql = "CREATE TABLE IF NOT EXISTS mk_id_game("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "account text,"
                            + "game_id INTEGER,"
                            + "last_login_time text,"
                            + "game_pwd text,"
                            + "login_type INTEGER"

                            + ");";
                    mSDDatabase.execSQL(sql);
                    // Shared to app: toShared is false, so the shared file's empty passwords
                    // become null and the app's stored password is kept. An account known only to
                    // the shared file is inserted without a password.
                    insertDataToAttachDB(getMkSQLiteOpenHelper(context).getWritableDatabase(), mSDDatabase, false);
                }
            }

            SQLiteDatabase sqDatabase = getMkSQLiteOpenHelper(context).getWritableDatabase();
            if (mSDDatabase == null) {
                MkLog.e("attach db 失败，设备没有SD卡或者没有存储权限");
            } else {
                // App to shared: this runs after the step above, so the shared file also receives
                // accounts that exist only in the app database, each with an empty password.
                insertDataToAttachDB(mSDDatabase, sqDatabase, true);
                mSDDatabase.close();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    /**
     * Records a login: the password is encrypted with MIYUE, and the account is upserted with the
     * current time in milliseconds into both copies. The shared file is written only if it already
     * exists, since it is not created here. The app database is written through a new helper that
     * is closed afterwards.
     */
    public void insertOrUpdate(Activity context, String account, String gamepwd, int loginType) {
        try {
            String aesPwd = AESUtils.aes(gamepwd, MkConstant.MIYUE, Cipher.ENCRYPT_MODE);
            // If AESUtils.aes returns null, an empty string is stored instead. Unlike null, which
            // getContentValues leaves out, an empty string replaces the password already saved in
            // the app database.
            if (aesPwd == null) {
                aesPwd = "";
            }
            SQLiteDatabase mSDDatabase = null;
            if (isHasAttachDB(context)) {
                File sdDirectory = Environment.getExternalStorageDirectory();
                File dbDirectory = new File(sdDirectory, MkConstant.PLATFORM_PATH);
                File dbFile = new File(dbDirectory, MkSQLiteOpenHelper.DATABASE_NAME);
                if (dbFile.exists()) {
                    mSDDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
                    // The shared file on external storage keeps no password, only the app's own database does.
                    insertOrUpdateSub(mSDDatabase, account, "", System.currentTimeMillis(), loginType);
                    if (mSDDatabase.isOpen()) {
                        mSDDatabase.close();
                    }
                }
            }
            MkSQLiteOpenHelper lwSQLiteOpenHelper = new MkSQLiteOpenHelper(context);
            SQLiteDatabase sqDatabase = lwSQLiteOpenHelper.getWritableDatabase();
            insertOrUpdateSub(sqDatabase, account, aesPwd, System.currentTimeMillis(), loginType);
            lwSQLiteOpenHelper.close();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Removes the account from both copies. Deleting it from the shared file as well keeps a later
     * attachDB from copying it back into the app database.
     */
    public void deleteAccountInfo(Activity activity, String account) {
        try {
            if (account == null || account.length() <= 0) {
                return;
            }
            SQLiteDatabase mSDDatabase = null;
            if (isHasAttachDB(activity)) {
                File sdDirectory = Environment.getExternalStorageDirectory();
                File dbDirectory = new File(sdDirectory, MkConstant.PLATFORM_PATH);
                File dbFile = new File(dbDirectory, MkSQLiteOpenHelper.DATABASE_NAME);
                if (dbFile.exists()) {
                    mSDDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
                    deleteAccountInfo(mSDDatabase, account);
                    if (mSDDatabase.isOpen()) {
                        mSDDatabase.close();
                    }
                }
            }
            MkSQLiteOpenHelper lwSQLiteOpenHelper = new MkSQLiteOpenHelper(activity);
            SQLiteDatabase sqDatabase = lwSQLiteOpenHelper.getWritableDatabase();
            deleteAccountInfo(sqDatabase, account);
            lwSQLiteOpenHelper.close();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Copies each account of sourceDatabase into targetDatabase. No password goes into the shared file
     * (toShared), and an account that comes without one keeps the password it has.
     */
    private void insertDataToAttachDB(SQLiteDatabase targetDatabase, SQLiteDatabase sourceDatabase, boolean toShared) {
        if (sourceDatabase.isOpen()) {
            Cursor cursor = sourceDatabase.query(MkSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, "last_login_time DESC");
            while (cursor.moveToNext()) {
                String account = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.ACCOUNT));
                String lastLoginTime = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.LAST_LOGIN_TIME));
                String aesPwd = toShared ? "" : cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.AES_PWD));
                if (!toShared && TextUtils.isEmpty(aesPwd)) {
                    aesPwd = null;
                }
                int loginType = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.LOGIN_TYPE));
                // last_login_time must parse as a long. A value that does not throws out of the
                // loop, and attachDB's catch logs it, which stops the merge there.
                insertOrUpdateSub(targetDatabase, account, aesPwd, Long.parseLong(lastLoginTime), loginType);
            }
            cursor.close();
        }
    }

    /**
     * The shared file is read before the app database into one map keyed by account, so for an
     * account in both, the app row wins with its password and time. Example: account a with time
     * 100 in the shared file and 200 in the app database gives one entry with time 200.
     */
    private ArrayList<MkSdkLocalAccountInfo> getAccountInfoArrayList(Activity context) {
        ArrayList<MkSdkLocalAccountInfo> mAccountListData = new ArrayList<>();
        HashMap<String, MkSdkLocalAccountInfo> accountInfoData = new HashMap<>();
        try {
            SQLiteDatabase mSDDatabase = null;
            if (isHasAttachDB(context)) {
                File sdDirectory = Environment.getExternalStorageDirectory();
                File dbDirectory = new File(sdDirectory, MkConstant.PLATFORM_PATH);
                File dbFile = new File(dbDirectory, MkSQLiteOpenHelper.DATABASE_NAME);
                if (dbFile.exists()) {
                    mSDDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
                    if (mSDDatabase.isOpen()) {
                        queryAccountInfo4DB(accountInfoData, mSDDatabase);
                    }
                    mSDDatabase.close();

                }
            }

            SQLiteDatabase sqDatabase = getMkSQLiteOpenHelper(context).getWritableDatabase();
            if (sqDatabase.isOpen()) {
                queryAccountInfo4DB(accountInfoData, sqDatabase);
            }

            // HashMap order is arbitrary; only the sort below gives the list its order.
            Iterator<String> iterator = accountInfoData.keySet().iterator();
            mAccountListData.clear();
            while (iterator.hasNext()) {
                String key = iterator.next();
                mAccountListData.add(accountInfoData.get(key));
            }
            Comparator<MkSdkLocalAccountInfo> lwAccountInfoCom = new Comparator<MkSdkLocalAccountInfo>() {

                @Override
                public int compare(MkSdkLocalAccountInfo lhs, MkSdkLocalAccountInfo rhs) {
                    // Newest first; a time shorter than 5 characters counts as the oldest.
                    String firstLastTime = lhs.getLastLoginTime();
                    String secondLastTime = rhs.getLastLoginTime();
                    // A null time, or one of 5 or more characters that is not a number, throws;
                    // the catch below logs it and the list is returned without a guaranteed order.
                    long firstTimeL = firstLastTime.length() >= 5 ? Long.valueOf(firstLastTime) : 0;
                    long secondTimeL = secondLastTime.length() >= 5 ? Long.valueOf(secondLastTime) : 0;
                    return Long.compare(secondTimeL, firstTimeL);
                }
            };
            Collections.sort(mAccountListData, lwAccountInfoCom);

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        // Never null: on an exception the entries gathered so far are returned, which is an empty
        // list if the failure came early.
        return mAccountListData;
    }

    /**
     * Puts one entry per row and decrypts game_pwd with MIYUE. put replaces any entry already in
     * the map for the same account, which is how the later call wins.
     */
    private void queryAccountInfo4DB(HashMap<String, MkSdkLocalAccountInfo> accountInfoData, SQLiteDatabase sqDatabase) {
        Cursor cursor = sqDatabase.query(MkSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, "last_login_time DESC");
        while (cursor.moveToNext()) {
            String account = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.ACCOUNT));
            int gameId = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.GAME_ID));

            String lastLoginTime = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.LAST_LOGIN_TIME));
            String aesPwd = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.AES_PWD));
            int loginType = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.LOGIN_TYPE));
            String pwd = AESUtils.aes(aesPwd, MkConstant.MIYUE, Cipher.DECRYPT_MODE);
            MkSdkLocalAccountInfo accountInfo = getAccountInfoInstance(account, gameId, pwd, lastLoginTime, loginType);
            accountInfoData.put(account, accountInfo);
        }
        cursor.close();
    }

    private MkSdkLocalAccountInfo getAccountInfoInstance(String account, int gameId, String password, String lastLoginTime, int loginType) {
        MkSdkLocalAccountInfo accountInfo = new MkSdkLocalAccountInfo();
        accountInfo.setGameId(gameId);
        accountInfo.setAccount(account);
        accountInfo.setPassword(password);
        accountInfo.setLastLoginTime(lastLoginTime);
        accountInfo.setLoginType(loginType);
        return accountInfo;
    }

    /**
     * Upsert keyed on account: a lookup decides between updating every row with that account and
     * inserting a new one. A null or closed database is skipped without error.
     */
    private void insertOrUpdateSub(SQLiteDatabase database, String account, String aesPwd, long timeMillis, int loginType) {
        if (database == null || !database.isOpen()) {
            return;
        }
        Cursor cursor = database.query(MkSQLiteOpenHelper.TABLE_NAME, null, "account=?", new String[]{account}, null, null, null);
        if (cursor.moveToNext()) {
            ContentValues values = getContentValues(account, aesPwd, timeMillis, loginType);
            database.update(MkSQLiteOpenHelper.TABLE_NAME, values, "account=?", new String[]{account});
        } else {
            ContentValues values = getContentValues(account, aesPwd, timeMillis, loginType);
            database.insert(MkSQLiteOpenHelper.TABLE_NAME, null, values);
        }
        cursor.close();
    }

    @NonNull
    private ContentValues getContentValues(String account, String aesPwd, long timeMillis, int loginType) {
        ContentValues values = new ContentValues();
        // game_id always comes from the current SDK parameters, not from a source row, so rows
        // copied by attachDB take the running game's id.
        values.put(MkSQLiteOpenHelper.GAME_ID, UsLocalSaveHelper.getInstance().getSdkParamGameId());
        // Stored as a millisecond count; the comparator in getAccountInfoArrayList parses it back
        // to a long.
        values.put(MkSQLiteOpenHelper.LAST_LOGIN_TIME, timeMillis);
        values.put(MkSQLiteOpenHelper.ACCOUNT, account);
        // A null password leaves the stored one as it is.
        if (aesPwd != null) {
            values.put(MkSQLiteOpenHelper.AES_PWD, aesPwd);
        }
        values.put(MkSQLiteOpenHelper.LOGIN_TYPE, loginType);
        return values;
    }

    private void deleteAccountInfo(SQLiteDatabase database, String account) {
        if (database == null || !database.isOpen()) {
            return;
        }
        Cursor cursor = database.query(MkSQLiteOpenHelper.TABLE_NAME, null, "account=?", new String[]{account}, null, null, null);
        if (cursor.moveToNext()) {
            database.delete(MkSQLiteOpenHelper.TABLE_NAME, "account=?", new String[]{account});
        }
        cursor.close();
    }

    /**
     * Creates the helper when initDB has not run, so attachDB and getAccountInfoArrayList also
     * work without it; the instance is then kept in the field.
     */
    private MkSQLiteOpenHelper getMkSQLiteOpenHelper(Activity context) {
        if (mLwSQLiteOpenHelper == null) {
            mLwSQLiteOpenHelper = new MkSQLiteOpenHelper(context);
        }
        return mLwSQLiteOpenHelper;
    }


    private boolean isHasAttachDB(Activity activity) {

        // Both checks from MkUtil must pass. When either fails, every method here skips the shared
        // file and works on the app database alone.
        return MkUtil.checkWriteStoragePermission(activity) && MkUtil.isSDMOUNTED();


    }

}
