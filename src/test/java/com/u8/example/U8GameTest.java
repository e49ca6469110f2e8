/*
 * Drives U8Game through ChangFeiSDK against the local backend, and checks each step through the
 * game's results list and the requests the server recorded. The SDK's statics and the server's
 * settings are reset before each test, but accounts stay, so the accounts a test adds need names
 * no other test uses. The long test is one ordered flow, because each step needs the state the one
 * before it left: init, login, role reports, pay, exit, and then lifecycle logging. The second
 * test sets game.appid to an unknown id and clears it in finally, so other tests get the default.
 */
package com.u8.example;

import static com.galneza.testing.SdkTest.id;
import static com.galneza.testing.SdkTest.idleUntil;
import static com.galneza.testing.SdkTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneza.backend.BackendServer;
import com.galneza.component.PaymentActivity;
import com.galneza.controller.SjyxSDK;
import com.galneza.testing.SdkTest;
import com.u8.sdk.ChangFeiSDK;
import com.u8.sdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The U8 adapter (ChangFeiSDK) as the example game drives it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class U8GameTest {
    /**
     * The three server paths that role data reaches; roleReports adds up the requests recorded on
     * all of them.
     */
    private static final String[] ROLE_PATHS = {"/Activity/ActivityEarnOnline/getFloatAndGearConfig",
            "/accounts/Report/userUpgrade", "/Activity/ActivityEarnOnline/triggerLevelPrize"};

    @Before
    public void reset() {
        SdkTest.resetSdk();
        SdkTest.resetServer();
    }

    private static int roleReports() {
        int n = 0;
        for (String path : ROLE_PATHS) {
            n += server().received(path).size();
        }
        return n;
    }

    @Test
    public void initLoginRoleDataPayExitAndLifecycle() throws Exception {
        BackendServer.Account account = server().addAccount("u8player", "blend1234");
        ActivityController<U8Game> controller = Robolectric.buildActivity(U8Game.class).setup();
        U8Game game = controller.get();
        SdkTest.agreeAndGrant(game);
        idleUntil(() -> !game.results.isEmpty());
        // The first result must be the init result, with code 1.
        assertEquals("1 init success", game.results.get(0));

        game.press("登录");
        SdkTest.typeLogin("u8player", "blend1234");
        idleUntil(() -> game.results.size() > 1);
        // Strips the "login " prefix that print adds, leaving the JSON the adapter passed to
        // onLoginResult.
        JSONObject login = new JSONObject(game.results.get(1).substring("login ".length()));
        assertEquals(account.uid, login.getString("uid"));
        assertEquals("u8player", login.getString("userName"));
        for (String key : new String[] {"timeStamp", "sign", "token"}) {
            assertFalse(key, login.getString(key).isEmpty());
        }

        game.press("创建角色");
        game.press("进入服务器");
        // Waits until level "10" reaches SjyxSDK.reportLevels, so the enter-server report is in
        // before level-up is pressed.
        idleUntil(() -> SjyxSDK.reportLevels.contains("10"));
        game.press("角色升级");
        // The three role presses must lead to exactly three requests across the paths.
        idleUntil(() -> roleReports() == 3);
        assertEquals("r1001", server().received(ROLE_PATHS[0]).get(0).get("roleId"));
        assertEquals("10", server().received(ROLE_PATHS[1]).get(0).get("level"));
        assertEquals("r1001", server().received(ROLE_PATHS[2]).get(0).get("roleId"));
        // Types 1 and 5 are submitted, then given a looper idle and 300 ms to send something; the
        // count must still be 3.
        for (int type : new int[] {1, 5}) {
            UserExtraData other = new UserExtraData();
            other.dataType = type;
            ChangFeiSDK.getInstance().submitExtraData(other);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(3, roleReports());

        game.press("支付");
        // Pay starts the cashier for a result, so the intent is taken from the for-result list and
        // used again later to return the result.
        ShadowActivity.IntentForResult pay = shadowOf(game).getNextStartedActivityForResult();
        Activity cashier = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        LinearLayout channels = cashier.findViewById(id("pay_channels"));
        // The channel list fills in after a server round trip; child 1 is clicked below.
        idleUntil(() -> channels.getChildCount() > 0);
        assertEquals("60元宝", ((TextView) cashier.findViewById(id("pay_product"))).getText().toString());
        // 6 from game.amount is shown as a float, and 60 coins follow from the ratio of 10.
        assertEquals("￥6.0", ((TextView) cashier.findViewById(id("pay_amount"))).getText().toString());
        channels.getChildAt(1).performClick(); // 微信支付: the order is placed unpaid
        idleUntil(() -> !server().orders().isEmpty());
        List<BackendServer.Order> orders = server().orders();
        // Marks the newest order paid on the server before the cashier is closed.
        server().markPaid(orders.get(orders.size() - 1).id);
        cashier.findViewById(id("paybase_close")).performClick();
        idleUntil(cashier::isFinishing);
        // Robolectric does not hand the cashier's result back on its own, so it is fed to the game
        // with the original intent.
        shadowOf(game).receiveResult(pay.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        idleUntil(() -> game.results.size() > 2);
        // Code 10 is pay success.
        assertEquals("10 pay success", game.results.get(2));

        game.press("退出");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Confirming the exit dialog closes it but leaves the game Activity running.
        exit.findViewById(id("btn_ok")).performClick();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // The log is cleared first, so the first two entries under the tag are exactly the pause
        // and the resume.
        ShadowLog.clear();
        controller.pause().resume();
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("com.galneza.ANSManager");
        assertEquals("com.galneza.ANSManager onPause", sdk.get(0).msg);
        assertEquals("com.galneza.ANSManager onResume", sdk.get(1).msg);
        // Lifecycle events add no result.
        assertEquals(3, game.results.size());
    }

    @Test
    public void unknownGameIsRefusedWithResult2() {
        System.setProperty("game.appid", "999");
        try {
            U8Game game = Robolectric.buildActivity(U8Game.class).setup().get();
            SdkTest.agreeAndGrant(game);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(refusal).getMessage().toString().contains("999"));
            // Pressing the refusal dialog's negative button leads to result code 2.
            refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleUntil(() -> !game.results.isEmpty());
            assertEquals("2 init failed.fail", game.results.get(0));
        } finally {
            System.clearProperty("game.appid");
        }
    }
}
