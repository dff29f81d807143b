package app.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.channel.hg6kw.Hg6kwSdk;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.sdk.ui.update.UpdateGameActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's bridge calls (init, login, logout, pay, ads, role data, exit, emergency mode)
 * through the game activity and the hg6kw channel, against the stand-in merge and channel
 * servers, down to the replies the page receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.RecordingWebView.class)
public class MergeBridgeTest {

    private GamePage page;

    @Before
    public void setUp() throws Exception {
        page = new GamePage();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void initRunsTheChannelAndServerInitThenAnswersOnInit() throws Exception {
        page.initGame();
        // One activation for the first init. The same count after the second init shows that init
        // never reached the server.
        assertEquals(1, page.api.activations.size());
        // A second init is answered at once.
        page.call("init", "appId=app1&appKey=key1");
        assertEquals("0 ", page.reply("init"));
        assertEquals(1, page.api.activations.size());
    }

    @Test
    public void channelConfigWithTheUpperCaseKeysInitsAndOneWithoutAnAppIdFails() throws Exception {
        page.initGame();
        // Called directly with upper-case APPID and APPSECRET keys; success shows as the channel
        // manager's config taking app2. An empty object then fails with JSONObject's missing-key
        // message under code 404101, delivered to the page as on_init.
        Hg6kwSdk.getInstance().initChannelSdk(new JSONObject().put("APPID", "app2").put("APPSECRET", "app2-key"));
        GamePage.await(() -> "app2".equals(ChannelManager.getInstance().getConfigInfo().getAppId()));
        Hg6kwSdk.getInstance().initChannelSdk(new JSONObject());
        assertEquals("1 {\"code\":404101,\"msg\":\"No value for APPID\"}", page.reply("init"));
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        // Set before init, so init compares against it and starts UpdateGameActivity, seen as the
        // activity's next started intent.
        page.api.latestGameVersion = 12;
        page.initGame();
        Intent update = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(UpdateGameActivity.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void loginIsVerifiedByTheMergeServerAndStartsTheHeartbeat() throws Exception {
        page.initGame();
        JSONObject user = page.loginHg6kw("player31");
        assertEquals("10001", user.getString("user_id"));
        assertEquals("2", user.getString("channel_id"));
        assertEquals(32, user.getString("token").length());
        // The heartbeat is awaited because it may arrive after the login reply. Its userID is the
        // logged-in user, 10001.
        GamePage.await(() -> !page.api.heartbeats.isEmpty());
        assertEquals("10001", page.api.heartbeats.get(0).get("userID"));
        // A second login replays the first.
        page.call("login", "");
        // The second reply's data must equal the text of the first reply's JSONObject, key order
        // included.
        assertEquals("0 " + user, page.reply("login"));
    }

    @Test
    public void logoutAnswersBothLogoutEvents() throws Exception {
        page.initGame();
        page.call("logout", "");
        // Before any login, logout fails with code 404106. After one, a single logout call yields
        // two replies, on_logout and then on_logoutFromSDK, read in that order.
        assertEquals("1 {\"code\":404106,\"msg\":\"用户尚未登录\"}", page.reply("logout"));
        page.loginHg6kw("player41");
        page.call("logout", "");
        assertEquals("0 ", page.reply("logout"));
        assertEquals("0 ", page.reply("logoutFromSDK"));
    }

    @Test
    public void payPlacesTheMergeOrderPaysThroughTheChannelAndChecksIt() throws Exception {
        page.initGame();
        page.loginHg6kw("player51");
        // A price that is no number is refused before any order.
        page.call("pay", "orderId=g1&productCount=1&productPrice=six");
        // The message is the number parser's text for "six", under code -99.
        assertEquals("1 {\"code\":-99,\"msg\":\"For input string: \\\"six\\\"\"}", page.reply("pay"));
        assertTrue(page.api.orders.isEmpty());

        // Makes the payment plug-in stub answer the next payment as paid. Without it, the
        // emergency pay test shows a payment ending unpaid.
        IpaynowPlugin.answerNextPaid();
        page.call("pay", "orderId=g2&roleId=r1&roleName=Role&roleLevel=10&serverId=s1&serverName=S1"
                + "&productName=Gems&productId=p1&payInfo=60%20gems&productCount=2&productPrice=600&reserved=");
        // The pay dialog is found in the UI manager's dialog map by its class name. The loop
        // checks only the radio button whose tag is that PayChannel constant, compared by
        // identity.
        GamePage.await(() -> UiManager.getInstance().mAccountDialogMap.get(InAppPayDialog.class.getName()) != null);
        InAppPayDialog dialog = (InAppPayDialog) UiManager.getInstance().mAccountDialogMap.get(InAppPayDialog.class.getName());
        RadioGroup channels = dialog.findViewById(ResourceHelper.getViewId(page.activity, "radio_group_pay_channels"));
        for (int i = 0; i < channels.getChildCount(); i++) {
            RadioButton channel = (RadioButton) channels.getChildAt(i);
            channel.setChecked(channel.getTag() == PayChannel.IPayNowAlipayApp);
        }
        dialog.findViewById(ResourceHelper.getViewId(page.activity, "tv_pay_confirm")).performClick();
        assertEquals("0 ", page.reply("pay"));

        Map<String, String> order = page.api.orders.get("M1");
        // money keeps the unit price 600, and total is that price times productCount 2, 1200.
        assertEquals("600", order.get("money"));
        assertEquals("1200", order.get("total"));
        assertEquals("g2", order.get("gameOrder"));
        // The status check asks about the merge order.
        assertEquals(List.of("M1"), page.api.checkedOrders);
    }

    @Test
    public void rewardedVideoPlaysRewardsAndReportsItsEvents() throws Exception {
        page.initGame();
        page.call("requestAdv", "advId=reward_video&extra=gold");
        // Before login an ad request fails with code 404110.
        assertEquals("1 {\"code\":404110,\"msg\":\"用户尚未登录\"}", page.reply("requestAdv"));
        page.loginHg6kw("player61");

        page.call("requestAdv", "advId=reward_video&extra=gold");
        // A played rewarded video answers twice under on_requestAdv: first success with advId req1
        // and the extra, then status 1 with code -98.
        assertEquals("0 {\"advId\":\"req1\",\"extra\":\"gold\"}", page.reply("requestAdv"));
        assertEquals("1 {\"code\":-98,\"msg\":\"cancel\"}", page.reply("requestAdv"));
        // Three events for req1 are expected: load, show and rewarded.
        GamePage.await(() -> page.api.adEvents.size() == 3);
        // Each report is a request of its own, so they may arrive in any order.
        assertEquals(Set.of("AdLoad:req1", "AdShow:req1", "AdRewarded:req1"), new HashSet<>(page.api.adEvents));
    }

    @Test
    public void failedAdRequestsReachThePage() throws Exception {
        page.initGame();
        page.loginHg6kw("player62");
        page.call("requestAdv", "advId=banner9&extra=");
        assertEquals("1 {\"code\":404110,\"msg\":\"广告位不存在\"}", page.reply("requestAdv"));
        // The ten-second guard against repeated requests is released by the failure.
        page.call("requestAdv", "advId=reward_video&extra=");
        assertTrue(page.reply("requestAdv").startsWith("0 "));
        assertTrue(page.reply("requestAdv").startsWith("1 {\"code\":-98"));

        // An ad of a platform the app did not start fails to load; the failed load is reported.
        page.api.adPlatformId = "5";
        page.call("requestAdv", "advId=reward_video&extra=");
        assertEquals("1 {\"code\":-1,\"msg\":\"广告平台未初始化 : AdPlatform{id='5', name='hardcore_uc'}\"}",
                page.reply("requestAdv"));
        GamePage.await(() -> page.api.adEvents.contains("AdLoad:req2"));
    }

    @Test
    public void roleDataGoesToTheMergeServerAndTheChannel() throws Exception {
        page.initGame();
        page.loginHg6kw("player71");
        page.call("uploadPlayerInfo", "type=EnterGame&roleId=r7&roleName=Ace&roleLevel=3&rolePower=900"
                + "&serverId=s1&serverName=S1&roleCreateTime=");
        GamePage.await(() -> page.api.roles.size() == 1);
        Map<String, String> role = page.api.roles.get(0);
        // EnterGame is sent as dataType 3, rolePower as roleBatterPower and the logged-in user as
        // userID.
        assertEquals("3", role.get("dataType"));
        assertEquals("900", role.get("roleBatterPower"));
        assertEquals("10001", role.get("userID"));
        // An unknown moment is not sent.
        page.call("uploadPlayerInfo", "type=3&roleId=r7");
        GamePage.idle();
        assertEquals(1, page.api.roles.size());
    }

    @Test
    public void backKeyAsksTheChannelsExitDialogThenQuits() throws Exception {
        // Installed before init and removed in finally, so a failed assertion cannot leave the
        // security manager for later tests.
        GamePage.ExitTrap trap = GamePage.ExitTrap.install();
        try {
            page.initGame();
            page.activity.onBackPressed();
            GamePage.idle();
            Dialog exit = ShadowDialog.getLatestDialog();
            // Cancelling the back key's exit dialog leaves exits at 0. Confirming the dialog
            // raised by the page's exit call reaches System.exit once, where the trap counts and
            // stops it.
            exit.findViewById(ResourceHelper.getViewId(page.activity, "hg6kw_cancel_btn")).performClick();
            GamePage.idle();
            assertEquals(0, trap.exits);
            // The page's exit call asks the same.
            page.call("exit", "");
            ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(page.activity, "hg6kw_submit_btn")).performClick();
            GamePage.idle();
            assertEquals(1, trap.exits);
        } finally {
            trap.remove();
        }
    }

    @Test
    public void initErrorsReachThePageAndAMessageDialogOffersReInitOrQuit() throws Exception {
        // Turns on the re-init dialog; it must be in the meta-data before open.
        GamePage.metaData().putString("showReInitDialog", "true");
        GamePage.ExitTrap trap = GamePage.ExitTrap.install();
        try {
            page.open();
            page.call("init", "appKey=key1");
            // A query without appId fails in the app with JSONObject's missing-key message and
            // code -99. An empty appId reaches the server.
            assertEquals("1 {\"code\":-99,\"msg\":\"No value for appId\"}", page.reply("init"));
            // The server refuses an empty app id: the SDK's init failure.
            page.call("init", "appId=&appKey=key1");
            assertTrue(page.reply("init").startsWith("1 {\"code\":404101,\"msg\":\"缺少参数 appID"));
            // Nothing works before init.
            page.call("login", "");
            // Login before a successful init fails with code 404103 and raises the re-init
            // AlertDialog. Its positive button retries init against the server. The negative
            // button, on the dialog raised by the next login, exits once.
            assertEquals("1 {\"code\":404103,\"msg\":\"Sdk未初始化成功\"}", page.reply("login"));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sdk初始化尚未成功,是否重新初始化?", shadowOf(dialog).getMessage());
            // Trying again asks the server again.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(page.reply("init").startsWith("1 {\"code\":404101"));
            page.call("login", "");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            GamePage.idle();
            assertEquals(1, trap.exits);
        } finally {
            trap.remove();
            GamePage.metaData().remove("showReInitDialog");
        }
    }

    @Test
    public void emergencyGameLogsInWithTheCredentialsOfTheInitReply() throws Exception {
        // Switches login to the emergency path, which needs no channel registration here. The
        // account comes from what the init reply carried.
        GamePage.metaData().putString("gameEmergency", "true");
        try {
            page.initGame();
            page.call("login", "");
            JSONObject user = new JSONObject(page.reply("login").substring(2));
            assertEquals("10001", user.getString("user_id"));
            assertFalse(user.getString("token").isEmpty());
        } finally {
            GamePage.metaData().remove("gameEmergency");
        }
    }

    @Test
    public void refusedEmergencyLoginIsAnsweredAndClosesItsLoadingDialog() throws Exception {
        GamePage.metaData().putString("gameEmergency", "true");
        try {
            page.initGame();
            // The server's password changed since the app kept it.
            page.activity.getSharedPreferences("GameEmergency", 0).edit().putString("password", "old").commit();
            page.call("login", "");
            assertEquals("1 {\"code\":404103,\"msg\":\"登录失败 , 账号或密码错误\"}", page.reply("login"));
            GamePage.idle();
            // The latest dialog is the one the emergency login showed; one idle lets its dismissal
            // run.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GamePage.metaData().remove("gameEmergency");
        }
    }

    @Test
    public void emergencyPayGoesThroughTheEmergencyExtensionUnpaidThenPaid() throws Exception {
        GamePage.metaData().putString("gameEmergency", "true");
        try {
            page.initGame();
            page.call("login", "");
            assertTrue(page.reply("login").startsWith("0 "));
            String pay = "orderId=g9&roleId=r1&roleName=Role&roleLevel=10&serverId=s1&serverName=S1"
                    + "&productName=Gems&productId=p1&payInfo=gems&productCount=2&productPrice=600&reserved=";
            page.call("pay", pay);
            // Without answerNextPaid the emergency extension's payment ends unpaid with PE002
            // under code 404104. With it, the same query is paid.
            assertEquals("1 {\"code\":404104,\"msg\":\"交易取消：errorCode=PE002, errorMsg=用户未完成支付\"}", page.reply("pay"));
            IpaynowPlugin.answerNextPaid();
            page.call("pay", pay);
            assertEquals("0 ", page.reply("pay"));
            // checkedOrders holds only M2, so the unpaid attempt was never checked.
            assertEquals(List.of("M2"), page.api.checkedOrders);
        } finally {
            GamePage.metaData().remove("gameEmergency");
        }
    }

    @Test
    public void emergencyLoginWithoutAnAccountAsksForOneAndRefusesAnEmptyField() throws Exception {
        GamePage.metaData().putString("gameEmergency", "true");
        try {
            // With handOutEmergencyAccount false, login shows a form instead of signing in.
            // emergencyAccount returns the password that player10 needs there.
            page.api.handOutEmergencyAccount = false;
            String password = page.api.emergencyAccount("player10");
            page.initGame();
            page.call("login", "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText account = dialog.findViewById(ResourceHelper.getViewId(page.activity, "emergency_account_et"));
            EditText secret = dialog.findViewById(ResourceHelper.getViewId(page.activity, "emergency_password_et"));
            View login = dialog.findViewById(ResourceHelper.getViewId(page.activity, "emergency_login_btn"));
            account.setText("player10");
            login.performClick();
            // An empty password is refused with a toast and no login reply. Once filled, the click
            // closes the dialog and the reply carries user 10001.
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            assertEquals(0, page.count("login"));
            secret.setText(password);
            login.performClick();
            assertFalse(dialog.isShowing());
            assertTrue(page.reply("login").startsWith("0 {\"user_id\":\"10001\""));
        } finally {
            GamePage.metaData().remove("gameEmergency");
        }
    }
}
