package app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerel.channel.hg6kw.Hg6kwApplication;
import com.zennerel.channel.hg6kw.Hg6kwPay;
import com.zennerel.channel.hg6kw.Hg6kwUser;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.plugin.PluginFactory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.merge.GamePage;
import sdk.ad.callback.AdCallback;
import sdk.data.UserExtraData;
import sdk.login.LoginResult;

/**
 * The application start and the legacy facade: its calls reach MergeSdk and its listener
 * hears the results in the legacy types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.RecordingWebView.class)
public class LegacyTest {

    private GamePage page;
    /**
     * Callbacks may add while await reads the list, which a CopyOnWriteArrayList allows without
     * ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // page stays null in the first test, which opens no page. close stops the activity, logs
        // the account out and stops the server.
        if (page != null) {
            page.close();
        }
    }

    @Test
    public void applicationLoadsThePluginConfigAndTheChannelsApplicationHooks() throws Exception {
        // getApplication returns the application Robolectric built from the manifest, so this
        // checks the manifest's application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LegacyApplication);
        assertTrue(PluginFactory.getInstance().initPlugin(Constants.Plugin.PLUGIN_TYPE_USER) instanceof Hg6kwUser);
        assertTrue(PluginFactory.getInstance().initPlugin(Constants.Plugin.PLUGIN_TYPE_PAY) instanceof Hg6kwPay);
        Field proxy = MergeManager.class.getDeclaredField("channelProxyListener");
        proxy.setAccessible(true);
        assertTrue(proxy.get(MergeManager.getInstance()) instanceof Hg6kwApplication);
    }

    @Test
    public void legacyCallsReachTheSdkAndItsListenerHearsTheResults() throws Exception {
        page = new GamePage();
        page.open();
        LegacySdkWrapper legacy = LegacySdkWrapper.getInstance();
        legacy.setSdkListener(new BaseSdkListener() {
            @Override public void onInit() { heard.add("init"); }
            @Override public void onLogin(LoginResult result) { heard.add("login " + result.getUserId() + " " + result.getChannelId()); }
            @Override public void onLogout() { heard.add("logout"); }
            @Override public void onPayResult(String result) { heard.add("pay " + result); }
            @Override public void onExit() { heard.add("exit"); }
            @Override public void onResult(int code, String msg) { heard.add(code + " " + msg); }
        });
        legacy.initSdk(page.activity, false, "app1", "key1");
        GamePage.await(() -> heard.contains("init"));

        // The account is registered and saved locally so the channel's login signs in by itself.
        // finishHg6kwLogin then waits until the listener has heard user 10001 on channel 2.
        GamePage.registerHg6kw("player101");
        legacy.login();
        page.finishHg6kwLogin(() -> heard.contains("login 10001 2"));

        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.DATA_TYPE_CREATE_ROLE);
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleCTime("1700000000");
        role.setPayLevel("5");
        legacy.submitExtraData(role);
        GamePage.await(() -> page.api.roles.size() == 1);
        Map<String, String> sent = page.api.roles.get(0);
        // The legacy fields arrive under the merge API's names: create role as dataType 2, the
        // creation time as roleCreateTime and the pay level as roleVipLevel.
        assertEquals("2", sent.get("dataType"));
        assertEquals("1700000000", sent.get("roleCreateTime"));
        assertEquals("5", sent.get("roleVipLevel"));

        legacy.showRewardVideo(page.activity, "reward_video", "gem", new AdCallback() {
            @Override public void onClose() { heard.add("ad closed"); }
            @Override public void onError(int errorCode, String message) { heard.add("ad " + errorCode); }
            @Override public void onRewarded(String rewardType, String rewardAmount) { heard.add("ad " + rewardType + " " + rewardAmount); }
        });
        // Waiting on close also covers the reward. It arrives with the request's advId req1 as its
        // type and the requested gem as its amount.
        GamePage.await(() -> heard.contains("ad closed"));
        assertTrue(heard.contains("ad req1 gem"));
    }
}
