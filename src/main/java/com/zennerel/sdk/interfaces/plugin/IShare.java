/*
 * A share plug-in: init with an activity, then share the given parameters.
 */
package com.zennerel.sdk.interfaces.plugin;

import android.app.Activity;

import com.zennerel.sdk.models.MergeShareParams;

public interface IShare {
    void init(Activity activity);

    void share(MergeShareParams shareParams);
}
