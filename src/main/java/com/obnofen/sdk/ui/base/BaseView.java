package com.obnofen.sdk.ui.base;

/**
 * The view side of the screen contracts: it takes its presenter and shows or hides the loading
 * indicator.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    void showLoading();

    void hideLoading();
}
