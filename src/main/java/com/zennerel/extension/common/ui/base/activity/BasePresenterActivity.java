package com.zennerel.extension.common.ui.base.activity;

import android.os.Bundle;

import com.zennerel.extension.common.intefaecs.IBasePresenter;

/**
 * A BaseActivity with a presenter, made by initPresenter() before initView and initData. The
 * presenter detaches itself (its onDetached finishes the view), so onDestroy leaves it alone.
 */
public abstract class BasePresenterActivity<P extends IBasePresenter> extends BaseActivity {

    protected P mPresenter;

    protected abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        super.onCreate(savedInstanceState);
    }
}
