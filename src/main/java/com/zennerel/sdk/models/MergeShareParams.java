package com.zennerel.sdk.models;

/**
 * Share content for a channel's share plug-in; no channel shares yet.
 */
public class MergeShareParams {
}
