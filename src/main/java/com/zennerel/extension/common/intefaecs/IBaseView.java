/*
 * View contract for showing and hiding a loading message and for closing the view.
 */
package com.zennerel.extension.common.intefaecs;

public interface IBaseView {

    void showLoading(String message);

    void hideLoading();

    void dismiss();
}
