/*
 * Creates and migrates the SDK's local SQLite database. The name and version come from Constants.
 * A fresh install creates both t_accountlist and t_order_record, and an upgrade from version 1 to
 * 2 adds only the order table.
 */
package com.obnofen.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.utils.Logger;

/**
 * 数据库创建类
 */
public class SqlDataBaseHelper extends SQLiteOpenHelper {

    public SqlDataBaseHelper(Context context) {
        this(context, Constants.SQL_NAME, null, Constants.SQL_VERSION);
    }

    public SqlDataBaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Both statements share one try, so if the first throws, the second is skipped and the
            // error is only printed.
            db.execSQL("create table t_accountlist (id integer primary key, account varchar(20), password varchar(20), token varchar(50), auto_login varchar(10), timestamp varchar(20))");
            db.execSQL("create table t_order_record (id integer primary key, order_id varchar(50), pay_channel varchar(4), timestamp varchar(20))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(String.format("Sql --> onUpgrade , OldVersion : %s , NewVersion : %s", oldVersion, newVersion));
        // Only the exact pair 1 to 2 runs a statement. Any other pair, for example 1 to 3, leaves
        // the schema unchanged.
        if(oldVersion == 1 && newVersion == 2){
            db.execSQL("create table t_order_record (id integer primary key, order_id varchar(50), pay_channel varchar(4), timestamp varchar(20))");
        }

    }
}
