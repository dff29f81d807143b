package com.zennerel.ads.platform.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad request: the ads the server offered, and how many of them load at a time.
 */
public class MergeAdConfig {
    private int parallelCount = 1;
    private List<MergeAdBean> mergeAdBeanList = new ArrayList<>();

    public int getParallelCount() {
        return parallelCount;
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public List<MergeAdBean> getMergeAdBeanList() {
        return mergeAdBeanList;
    }

    public void setMergeAdBeanList(List<MergeAdBean> mergeAdBeanList) {
        this.mergeAdBeanList = mergeAdBeanList;
    }
}
