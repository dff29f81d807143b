package com.zennerel.extension.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zennerel.extension.common.models.ChannelInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers shared by the channel SDK: the clipboard, the signature of the H5 service pages and the
 * channel marker of the installed package.
 */
public class CommonFunctionUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Signature of an H5 service page request: the MD5 of page type, user name and session id.
     */
    public static String getSignFloat(String type, String username, String sid) {
        return Md5Util.md5(nonNull(type) + nonNull(username) + nonNull(sid));
    }

    /**
     * The channel marker of the package: an empty entry META-INF/&lt;prefix&gt;&lt;channel&gt; in
     * the installed APK. The text after the prefix is the channel; without a marker every field
     * stays empty.
     */
    public static ChannelInfo getLogicChannel(Context context, String prefix) {
        ChannelInfo info = new ChannelInfo();
        String marker = "META-INF/" + prefix;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(marker)) {
                    String channel = name.substring(marker.length());
                    info.setChannelId(channel);
                    info.setEncryptionChannel(channel);
                    info.setDecryptionChannelId(channel);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.log("no channel marker: " + e.getMessage());
        }
        return info;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
