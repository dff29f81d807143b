/*
 * Looks up the company short name and the SDK short name in the app's meta-data, using the keys
 * defined in MetaData. Either getter returns an empty string when the entry is missing or the
 * lookup throws. The values are placed into the agreement URLs.
 */
package com.zennerel.extension.treaty.manager;

import android.content.Context;

import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.treaty.models.MetaData;
import com.zennerel.extension.treaty.utils.Logger;

public class TreatyConfigs {

    /**
     * 获取公司简称
     */
    public static String getCompany(Context context) {
        try {
            String company = MetaDataUtils.getMetaData(context, MetaData.COMPANY);
            // A null result falls through to the empty-string default below.
            if (company != null) {
                return company;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * 获取SDK简称
     */
    public static String getSdkName(Context context) {
        try {
            String sdkName = MetaDataUtils.getMetaData(context, MetaData.SDK_NAME);
            if (sdkName != null) {
                return sdkName;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

}
