package com.zennerel.channel.hg6kw;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131623963;

        public string() {
        }
    }
}
