/*
 * Drives the red bag centre end to end through the SDK's calls and the dialogs' views, using
 * helpers inherited from ScreenTestSupport to log in, tap the float icon, find dialogs, click,
 * type and poll. Each test logs a player in and usually reports a role with submitExtraData, so
 * the centre has a server and level to show. It then opens the centre from the float icon and
 * walks its red bag, profile and gift pages in order. Server replies arrive asynchronously, so
 * every assertion that depends on one is preceded by an await on the state it expects.
 */
package com.obnofen.sdk.ui.redbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.obnofen.sdk.ui.redbag.pagegift.RedBagExchangeGiftDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.ProfilePageLayout;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagAccountCancellationAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagDetailDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagExchangeDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagRealNameAuthAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagResetAccountPasswordDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagSwitchLoginAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagWechatBindingAlertDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagGameSharingDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagPageLayout;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ChannelActivityApi;

/**
 * The red bag centre the float icon opens for a logged-in player with a reported role: red
 * bags to receive, the profile's exchange of the balance, and gift codes.
 */
@RunWith(RobolectricTestRunner.class)
public class RedBagCentreTest extends ScreenTestSupport {

    /** Logs in, reports a level-35 role and taps the float icon. */
    private RedBagDialog openCentre(String name) {
        loginWithoutBinding(name);
        // The EnterGame report carries the server name, role name and level 35 that the header
        // later shows; its fourth argument, r1, is the value the last test blanks to get a
        // refusal.
        sdk.submitExtraData(ChannelExtraDataType.EnterGame, "s1", "一区", "r1", "勇者", "35", "0", "1700000000", "");
        // submitExtraData returns before the account manager holds the data, so the icon is tapped
        // only once it is stored; tapping earlier opens the centre as if no role was reported, as
        // the last test shows.
        await(() -> HgAccountManager.getInstance().getUserExtraData() != null);
        tapFloatIcon();
        RedBagDialog centre = dialog(RedBagDialog.class);
        // The level list adapter is filled only after the centre loads its bags, and callers read
        // rows from it directly, so without this wait they could get a null adapter.
        await(() -> centre.redBagPageLayout.levelRedBagListAdapter != null);
        return centre;
    }

    /**
     * Builds a row the way a ListView would, with a throwaway ListView as parent; passing a
     * previous row as recycled reproduces view reuse, which the third test depends on.
     */
    private static View row(RedBagListAdapter adapter, int position, View recycled) {
        return adapter.getView(position, recycled, new ListView(adapter.getContext()));
    }

    /**
     * Reads the label of a row's claim button, which is also the view the tests click to claim.
     */
    private String status(View row) {
        return ((TextView) row.findViewById(id("redBagStatusTextView"))).getText().toString();
    }

