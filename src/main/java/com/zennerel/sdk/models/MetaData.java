/*
 * String key names for a channel application proxy value and for SDK control fields such as
 * emergency, offline, shell-game, sub-channel and display switches.
 */
package com.zennerel.sdk.models;

public class MetaData {

    //------------------------------
    // 参数渠道
    //------------------------------
    public static final String CHANNEL_SDK_APPLICATION_PROXY_NAME = "channelSdkApplicationProxyName";


    //------------------------------
    // sdk控制对象字段
    //------------------------------
    public static final String DOMAIN_NAME = "MergeDomainName";
    /**
     * Each constant holds only a field name, so changing a string changes which key any lookup by
     * it will match.
     */
    public static final String GAME_EMERGENCY = "gameEmergency";
    public static final String IS_OFFLINE_GAME = "isOfflineGame";
    public static final String IS_SHELL_GAME = "isShellGame";
    public static final String SUB_CHANNEL_ID = "subChannelId";
    public static final String SHOW_SHARE = "showShare";
    public static final String SHOW_ADVERTISE = "showAdvertise";
    public static final String SHOW_RE_INIT_DIALOG = "showReInitDialog";

}
