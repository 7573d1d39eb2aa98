/*
 * SQLiteOpenHelper for the pending order table, with column name constants that MKPayManager uses
 * for reads and writes. onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS statement.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待查询订单的本地数据库（MKOrderStatus.DB），一张表，列同 MKOrderIdStatusModel 的字段
 */
public class MKSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MKOrderStatus.DB";
    /**
     * Raising this makes existing installs run onUpgrade, which only creates the table if it is
     * missing and leaves existing columns unchanged.
     */
    public static final int VERSION = 3;

    public static final String TABLE_NAME = "mk_order_status";
    public static final String ORDER_ID = "orderId";
    public static final String STATUS = "status";
    public static final String COUNT = "count";
    public static final String TIME = "time";
    public static final String PRODUCT_NAME = "productName";
    public static final String TOTAL_FEE = "totalFee";
    /**
     * orderId is the primary key, so MKPayManager's replace-on-conflict insert keeps one row per
     * order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + ORDER_ID + " text PRIMARY KEY,"
            + STATUS + " INTEGER,"
            + COUNT + " INTEGER,"
            + TIME + " INTEGER,"
            + PRODUCT_NAME + " text,"
            + TOTAL_FEE + " INTEGER"
            + ");";

    public MKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE);
    }

}