    @Test
    public void receivesARedBagExchangesTheBalanceAndGetsAGiftCode() {
        RedBagDialog centre = openCentre("player01");
        RedBagPageLayout bags = centre.redBagPageLayout;
        // The header comes from the reported role: the role name alone, then server name and level
        // on one line, with a balance of 0.00 before any claim.
        assertEquals("勇者", bags.roleNameTextView.getText().toString());
        assertEquals("区服：一区 等级：35", bags.roleInfoTextView.getText().toString());
        assertEquals("0.00", bags.bonusRemainTextView.getText().toString());
        bags.shareGameTextView.performClick();
        RedBagGameSharingDialog share = dialog(RedBagGameSharingDialog.class);
        // The share link is built on the test server's base URL with the player's uid as a query
        // parameter.
        assertTrue(text(share, "gameSharingUrlTextView").startsWith(server.baseUrl() + "/share?uid="));
        click(share, "copyUrlTextView");
        // Copying reports success by a toast, read back through Robolectric's ShadowToast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(share, "iv_close");
        bags.activityRuleTextView.performClick();
        RedBagMessageAlertDialog rule = dialog(RedBagMessageAlertDialog.class);
        assertEquals("活动规则", text(rule, "tv_title"));
        assertTrue(text(rule, "tv_message").startsWith("新手红包注册即领"));
        click(rule, "iv_close");

        RedBagListAdapter level = bags.levelRedBagListAdapter;
        // Row 0 is the new-user bag, claimable at once, so its button shows the claim label.
        View newUserBag = row(level, 0, null);
        assertEquals("领取", status(newUserBag));
        newUserBag.findViewById(id("redBagStatusTextView")).performClick();
        // Claiming is a server round trip, so the test waits for the adapter's item to reach
        // RED_BAG_STATUS_RECEIVED rather than for the view to change.
        await(() -> level.getItem(0).getStatus() == RedBagBean.RED_BAG_STATUS_RECEIVED);
        // Binding row 0 onto the same view again shows the received label, so getView refreshes a
        // recycled row from its item's status.
        assertEquals("已领取", status(row(level, 0, newUserBag)));
        // Row 3 is a bag whose condition the player has not met, so it shows the to-be-finished
        // label.
        assertEquals("待完成", status(row(level, 3, null)));

        click(centre, "view_profile");
        ProfilePageLayout profile = centre.profilePageLayout;
        // The profile loads the balance by its own request; after the claim it reads 0.30 yuan, up
        // from 0.00.
        await(() -> "0.30元".equals(profile.redbagBalanceTextView.getText().toString()));

        // With no real-name record the exchange tap opens the authentication dialog, and a valid
        // name and ID number close it.
        profile.exchangeTextView.performClick();
        RealNameAuthenticationDialog realName = dialog(RealNameAuthenticationDialog.class);
        type(realName, "et_name", "张三");
        type(realName, "et_id_number", "11010519491231002X");
        click(realName, "tv_verify");
        await(() -> dialog(RealNameAuthenticationDialog.class) == null);

        // Once verified, the same tap asks the player to confirm the verified identity instead.
        profile.exchangeTextView.performClick();
        RedBagRealNameAuthAlertDialog first = dialog(RedBagRealNameAuthAlertDialog.class);
        profile.exchangeTextView.performClick();
        // A tap while the alert is open dismisses it and shows a fresh one, so only one
        // confirmation is on screen.
        assertFalse("a second tap replaces the open alert", first.isShowing());
        RedBagRealNameAuthAlertDialog confirm = dialog(RedBagRealNameAuthAlertDialog.class);
        // The name is masked, keeping only its last character.
        assertEquals("**三", text(confirm, "tv_name"));
        click(confirm, "tv_confirm");

        // After confirming, the exchange still needs a linked WeChat account, and the binding
        // alert fetches a code from the server.
        profile.exchangeTextView.performClick();
        RedBagWechatBindingAlertDialog weChat = dialog(RedBagWechatBindingAlertDialog.class);
        await(() -> text(weChat, "tv_binding_code").startsWith("绑定口令："));
        // bindingCode is read from the field because the label carries a prefix before the code.
        String bindCode = weChat.bindingCode;
        // ChannelActivityApi delivers the code as if the player sent it to the official account
        // under the nickname given, which links that account on the server.
        ChannelActivityApi.sendToOfficialAccount(bindCode, "微信玩家");
        click(weChat, "iv_close");
        // The linked nickname appears on the profile once the server reports it.
        await(() -> "微信玩家".equals(profile.wechatAccountTextView.getText().toString()));

        profile.exchangeTextView.performClick();
        RedBagExchangeDialog exchange = dialog(RedBagExchangeDialog.class);
        // With both requirements met the exchange dialog opens with the 0.3 option selected,
        // matching the 0.30 balance.
        assertEquals("0.3", exchange.selectedExchangeRedBag.getAmount());
        click(exchange, "tv_confirm");
        await(() -> dialog(RedBagExchangeDialog.class) == null);
        // Confirming spends the whole balance, so the profile drops to 0.00 yuan.
        await(() -> "0.00元".equals(profile.redbagBalanceTextView.getText().toString()));

        profile.redbagDetailTextView.performClick();
        RedBagDetailDialog detail = dialog(RedBagDetailDialog.class);
        // The detail list holds exactly one entry, of 0.30.
        await(() -> detail.redBagDetailAdapter.getCount() == 1);
        assertEquals("0.30", detail.redBagDetailAdapter.getItem(0).getAmount());
        click(detail, "iv_close");

        click(centre, "view_gift");
        // The gift page loads three gifts from the server.
        await(() -> centre.giftPageLayout.redBagGiftAdapter.getCount() == 3);
        // Row 0 is built without a recycled view and its get button is clicked directly.
        View gift = centre.giftPageLayout.redBagGiftAdapter.getView(0, null, new ListView(activity));
        gift.findViewById(id("getGiftTextView")).performClick();
        await(() -> dialog(RedBagExchangeGiftDialog.class) != null);
        RedBagExchangeGiftDialog code = dialog(RedBagExchangeGiftDialog.class);
        String giftCode = text(code, "giftCodeTextView");
        assertFalse(giftCode.isEmpty());
        // Copying puts the code on the system clipboard and closes the code dialog.
        click(code, "copyCodeTextView");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(giftCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(dialog(RedBagExchangeGiftDialog.class));
        // Asking for the same gift again opens the dialog with the code already issued.
        gift.findViewById(id("getGiftTextView")).performClick();
        await(() -> dialog(RedBagExchangeGiftDialog.class) != null);
        assertEquals("the same code again", giftCode, text(dialog(RedBagExchangeGiftDialog.class), "giftCodeTextView"));
    }

    @Test
    public void theProfileChangesThePasswordShowsTheCancellationAndSwitchesTheAccount() {
        RedBagDialog centre = openCentre("player04");
        click(centre, "view_profile");
        ProfilePageLayout profile = centre.profilePageLayout;
        // Any balance text means the profile has finished loading, so the account fields below are
        // filled.
        await(() -> profile.redbagBalanceTextView.getText().length() > 0);
        // The account name shows its first two and last two characters around six asterisks.
        assertEquals("pl******04", profile.accountTextView.getText().toString());
        // An account without a phone shows the binding prompt, and tapping it opens
        // PhoneBindingDialog.
        assertEquals("请点击绑定手机", profile.phoneBindingTextView.getText().toString());
        profile.phoneBindingTextView.performClick();
        PhoneBindingDialog binding = dialog(PhoneBindingDialog.class);
        // The code returned by requestCode for this number is fed to enterCode to finish binding.
        enterCode(binding, requestCode(binding, "18900001111"));
        await(() -> "18900001111".equals(profile.phoneBindingTextView.getText().toString()));
        // Once bound, the number replaces the prompt and the field stops taking clicks.
        assertFalse(profile.phoneBindingTextView.isEnabled());

        profile.modifyPasswordTextView.performClick();
        await(() -> dialog(RedBagResetAccountPasswordDialog.class) != null);
        RedBagResetAccountPasswordDialog reset = dialog(RedBagResetAccountPasswordDialog.class);
        assertTrue("the account has a password", shown(reset, "container_old_password"));
        type(reset, "et_old_password_input", "wrong1");
        type(reset, "et_new_password_input", "next789");
        type(reset, "et_new_password_confirm_input", "next789");
        click(reset, "tv_confirm");
        // Advancing the main looper 300 ms of virtual time lets delayed work posted by the confirm
        // run before the toast is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; the new-password fields keep their values from the
        // failed try.
        type(reset, "et_old_password_input", "abc123");
        click(reset, "tv_confirm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> dialog(RedBagResetAccountPasswordDialog.class) == null);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The locally stored account is updated with the new password.
        assertEquals("next789", HgAccountManager.getInstance().getLastLoginLocalAccount().getPassword());

        profile.accountCancellationView.performClick();
        RedBagAccountCancellationAlertDialog cancellation = dialog(RedBagAccountCancellationAlertDialog.class);
        assertTrue(text(cancellation, "tv_content").startsWith("注销Stand-in账号后"));
        assertEquals("客服微信：standin_kf", text(cancellation, "tv_custom_service_wechat"));
        // Confirming only closes the alert; the test goes on with the same account.
        click(cancellation, "tv_confirm");

        profile.switchLoginTextView.performClick();
        click(dialog(RedBagSwitchLoginAlertDialog.class), "tv_confirm");
        // Switching login logs out: the game's listener hears logout, the centre closes and the
        // float view is removed.
        assertTrue(heard.contains("logout"));
        assertNull(dialog(RedBagDialog.class));
        assertNull(FloatViewManager.getInstance().mFloatView);
    }

    @Test
    public void aReceivedRowThatIsReusedClaimsNothing() {
        RedBagListAdapter level = openCentre("player02").redBagPageLayout.levelRedBagListAdapter;
        // Row 1 is claimable for a fresh player; its view is kept for reuse.
        View reused = row(level, 1, null);
        reused.findViewById(id("redBagStatusTextView")).performClick();
        await(() -> level.getItem(1).getStatus() == RedBagBean.RED_BAG_STATUS_RECEIVED);
        // The toast from the one real claim is kept, since any further claim would replace it.
        String toast = ShadowToast.getTextOfLatestToast();
        // The same view is bound to the received row 1 and then to the unfinished row 3, and each
        // click must claim nothing.
        row(level, 1, reused).findViewById(id("redBagStatusTextView")).performClick();
        row(level, 3, reused).findViewById(id("redBagStatusTextView")).performClick();
        // Draining the main looper lets any posted result or toast land before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(RedBagBean.RED_BAG_STATUS_TO_BE_FINISHED, (int) level.getItem(3).getStatus());
    }

    @Test
    public void withoutARoleTheCentreSaysSoAndAServerRefusalHidesShareAndRules() {
        // With no role reported, the centre opens with an explanation instead of the bag lists.
        loginWithoutBinding("player03");
        tapFloatIcon();
        RedBagPageLayout bags = dialog(RedBagDialog.class).redBagPageLayout;
        assertEquals("请先进入游戏创建角色后再参与红包活动", bags.emptyContentTextView.getText().toString());
        click(dialog(RedBagDialog.class), "view_close");

        // This report leaves the role id empty; the server refuses the activity for it, and the
        // centre shows the refusal and hides share and rules.
        sdk.submitExtraData(ChannelExtraDataType.EnterGame, "s1", "一区", "", "勇者", "35", "0", "1700000000", "");
        await(() -> HgAccountManager.getInstance().getUserExtraData() != null);
        tapFloatIcon();
        RedBagPageLayout refused = dialog(RedBagDialog.class).redBagPageLayout;
        await(() -> "当前区服未开放红包活动".equals(refused.emptyContentTextView.getText().toString()));
        assertEquals(View.INVISIBLE, refused.shareGameTextView.getVisibility());
        assertEquals(View.INVISIBLE, refused.activityRuleTextView.getVisibility());
    }
}
