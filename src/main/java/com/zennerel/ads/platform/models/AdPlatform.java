/*
 * Enumerates the aggregated ad platforms, each with a string id and a lowercase name. Both lookups
 * scan values() in declaration order, compare ids with equals, and fall back to NONE when nothing
 * matches, so callers always get a non-null result.
 */
package com.zennerel.ads.platform.models;

/**
 * 聚合广告平台
 */
public enum AdPlatform {
    NONE("0", "none"),
    TENCENT_ADNET("1", "tencent_adnet"),
    CSJ("2", "csj"),
    KS("203", "ks"),
    SIGMOB("204", "sigmob"),
    MINTEGRAL("205", "mintegral"),
    ADMOB("206", "admob"),
    HARDCORE_UC("5", "hardcore_uc"),
    HARDCORE_HUAWEI("6", "hardcore_huawei"),
    HARDCORE_OPPO("7", "hardcore_oppo"),
    HARDCORE_VIVO("8", "hardcore_vivo"),
    HARDCORE_XIAOMI("9", "hardcore_xiaomi"),
    HARDCORE_YSDK("10", "hardcore_ysdk"),
    HARDCORE_4399("11", "hardcore_4399"),
    HARDCORE_MEIZU("12", "hardcore_meizu"),
    TOPON("4", "topon"),
    MOBGI("555", "mobgi");

    /**
     * 平台id
     */
    private final String id;

    /**
     * 平台name
     */
    private final String name;

    AdPlatform(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The ids are all distinct, so the first match is the only one. An unknown id, or a null one
     * (equals(null) is false), yields "none" rather than throwing.
     */
    public static String getNameViaId(String id) {
        for (AdPlatform adPlatform: AdPlatform.values()) {
            if (adPlatform.id.equals(id)) {
                return adPlatform.name;
            }
        }

        return AdPlatform.NONE.getName();
    }

    public static AdPlatform fromId(String id) {
        for (AdPlatform adPlatform: AdPlatform.values()) {
            if (adPlatform.id.equals(id)) {
                return adPlatform;
            }
        }

        return AdPlatform.NONE;
    }

    @Override
    public String toString() {
        // Prints both the id and the name, which is what MergeAdBean.toString shows for its
        // platform.
        return "AdPlatform{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
