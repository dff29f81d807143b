package com.zennerel.sdk.interfaces.share;

/**
 * The game's share listener; share results are not reported yet.
 */
public interface IShareCallback {
}
