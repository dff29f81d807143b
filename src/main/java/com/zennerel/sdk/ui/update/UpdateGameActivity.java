/*
 * Builds its screen in code: a centred vertical layout with a message, an update button and,
 * unless the update is forced, a skip button. isForceUpdate is read from MergeManager when the
 * screen is built and again on each back press. Leaving by skip or back first calls
 * setUpDateGame(false).
 */
package com.zennerel.sdk.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.utils.Logger;

/**
 * Tells the player a new version is out and opens its download link. A forced update can't be
 * skipped or left with the back key.
 */
public class UpdateGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MergeManager merge = MergeManager.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(merge.isForceUpdate() ? "发现新版本,请更新后继续游戏" : "发现新版本,是否更新?");
        root.addView(message);
        Button update = new Button(this);
        update.setText("立即更新");
        update.setOnClickListener(v -> {
            try {
                // Uri.parse throws on a null URL, and startActivity throws when no app can open
                // the link; both are caught and logged, and the screen stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(merge.getUpdateDownloadUrl())));
            } catch (Exception e) {
                Logger.error(e);
            }
        });
        root.addView(update);
        if (!merge.isForceUpdate()) {
            Button skip = new Button(this);
            skip.setText("暂不更新");
            skip.setOnClickListener(v -> {
                merge.setUpDateGame(false);
                finish();
            });
            root.addView(skip);
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (!MergeManager.getInstance().isForceUpdate()) {
            MergeManager.getInstance().setUpDateGame(false);
            // With a forced update the press is swallowed, since super isn't called.
            super.onBackPressed();
        }
    }
}
