/*
 * Holds integer identifiers for string resources, grouped in a nested Strings class so callers
 * reference each text entry by constant name rather than number.
 */
package app.info;

public final class Resources {
  public static final class Strings {
    public static final int app_name=0x7f0e001b;
    public static final int args_invalid=0x7f0e001c;
    public static final int cancel=0x7f0e001e;
    public static final int connect_failed=0x7f0e001f;
    public static final int continue1=0x7f0e0020;
    public static final int new_version=0x7f0e0086;
    public static final int notification_error_ssl_cert_invalid=0x7f0e0087;
    public static final int ok=0x7f0e0088;
  }

}
