/*
 * Keeps numeric Android string resource ids as named int constants in the nested ResString class;
 * each value must equal the packaged resource's id for lookups to resolve.
 */
package app.webclient;

public final class AppResources {

    public static final class ResString {

        public static final int app_name = 2131623963;
        public static final int args_invalid = 2131623964;
        public static final int connect_failed = 2131623967;
        public static final int notification_error_ssl_cert_invalid = 2131624071;
        public static final int new_version = 2131624070;
        public static final int ok = 2131624072;
        public static final int cancel = 2131623966;
        public static final int continue1 = 2131623968;

    }

}
