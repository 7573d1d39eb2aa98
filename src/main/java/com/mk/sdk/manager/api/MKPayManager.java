/*
 * Talks to the payment API and keeps a local SQLite record of orders waiting for a status check.
 * createOrder and getOrderStatus both merge MKUsersRequest's common fields with their own
 * parameters, sign them and post them to MKAPI_URL. errorCode 0 passes data to the success
 * callback, any other code passes the server's errorMsg, and JSON errors or HTTP failures pass a
 * fixed message. A created order is written to the local table at once. getOrderStatusArray,
 * saveOrderStatus and deleteOrderStatus work on that table, each opening and closing its own
 * connection.
 */
package com.mk.sdk.manager.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单、订单状态查询，以及待查询订单的本地记录
 */
public class MKPayManager extends MKBaseManager {

    /**
     * 下单：订单字段（MKOrder 的字段名）、payWay、payType 随公共参数签名提交；
     * 成功时把返回的 orderId 记入本地表，并把由它拼成的支付页地址（MKPAY_URL?orderId=）交给回调
     *
     * @param order               订单
     * @param payWay              支付方式
     * @param payType             支付类型
     * @param createOrderCallback 回调
     */
    public static void createOrder(final MKOrder order, int payWay, int payType, final MKCallback.IMKCreateOrderCallback createOrderCallback) {
        MkLog.i("MKPayManager createOrder");
        MKUsersRequest usersRequest = new MKUsersRequest();
        usersRequest.setMethod(MkConstant.MK_CREATEORDER_METHOD);
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        // Request fields go in first, then order fields overwrite any key with the same name, then
        // payWay and payType are added. getSignWith receives the whole merged map.
        Map<String, String> map = toMap(usersRequest);
        map.putAll(toMap(order));
        map.put("payWay", String.valueOf(payWay));
        map.put("payType", String.valueOf(payType));
        RequestParams params = usersRequest.getSignWith(map);

        MKHttp.asyncHttpPost(MkConstant.MKAPI_URL, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // Only errorCode 0 counts as success. A missing errorCode, data or orderId
                    // throws JSONException and ends in the data-error message.
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        MKOrderIdStatusModel orderIdStatusModel = new MKOrderIdStatusModel();
                        orderIdStatusModel.setOrderId(data.getString("orderId"));
                        // A new record starts with count 1 and time set to now in seconds; for
                        // example, a clock of 1700000000123 ms becomes 1700000000.
                        orderIdStatusModel.setCount(1);
                        orderIdStatusModel.setTime(System.currentTimeMillis() / 1000);
                        orderIdStatusModel.setProductName(order.getProductName());
                        orderIdStatusModel.setTotalFee(order.getTotalFee());
                        // Saved before the callback, so the order is on record even if the payment
                        // page is never opened.
                        saveOrderStatus(orderIdStatusModel);

                        MkLog.i("下单成功：" + orderIdStatusModel.getOrderId());
                        // The callback gets a page address rather than the bare id; for example,
                        // order id 123 gives MKPAY_URL + "?orderId=123".
                        createOrderCallback.createOrderSuccess(MkConstant.MKPAY_URL + "?orderId=" + orderIdStatusModel.getOrderId());
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        createOrderCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    createOrderCallback.managerFail(MkConstant.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                // Every HTTP failure gives the same network message; the status code and body are
                // not passed on.
                createOrderCallback.managerFail(MkConstant.MKAPI_NETERRORMESSAGE);
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param orderIds              逗号分隔的订单号
     * @param getOrderStatusCallback 回调，data 数组每项 {orderId, status}
     */
    public static void getOrderStatus(String orderIds, final MKCallback.IMKgetOrderStatus getOrderStatusCallback) {
        MkLog.i("MKPayManager getOrderStatus");
        MKUsersRequest usersRequest = new MKUsersRequest();
        usersRequest.setMethod(MkConstant.MK_GETORDERSTATUS_METHOD);
        usersRequest.setRandomStr(MKBizUtils.getRandomString(10)); //随机字符串

        Map<String, String> map = toMap(usersRequest);
        // The comma-separated string is sent as one field, exactly as given.
        map.put("orderIds", orderIds);
        RequestParams params = usersRequest.getSignWith(map);

        MKHttp.asyncHttpPost(MkConstant.MKAPI_URL, params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // The array is passed on unparsed; updating or deleting local records is
                        // left to the caller.
                        getOrderStatusCallback.getOrderStatusSuccess(jsonObject.getJSONArray("data"));
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        getOrderStatusCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getOrderStatusCallback.managerFail(MkConstant.MKAPI_JSONExceptionMessage);
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject jsonObject) {
                getOrderStatusCallback.managerFail(MkConstant.MKAPI_NETERRORMESSAGE);
            }
        });
    }

    /**
     * @return 本地保存的全部待查询订单
     */
    public static List<MKOrderIdStatusModel> getOrderStatusArray() {
        // Reads every row with no filter or ordering; an empty table gives an empty list.
        List<MKOrderIdStatusModel> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.query(MKSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            MKOrderIdStatusModel model = new MKOrderIdStatusModel();
            // Columns are looked up by name, so this mapping does not depend on the column order
            // in CREATE_TABLE.
            model.setOrderId(cursor.getString(cursor.getColumnIndex(MKSQLiteOpenHelper.ORDER_ID)));
            model.setStatus(cursor.getInt(cursor.getColumnIndex(MKSQLiteOpenHelper.STATUS)));
            model.setCount(cursor.getInt(cursor.getColumnIndex(MKSQLiteOpenHelper.COUNT)));
            model.setTime(cursor.getLong(cursor.getColumnIndex(MKSQLiteOpenHelper.TIME)));
            model.setProductName(cursor.getString(cursor.getColumnIndex(MKSQLiteOpenHelper.PRODUCT_NAME)));
            model.setTotalFee(cursor.getInt(cursor.getColumnIndex(MKSQLiteOpenHelper.TOTAL_FEE)));
            list.add(model);
        }
        cursor.close();
        // The connection is closed after each read, so every call builds a fresh helper and
        // database.
        db.close();
        return list;
    }

    public static void saveOrderStatus(MKOrderIdStatusModel model) {
        ContentValues values = new ContentValues();
        values.put(MKSQLiteOpenHelper.ORDER_ID, model.getOrderId());
        values.put(MKSQLiteOpenHelper.STATUS, model.getStatus());
        values.put(MKSQLiteOpenHelper.COUNT, model.getCount());
        values.put(MKSQLiteOpenHelper.TIME, model.getTime());
        values.put(MKSQLiteOpenHelper.PRODUCT_NAME, model.getProductName());
        values.put(MKSQLiteOpenHelper.TOTAL_FEE, model.getTotalFee());
        SQLiteDatabase db = openDatabase();
        // With orderId as the primary key, CONFLICT_REPLACE makes saving a known orderId replace
        // the whole row. This is how status, count and time get updated.
        db.insertWithOnConflict(MKSQLiteOpenHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public static void deleteOrderStatus(String orderId) {
        SQLiteDatabase db = openDatabase();
        // Deleting an orderId that is not stored changes nothing.
        db.delete(MKSQLiteOpenHelper.TABLE_NAME, MKSQLiteOpenHelper.ORDER_ID + "=?", new String[]{orderId});
        db.close();
    }

    /**
     * Uses the SDK context. The first open creates the table, and a stored version lower than
     * VERSION runs onUpgrade.
     */
    private static SQLiteDatabase openDatabase() {
        return new MKSQLiteOpenHelper(MkSDK.getInstance().getContext(), MKSQLiteOpenHelper.DATABASE_NAME,
                null, MKSQLiteOpenHelper.VERSION).getWritableDatabase();
    }

    /**
     * 对象的字段转为字符串键值（null 字段不出现），供签名使用
     */
    private static Map<String, String> toMap(Object object) {
        // Round-trips through JSON into a string map, so numbers come back as text; for example,
        // totalFee 600 becomes "600".
        return new Gson().fromJson(new Gson().toJson(object), new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
