package com.zennerel.extension.ads.hardcore.xiaomi;

public final class R {
    public static final class xml {
        public static final int hardcore_xiaomi_gdt_provider_paths = 2131820547;
        public static final int hardcore_xiaomi_mimo_provider_paths = 2131820548;
        public static final int hardcore_xiaomi_tt_provider_paths = 2131820549;
    }
}
