package app.webclient;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.merge.GameConfig;

import com.example.iceberg.duckninja.sdk6kw.R;

/**
 * Hosts the game page. The system property "game.url" points it at another page, such as one on
 * this machine.
 */
public class GameActivity extends Activity {

    public WebGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);

        BridgeDispatcher dispatcher = new BridgeDispatcher();
        gameView = new WebGameView(this, (WebView) findViewById(R.id.game_web_view), dispatcher);
        gameView.start(System.getProperty("game.url", GameConfig.WEB_URL), GameConfig.CHANNEL_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

    @Override
    protected void onPause() {
        gameView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gameView.destroy();
        super.onDestroy();
    }
}
