/*
 * Holds the web client's compile-time build settings: debug flag, package name, build type,
 * version code and name.
 */
package app.webclient;

public final class WebConfig {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.example.iceberg.webclient";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.1";

}
