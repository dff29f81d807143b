/*
 * Forwards SDK lifecycle and reporting events to an optional proxy class whose name comes from the
 * channel configuration. init loads and instantiates that class by reflection. Each other method
 * then looks up a method of a fixed name and parameter types on the proxy and invokes it. Without
 * a successful init, every forwarder returns after logging. Failures in lookup or in the call,
 * including an exception thrown by the proxy, are caught and logged, so callers never see them.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.obnofen.sdk.utils.Logger;

import java.lang.reflect.Method;

public class ImplManager {

  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance.
   */
  public volatile static ImplManager instance;
  /**
   * The proxy object, null until init succeeds. Every forwarder treats null as no proxy
   * configured.
   */
  public Object mImplProxy;

  /**
   * The second null check inside the lock keeps two racing threads from each creating an instance.
   */
  public static ImplManager getInstance() {
    if (instance == null) {
      synchronized (ImplManager.class) {
        if (instance == null) {
          instance = new ImplManager();
        }
      }
    }
    return instance;
  }

  public void applicationOnCreate(Application application, Context context, String channelId) {
    Logger.log(
        "applicationOnCreate" + " --> " + "Context : " + context + " , " + "ChannelId : " + channelId);
    try {
      if (mImplProxy == null) {
        return;
      }
      // getDeclaredMethod finds only methods declared on the proxy's own class with these exact
      // parameter types, not inherited ones.
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("applicationOnCreate", Application.class, Context.class,
              String.class);
      method.invoke(mImplProxy, application, context, channelId);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void channelSdkOnInit(Context context, String channelId) {
    Logger.log("channelSdkOnInit" + " --> " + "Context : " + context + " , " + "ChannelId : " + channelId);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("channelSdkOnInit", Context.class, String.class);
      method.invoke(mImplProxy, context, channelId);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void createRole(Context context, String roleId) {
    Logger.log("createRole" + " --> " + "Context : " + context + " , " + "RoleId : " + roleId);
    try {
      if (mImplProxy == null) {
        return;
      }
      // The proxy's method name differs from this method's: createRole goes to createRoleReport.
      // The other report forwarders below follow the same suffix pattern.
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("createRoleReport", Context.class, String.class);
      method.invoke(mImplProxy, context, roleId);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void exitGame(Context context) {
    Logger.log("exitGame" + " --> " + "Context : " + context);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("exitGameReport", Context.class);
      method.invoke(mImplProxy, context);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  /**
   * 尝试实例化媒体中的代理对象
   */
  public void init(Context context) {
    // Must run before any forwarder, because until it sets mImplProxy they all return early.
    try {
      //1. 读取配置的媒体代理类名
      String proxyName = ChannelConfigs.getImplSdkProxyName(context);
      if (TextUtils.isEmpty(proxyName)) {
        Logger.log("没有配置媒体代理");
        return;
      }
      Logger.log("Proxy Name : " + proxyName);
      //2. 如果存在适配的代理，就反射创建实例
      Class<?> proxyClass = Class.forName(proxyName);
      // newInstance needs an accessible no-argument constructor; if it fails, mImplProxy is not
      // assigned.
      mImplProxy = proxyClass.newInstance();
      Logger.log("ImplManager : " + mImplProxy);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void login(Context context, String uid) {
    Logger.log("login" + " --> " + "Context : " + context + " , " + "uuId : " + uid);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("loginReport", Context.class, String.class);
      method.invoke(mImplProxy, context, uid);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void logout(Context context) {
    Logger.log("logout" + " --> " + "Context : " + context);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("logoutReport", Context.class);
      method.invoke(mImplProxy, context);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void onActivityDestroy(Activity activity) {
    Logger.log("Impl" + " --> " + "onActivityDestroy");
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("onActivityDestroy", Activity.class);
      method.invoke(mImplProxy, activity);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void onActivityPause(Activity activity) {
    Logger.log("Impl" + " --> " + "onActivityPause");
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("onActivityPause", Activity.class);
      method.invoke(mImplProxy, activity);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void onActivityResume(Activity activity) {
    Logger.log("Impl" + " --> " + "onActivityResume");
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("onActivityResume", Activity.class);
      method.invoke(mImplProxy, activity);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    Logger.log("Impl" + " --> " + "onRequestPermissionsResult");
    try {
      if (mImplProxy == null) {
        return;
      }
      // Primitive and array parameter types must match exactly, so int.class is used rather than
      // Integer.class.
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
      method.invoke(mImplProxy, requestCode, permissions, grantResults);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void pay(Context context, String productId, String productName, String price) {
    Logger.log(
        "pay" + " --> " + "Context : " + context + " , " + "ProductId : " + productId + " , "
            + "ProductName : " + productName + " , " + "Price : " + price);
    try {
      if (mImplProxy == null) {
        return;
      }
      // Rounds the price string up to whole units: "6.01" becomes 7 and "6" stays 6. A non-numeric
      // or null price throws before the lookup, and the report is skipped.
      int priceValue = (int) Math.ceil(Double.valueOf(price));
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("payReport", Context.class, String.class, String.class, int.class);
      // invoke boxes the int and unboxes it to match the int parameter declared on the proxy.
      method.invoke(mImplProxy, context, productId, productName, priceValue);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void register(Context context, String uid) {
    Logger.log("register" + " --> " + "Context : " + context + " , " + "uuId : " + uid);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("registerReport", Context.class, String.class);
      method.invoke(mImplProxy, context, uid);
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public void roleLevel(Context context, int level) {
    Logger.log("roleLevel" + " --> " + "Context : " + context + " , " + "Level : " + level);
    try {
      if (mImplProxy == null) {
        return;
      }
      Method method = mImplProxy.getClass()
          .getDeclaredMethod("roleLevelReport", Context.class, int.class);
      method.invoke(mImplProxy, context, level);
    } catch (Exception e) {
      Logger.error(e);
    }
  }
}
