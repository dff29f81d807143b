/*
 * Holds the game app's fixed build and release settings as compile-time constants: debug flag,
 * package name, build and player type, version code and name, channel, and web page address.
 */
package app.merge;

public final class GameConfig {

    public static final boolean DEBUG = false;

    public static final String APP_PACKAGE = "com.example.iceberg.duckninja.sdk6kw";
    public static final String BUILD_TYPE = "release";
    public static final String PLAYER_TYPE = "player";

    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.0.11.2301031729";
    public static final String CHANNEL_NAME = "6kw_android";
    public static final String WEB_URL = "https://h5.game.example/release/6kw_android/web-mobile/index.html";

}
