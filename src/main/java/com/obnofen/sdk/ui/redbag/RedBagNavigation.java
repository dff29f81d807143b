/*
 * Wraps three navigation tabs, each made of a container, an icon and a label, found by name inside
 * the bar view it is given. Taps on the containers go to the supplied listener. The owner then
 * asks profileClicked, redbagClicked or giftClicked which tab was hit, and calls the matching show
 * method to highlight it. Highlighting is done with setSelected on the icon and label.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.extension.common.utils.ResourceHelper;

public class RedBagNavigation {

    public View containerProfile;
    public ImageView profileImageView;
    public TextView profileTextView;

    public View containerRedbag;
    public ImageView redbagImageView;
    public TextView redbagTextView;

    public View containerGift;
    public ImageView giftImageView;
    public TextView giftTextView;

    public RedBagNavigation(
            Activity activity,
            View view,
            View.OnClickListener onClickListener) {
        // View ids are resolved by name string through ResourceHelper rather than through
        // generated R fields.
        containerProfile = view.findViewById(ResourceHelper.getViewId(activity, "view_profile"));
        profileImageView = view.findViewById(ResourceHelper.getViewId(activity, "iv_profile"));
        profileTextView = view.findViewById(ResourceHelper.getViewId(activity, "tv_profile"));

        containerRedbag = view.findViewById(ResourceHelper.getViewId(activity, "view_red_bag"));
        redbagImageView = view.findViewById(ResourceHelper.getViewId(activity, "iv_red_bag"));
        redbagTextView = view.findViewById(ResourceHelper.getViewId(activity, "tv_red_bag"));

        containerGift = view.findViewById(ResourceHelper.getViewId(activity, "view_gift"));
        giftImageView = view.findViewById(ResourceHelper.getViewId(activity, "iv_gift"));
        giftTextView = view.findViewById(ResourceHelper.getViewId(activity, "tv_gift"));

        // Only the containers get the listener, so the click checks below compare against
        // containers, not icons or labels.
        containerProfile.setOnClickListener(onClickListener);
        containerRedbag.setOnClickListener(onClickListener);
        containerGift.setOnClickListener(onClickListener);
    }

    /**
     * All six views are cleared first, so after any show method exactly one tab's icon and label
     * are selected.
     */
    private void resetSelection() {
        profileImageView.setSelected(false);
        profileTextView.setSelected(false);
        redbagImageView.setSelected(false);
        redbagTextView.setSelected(false);
        giftImageView.setSelected(false);
        giftTextView.setSelected(false);
    }

    public void showPageProfile() {
        resetSelection();
        profileImageView.setSelected(true);
        profileTextView.setSelected(true);
    }

    public void showPageRedbag() {
        resetSelection();
        redbagImageView.setSelected(true);
        redbagTextView.setSelected(true);
    }

    public void showPageGift() {
        resetSelection();
        giftImageView.setSelected(true);
        giftTextView.setSelected(true);
    }

    /**
     * This is a reference comparison. A null view never matches, even if a container lookup also
     * returned null.
     */
    public boolean profileClicked(View v) {
        return v != null && v == containerProfile;
    }

    public boolean redbagClicked(View v) {
        return v != null && v == containerRedbag;
    }

    public boolean giftClicked(View v) {
        return v != null && v == containerGift;
    }

}
