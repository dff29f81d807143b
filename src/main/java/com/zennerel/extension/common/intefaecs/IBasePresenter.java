/*
 * Contract for a presenter that is told when it is detached.
 */
package com.zennerel.extension.common.intefaecs;

public interface IBasePresenter {

    void onDetached();
}
