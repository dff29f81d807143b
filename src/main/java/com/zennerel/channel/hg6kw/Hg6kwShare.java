/*
 * Share plugin for this channel; init and share have empty bodies, so calls have no effect.
 */
package com.zennerel.channel.hg6kw;

import android.app.Activity;

import com.zennerel.sdk.interfaces.plugin.IShare;
import com.zennerel.sdk.models.MergeShareParams;

public class Hg6kwShare implements IShare {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void share(MergeShareParams shareParams) {

    }
}
