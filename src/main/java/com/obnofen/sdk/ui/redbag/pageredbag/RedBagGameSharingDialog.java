/*
 * Shows a game-sharing link together with its QR code image in a dialog. A caller stores both URLs
 * through the setters; initView finds the views and registers this dialog as click listener on the
 * close icon and the copy label, and initData then fills the title and link text and starts a
 * Glide load of the QR image. If the image fails to load, the QR image and its description are
 * hidden. Closing goes through UiManager, and copying puts the link on the clipboard and shows a
 * toast.
 */
package com.obnofen.sdk.ui.redbag.pageredbag;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obnofen.sdk.manager.UiManager;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.CommonFunctionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class RedBagGameSharingDialog extends BaseDialog {
    /**
     * Read by initData when it starts the image load, so it must be set before initData runs.
     */
    public String qrCodeUrl;
    /**
     * Read twice: once in initData for the displayed text and again on every copy click.
     */
    public String gameSharingUrl;

    public TextView titleTextView;
    public ImageView closeImageView;
    public ImageView qrCodeImageView;
    public TextView qrCodeDescTextView;
    public TextView gameSharingUrlTextView;
    public TextView copyUrlTextView;

    public RedBagGameSharingDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_red_bag_game_sharing"));
        // Sets the displayed link once, so a later setGameSharingUrl call changes what gets copied
        // but not what is shown.
        gameSharingUrlTextView.setText(gameSharingUrl);

        // Load the QR code image; hide the QR code views when it cannot be loaded
        Glide.with(mActivity.getApplicationContext())
                .load(qrCodeUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // The image and its description are hidden together, so the dialog never
                        // shows a caption without a QR image.
                        qrCodeImageView.setVisibility(View.GONE);
                        qrCodeDescTextView.setVisibility(View.GONE);
                        // Returning false lets Glide continue its own failure handling on the
                        // target instead of treating the failure as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Returning false lets Glide place the loaded drawable into
                        // qrCodeImageView as usual.
                        return false;
                    }
                })
                .into(qrCodeImageView);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_game_sharing");
    }

    @Override
    public void initView() {
        // initData sets text on views found here, so initView has to run before initData.
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        qrCodeImageView = findViewById(loadId("qrCodeImageView"));
        qrCodeDescTextView = findViewById(loadId("qrCodeDescTextView"));
        gameSharingUrlTextView = findViewById(loadId("gameSharingUrlTextView"));
        copyUrlTextView = findViewById(loadId("copyUrlTextView"));

        closeImageView.setOnClickListener(this);
        copyUrlTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            // Dismissal is handed to UiManager rather than closing the dialog directly.
            UiManager.getInstance().dismissRedBagGameSharingDialog();

        } else if (v == copyUrlTextView) {
            // Copies the current field value, and the success toast follows right after the call.
            CommonFunctionUtils.copyText(mActivity, gameSharingUrl);
            showToast(getString("hg6kw_text_copy_success"));
        }
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setGameSharingUrl(String gameSharingUrl) {
        this.gameSharingUrl = gameSharingUrl;
    }
}
