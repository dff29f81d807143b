/*
 * Pairs the first-run agreement dialog's view, which displays styled span text, with its
 * presenter, which builds that text from an activity and two colors.
 */
package com.zennerel.extension.author.ui.dialog.preAuthor;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.zennerel.extension.common.intefaecs.IBaseView;

public interface PreAuthorContract {
    interface View extends IBaseView{

        void showContent(SpannableStringBuilder builder);
    }
    interface Presenter extends IBasePresenter{
        void initContent(Activity activity,int defaultLineColor,int highLineColor);
    }
}
