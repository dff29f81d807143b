package com.zennerel.extension.permission;

public final class R {
    public R() {
    }

    public static final class layout {
        public static final int permission_activity_request = 2131427422;

        public layout() {
        }
    }
}
