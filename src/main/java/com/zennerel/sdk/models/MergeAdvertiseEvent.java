package com.zennerel.sdk.models;

/**
 * Ad events reported to the merge server.
 */
public enum MergeAdvertiseEvent {
    AdLoad, AdShow, AdClicked, AdRewarded
}
