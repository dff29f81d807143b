/*
 * Shared access point for local storage of order records and saved accounts. init creates the
 * database helper and the two table objects, once each. Every later call passes the helper to the
 * matching table object and returns early if init has not run. Order calls check only the helper,
 * while account calls check both helper and table object and catch exceptions. On failure they log
 * and return null, an empty string, false or an empty list, depending on the method.
 */
package com.obnofen.sdk.manager;

import android.content.Context;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.sql.OrderInfoDao;
import com.obnofen.sdk.sql.SqlDataBaseHelper;
import com.obnofen.sdk.sql.UserAccountDao;
import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SqlManager {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile SqlManager instance;

    public SqlDataBaseHelper mHelper;                   // 数据库助手
    public OrderInfoDao mOrderInfoDao;                  // 订单表
    public UserAccountDao mUserAccountDao;              // 用户本地信息表

    public static SqlManager getInstance() {
        // The unlocked check skips synchronisation once the instance exists; the second check
        // inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (SqlManager.class) {
                if (instance == null) {
                    instance = new SqlManager();
                }
            }
        }
        return instance;
    }

    public SqlManager() {
        Logger.log("Constructor");
    }

    /**
     * 初始化数据库助手 , 建表
     * @param c Context
     */
    public void init(Context c) {
        try {
            // Each object is created only while still null, so repeated init calls keep the helper
            // built from the first Context.
            if (mHelper == null) {
                mHelper = new SqlDataBaseHelper(c);
            }

            /*	用户表    */
            if (mUserAccountDao == null) {
                mUserAccountDao = new UserAccountDao();
            }

            /*  订单表    */
            if (mOrderInfoDao == null) {
                mOrderInfoDao = new OrderInfoDao();
            }

        } catch (Exception e) {
            // An exception here is logged and leaves whichever objects were already built in
            // place.
            Logger.error(e);
        }
    }


    ////////////   订单表   ////////////

    /**
     * 保存订单号到本地
     */
    public void saveOrderInfo(String orderId, String payChannel, String timeStamp) {
        // Only the helper is checked; mOrderInfoDao is expected to have been set by the same init
        // call.
        if(mHelper == null){
            Logger.log("数据库-用户表初始化失败");
            return;
        }

        mOrderInfoDao.saveOrderInfo(mHelper , orderId , payChannel , timeStamp) ;
    }

    /**
     * 删除已完成的订单
     */
    public void deleteOrderInfo(String orderIdStr) {
        if(mHelper == null){
            Logger.log("数据库-用户表初始化失败");
            return;
        }

        mOrderInfoDao.deleteOrderInfo(mHelper , orderIdStr) ;
    }


    /**
     * 获取历史订单
     */
    public List<String> getLocalStoredOrderIds() {
        if(mHelper == null){
            Logger.log("数据库-用户表初始化失败");
            // Returns null, not an empty list, when init has not run, so callers must null-check.
            return null;
        }

        return mOrderInfoDao.getLocalStoredOrderIds(mHelper);
    }

    /**
     * 获取最后一次下单时的订单ID
     */
    public String getLastOrderId() {
        if(mHelper == null){
            Logger.log("数据库-用户表初始化失败");
            // Storage that has not been initialised yields an empty string rather than null.
            return "";
        }

        return mOrderInfoDao.getLastOrderId(mHelper);
    }


    ////////////   用户账号数据操作   ////////////

    /**
     * 保存账号信息
     */
    public void saveAccountInfo(LocalAccount accountItem) {
        // Account methods log which piece is missing and print any exception from the table object
        // rather than rethrowing it.
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    mUserAccountDao.saveAccountInfo(mHelper, accountItem);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新账号信息
     */
    public void updateAccountInfo(LocalAccount accountItem) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    mUserAccountDao.updateAccountInfo(mHelper, accountItem);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据账号名更新是否自动登录状态
     */
    public void updateAccountAutoLoginState(String accountName, boolean isAutoLogin) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    mUserAccountDao.updateAccountAutoLoginState(mHelper, accountName, isAutoLogin);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除账号
     */
    public void deleteAccountInfo(String accountName) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    mUserAccountDao.deleteAccountInfo(mHelper, accountName);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找账号
     */
    public boolean isAccountExist(String accountName) {
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    // Every failure path, whether a missing object or an exception, falls through
                    // to false.
                    return mUserAccountDao.isAccountExist(mHelper, accountName);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载本地保存的账号数据
     */
    public List<LocalAccount> loadAccountData() {
        // Starting with an empty list means that uninitialised storage or a thrown exception
        // returns an empty list; on success the table object's list replaces it.
        List<LocalAccount> list = new ArrayList<LocalAccount>();
        try {
            if (mHelper != null) {
                if (mUserAccountDao != null) {
                    list = mUserAccountDao.loadAccountData(mHelper);
                } else {
                    Logger.log("数据库-用户表初始化失败");
                }
            } else {
                Logger.log("数据库初始化失败");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return list;
    }

}
