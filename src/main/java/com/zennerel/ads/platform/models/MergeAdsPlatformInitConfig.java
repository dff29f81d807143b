/*
 * Holds the list that init walks, with one adapter start per entry. The list starts empty, so init
 * with a fresh config starts nothing.
 */
package com.zennerel.ads.platform.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad platforms to start, one adapter config each.
 */
public class MergeAdsPlatformInitConfig {
    private List<MediationAdapterConfig> mediationAdapterConfigList = new ArrayList<>();

    public List<MediationAdapterConfig> getMediationAdapterConfigList() {
        return mediationAdapterConfigList;
    }

    /**
     * init iterates this list directly, so it must not be null.
     */
    public void setMediationAdapterConfigList(List<MediationAdapterConfig> mediationAdapterConfigList) {
        this.mediationAdapterConfigList = mediationAdapterConfigList;
    }
}
