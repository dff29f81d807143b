/*
 * Builds in code the drop target shown while the floating icon is dragged: a padded horizontal
 * row, centered in a full-size frame, holding a 30dp eye icon and a white label. Any exception
 * while building is logged and swallowed, leaving the view with whatever children were added
 * before the failure.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ResourceHelper;

/**
 * <p>
 * 负责显示隐藏的布局
 */
public class FloatHideAreaView extends FrameLayout {
    public FloatHideAreaView(@NonNull Context context) {
        super(context);
        try {

            // 布局容器
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // CENTER_HORIZONTAL on the full-width row keeps the icon and label together in the
            // middle rather than at the start edge.
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(DimensionsUtils.dp2px( 10), DimensionsUtils.dp2px( 10), DimensionsUtils.dp2px( 10), DimensionsUtils.dp2px( 10));
            addView(layout, layoutParams);

            LinearLayout.LayoutParams eyeParams = new LinearLayout.LayoutParams(
                    DimensionsUtils.dp2px( 30),
                    DimensionsUtils.dp2px( 30)
            );
            eyeParams.gravity = Gravity.CENTER;
            ImageView ivHide = new ImageView(context);
            ivHide.setScaleType(ImageView.ScaleType.FIT_XY);
            ivHide.setImageResource(ResourceHelper.getDrawableId(context, "hg6kw_hide_float_eye"));
            layout.addView(ivHide, eyeParams);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Matching the row's height and centering the text keeps the label vertically in line
            // with the 30dp icon.
            textParams.gravity = Gravity.CENTER;
            // The 10dp start margin gives the gap between icon and label. Because setMarginStart
            // follows layout direction, the gap stays between them in right-to-left layouts too.
            textParams.setMarginStart(DimensionsUtils.dp2px( 10));
            TextView tvContent = new TextView(context);
            tvContent.setText("拖到此处隐藏");
            tvContent.setTextColor(Color.WHITE);
            // The size is set in dip, not sp, so the label does not grow with the user's
            // font-scale setting.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvContent.setGravity(Gravity.CENTER);
            layout.addView(tvContent, textParams);

        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
