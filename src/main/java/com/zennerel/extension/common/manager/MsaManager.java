/*
 * Provides an advertising device identifier from two sources. The constructor loads an optional
 * OaId manager class by name and gets its singleton. The application lifecycle and init methods
 * forward to that manager by reflection when it loaded. initOaId also starts a background thread
 * that, if no id is held yet, asks DeviceIdentifier directly and caches the result as JSON in
 * shared preferences. getOaId prefers the reflective manager's answer, then the in-memory field,
 * then that cached JSON.
 */
package com.zennerel.extension.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zennerel.extension.common.msa.DeviceID;
import com.zennerel.extension.common.msa.DeviceIdentifier;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class MsaManager {

    private static volatile MsaManager instance;

    /**
     * Written by the background thread in initOaId and read on caller threads, hence volatile;
     * empty until a source fills it.
     */
    private volatile String oaId = "";

    private Class<?> oaIdManager;

    private Object oaIdInstance;

    /**
     * Any lookup failure is logged; if the class is missing, oaIdManager stays null, and the later
     * methods check that before forwarding.
     */
    private MsaManager() {
        try {
            oaIdManager = Class.forName("com.zennerel.oaid.manager.OaIdManager");
            Logger.log("Msa OaId OaIdManager : " + oaIdManager);
            Method getInstance = oaIdManager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            oaIdInstance = getInstance.invoke(null);
            Logger.log("Msa OaId getInstance : " + oaIdInstance);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static MsaManager getInstance() {
        if (instance == null) {
            synchronized (MsaManager.class) {
                if (instance == null) {
                    instance = new MsaManager();
                }
            }
        }
        return instance;
    }

    public void onApplicationCreate(Application app, Context context) {
        Logger.log("Application onCreate , " + app + " , " + context + " , " + this.oaId);
        try {
            if (oaIdManager != null) {
                Method onApplicationCreate = oaIdManager.getDeclaredMethod("onApplicationCreate", Application.class, Context.class);
                onApplicationCreate.setAccessible(true);
                onApplicationCreate.invoke(oaIdInstance, app, context);
            }

            // Registered even when the optional class is missing, since it sits outside the
            // oaIdManager check; a failure in the reflective call above skips it.
            DeviceIdentifier.register(app);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Forwards the base context only; unlike onApplicationCreate, it does not register
     * DeviceIdentifier.
     */
    public void onApplicationAttachBaseContext(Context base) {
        Logger.log("Application onAttachBaseContext , " + base + " , " + this.oaId);
        try {

            if (oaIdManager != null) {
                Method onApplicationAttachBaseContext = oaIdManager.getDeclaredMethod("onApplicationAttachBaseContext", Context.class);
                onApplicationAttachBaseContext.setAccessible(true);
                onApplicationAttachBaseContext.invoke(oaIdInstance, base);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void initOaId(Context context) {
        Logger.log("Init , " + context + " , OaId : " + this.oaId);
        try {
            if (oaIdManager != null) {
                Method init = oaIdManager.getDeclaredMethod("initOaId", Context.class);
                init.setAccessible(true);
                init.invoke(oaIdInstance, context);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        try {
            // The lookup runs on a new thread so the caller is not blocked; the method returns
            // before oaId is set.
            new Thread(() -> {
                try {
                    // Skips the lookup when a value is already held, for example from an earlier
                    // initOaId or from a cache read in getOaId.
                    if (TextUtils.isEmpty(MsaManager.this.oaId)) {
                        boolean isSupport = DeviceID.supportedOAID(context);
                        Logger.log("isSupport : " + isSupport);
                        if (isSupport) {
                            MsaManager.this.oaId = DeviceIdentifier.getOAID(context);
                            Logger.log("ThirdPart , OaId : " + MsaManager.this.oaId);
                            JSONObject json = new JSONObject();
                            json.put("OaId", MsaManager.this.oaId);
                            // Stored as {"OaId": value} so getOaId can parse it back with
                            // JSONObject after a restart.
                            SharedPreferencesUtils.saveCacheData(context, "ExtensionCommon", "ThirdPartOaId", json);
                        } else {
                            Logger.log("不支持获取OaId/AaId");
                        }
                    } else {
                        Logger.log("OaId/AaId 已经有值");
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

            }).start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Order of sources: a non-empty reflective result is returned at once without touching oaId.
     * Otherwise, if oaId is still empty, the JSON cache is parsed into oaId. Then oaId is
     * returned, and it may still be empty.
     */
    public String getOaId(Context context) {
        String result = "";
        try {
            if (oaIdManager != null) {
                Method getOaId = oaIdManager.getDeclaredMethod("getOaId", Context.class);
                getOaId.setAccessible(true);
                Object data = getOaId.invoke(oaIdInstance, context);
                // String.valueOf turns a null result into the text "null", which is non-empty and
                // so is returned as is.
                result = String.valueOf(data);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.log("Data : " + result);
        try {

            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            if (TextUtils.isEmpty(this.oaId)) {
                String cache = String.valueOf(SharedPreferencesUtils.loadCacheData(context, "ExtensionCommon", "ThirdPartOaId", ""));
                Logger.log("ThirdPart Cache : " + cache);
                if (!TextUtils.isEmpty(cache)) {
                    JSONObject json = new JSONObject(cache);
                    this.oaId = json.getString("OaId");
                    Logger.log("read Cache : " + this.oaId);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return this.oaId;
    }

    /**
     * Returns false when the class is missing or the call fails, including when a null result
     * fails the Boolean unboxing.
     */
    public boolean isLimited() {
        boolean result = false;
        try {
            if (oaIdManager != null) {
                Method isLimited = oaIdManager.getDeclaredMethod("isLimited");
                isLimited.setAccessible(true);
                result = (Boolean) isLimited.invoke(oaIdInstance);
                Logger.log("isLimited : " + result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * The result always ends with the line for the held oaId; a non-empty reflective description
     * is put above it on its own line.
     */
    public String getOaIdDesc(Activity activity) {
        String oaIdDesc = "第三方Sdk : " + oaId;
        try {
            if (oaIdManager != null) {
                Method getOaIdDesc = oaIdManager.getDeclaredMethod("getOaIdDesc", Activity.class);
                getOaIdDesc.setAccessible(true);
                Object data = getOaIdDesc.invoke(oaIdInstance, activity);
                String result = String.valueOf(data);
                Logger.log("Data : " + result);
                if (!TextUtils.isEmpty(result)) {
                    oaIdDesc = result + "\n" + oaIdDesc;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return oaIdDesc;
    }
}
