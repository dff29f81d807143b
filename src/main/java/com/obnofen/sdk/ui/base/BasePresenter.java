package com.obnofen.sdk.ui.base;

import com.zennerel.extension.common.intefaecs.IBasePresenter;

/**
 * The presenter side of the screen contracts: the common IBasePresenter under the name the
 * contracts use.
 */
public interface BasePresenter extends IBasePresenter {
}
