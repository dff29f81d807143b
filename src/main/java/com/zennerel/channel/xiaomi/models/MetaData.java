/*
 * Holds two string constants naming the game app id and app key entries.
 */
package com.zennerel.channel.xiaomi.models;

public class MetaData {

    public static final String GAME_APP_ID = "miGameAppId";
    public static final String GAME_APP_KEY = "miGameAppKey";

}
