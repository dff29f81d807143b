/*
 * Builds the game screen around a single BridgeDispatcher. onCreate passes it to a WebGameView
 * over the layout's web view and to a MergeSdkBridge, adds an exit handler, then starts the page.
 * Every later lifecycle, intent, result, permission, configuration and saved-state callback goes
 * to the MergeSdk singleton with this activity. On create, start, restart and resume the
 * superclass runs first. On pause, stop and destroy, the game view and the SDK are told before the
 * superclass.
 */
package app.webclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.merge.GameConfig;
import app.merge.MergeSdkBridge;

import com.example.iceberg.duckninja.sdk6kw.R;
import com.zennerel.sdk.MergeSdk;

/**
 * Hosts the game page and joins it to the SDK: the page's calls reach MergeSdkBridge, and the
 * activity's lifecycle, back key and results reach MergeSdk. The system property "game.url" points
 * it at another page, such as one on this machine.
 */
public class GameActivity extends Activity {

    /**
     * Set in onCreate, which always runs before onResume, onPause and onDestroy use it.
     */
    public WebGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        // The SDK hears of creation before the dispatcher, view and bridge exist.
        MergeSdk.getInstance().onMergeCreate(this);

        // The same dispatcher goes to the view and the bridge, and the exit handler below is added
        // to it too.
        BridgeDispatcher dispatcher = new BridgeDispatcher();
        gameView = new WebGameView(this, findViewById(R.id.game_web_view), dispatcher);
        new MergeSdkBridge(this, dispatcher);
        // This handler acts on the exit action alone and ignores every other action.
        dispatcher.addHandler((source, action, data) -> {
            if (BridgeConstants.exitAction.equals(action)) {
                MergeSdk.getInstance().showExitGame(this);
            }
        });
        // Runs after all handlers are added. Without a "game.url" system property,
        // GameConfig.WEB_URL is loaded.
        gameView.start(System.getProperty("game.url", GameConfig.WEB_URL), GameConfig.CHANNEL_NAME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MergeSdk.getInstance().onMergeStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MergeSdk.getInstance().onMergeRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
        MergeSdk.getInstance().onMergeResume(this);
    }

    @Override
    protected void onPause() {
        // The page pauses before the SDK and the superclass, the reverse of the order in onResume.
        gameView.pause();
        MergeSdk.getInstance().onMergePause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MergeSdk.getInstance().onMergeStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        gameView.destroy();
        MergeSdk.getInstance().onMergeDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MergeSdk.getInstance().onMergeNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MergeSdk.getInstance().onMergeActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MergeSdk.getInstance().onMergeRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MergeSdk.getInstance().onMergeConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MergeSdk.getInstance().onMergeSaveInstanceState(this, outState);
    }

    /** The back key asks the SDK to leave the game: the channel's exit or the exit dialog. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone does not finish the activity.
        MergeSdk.getInstance().showExitGame(this);
    }
}
