/*
 * Runs the Xiaomi channel's user and pay plug-ins inside GamePage, which loads them, forwards the
 * game's calls and records the replies sent back. The single test walks login, two payments,
 * logout and the back-press exit in order, each step relying on the login before it.
 */
package com.zennerel.channel.xiaomi;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.merge.GamePage;

/**
 * A build of the Xiaomi channel (its plug-ins in merge_plugin_config.xml) signs in, pays and
 * exits through the game-center stand-in, whose pay answers unpaid unless the test sets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.RecordingWebView.class)
public class XiaoMiChannelTest {

    private GamePage page;

    @Before
    public void setUp() throws Exception {
        page = new GamePage();
        // The plug-ins are chosen before initGame so the build loads only these two.
        GamePage.usePlugins(XiaoMiUser.class.getName(), XiaoMiPay.class.getName());
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void xiaomiLogsInPaysLogsOutAndExits() throws Exception {
        page.initGame();
        page.call("login", "");
        String login = page.reply("login");
        // A reply is a status digit and a space before any JSON, so the JSON is parsed from index
        // 2.
        assertEquals("10001", new JSONObject(login.substring(2)).getString("user_id"));

        String order = "orderId=g1&roleId=r1&roleName=Role&roleLevel=1&serverId=s1&serverName=S1"
                + "&productName=Gems&productId=p1&payInfo=&productCount=1&productPrice=600&reserved=";
        page.call("pay", order);
        // The game-center pay fails by default, relayed as status 1 with the channel's error code
        // and message.
        assertEquals("1 {\"code\":404104,\"msg\":\"购买失败 , -18003\"}", page.reply("pay"));
        // setPayResult(0) makes the next payment succeed, reported as status 0.
        MiCommplatform.setPayResult(0);
        page.call("pay", order);
        assertEquals("0 ", page.reply("pay"));
        // A successful payment has its order checked with the API, and only that one order is
        // recorded.
        assertEquals(List.of("M2"), page.api.checkedOrders);

        // The channel has no logout of its own: the SDK's logout dialog asks.
        page.call("logout", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0 ", page.reply("logout"));
        // Both the game's logout call and the SDK's own logout notice get a success reply.
        assertEquals("0 ", page.reply("logoutFromSDK"));

        // ExitTrap counts exit attempts; it is removed in finally so it never outlives the test.
        GamePage.ExitTrap trap = GamePage.ExitTrap.install();
        try {
            page.activity.onBackPressed();
            // idle runs the queued exit work before the count is read.
            GamePage.idle();
            assertEquals(1, trap.exits);
        } finally {
            trap.remove();
        }
    }
}
