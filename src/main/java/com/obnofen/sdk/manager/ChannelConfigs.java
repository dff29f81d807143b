/*
 * Reads two manifest meta-data values for the channel code. Each returns a fixed default when the
 * value is missing or the lookup throws.
 */
package com.obnofen.sdk.manager;

import android.content.Context;

import com.obnofen.sdk.models.MetaData;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.utils.MetaDataUtils;

/**
 * @Description:把manifest里面的渠道配置（meta-data）读取出来供渠道类使用。
 */
public class ChannelConfigs {

    public static boolean isAutoLogin(Context context) {

        try {
            String isAutoLoginString = MetaDataUtils.getMetaData(context, MetaData.IS_AUTO_LOGIN);
            if (isAutoLoginString != null) {
                // The match is exact and case-sensitive: "true" gives true, while "True", "1" or a
                // missing value give false.
                return isAutoLoginString.equals("true");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
    public static String getImplSdkProxyName(Context context) {
        try {
            String implSdkProxyName = MetaDataUtils.getMetaData(context, MetaData.IMPL_SDK_PROXY_NAME);
            if (implSdkProxyName != null)
                return implSdkProxyName;
        } catch (Exception e) {
            Logger.error(e);
        }
        // Returns an empty string, not null, when the name is absent or the lookup fails.
        return "";
    }

}
