/*
 * Base for the account dialogs, adding keyboard, underline, shake and logo helpers on top of
 * BaseDialog and making each subclass its own click listener. Resource ids and animations are
 * looked up by name through loadId and loadAnim, so layouts must use the names given here.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

public abstract class AccountBaseDialog extends BaseDialog implements View.OnClickListener {

    public int buttonId;
    public AccountBaseDialog(@NonNull Activity activity) {
        super(activity);
    }

    public AccountBaseDialog(@NonNull Activity activity, DialogType dialogType) {
        super(activity, dialogType);
    }
    public static void showSoftInput(final EditText et) {
        // Posted on the main looper after 200 ms, so it can be called from any thread;
        // focusability is forced first because requestFocus does nothing on a view that cannot
        // take focus.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                // 请求获得焦点
                et.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(et, 0);
            }
        }, 200);
    }

    public int getBackButtonId() {
        return loadId("container_back");
    }

    public int getForwardButtonId() {
        return loadId("container_forward");
    }

    public int getLogoId() {
        return loadId("iv_hg6kw_logo");
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Using the view's window token hides the keyboard for whatever window holds that
            // view; flags 0 requests no special behaviour.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void setTextViewUnderLine(TextView textView) {
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView.getPaint().setAntiAlias(true); //抗锯齿;
    }

    public void shakeDialog() {
        Animation shake = AnimationUtils.loadAnimation(mActivity, loadAnim("hg6kw_anim_dialog_shark")); //加载动画资源文件
        rootView.startAnimation(shake); //给组件播放动画效果
    }

    public final void showLogo(boolean visible) {
        int id = getLogoId();
        // Zero is not a valid resource id, and a null view means this layout has no logo; in
        // either case the call does nothing.
        if (id != 0) {
            if (findViewById(id) != null) {
                findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
