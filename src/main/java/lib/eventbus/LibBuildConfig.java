/*
 * Compile-time constants describing the event bus library build: debug flag, package name, build
 * type.
 */
package lib.eventbus;

public final class LibBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jeremyliao.liveeventbus";
  public static final String BUILD_TYPE = "release";
}
