package com.zennerel.extension.common.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.zennerel.extension.common.models.DialogType;

/**
 * A BaseDialog with a presenter, made by initPresenter() on first show before initView and
 * initData. The presenter is not detached here: its onDetached dismisses the dialog.
 */
public abstract class BasePresenterDialog<P extends IBasePresenter> extends BaseDialog {

    protected P mPresenter;

    public BasePresenterDialog(Activity activity) {
        super(activity);
    }

    public BasePresenterDialog(Activity activity, DialogType dialogType) {
        super(activity, dialogType);
    }

    protected abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        super.onCreate(savedInstanceState);
    }
}
