/*
 * Drives the SDK's float views, play-time monitor, role reporting and analytics hooks from a
 * Robolectric game activity against the test backend, checking both what appears on screen and
 * which requests reach the server. Every test first calls createGame, which resets the SDK, the
 * server and the process-wide PlayTimeMonitor and only creates the game, then usually
 * initAndLogin, which runs init, the permission screen and a password login with activity
 * lifecycles in device order. The helpers idle, touch, drag, margins, received, countDownText,
 * dialogText and logs read or push the shared looper clock, the views, the server's request log
 * and the captured Logcat.
 */
package com.galneza.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galneza.backend.BackendServer;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.ExitListener;
import com.galneza.common.InitListener;
import com.galneza.common.LoginMessageInfo;
import com.galneza.common.Sjyx;
import com.galneza.component.LoginAcivity;
import com.galneza.component.PaymentActivity;
import com.galneza.component.PermissionActivity;
import com.galneza.component.UserActicity;
import com.galneza.component.WebDialogActivity;
import com.galneza.component.WebViewActivity;
import com.galneza.controller.SjyxSDK;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.testing.SdkTest;
import com.galneza.user.LoginInfo;
import com.galneza.utils.ErrorListener;
import com.galneza.utils.PlayTimeMonitor;
import com.u8.sdk.ChangFeiSDK;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The float area as the game drives it, against the backend stand-in: role data, the floats, the
 * play-time monitor, the analytics hooks, and the rules they rest on. The SDK is started from the game's
 * onCreate, and its own screens come and go over the game as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    /**
     * Counts logins across the whole class, so each initAndLogin registers a new account name and
     * each payment gets its own bill number.
     */
    private static int accounts;
    /**
     * Fetched anew in createGame, after SdkTest.resetServer, so tests never read the server of an
     * earlier test.
     */
    private BackendServer server;
    /**
     * Only created by createGame; initAndLogin moves it through start, resume and later pause and
     * resume.
     */
    private ActivityController<SdkTest.Game> game;

    /**
     * SdkTest.startGame, keeping the game's controller: the game is only created, so that init runs in its onCreate
     * as the U8 game's does. PlayTimeMonitor, a process-wide singleton that SdkTest.resetSdk leaves, is stopped and
     * may tip again, as in a new process.
     */
    private void createGame() {
        // The SDK is reset before the server, and the server handle is read only after its reset,
        // so it points at the server this test configures.
        SdkTest.resetSdk();
        SdkTest.resetServer();
        server = SdkTest.server();
        PlayTimeMonitor.getInstance().stop();
        // The private flags are cleared by reflection because stop() alone leaves them set; if
        // either field is renamed the lookup throws and the test fails here rather than later.
        for (String field : new String[] {"tipShown", "guestPaused"}) {
            try {
                Field f = PlayTimeMonitor.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(PlayTimeMonitor.getInstance(), false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Stopping at create leaves init to run inside onCreate; initAndLogin must follow, since
        // it relies on this controller and on server.
        game = Robolectric.buildActivity(SdkTest.Game.class).create();
    }

    /**
     * SdkTest.init then SdkTest.login, with the SDK's screens' lifecycles as on a device (PlayTimeMonitor follows
     * them): init runs in the game's onCreate, the permission screen ends, the game pauses under the login screen
     * and resumes when it goes.
     */
    private void initAndLogin() {
        // One-element array so the anonymous listener can hand back the init message; it stays
        // null until Success runs.
        final String[] inited = new String[1];
        Sjyx.initInterface(game.get(), SdkTest.APP_ID, SdkTest.APP_KEY, "", true, new InitListener() {
            @Override
            public void Success(String s) {
                inited[0] = s;
            }

            @Override
            public void fail(String s) {
            }
        });
        // Init only completes once the permission screen is agreed and granted, so the wait for
        // Success comes after it.
        ActivityController<PermissionActivity> permission = SdkTest.agreeAndGrant(game.get());
        SdkTest.idleUntil(() -> inited[0] != null);
        // The permission screen is torn down before the game starts and resumes, matching the
        // order seen on a device, which PlayTimeMonitor tracks.
        permission.pause().stop().destroy();
        game.start().postCreate(null).resume().visible();
        // For example, the first call in a run logs in as float1 and the second as float2.
        String name = "float" + (++accounts);
        // The account must exist on the server before the login screen submits it.
        server.addAccount(name, "pass1234");
        LoginInfo info = new LoginInfo();
        info.setAppid(SdkTest.APP_ID);
        info.setAppkey(SdkTest.APP_KEY);
        info.setAgent("");
        info.setServer_id("1");
        info.setOritation("landscape");
        final LoginMessageInfo[] result = new LoginMessageInfo[1];
        Sjyx.login(game.get(), info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                result[0] = (LoginMessageInfo) obj;
            }
        });
        // The game pauses before the login screen is built, as it would when that screen covers
        // it.
        game.pause();
        // The login screen is built from the intent Sjyx.login started, so it receives whatever
        // extras the SDK put there.
        ActivityController<LoginAcivity> screen = Robolectric.buildActivity(LoginAcivity.class,
                SdkTest.started(LoginAcivity.class)).setup();
        // The screen fills in its views only after the looper runs, so the test waits for the
        // login button before typing.
        SdkTest.idleUntil(() -> screen.get().findViewById(SdkTest.id("useelogin")) != null);
        ((EditText) screen.get().findViewById(SdkTest.id("usernamedt"))).setText(name);
        ((EditText) screen.get().findViewById(SdkTest.id("etPwd"))).setText("pass1234");
        screen.get().findViewById(SdkTest.id("useelogin")).performClick();
        SdkTest.idleUntil(() -> result[0] != null);
        assertEquals("success", result[0].getResult());
        // The login screen pauses before the game resumes and is destroyed only afterwards, again
        // in device order.
        screen.pause();
        game.resume();
        screen.stop().destroy();
        // Runs whatever the login posted, such as showing the floats, before the test looks at the
        // game's window.
        idle(0);
    }

    /**
     * Runs every task already due, then advances the looper clock by ms, running what falls due on
     * the way; idle(0) only flushes.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View view(String id) {
        return game.get().getWindow().getDecorView().findViewById(SdkTest.id(id));
    }

    /**
     * Down time and event time are the same instant; the coordinates are relative to the view
     * receiving the event.
     */
    private static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * A whole down, move, up gesture; with dx and dy both 0 it works as a tap.
     */
    private static void drag(View v, int x, int y, int dx, int dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * The float views are placed by their top and left margins, so their position is read from
     * here; the cast fails if a view uses other layout params.
     */
    private static ViewGroup.MarginLayoutParams margins(View v) {
        return (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    }

    /** What reached this path for this role (the stand-in keeps every test's requests). */
    private List<Map<String, String>> received(String path, String roleId) {
        // Keeps only the requests whose roleId parameter equals roleId; the server's own order is
        // kept.
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : server.received(path)) {
            if (roleId.equals(p.get("roleId"))) {
                list.add(p);
            }
        }
        return list;
    }

    // The ball comes with the login's float config over the game, follows a drag, and a tap opens the user
    // centre from the unpacked bundle; the hezi float comes once the init data's delay has passed and goes when
    // dragged down to the bottom edge.
    @Test
    public void ballAndHeziShowOverTheGameAfterLogin() {
        createGame();
        // A three-second delay, which is why idle(3000) below is what brings the hezi float up.
        server.set("init.heziConfig", "{\"enabled\":true,\"delaySeconds\":3,\"iconUrl\":\"\"}");
        initAndLogin();
        View ball = view("sj_float_id");
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals("用户中心", ((TextView) ball.findViewById(SdkTest.id("sj_float_view_tip"))).getText().toString());
        View hezi = view("sj_floathezi_id");
        assertEquals(View.GONE, hezi.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, hezi.getVisibility());
        // Dragging by the full screen height ends the gesture on the bottom edge, which removes
        // the view from the window.
        drag(hezi, 10, 10, 0, game.get().getResources().getDisplayMetrics().heightPixels); // dropped at the bottom
        assertNull(view("sj_floathezi_id"));

        // Start positions, so the drag by (30, 50) can be checked as a change of exactly those
        // amounts.
        int top = margins(ball).topMargin, left = margins(ball).leftMargin;
        drag(ball, 10, 10, 30, 50);
        assertEquals(top + 50, margins(ball).topMargin);
        assertEquals(left + 30, margins(ball).leftMargin);

        SdkTest.started(Activity.class);
        drag(ball, 10, 10, 0, 0);
        Intent intent = SdkTest.started(UserActicity.class);
        assertNotNull(intent);
        // The user centre loads a local file named in its URL extra; the test waits for the
        // unpacked index file before building the activity.
        final File index = new File(Uri.parse(intent.getStringExtra(WebViewActivity.KEY_URL)).getPath());
        SdkTest.idleUntil(index::exists);
        UserActicity centre = Robolectric.buildActivity(UserActicity.class, intent).setup().get();
        idle(0);
        // The ball belongs to the game's window only, so none is added over the user centre.
        assertNull(centre.getWindow().getDecorView().findViewById(SdkTest.id("sj_float_id")));
    }

    // On a first run, the user-centre bundle is unpacked even where the storage folder is not there yet.
    @Test
    public void userCentreBundleIsUnpackedWithoutTheStorageFolder() {
        createGame();
        // Precondition of the test: the folder is absent before the unpack starts.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "49app").exists());
        FloatManager.getInstance().loadFloatAssets(game.get());
        // The bundle lands under the app's own external files directory, which needs no storage
        // folder to exist.
        SdkTest.idleUntil(new File(game.get().getExternalFilesDir(null), "user/index.html")::exists);
    }

    /**
     * Returns "hidden" when the float is not visible, so a failed match shows the float's state in
     * its message.
     */
    private String countDownText() {
        View countDown = view("sj_float_countdown_id");
        return countDown.getVisibility() != View.VISIBLE ? "hidden"
                : ((TextView) countDown.findViewById(SdkTest.id("sj_limit_time_tv"))).getText().toString();
    }

    // A guest (here an account without real name) with a delay gets the count-down float, counting down;
    // time away from the game does not count.
    @Test
    @Config(instrumentedPackages = {"com.galneza.utils", "com.galneza.controller"}) // their clock is the looper's
    public void guestDelayShowsTheCountDown() {
        createGame();
        server.set("identify.guest", "1");
        // A 120-second guest limit, counted down on the float in hours, minutes and seconds.
        server.set("init.guestDelay", "120");
        server.set("showCountdown", "1");
        initAndLogin();
        idle(1000);
        // After one second about 119 seconds remain, that is 00:01:59; the last digit is left open
        // for a second of slack.
        assertTrue(countDownText(), countDownText().matches("游客体验剩余时间\n00:01:5\\d"));
        idle(30_000);
        // After 30 more seconds about 89 seconds remain, so the text reads 00:01:2x.
        assertTrue(countDownText(), countDownText().matches("游客体验剩余时间\n00:01:2\\d"));
        game.pause().stop();
        // Ten minutes pass while the game is stopped.
        idle(TimeUnit.MINUTES.toMillis(10));
        game.restart().resume();
        idle(1000);
        // Still 00:01:2x after resuming, so the ten stopped minutes were not counted against the
        // guest.
        assertTrue(countDownText(), countDownText().matches("游客体验剩余时间\n00:01:2\\d"));
    }

    // The role's fields reach the stand-in and the push module in their own slots; the enterServer answer
    // places the ball and shows the red bag, whose tap opens the red-bag page; a listed level gets the prize page.
    @Test
    public void roleDataIsReportedAndBringsRedBagAndPrize() {
        createGame();
        server.set("redbag.switch", "1");
        // A portrait Y of 50 gives the ball a top margin of half the screen height after the next
        // resume.
        server.set("float.portraitX", "50");
        server.set("float.portraitY", "50");
        initAndLogin();
        Activity a = game.get();
        // The arguments go role id, role name, level, server id, server name, balance, vip, then
        // the party name and two times; the push module keeps the vip of the last call.
        Sjyx.setExtData(a, "", "createRole", "7001", "青锋", "1", "27", "二十七区", "66", "1", "无帮派", 1700000000L, 0L);
        Sjyx.setExtData(a, "", "enterServer", "7001", "青锋", "1", "27", "二十七区", "66", "3", "无帮派", 1700000000L, 0L);
        SharedPreferences push = a.getSharedPreferences("push_info", 0);
        // Role, server, vip, level and balance in that order, e.g. vip 3 comes from the
        // enterServer call.
        assertEquals("7001/27/3/1/66", push.getString("role", "") + "/" + push.getString("server", "") + "/"
                + push.getString("vip", "") + "/" + push.getString("level", "") + "/" + push.getString("balance", ""));
        View redBag = view("sj_floatredbag_id");
        SdkTest.idleUntil(() -> redBag.getVisibility() == View.VISIBLE);
        // The first request for this role on this path is the one sent by enterServer.
        Map<String, String> enter = received("/Activity/ActivityEarnOnline/getFloatAndGearConfig", "7001").get(0);
        assertEquals("7001/青锋/27/1", enter.get("roleId") + "/" + enter.get("roleName") + "/" + enter.get("serverId")
                + "/" + enter.get("level"));
        // The ball's new place is applied on the next resume, so the game is paused and resumed
        // before it is measured.
        game.pause().resume();
        idle(0);
        View ball = view("sj_float_id");
        assertEquals(a.getResources().getDisplayMetrics().heightPixels / 2, margins(ball).topMargin);

        SdkTest.started(Activity.class);
        redBag.performClick();
        Intent page = SdkTest.started(WebViewActivity.class);
        // The red-bag page's link carries this role's id.
        assertTrue(page.getStringExtra("linkUrl"), page.getStringExtra("linkUrl").contains("roleId=7001"));

        // Level 10 is a multiple of five, so this level-up is reported, with the balance of 88,
        // and triggers the prize page.
        Sjyx.setExtData(a, "", "levelUp", "7001", "青锋", "10", "27", "二十七区", "88", "1", "无帮派", 1700000000L, 0L);
        SdkTest.idleUntil(() -> SdkTest.started(WebDialogActivity.class) != null);
        assertEquals("10/88", received("/accounts/Report/userUpgrade", "7001").get(0).get("level") + "/"
                + received("/accounts/Report/userUpgrade", "7001").get(0).get("roleBalance"));
        assertEquals("7001", received("/Activity/ActivityEarnOnline/triggerLevelPrize", "7001").get(0).get("roleId"));
    }

    // Rule: a levelUp (here through the U8 adapter, type 4) is reported only at every fifth level.
    @Test
    public void onlyEveryFifthLevelIsReported() {
        createGame();
        initAndLogin();
        // The U8 adapter must be started with the game before submitExtraData passes data on to
        // the SDK.
        U8SDK.getInstance().init(game.get());
        // Levels 8 to 15 take in two multiples of five, 10 and 15, and only those two should be
        // reported.
        for (int level = 8; level <= 15; level++) {
            UserExtraData data = new UserExtraData();
            data.dataType = 4;
            data.roleID = "7002";
            data.roleName = "白羽";
            data.roleLevel = "" + level;
            data.serverID = 3;
            ChangFeiSDK.getInstance().submitExtraData(data);
        }
        SdkTest.idleUntil(() -> received("/accounts/Report/userUpgrade", "7002").size() >= 2);
        // After the two expected reports arrive, half a second more gives any extra report time to
        // show up.
        idle(500);
        List<String> levels = new ArrayList<>();
        for (Map<String, String> p : received("/accounts/Report/userUpgrade", "7002")) {
            levels.add(p.get("roleId") + ":" + p.get("level"));
        }
        // Sorted because the two reports may reach the server in either order.
        levels.sort(null);
        assertEquals("[7002:10, 7002:15]", levels.toString());
    }

    // Rule: a dragged float stays inside the screen, whichever edge it is pushed past.
    @Test
    public void floatsAreKeptInsideTheScreen() {
        createGame();
        initAndLogin();
        View ball = view("sj_float_id");
        int width = game.get().getResources().getDisplayMetrics().widthPixels;
        int height = game.get().getResources().getDisplayMetrics().heightPixels;
        // Twice the screen size past the bottom-right corner; the float is held with its right and
        // bottom edges on the screen's edges.
        drag(ball, 10, 10, width * 2, height * 2);
        assertEquals(width - ball.getWidth(), margins(ball).leftMargin);
        assertEquals(height - ball.getHeight(), margins(ball).topMargin);
        // Pushing past the top-left corner pins both margins at 0.
        drag(ball, 10, 10, -width * 2, -height * 2);
        assertEquals(0, margins(ball).leftMargin);
        assertEquals(0, margins(ball).topMargin);
    }

    /**
     * Null when no dialog has been shown or the latest one has been dismissed; otherwise the text
     * of its content view.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(SdkTest.id("sj_content"))).getText().toString();
    }

    // The login's play time starts the monitor. The tip comes at once (the time is in its last 15 minutes),
    // an hour away from the game does not count (nor when the init data asks for a check on coming back), and once
    // the limit is used up the SDK shows TimeDialog type 2.
    @Test
    @Config(instrumentedPackages = {"com.galneza.utils", "com.galneza.controller"})
    public void playTimeLimitStopsThePlayButNotWhileAway() {
        createGame();
        // 600 seconds, ten minutes, is already inside the last 15 minutes, so the tip shows
        // straight after login.
        server.set("playTime", "600");
        server.set("init.checkOnResume", "1");
        initAndLogin();
        String tip = "您今日的游戏时间即将用完，请合理安排游戏时间。";
        assertEquals(tip, dialogText());
        game.pause().stop();
        idle(TimeUnit.HOURS.toMillis(1));
        game.restart().resume();
        // Nine minutes of play after the hour away leave about one minute, so the tip is still the
        // dialog on screen.
        idle(TimeUnit.MINUTES.toMillis(9));
        assertEquals(tip, dialogText());
        // Three more minutes make twelve against a ten-minute limit, and the stop dialog replaces
        // the tip.
        idle(TimeUnit.MINUTES.toMillis(3));
        assertEquals("您今日的游戏时间已用完，请注意休息，合理安排游戏时间。", dialogText());
    }

    // Rule: the tip comes once, only in the last 15 minutes; the stop only past the limit; a limit of 0 is none.
    @Test
    @Config(instrumentedPackages = {"com.galneza.utils", "com.galneza.controller"})
    public void playTimeTipsOnceInItsLastQuarterHourThenStops() {
        createGame();
        final List<String> got = new ArrayList<>();
        // The listener records each callback in order, so the assertions check both which events
        // came and how many.
        PlayTimeMonitor.getInstance().setListener(new ErrorListener() {
            @Override
            public void onStopPlay(int code) {
                got.add("stop " + code);
            }

            @Override
            public void onTips() {
                got.add("tip");
            }
        });
        // With a limit of 0, a whole hour passes with no callback.
        PlayTimeMonitor.getInstance().startMonitor(game.get(), 0, false);
        idle(TimeUnit.HOURS.toMillis(1));
        // A 30-minute limit started over the monitor already running.
        PlayTimeMonitor.getInstance().startMonitor(game.get(), 30 * 60, false);
        idle(TimeUnit.MINUTES.toMillis(15));
        // Fifteen minutes in, no tip has come yet.
        assertEquals("[]", got.toString());
        idle(TimeUnit.MINUTES.toMillis(15));
        // Thirty minutes in, exactly one tip has come, so it is not repeated within its window.
        assertEquals("[tip]", got.toString());
        idle(TimeUnit.MINUTES.toMillis(3));
        // Three minutes past the limit the stop comes with code 2, and no second tip.
        assertEquals("[tip, stop 2]", got.toString());
    }

    /**
     * Messages joined with newlines, so a contains check can cover several consecutive entries, as
     * the createRole and updateLevel check does.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    // App create, register, level, pay and exit reach the analytics helpers, whose default builds log what they
    // would report; the Toutiao helper, started by the level, follows the resume.
    @Test
    public void analyticsHooksReachTheHelpers() {
        // These entries are written when the application is created, before any test code runs.
        assertTrue(logs("kslog").contains("ks default !! init"));
        assertTrue(logs("gism").contains("agent=49app"));
        createGame();
        server.set("init.reportRegister", "1");
        server.set("init.ttActivateLevel", "10"); // the Toutiao helper starts from level 10 (with its app id)
        // The toutiao_aid meta-data is put into the package info before init, so the SDK finds the
        // app id when it reads the manifest.
        Shadows.shadowOf(game.get().getPackageManager()).getInternalMutablePackageInfo(game.get().getPackageName())
                .applicationInfo.metaData.putInt("toutiao_aid", 1);
        initAndLogin();
        assertTrue(logs("gdt"), logs("gdt").contains("gdt default !! register uid="));
        assertTrue(logs("kslog").contains("ks default !! register"));
        // Counted first, so the request this call sends is the one at index channelReports.
        int channelReports = server.received("/sdk/collect/channelCallback").size();
        SjyxSDK.getInstance().postChannelRegisterCallback(game.get(), "1700000000", "toutiao");
        SdkTest.idleUntil(() -> server.received("/sdk/collect/channelCallback").size() > channelReports);
        Map<String, String> reg = server.received("/sdk/collect/channelCallback").get(channelReports);
        assertEquals("reg 1700000000 toutiao", reg.get("action") + " " + reg.get("actionTime") + " " + reg.get("srcChannel"));
        Sjyx.setExtData(game.get(), "", "createRole", "7003", "紫电", "1", "5", "五区", "0", "1", "无帮派", 1700000000L, 0L);
        Sjyx.setExtData(game.get(), "", "levelUp", "7003", "紫电", "12", "5", "五区", "0", "1", "无帮派", 1700000000L, 0L);
        // The two entries must be logged in this order with nothing in between.
        assertTrue(logs("kslog").contains("ks default !! createRole roleName=紫电\nks default !! updateLevel level=12"));
        assertEquals("onResume\n", logs("toutiao"));

        SjyxPaymentInfo pay = new SjyxPaymentInfo();
        pay.setAppId(SdkTest.APP_ID);
        pay.setAppKey(SdkTest.APP_KEY);
        pay.setServerId("5");
        pay.setRoleid("7003");
        pay.setRolename("紫电");
        pay.setProductId("p6");
        pay.setProductname("钻石");
        pay.setAmount("6");
        // For example B7003-3 when this is the class's third login.
        pay.setBillNo("B7003-" + accounts);
        Sjyx.payment(game.get(), pay, null);
        // The cashier is built from the intent the payment started for a result.
        Activity cashier = Robolectric.buildActivity(PaymentActivity.class,
                Shadows.shadowOf(game.get()).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup channels = cashier.findViewById(SdkTest.id("pay_channels"));
        // The channel list fills in from the server, so the test waits for at least two entries
        // before tapping the second.
        SdkTest.idleUntil(() -> channels.getChildCount() > 1);
        channels.getChildAt(1).performClick(); // 微信支付
        // Waits until the newest order on the server carries this payment's bill number, and then
        // marks that order paid before the cashier is closed.
        SdkTest.idleUntil(() -> !server.orders().isEmpty()
                && server.orders().get(server.orders().size() - 1).billNo.equals(pay.getBillNo()));
        server.markPaid(server.orders().get(server.orders().size() - 1).id);
        cashier.findViewById(SdkTest.id("paybase_close")).performClick();
        SdkTest.idleUntil(cashier::isFinishing);
        // The amount of "6" is logged as 6.0.
        assertTrue(logs("kslog").contains("ks default !! pay amount=6.0"));
        Sjyx.exit(game.get(), new ExitListener() {
            @Override
            public void ExitSuccess(String s) {
            }

            @Override
            public void fail(String s) {
            }
        });
        // The exit dialog's btn_reject button is the one that leaves the game.
        ShadowDialog.getLatestDialog().findViewById(SdkTest.id("btn_reject")).performClick(); // 退出游戏
        assertTrue(logs("gism").contains("default onExitApp"));
    }
}
