/*
 * Stores saved login accounts in t_accountlist, with each row matched by its account column.
 * saveAccountInfo inserts or replaces a whole record. updateAccountAutoLoginState and
 * updateAccountInfo change columns only when the account already exists. loadAccountData returns
 * all rows ordered by timestamp with duplicates dropped. The auto-login flag is stored as the text
 * "true" or "false" and parsed back case-insensitively. Every method except isAccountExist wraps
 * its work in try/catch, so a failure is printed or logged and the method returns quietly.
 */
package com.obnofen.sdk.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserAccountDao {

    /**
     * 删除本地保存的账号记录
     * @param helper 数据库初始化
     * @param account 账号
     */
    public void deleteAccountInfo(SQLiteOpenHelper helper, String account) {
        Logger.log("deleteAccountInfo --> Account : " + account);
        try{
            if (helper == null) {
                Logger.log("数据库初始化失败");
                return;
            }

            // A readable handle is enough for the existence check. A writable handle is taken only
            // when a matching row means a delete will follow.
            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query("t_accountlist", null,
                    "account=?", new String[]{account}, null, null,
                    null, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                database = helper.getWritableDatabase();
                // Removes every row with this account, so duplicate rows go together.
                database.delete("t_accountlist",
                        "account=?", new String[]{account});
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 判断对应用户记录是否存在
     * @param helper 数据库初始化
     * @param account 用户账号
     * @return 是否存在
     */
    public boolean isAccountExist(SQLiteOpenHelper helper, String account) {
        // The helper is dereferenced directly with no null check or try/catch, so callers must
        // pass a non-null helper. Any query failure reaches the caller.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("t_accountlist", null,
                "account = ?", new String[]{account}, null, null, null,
                null);
        int recordCount = cursor.getCount();
        cursor.close();
        db.close();
        return recordCount > 0;
    }

    /**
     * 获取本地保存的所有账号记录
     * @param helper 数据库初始化
     * @return 本地保存的所有账号记录
     */
    public List<LocalAccount> loadAccountData(SQLiteOpenHelper helper) {
        List<LocalAccount> localAccountList = new ArrayList<>();
        try{
            if (helper == null) {
                Logger.log("数据库初始化失败");
                return localAccountList;
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("t_accountlist", null, null, null,
                    null, null, "timestamp", null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                while (cursor.moveToNext()) {
                    LocalAccount localAccount = new LocalAccount();
                    localAccount.setAccount(cursor.getString(cursor.getColumnIndex(
                            "account")));
                    localAccount.setPassword(cursor.getString(cursor.getColumnIndex(
                            "password")));
                    localAccount.setToken(cursor.getString(cursor.getColumnIndex(
                            "token")));
                    String strAutoLogin = cursor.getString(cursor.getColumnIndex("auto_login"));
                    // Any casing of "true", such as "TRUE", maps to true, and every other string
                    // maps to false. A null value throws, which the catch below logs, and the
                    // method returns the rows read so far.
                    localAccount.setAutoLogin(strAutoLogin.toLowerCase(Locale.ROOT).equals("true"));
                    localAccount.setDate(cursor.getString(cursor.getColumnIndex(
                            "timestamp")));
                    // Duplicates are judged by LocalAccount.equals, and the first occurrence in
                    // timestamp order is kept.
                    if (!localAccountList.contains(localAccount)) {
                        localAccountList.add(localAccount);
                    }
                }
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            Logger.error(e);
        }

        return localAccountList;
    }

    /**
     * 保存对应用户记录
     * @param helper 数据库初始化
     * @param account 用户数据
     */
    public void saveAccountInfo(SQLiteOpenHelper helper, LocalAccount account) {
        Logger.log("insertAccountInfo --> Account : " + account);
        try{

            if (helper == null) {
                Logger.log("数据库初始化失败");
                return;
            }
            ContentValues values = new ContentValues();
            values.put("account", account.getAccount());
            values.put("password", account.getPassword());
            values.put("token", account.getToken());
            // The boolean is written as text to match how loadAccountData parses it back.
            if (account.isAutoLogin()) {
                values.put("auto_login", "true");
            } else {
                values.put("auto_login", "false");
            }
            values.put("timestamp", account.getDate());
            SQLiteDatabase database = helper.getWritableDatabase();
            Cursor cursor = database.query("t_accountlist", null,
                    "account=?", new String[]{account.getAccount()},
                    null, null, null, null);
            int records = cursor.getCount();
            // This is an upsert on the account column: an existing row is fully overwritten,
            // otherwise a new one is inserted.
            if (records > 0) {
                Logger.log("数据库已存在当前用户数据，更新数据");
                database.update("t_accountlist", values,
                        "account=?", new String[]{account.getAccount()});
            } else {
                database.insert("t_accountlist", null, values);
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void updateAccountAutoLoginState(SQLiteOpenHelper helper, String account,
                                            boolean isAutoLogin) {
        Logger.log("updateAccountAutoLoginState --> Account : " + account +
                " , isAutoLogin : " + isAutoLogin);
        try{
            if (helper == null) {
                Logger.log("数据库初始化失败");
                return;
            }

            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query("t_accountlist", null,
                    "account=?", new String[]{account}, null, null,
                    null, null);
            int recordCount = cursor.getCount();
            // When the account has no row, nothing is written and no new row is created.
            if (recordCount > 0) {
                database = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                if (isAutoLogin) {
                    values.put("auto_login", "true");
                } else {
                    values.put("auto_login", "false");
                }
                database.update("t_accountlist", values,
                        "account=?", new String[]{account});
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void updateAccountInfo(SQLiteOpenHelper helper, LocalAccount account) {
        Logger.log("updateAccountInfo --> Account : " + account);
        try{
            if (helper == null) {
                Logger.log("数据库初始化失败");
                return;
            }

            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query("t_accountlist", null,
                    "account=?", new String[]{account.getAccount()}, null, null,
                    null, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                database = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Every column except account itself is overwritten. The account value serves only
                // as the match key.
                values.put("password", account.getPassword());
                values.put("token", account.getToken());
                if (account.isAutoLogin()) {
                    values.put("auto_login", "true");
                } else {
                    values.put("auto_login", "false");
                }
                values.put("timestamp", account.getDate());
                database.update("t_accountlist", values,
                        "account=?", new String[]{account.getAccount()});
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
