/*
 * Runs the SDK's web pages and app update under Robolectric against SdkTest's BackendServer. Each
 * test starts the game, sets server keys, runs init (and login where needed), then builds whatever
 * Activity or Service the SDK started and drives it as a device would. Pages are checked through
 * their loaded URL and the JavaScript bridge object. The update flow is checked through the
 * server's records, the downloaded file, the install dialog and the install intent. Downloads are
 * sent to the current test's storage before init, because the UpdateManager singleton outlives
 * each test.
 */
package com.galneza.component;

import static com.galneza.testing.SdkTest.id;
import static com.galneza.testing.SdkTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.galneza.backend.BackendServer;
import com.galneza.common.Sjyx;
import com.galneza.config.AppConfig;
import com.galneza.testing.SdkTest;
import com.galneza.user.UserManager;
import com.galneza.utils.UpdateManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;

/**
 * The web pages and their bridge and the app update, run as the game runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUpdateTest {
    /**
     * Static, so the count keeps rising across all tests in the JVM and every test registers a new
     * name: tinitweb1, tinitweb2 and so on.
     */
    private static int accounts;
    private final BackendServer server = SdkTest.server();
    /**
     * Null until runUpdateService first needs it; each test instance starts without one.
     */
    private ServiceController<UpdateNaticeLogic> updateService;

    private BackendServer.Account initAndLogin(Activity game) {
        // The account exists on the server before init, so the login that follows can succeed.
        BackendServer.Account account = server.addAccount("tinitweb" + (++accounts), "pass1234");
        account.age = 20;
        SdkTest.init(game);
        // The test stops here unless login reports "success", so later steps always have a
        // logged-in account.
        assertEquals("success", SdkTest.login(game, account.name, "pass1234").getResult());
        return account;
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent[] intent = new Intent[1];
        // Runs the loop until SdkTest.started returns an intent for this class. The one-element
        // array lets the lambda hand that intent out.
        idleUntil(() -> (intent[0] = SdkTest.started(type)) != null);
        // setup runs the Activity through create, start and resume with the SDK's own intent, so
        // the page sees the same extras the SDK put in.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Downloads go to this test's external storage (UpdateManager, made once per JVM, keeps the first test's). */
    private static void downloadsToThisStorage() throws Exception {
        // Reflection overwrites the private downloadDir of the singleton with the 49app folder in
        // this test's external storage.
        Field dir = UpdateManager.class.getDeclaredField("downloadDir");
        dir.setAccessible(true);
        dir.set(UpdateManager.getInstance(), new File(Environment.getExternalStorageDirectory(), "49app").getAbsolutePath());
    }

    /** Hands the update Service the intents started for it, one Service as on a device. */
    private void runUpdateService() {
        if (updateService == null) {
            // Created only once and then reused, so every later start command reaches the same
            // Service instance.
            updateService = Robolectric.buildService(UpdateNaticeLogic.class).create();
        }
        // getNextStartedService removes each intent it returns, so this drains the starts in
        // order. A later call only handles starts made since then.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Each intent is delivered with flags 0 and start id 1.
            updateService.withIntent(i).startCommand(0, 1);
        }
    }

    private static String text(Activity activity, String view) {
        return ((TextView) activity.findViewById(id(view))).getText().toString();
    }

    @Test
    public void posterPageLoadsWithAccountParams_andItsBridgeWorks() throws Exception {
        Activity game = SdkTest.startGame();
        server.set("poster.url", "http://h5.gamehost.example/poster");
        server.set("init.appVersion", "1.0.0");
        BackendServer.Account account = initAndLogin(game);
        WebViewActivity page = open(WebViewActivity.class);
        // Expected URL: the poster.url setting plus uid from the login, gid 1001, ver from
        // init.appVersion, and pname as the app's package.
        assertEquals("http://h5.gamehost.example/poster?uid=" + account.uid + "&gid=1001&ver=1.0.0&pname=com.melrono.blend",
                shadowOf(page.mWebView).getLastLoadedUrl());

        SjJavaScriptInterface js = (SjJavaScriptInterface) shadowOf(page.mWebView).getJavascriptInterface("DordavexJSInterface");
        // setAppCache takes one JSON object, and getAppCache reads its keys back one at a time.
        js.setAppCache("{\"coin\":\"12\",\"vip\":\"3\"}");
        assertEquals("12", js.getAppCache("coin"));
        assertEquals("3", js.getAppCache("vip"));
        js.copyOrder("SO000123");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyOrder puts the order number on the system clipboard as the primary clip's first
        // item.
        assertEquals("SO000123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js.toast("订单号已复制");
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());
        // The bridge uses short keys: d carries the same 1001 as gid in the URL, b the uid, f
        // AppConfig.EncryptToken, and n the package.
        JSONObject params = new JSONObject(js.getAccountParam());
        assertEquals("1001", params.getString("d"));
        assertEquals(account.uid, params.getString("b"));
        assertEquals(AppConfig.EncryptToken, params.getString("f"));
        assertEquals("com.melrono.blend", params.getString("n"));
        js.closeWindow();
        // closeWindow finishes the page Activity itself.
        assertTrue(page.isFinishing());
    }

    /** A page opened before any login, on a device without a dialer. */
    @Test
    public void linkWithQueryGetsAccountParamsAppended_bridgeCallsWithoutUserOrDialerHold() {
        Activity game = SdkTest.startGame();
        SdkTest.init(game);
        // The URL already has a query, and "10001" is passed as the uid because no one is logged
        // in yet.
        WebViewActivity.goWeb(game, "http://h5.gamehost.example/news?tab=2", "10001", true);
        WebViewActivity page = open(WebViewActivity.class);
        String url = shadowOf(page.mWebView).getLastLoadedUrl();
        // The account parameters are added with & after the existing tab=2, not with a second ?.
        assertTrue(url, url.startsWith("http://h5.gamehost.example/news?tab=2&uid=10001&gid=1001&"));

        SjJavaScriptInterface js = (SjJavaScriptInterface) shadowOf(page.mWebView).getJavascriptInterface("DordavexJSInterface");
        // setAppAccount parses the JSON and makes that account the current user in UserManager.
        js.setAppAccount("{\"username\":\"webuser1\",\"pwd\":\"pw654321\"}");
        assertEquals("webuser1", UserManager.getInstance().getCurrentUser().account);
        // With the user removed, reCharge must not start PaymentActivity.
        UserManager.getInstance().removeUser(0);
        js.reCharge("B100");
        assertNull(SdkTest.started(PaymentActivity.class));
        // From here on, Robolectric throws when a started intent matches no Activity.
        // call("10086") has no dialer to reach, so the test only passes if call copes without one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js.call("10086");
    }

    @Test
    public void redBagPageOpensInWebDialog_andClosesFromThePage() throws Exception {
        Activity game = SdkTest.startGame();
        server.set("redbag.dialog", "1");
        BackendServer.Account account = initAndLogin(game);
        // Entering a server with role id r1 gives the red bag page its roleId parameter.
        Sjyx.setExtData(game, "", "enterServer", "r1", "勇者", "12", "3", "三区", "100", "1", "无帮派", 0L, 0L);
        WebDialogActivity dialog = open(WebDialogActivity.class);
        String url = shadowOf(dialog.mWebView).getLastLoadedUrl();
        // contains is used because the SDK chooses the host and path prefix itself.
        assertTrue(url, url.contains("/h5/redbag?uid=" + account.uid + "&roleId=r1"));
        WebDialogActivity.SjJavaScriptInterface js =
                (WebDialogActivity.SjJavaScriptInterface) shadowOf(dialog.mWebView).getJavascriptInterface("DordavexJSInterface");
        assertEquals(account.uid, new JSONObject(js.getAccountParam()).getString("b"));
        js.closeWindow();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void newerBuildIsDownloadedFromServerThenOffersInstall_andRecordsUpdate() throws Exception {
        Activity game = SdkTest.startGame();
        // Must run before init, because init starts the update that downloads the file.
        downloadsToThisStorage();
        // update.type 1 offers the newer build through the install dialog, which also has a way to
        // decline.
        server.set("update.type", "1");
        SdkTest.init(game);
        // The count taken before the update, so the wait below only matches a record sent by this
        // run.
        int records = server.received("/sdk/Init/recordSdkUpdate").size();
        runUpdateService();
        idleUntil(() -> server.received("/sdk/Init/recordSdkUpdate").size() > records);
        Map<String, String> record = server.received("/sdk/Init/recordSdkUpdate").get(records);
        // The record sent after the download carries code 2 and status 1.
        assertEquals("2", record.get("code"));
        assertEquals("1", record.get("status"));
        File apk = new File(UpdateManager.getInstance().getDownloadDir(), "game-1.0.1.apk");
        // A non-empty file shows the bytes the server returned were saved under that name.
        assertTrue(apk.length() > 0);

        DialogActivity install = open(DialogActivity.class);
        assertTrue(text(install, "sj_content").contains("修复了一些问题"));
        // Narrowed to owner-only before the click, so the mode checked at the end can only come
        // from the install step.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        install.findViewById(id("btn_ok")).performClick();
        Intent view;
        // getNextStartedActivity removes each intent, so this skips the others until the
        // ACTION_VIEW one. If none comes, it fails with an exception instead of looping forever.
        while (!Intent.ACTION_VIEW.equals((view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getAction())) {
        }
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The APK is handed over as a content URI from the app's FileProvider, pointing into 49app
        // in external storage, not as a file path.
        assertEquals("content://com.melrono.blend.fileprovider/external/49app/game-1.0.1.apk", view.getData().toString());
        assertEquals("rw-r--r--", SdkTest.changedMode(apk)); // the installer reads it, no other app may write it
    }

    @Test
    public void downloadAnsweredWithAnErrorIsNotTakenForThePackage() throws Exception {
        Activity game = SdkTest.startGame();
        downloadsToThisStorage();
        server.set("update.type", "1");
        // A download URL the server answers with an error instead of a package.
        server.set("update.url", "http://0.login.nsdk.gamehost.example/files/1001/gone.apk");
        SdkTest.init(game);
        runUpdateService();
        // The wait ends on any nonzero k. The assertion then needs exactly -1, so a different
        // value fails the test instead of making it hang.
        idleUntil(() -> UpdateManager.getInstance().getSavedUpdateApp(game) != null
                && UpdateManager.getInstance().getSavedUpdateApp(game).k != 0);
        assertEquals(-1, UpdateManager.getInstance().getSavedUpdateApp(game).k);
    }

    @Test
    public void forcedUpdateOffersOnlyInstallOrLeavingTheGame_backDoesNotCloseIt() throws Exception {
        Activity game = SdkTest.startGame();
        downloadsToThisStorage();
        // update.type 2 with version 2.0.0 makes the install dialog leave only install or "退出游戏".
        server.set("update.type", "2");
        server.set("update.version", "2.0.0");
        SdkTest.init(game);
        runUpdateService();
        DialogActivity install = open(DialogActivity.class);
        assertEquals("退出游戏", text(install, "btn_reject"));
        // Back must leave the forced dialog open.
        install.onBackPressed();
        assertFalse(install.isFinishing());
        install.findViewById(id("btn_reject")).performClick();
        // The reject button finishes the game's Activity, not only the dialog.
        assertTrue(game.isFinishing());
    }

    @Test
    public void pageCheckWithNothingNewerSaysLatest() {
        Activity game = SdkTest.startGame();
        initAndLogin(game);
        // This first run handles the start that init made, so the later run only handles the check
        // started from the page.
        runUpdateService();
        WebViewActivity.goWeb(game, "http://h5.gamehost.example/center", "", true);
        WebViewActivity page = open(WebViewActivity.class);
        ((SjJavaScriptInterface) shadowOf(page.mWebView).getJavascriptInterface("DordavexJSInterface")).checkupdate();
        // Runs the work the bridge posted, so its service start is queued before the next run.
        shadowOf(Looper.getMainLooper()).idle();
        runUpdateService();
        DialogActivity tips = open(DialogActivity.class);
        // With no newer build from the server, the check ends in a dialog whose message says the
        // build is current.
        assertEquals("当前是最新版！", text(tips, "sj_content"));
    }
}
