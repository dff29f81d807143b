/*
 * Keeps order records in the t_order_record table. Each method takes the helper on every call, and
 * the class holds no state between calls. saveOrderInfo inserts a new order or, if the id is
 * already there, overwrites it. getLocalStoredOrderIds reads every id, newest timestamp first.
 * getLastOrderId takes the head of that list. deleteOrderInfo removes rows by order id.
 */
package com.obnofen.sdk.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoDao {
    /**
     * These column names must match the t_order_record create statement in SqlDataBaseHelper,
     * since queries and ContentValues refer to the columns by these strings.
     */
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_PAY_CHANNEL = "pay_channel";
    public static final String KEY_TIMESTAMP = "timestamp";

    /**
     * 删除本地缓存的订单信息
     *
     * @param helper  数据库
     * @param orderId 订单号
     */
    public void deleteOrderInfo(SQLiteOpenHelper helper, String orderId) {
        Logger.log(String.format("OrderInfoDao#deleteOrderInfo ---> orderId=%s", orderId));
        if (helper == null) {
            Logger.log("数据库初始化失败");
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        // Counts the rows for this order id first, and the delete runs only when the count is
        // positive. The delete matches every row with that id, so duplicates are removed together.
        Cursor cursor = database.query("t_order_record", null,
                KEY_ORDER_ID + "=?", new String[]{orderId}, null, null, null, null);
        int recordCount = cursor.getCount();
        if (recordCount > 0) {
            database.delete("t_order_record", KEY_ORDER_ID + "=?", new String[]{orderId});
        }
        cursor.close();
        database.close();
    }

    /**
     * 获取最后的订单信息
     *
     * @param helper 数据库
     * @return 最后一个订单号
     */
    public String getLastOrderId(SQLiteOpenHelper helper) {
        // Starts as an empty string, so callers get "" rather than null when the helper is null or
        // the table has no rows.
        String lastOrderId = "";
        Logger.log("OrderInfoDao#deleteAccountInfo");
        List<String> orderIdList = getLocalStoredOrderIds(helper);
        if (null != orderIdList && !orderIdList.isEmpty()) {
            // Index 0 is the row with the greatest timestamp, because the list comes back sorted
            // descending.
            lastOrderId = orderIdList.get(0);
        }
        return lastOrderId;
    }

    /**
     * 获取本地缓存的所有订单信息
     *
     * @param helper 数据库
     * @return 缓存的所有订单信息
     */
    public List<String> getLocalStoredOrderIds(SQLiteOpenHelper helper) {
        List<String> orderIdList = new ArrayList<>();
        if (helper == null) {
            Logger.log("数据库初始化失败");
            return orderIdList;
        }

        SQLiteDatabase database = helper.getReadableDatabase();
        // The timestamp column is declared varchar, so SQLite compares values as text, character
        // by character. For example, "9" sorts above "10" in this descending order.
        Cursor cursor = database.query("t_order_record", null, null, null, null, null,
                KEY_TIMESTAMP + " DESC", null);
        int recordCount = cursor.getCount();
        // An empty table returns the empty list after closing the cursor.
        if (recordCount <= 0) {
            cursor.close();
            return orderIdList;
        }
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(KEY_ORDER_ID));
            cursor.getString(cursor.getColumnIndex(KEY_PAY_CHANNEL));
            cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP));
            orderIdList.add(orderId);
        }
        cursor.close();
        return orderIdList;
    }

    /**
     * 本地缓存订单号
     *
     * @param helper     数据库
     * @param orderId    订单号
     * @param payChannel 支付渠道
     * @param timeStamp  时间戳
     */
    public void saveOrderInfo(SQLiteOpenHelper helper, String orderId, String payChannel,
                              String timeStamp) {
        Logger.log(String.format("OrderInfoDao#saveOrderInfo ---> " +
                        "orderId=%s, payChannel=%s, timeStamp=%s",
                orderId, payChannel, timeStamp));
        if (helper == null) {
            Logger.log("数据库初始化失败");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_ID, orderId);
        values.put(KEY_PAY_CHANNEL, payChannel);
        values.put(KEY_TIMESTAMP, timeStamp);

        // This is an upsert keyed on order_id: a matching row is updated in place, otherwise a new
        // row is inserted. Saving the same id twice therefore still leaves one row.
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("t_order_record", null,
                KEY_ORDER_ID + "=?", new String[]{orderId}, null, null, null);
        int recordCount = cursor.getCount();
        if (recordCount > 0) {
            Logger.log("数据库已存在当前orderId，更新数据");
            // The update replaces all three columns on every row whose order_id matches.
            database.update("t_order_record", values, KEY_ORDER_ID + "=?",
                    new String[]{orderId});
        } else {
            database.insert("t_order_record", null, values);
        }
        cursor.close();
        database.close();
    }
}
