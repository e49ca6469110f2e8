/*
 * Drives the SDK's init through Sjyx.initInterface and Sjyx.startWelcomanie inside Robolectric,
 * against the backend from SdkTest.server(), and checks what the player sees and what the game's
 * InitListener receives. Each init test starts a game activity, walks the privacy dialog, the
 * PermissionActivity screen and the retry alert by clicks, and then waits until the listener has
 * written its outcome into the shared result field. The dialog helpers read Robolectric's record
 * of every dialog shown, not just the ones still on screen. A test that runs init twice therefore
 * clears that record, the result and its request counts between runs, so the second run's checks
 * see only the second run.
 */
package com.galneza.controller;

import static com.galneza.testing.SdkTest.id;
import static com.galneza.testing.SdkTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galneza.backend.BackendServer;
import com.galneza.common.InitListener;
import com.galneza.common.Sjyx;
import com.galneza.component.PermissionActivity;
import com.galneza.component.UpdateNaticeLogic;
import com.galneza.config.SdkConfig;
import com.galneza.testing.SdkTest;
import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.LoadingDialog;
import com.galneza.wight.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * Init, the welcome splash and the retry dialog, run through Sjyx as the game calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * One backend per test instance; tests set its answers with set(...) and read the requests it
     * got, by path, with received(...).
     */
    private final BackendServer server = SdkTest.server();
    /**
     * Written only by the listener below, as "Success " or "fail " plus the SDK's string; null
     * means no callback yet, which the tests wait on and set back to null before a second init.
     */
    private String result;

    private final InitListener listener = new InitListener() {
        @Override
        public void Success(String s) {
            result = "Success " + s;
        }

        @Override
        public void fail(String s) {
            result = "fail " + s;
        }
    };

    /**
     * Reads the text of the TextView with the given resource name inside the dialog; it throws
     * when that id names no view in the dialog (getText on null) or a view that is not a TextView.
     */
    static String text(Dialog dialog, String view) {
        return ((TextView) dialog.findViewById(id(view))).getText().toString();
    }

    /**
     * Returns the first dialog of the given type among all shown since the last
     * ShadowDialog.reset(), dismissed ones included, so callers still check isShowing(); null when
     * none of that type was shown.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** The permission screen the SDK starts, when it starts one: the player allows what it asks. */
    private static void allowPermissions() {
        // SdkTest.started gives the intent of a PermissionActivity the SDK started, or null when
        // it started none; only then are both permissions granted before the screen is built, so
        // the screen is created with them already held.
        Intent intent = SdkTest.started(PermissionActivity.class);
        if (intent != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        }
    }

    @Test
    public void firstStartAgreesToPrivacyInitsShowsNoticeAndChecksUpdate_secondStartSkipsPrivacy() {
        Activity game = SdkTest.startGame();
        server.set("notice", "新服今日10点开启");
        server.set("privacy.setting", "隐私政策：仅收集必要信息");
        Sjyx.initInterface(game, SdkTest.APP_ID, SdkTest.APP_KEY, "", true, listener);
        idleUntil(() -> shown(PrivacyDialog.class) != null);
        PrivacyDialog privacy = shown(PrivacyDialog.class);
        assertTrue(privacy.isShowing());
        assertEquals("隐私政策：仅收集必要信息", text(privacy, "sj_content"));
        // Agreeing is what lets init go on to the permission screen and on to the listener.
        privacy.findViewById(id("btn_ok")).performClick();
        allowPermissions();
        idleUntil(() -> result != null);
        assertEquals("Success success", result);
        // The loading dialog was shown during init and dismissed by the time Success arrived, so
        // shown() still finds it while isShowing() is false.
        LoadingDialog loading = shown(LoadingDialog.class);
        assertEquals("正在初始化...", text(loading, "sj_message"));
        assertFalse(loading.isShowing());
        AnnounceDialog notice = shown(AnnounceDialog.class);
        assertTrue(notice.isShowing());
        assertEquals("新服今日10点开启", text(notice, "sj_content"));
        // After the successful init the SDK started the UpdateNaticeLogic service; the default 0
        // in getIntExtra makes a missing TYPE extra fail the comparison, unless TYPE_UPDATE is
        // itself 0.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateNaticeLogic.class.getName(), update.getComponent().getClassName());
        assertEquals(UpdateNaticeLogic.TYPE_UPDATE, update.getIntExtra(UpdateNaticeLogic.TYPE, 0));

        // The next start of the game: agreed once, the policy is neither asked for nor shown again.
        int asked = server.received("/sdk/init/yszc").size();
        // A second launch in the same test: the agreement given in the first run is what must keep
        // the policy from being requested or shown again.
        Activity again = SdkTest.startGame();
        // Clears the record of shown dialogs so the final assertNull on PrivacyDialog sees only
        // this run's dialogs and not the first run's.
        ShadowDialog.reset();
        result = null;
        Sjyx.initInterface(again, SdkTest.APP_ID, SdkTest.APP_KEY, "", true, listener);
        allowPermissions();
        idleUntil(() -> result != null);
        assertEquals("Success success", result);
        // The same count as before the second init means no request was sent on that path this
        // time.
        assertEquals(asked, server.received("/sdk/init/yszc").size());
        assertNull(shown(PrivacyDialog.class));
    }

    @Test
    public void gameDeclaringNoMetaDataInitsAsUsual() {
        Activity game = SdkTest.startGame();
        // Removes the application's meta-data bundle entirely, so the SDK reads no meta-data at
        // all; the test passes if SdkTest.init still completes.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        SdkTest.init(game);
    }

    @Test
    public void unknownGameGetsRetryDialogWithServerMessage_retryAsksAgain_cancelFails() {
        Activity game = SdkTest.startGame();
        // Counts init requests made so far, so the check below expects exactly two more: the first
        // attempt and the one the Retry button sends.
        int sent = server.received("/sdk/init/index").size();
        // appId 999 with a key the backend doesn't know; the alert must show the server's message,
        // which names that appId.
        Sjyx.initInterface(game, 999, "no-such-key", "", true, listener);
        // agreeAndGrant does in one call the privacy click and the permission grant that the first
        // test does by hand.
        SdkTest.agreeAndGrant(game);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏未接入或已下线（appId 999），请稍后重试", shadowOf(retry).getMessage().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a different alert than the first one, which the second failed attempt opens.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertEquals(sent + 2, server.received("/sdk/init/index").size());
        // Retrying calls neither Success nor fail on the listener.
        assertNull(result);
        // Cancelling the newest alert ends init, and the listener then gets fail with the SDK's
        // string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail fail", result);
    }

    @Test
    public void deniedPermissionsExplainedThenCancelled_initGoesOn_andIsNotAskedAgainNextStart() {
        Activity game = SdkTest.startGame();
        Sjyx.initInterface(game, SdkTest.APP_ID, SdkTest.APP_KEY, "", true, listener);
        idleUntil(() -> shown(PrivacyDialog.class) != null);
        shown(PrivacyDialog.class).findViewById(id("btn_ok")).performClick();
        // Built from the intent the SDK started; after setup() the screen has already made its
        // permission request, read on the next line.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                SdkTest.started(PermissionActivity.class)).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // With the rationale flag set for the first asked permission, the denial below leads to an
        // explanation dialog whose sj_title is checked.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        // Both asked permissions come back denied: -1 is PackageManager.PERMISSION_DENIED, one
        // entry per permission in the request.
        screen.onRequestPermissionsResult(1, asked, new int[] {-1, -1});
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", text(explain, "sj_title"));
        assertNull(result);
        // Rejecting the explanation finishes the screen, and init still goes on to Success without
        // the permissions.
        explain.findViewById(id("btn_reject")).performClick();
        assertTrue(screen.isFinishing());
        idleUntil(() -> result != null);
        assertEquals("Success success", result);

        Activity again = SdkTest.startGame();
        result = null;
        Sjyx.initInterface(again, SdkTest.APP_ID, SdkTest.APP_KEY, "", true, listener);
        PermissionActivity next = Robolectric.buildActivity(PermissionActivity.class,
                SdkTest.started(PermissionActivity.class)).setup().get();
        // On the next launch the screen opens but asks for nothing, since the refusal from the
        // first run is kept.
        assertNull(shadowOf(next).getLastRequestedPermission());
        idleUntil(() -> result != null);
        assertEquals("Success success", result);
    }

    @Test
    public void withoutNetworkInitGoesOnToRetryDialog_retryOnceBackSucceeds() throws Exception {
        Activity game = SdkTest.startGame();
        // Port 0 lets the system pick a free loopback port; once it is closed nothing listens
        // there, and that port goes into the http.proxyPort system property for the try block.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            Sjyx.initInterface(game, SdkTest.APP_ID, SdkTest.APP_KEY, "", true, listener);
            // The policy cannot be fetched: init goes on to the permissions and the init request.
            Intent[] permission = new Intent[1];
            // The one-element array lets the lambda keep the intent it found, since a lambda
            // cannot assign a local variable.
            idleUntil(() -> (permission[0] = SdkTest.started(PermissionActivity.class)) != null);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(PermissionActivity.class, permission[0]).setup();
            // With requests failing, init stops at the retry alert instead of reaching the
            // listener.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Runs even when a wait above times out; the Retry click after this must succeed, so
            // requests reach the server again from here on.
            SdkTest.server();
        }
        // No privacy dialog was ever shown, since the policy could not be fetched.
        assertNull(shown(PrivacyDialog.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> result != null);
        assertEquals("Success success", result);
    }

    @Test
    public void splashShowsThreeSecondsOncePerProcess_andNothingWithoutSplashId() throws Exception {
        Activity game = SdkTest.startGame();
        // The splash adds a view with id sjlogo to the game activity.
        Sjyx.startWelcomanie(game);
        assertNotNull(game.findViewById(id("sjlogo")));
        // 2900 ms of main-looper time keeps the logo; the next 100 ms bring the total to 3000 ms
        // and remove it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNotNull(game.findViewById(id("sjlogo")));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(game.findViewById(id("sjlogo")));
        // A second call in the same process adds no logo.
        Sjyx.startWelcomanie(game);
        assertNull(game.findViewById(id("sjlogo")));

        // Once per process: a new process shows it again, unless the splash id is empty.
        Field once = SjyxSDK.class.getDeclaredField("welcomeShown");
        once.setAccessible(true);
        once.set(null, true);
        String splash = SdkConfig.splashId;
        // With an empty splash id no logo appears, even after the main looper has run everything
        // queued.
        SdkConfig.splashId = "";
        try {
            Sjyx.startWelcomanie(game);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(game.findViewById(id("sjlogo")));
        } finally {
            // Restored in finally so a failed assertion doesn't leave the empty id in the static
            // config.
            SdkConfig.splashId = splash;
        }
    }
}
