/*
 * The only ad kind. Its name() is sent as adType by ApiManager.getAdvertisingParams.
 */
package com.zennerel.sdk.models;

public enum AdvertiseType {
    RewardedVideo
}
