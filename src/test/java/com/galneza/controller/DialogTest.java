/*
 * Runs the dialogs the SDK shows after init, login, exit, follow and game box, under Robolectric
 * against SdkTest's BackendServer. Each test first sets server keys, then logs a new account in
 * through loginNew, then waits with showing for the expected dialog class before reading its texts
 * and clicking its views. After login the SDK shows its dialogs one after another, so several
 * tests close one dialog and wait for the next one or for the poster page. Results come back
 * through listeners, requests recorded by the server, toasts and whether the game's Activity is
 * finishing.
 */
package com.galneza.controller;

import static com.galneza.controller.InitTest.shown;
import static com.galneza.controller.InitTest.text;
import static com.galneza.testing.SdkTest.id;
import static com.galneza.testing.SdkTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.galneza.backend.BackendServer;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.ExitListener;
import com.galneza.common.Sjyx;
import com.galneza.common.UserApiListenerInfo;
import com.galneza.component.SjJavaScriptInterface;
import com.galneza.component.UserActicity;
import com.galneza.component.WebViewActivity;
import com.galneza.testing.SdkTest;
import com.galneza.wight.ActionDialog;
import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.FollowDialog;
import com.galneza.wight.GiftDialog;
import com.galneza.wight.IdentifyDialog;
import com.galneza.wight.ShowBoxDialog;
import com.galneza.wight.TimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The dialogs after login, exit, logout, follow, game box and the queued dialogs, run
 * through Sjyx / SjyxSDK as the game calls them against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * Static, so every test in the JVM registers a new name: tinit1, tinit2 and so on.
     */
    private static int accounts;
    private final BackendServer server = SdkTest.server();
    /**
     * Holds the last value passed to the shared listener's onSuccess; the follow and game-box
     * tests read it.
     */
    private Object reported;

    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object obj) {
            reported = obj;
        }
    };

    /** Inits the game and logs a new account in; the stand-in's settings are changed by the caller beforehand. */
    private BackendServer.Account loginNew(Activity game, int age) {
        BackendServer.Account account = server.addAccount("tinit" + (++accounts), "pass1234");
        // Set on the server account before init and login. Tests pick 15 and 20 for the notice and
        // adult cases and -1 for the identify and play-time ones.
        account.age = age;
        SdkTest.init(game);
        assertEquals("success", SdkTest.login(game, account.name, "pass1234").getResult());
        return account;
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        // Only the latest dialog is checked, so an older dialog of this class that sits behind a
        // newer one does not match.
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void type(Dialog dialog, String view, String text) {
        ((EditText) dialog.findViewById(id(view))).setText(text);
    }

    private static void click(Dialog dialog, String view) {
        dialog.findViewById(id(view)).performClick();
        // Idling after the click runs what the click posted, so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unverifiedLoginOpensIdentifyFormWhoseBindingReachesServer() {
        Activity game = SdkTest.startGame();
        server.set("identify.need", "1");
        BackendServer.Account account = loginNew(game, -1);
        IdentifyDialog identify = showing(IdentifyDialog.class);
        assertEquals("绑定手机", text(identify, "sj_title"));
        type(identify, "et_phone", "13900001111");
        click(identify, "btn_code");
        // The code is read from the server only once it has been recorded for this phone.
        idleUntil(() -> server.lastSmsCode("13900001111") != null);
        type(identify, "et_code", server.lastSmsCode("13900001111"));
        click(identify, "btn_submit");
        idleUntil(() -> !identify.isShowing());
        assertEquals("13900001111", account.phone);
    }

    @Test
    public void guestIdentifyAsksIdCard_wrongOneKeepsFormOpen_rightOneVerifies() {
        Activity game = SdkTest.startGame();
        server.set("identify.need", "1");
        server.set("identify.guest", "1");
        // The count taken before login, so the wait below matches a new realnameCollection report
        // from this popup.
        int popups = server.received("/other/api/realnameCollection").size();
        BackendServer.Account account = loginNew(game, -1);
        IdentifyDialog identify = showing(IdentifyDialog.class);
        assertEquals("实名认证", text(identify, "sj_title"));
        idleUntil(() -> server.received("/other/api/realnameCollection").size() > popups);
        type(identify, "et_name", "张三");
        // A four-digit number must be refused with a toast while the form stays open.
        type(identify, "et_idcard", "1234");
        click(identify, "btn_submit");
        idleUntil(() -> "请填写正确的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(identify.isShowing());
        type(identify, "et_idcard", "110101199001011234");
        click(identify, "btn_submit");
        idleUntil(() -> !identify.isShowing());
        // The full-length number is accepted; the form closes and the server's account now has an
        // age of at least 18.
        assertTrue(account.age >= 18);
    }

    @Test
    public void loginNoticeThenChildNoticeOpenAnnounceDialogsInTurn() {
        Activity game = SdkTest.startGame();
        server.set("login.notice", "今晚维护两小时");
        server.set("login.childNotice", "未成年人每日限玩一小时");
        // Age 15 makes the child notice follow the login notice.
        loginNew(game, 15);
        AnnounceDialog notice = showing(AnnounceDialog.class);
        assertEquals("公告", text(notice, "sj_title"));
        assertEquals("今晚维护两小时", text(notice, "sj_content"));
        // Closing the first notice lets the queue show the second one.
        click(notice, "btn_ok");
        AnnounceDialog child = showing(AnnounceDialog.class);
        assertEquals("未成年人每日限玩一小时", text(child, "sj_content"));
    }

    @Test
    public void emptyChildNoticeShowsNothing_andQueueMovesOnToPosterPage() {
        Activity game = SdkTest.startGame();
        server.set("login.childNotice", "");
        server.set("poster.url", "http://h5.gamehost.example/poster");
        loginNew(game, 15);
        // The poster page starting shows the queue got past the empty child notice; the assertion
        // then confirms no AnnounceDialog appeared.
        idleUntil(() -> SdkTest.started(WebViewActivity.class) != null);
        assertNull(shown(AnnounceDialog.class));
    }

    @Test
    public void playTimeNearlyUsedUpTipsThenUsedUpStopsTheGame() throws Exception {
        Activity game = SdkTest.startGame();
        server.set("playTime", "1");
        loginNew(game, -1);
        // With playTime set to 1, the first check shows the warning, which gets the default type
        // message.
        TimeDialog tips = showing(TimeDialog.class);
        assertEquals("您今日的游戏时间即将用完，请合理安排游戏时间。", text(tips, "sj_content"));
        click(tips, "btn_ok");
        // The warning's button only closes the dialog; the game keeps running.
        assertFalse(game.isFinishing());
        // The monitor counts the time played by the clock and checks again 3 minutes later.
        Thread.sleep(1100);
        // Advances only the main looper's clock, so the check due three minutes later runs without
        // a real wait.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        TimeDialog stop = showing(TimeDialog.class);
        assertEquals("您今日的游戏时间已用完，请注意休息，合理安排游戏时间。", text(stop, "sj_content"));
        assertEquals("退出游戏", text(stop, "btn_ok"));
        click(stop, "btn_ok");
        // The used-up notice's button finishes the game's Activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitConfirmReportsExitSuccess_cancelReportsFail() {
        Activity game = SdkTest.startGame();
        SdkTest.init(game);
        final String[] result = new String[1];
        ExitListener exit = new ExitListener() {
            @Override
            public void ExitSuccess(String s) {
                result[0] = "ExitSuccess " + s;
            }

            @Override
            public void fail(String s) {
                result[0] = "fail " + s;
            }
        };
        Sjyx.exit(game, exit);
        ActionDialog dialog = showing(ActionDialog.class);
        assertEquals("继续游戏", text(dialog, "btn_ok"));
        click(dialog, "btn_ok");
        // onClick reports "fail" through fail, and the listener puts "fail " in front of it.
        assertEquals("fail fail", result[0]);
        assertFalse(dialog.isShowing());

        Sjyx.exit(game, exit);
        ActionDialog again = showing(ActionDialog.class);
        assertEquals("退出游戏", text(again, "btn_reject"));
        click(again, "btn_reject");
        // The exit result may arrive later, so the test waits for it before checking the text.
        idleUntil(() -> result[0].startsWith("Exit"));
        assertEquals("ExitSuccess exit", result[0]);
    }

    @Test
    public void webPageSwitchLoginLogsOutHalfASecondLater() {
        Activity game = SdkTest.startGame();
        final Object[] logout = new Object[1];
        Sjyx.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                logout[0] = obj;
            }
        });
        loginNew(game, 20);
        WebViewActivity.goWeb(game, "http://h5.gamehost.example/center", "", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                SdkTest.started(WebViewActivity.class)).setup().get();
        WebView web = page.findViewById(id("webview"));
        ((SjJavaScriptInterface) shadowOf(web).getJavascriptInterface("DordavexJSInterface")).switchLogin();
        // Runs only what is already due; the logout is delayed, so it has not arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(logout[0]);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After half a second, the user listener's onLogout receives "切换账号".
        assertEquals("切换账号", logout[0]);
    }

    @Test
    public void followDialogReportsSuccessToTheLatestCallsListener() {
        Activity game = SdkTest.startGame();
        SdkTest.init(game);
        // The first call's plain listener is used once and closed. The second call's listener must
        // be the one that receives "success", so the dialog reports to the latest caller.
        SjyxSDK.getInstance().onFollow(game, new ApiListenerInfo());
        click(showing(FollowDialog.class), "btn_ok");
        SjyxSDK.getInstance().onFollow(game, listener);
        FollowDialog follow = showing(FollowDialog.class);
        click(follow, "btn_ok");
        assertFalse(follow.isShowing());
        assertEquals("success", reported);
    }

    @Test
    public void gameBoxOffSaysNotOpen() {
        Activity game = SdkTest.startGame();
        SdkTest.init(game);
        SjyxSDK.getInstance().onShowBox(game, listener);
        // Without a box config, onShowBox only shows a toast and no ShowBoxDialog.
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shown(ShowBoxDialog.class));
    }

    @Test
    public void gameBoxOnShowsBoxDialogAndReportsShow() {
        Activity game = SdkTest.startGame();
        // The config turns the box on, so onShowBox shows the dialog.
        server.set("init.boxConfig", "{\"enabled\":true,\"minId\":\"0\",\"packageName\":\"com.gamebox.example\"}");
        BackendServer.Account account = loginNew(game, 20);
        // The count taken before, so the wait matches the report sent for this show.
        int reports = server.received("/sdk/Collect/downloadBoxClick").size();
        SjyxSDK.getInstance().onShowBox(game, listener);
        assertTrue(showing(ShowBoxDialog.class).isShowing());
        idleUntil(() -> server.received("/sdk/Collect/downloadBoxClick").size() > reports);
        Map<String, String> show = server.received("/sdk/Collect/downloadBoxClick").get(reports);
        // Showing the dialog reports a "show" event with the logged-in uid.
        assertEquals("show", show.get("event"));
        assertEquals(account.uid, show.get("uid"));
    }

    @Test
    public void giftSwitchOnOffersGiftDialogInsteadOfBindingForm_itsButtonOpensAccountPage() {
        Activity game = SdkTest.startGame();
        server.set("identify.need", "1");
        server.set("init.giftSwitch", "1");
        loginNew(game, -1);
        GiftDialog gift = showing(GiftDialog.class);
        // btn_ok opens the UserActicity page and does not go on to the binding form.
        click(gift, "btn_ok");
        assertNull(shown(IdentifyDialog.class));
        Intent page = SdkTest.started(UserActicity.class);
        assertNotNull(page);
    }

    @Test
    public void closingGiftDialogMovesQueueOnToPosterPage() {
        Activity game = SdkTest.startGame();
        server.set("identify.need", "1");
        server.set("init.giftSwitch", "1");
        server.set("poster.url", "http://h5.gamehost.example/poster");
        BackendServer.Account account = loginNew(game, -1);
        // Declining the gift dialog moves the queue on. The poster page's intent carries the
        // poster.url setting and the logged-in uid as extras.
        click(showing(GiftDialog.class), "btn_reject");
        Intent[] page = new Intent[1];
        idleUntil(() -> (page[0] = SdkTest.started(WebViewActivity.class)) != null);
        assertEquals("http://h5.gamehost.example/poster", page[0].getStringExtra(WebViewActivity.KEY_URL));
        assertEquals(account.uid, page[0].getStringExtra(WebViewActivity.KEY_UID));
    }
}
