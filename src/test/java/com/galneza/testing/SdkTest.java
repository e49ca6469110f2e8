/*
 * Shared helpers for the Robolectric tests: they run one BackendServer per JVM and route the HTTP
 * proxy to it, reset the SDK's static fields and the server's settings, and drive the SDK's
 * screens as a player would. The flow helpers chain: an init call or a U8 game's onCreate starts
 * dialogs and Activities, then agreeAndGrant and typeLogin find them on Robolectric's
 * started-Activity list and click their views, looked up by resource name through id. Every wait
 * goes through idleUntil, which pumps the main looper while background HTTP threads run and fails
 * the test after 10 seconds.
 */
package com.galneza.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galneza.backend.BackendServer;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.InitListener;
import com.galneza.common.LoginMessageInfo;
import com.galneza.common.Sjyx;
import com.galneza.component.LoginAcivity;
import com.galneza.component.PermissionActivity;
import com.galneza.config.AppConfig;
import com.galneza.controller.SjyxSDK;
import com.galneza.module.point.FloatManager;
import com.galneza.user.LoginInfo;
import com.galneza.user.UserManager;
import com.galneza.wight.PrivacyDialog;
import com.u8.sdk.ChangFeiSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okio.Okio;

/**
 * Shared support of the Robolectric tests: the backend stand-in, a plain game, and init and login run as the game
 * runs them. startGame() first puts the SDK's static state and the stand-in's settings back to their start, so a test
 * starts its game, then changes settings, then inits.
 */
public final class SdkTest {
    /**
     * The app id and key that init and login send; SdkApiTest expects the backend to accept 1001.
     */
    public static final int APP_ID = 1001;
    public static final String APP_KEY = "blend-demo-key-1001";
    /**
     * Static, so one server serves every test in the JVM; it is reached only through the
     * synchronized server().
     */
    private static BackendServer server;

    /** A plain game Activity. */
    public static class Game extends Activity {
    }

    private SdkTest() {
    }

    /** The stand-in, started once per JVM (test sandbox); each call routes the JVM's proxy to it again. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
        }
        // Set on every call, not only at start, because tests overwrite http.proxyPort to force
        // failures.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Puts every setting of backend.properties back to the file's value (accounts and orders stay: use fresh names). */
    public static void resetServer() {
        Properties defaults = new Properties();
        // The resource is read through BackendServer's class; if it is missing, in is null, the
        // reader's constructor throws, and the catch turns that into an IllegalStateException.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend.properties")) {
            defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Only keys that are in the file are pushed back with set; any other key keeps whatever a
        // test set.
        for (String key : defaults.stringPropertyNames()) {
            server().set(key, defaults.getProperty(key));
        }
    }

    /**
     * The SDK has no release call: the static fields of its singletons (SjyxSDK with its listeners and role levels,
     * UserManager, FloatManager, ChangFeiSDK) and of AppConfig take the values a fresh copy of each class starts with
     * (the class loaded once more, from its own bytes, in a throwaway class loader).
     */
    public static void resetSdk() {
        for (Class<?> c : new Class<?>[] {SjyxSDK.class, UserManager.class, FloatManager.class, ChangFeiSDK.class, AppConfig.class}) {
            try {
                final String name = c.getName();
                // Reads the class's bytes from its own package on the classpath; Okio buffers the
                // whole stream into one array.
                final byte[] bytes = Okio.buffer(Okio.source(c.getResourceAsStream(c.getSimpleName() + ".class"))).readByteArray();
                // A child of the class's own loader defines just this one name from the bytes and
                // delegates every other name upward. The copy therefore shares its dependencies
                // with the running code, but forName with initialize true runs its static
                // initializers afresh.
                Class<?> fresh = Class.forName(name, true, new ClassLoader(c.getClassLoader()) {
                    @Override
                    protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                        return n.equals(name) ? defineClass(n, bytes, 0, bytes.length) : super.loadClass(n, resolve);
                    }
                });
                // Only static, non-final fields are copied, since Field.set cannot change a static
                // final. Values are copied by reference, so an object the fresh initializer built
                // is now shared with the throwaway copy.
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        // Both classes come from the same bytes, so every field name exists on the
                        // fresh copy.
                        Field from = fresh.getDeclaredField(f.getName());
                        from.setAccessible(true);
                        f.setAccessible(true);
                        f.set(null, from.get(null));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles the main looper, moving its clock on for delayed posts, and lets the OkHttp threads run, until done. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, 10 s after the call. The condition is checked before
        // each round, so a condition that is already true returns at once without idling.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("nothing came within 10 s");
            }
            try {
                // The short sleep lets background threads finish their network calls and post
                // their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // idle runs whatever is due now; idleMainLooper then moves the looper's clock on by
            // 100 ms, so posts delayed by up to that much also run in this round.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Resets the SDK and the stand-in's settings, then builds, creates, starts and resumes a plain game. */
    public static Activity startGame() {
        // The resets come before the Activity is built, so the game created here sees a fresh SDK
        // and default server settings.
        resetSdk();
        resetServer();
        return Robolectric.buildActivity(Game.class).setup().get();
    }

    /** Sjyx.initInterface as the game calls it: agrees to the privacy dialog, grants the permissions, waits for Success. */
    public static void init(Activity game) {
        // Routes the proxy back to the server in case an earlier test changed it.
        server();
        // A one-element array, so the anonymous listener can write a result that this method
        // reads.
        final String[] result = new String[1];
        Sjyx.initInterface(game, APP_ID, APP_KEY, "", true, new InitListener() {
            @Override
            public void Success(String s) {
                result[0] = "Success " + s;
            }

            @Override
            public void fail(String s) {
                result[0] = "fail " + s;
            }
        });
        agreeAndGrant(game);
        idleUntil(() -> result[0] != null);
        // The listener adds a prefix to its argument, so a successful init must have passed the
        // string "success".
        assertEquals("Success success", result[0]);
    }

    /**
     * After an init call: agrees to the privacy dialog (first start) and grants the permissions the SDK asks for.
     * Returns the permission screen's controller (null: none was started).
     */
    public static ActivityController<PermissionActivity> agreeAndGrant(Activity game) {
        // The dialog is awaited only when "is_show_private" in the "_record" preferences is true
        // or was never written; the default of true covers a first start.
        if (game.getSharedPreferences("_record", 0).getBoolean("is_show_private", true)) {
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing());
            click(ShadowDialog.getLatestDialog().findViewById(id("btn_ok")));
        }
        // Intents popped off the list before the permission screen's are dropped.
        Intent permission = started(PermissionActivity.class);
        if (permission == null) {
            return null;
        }
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        PermissionActivity activity = screen.get();
        // The permissions the screen last requested are granted on the application's shadow, then
        // reported back to the screen under request code 1.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return screen;
    }

    /** Sjyx.login as ChangFeiSDK calls it; types the account and password into the login form and presses login. */
    public static LoginMessageInfo login(Activity game, String account, String password) {
        // Fixed login fields: the same app id and key as init, an empty agent, server 1 and
        // landscape orientation.
        LoginInfo info = new LoginInfo();
        info.setAppid(APP_ID);
        info.setAppkey(APP_KEY);
        info.setAgent("");
        info.setServer_id("1");
        info.setOritation("landscape");
        final LoginMessageInfo[] result = new LoginMessageInfo[1];
        Sjyx.login(game, info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                // idleUntil below waits for this assignment; the object is cast to
                // LoginMessageInfo.
                result[0] = (LoginMessageInfo) obj;
            }
        });
        typeLogin(account, password);
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Opens the login screen a login call started, types the account and password into its form, presses login. */
    public static void typeLogin(String account, String password) {
        // The login call must already have started LoginAcivity; if it has not, the assert fails
        // the test.
        Intent intent = started(LoginAcivity.class);
        assertNotNull("no login screen was started", intent);
        final Activity login = Robolectric.buildActivity(LoginAcivity.class, intent).setup().get();
        // The fields are filled in only once the login button can be found, so the form is in
        // place first.
        idleUntil(() -> login.findViewById(id("useelogin")) != null);
        ((EditText) login.findViewById(id("usernamedt"))).setText(account);
        ((EditText) login.findViewById(id("etPwd"))).setText(password);
        click(login.findViewById(id("useelogin")));
    }

    /** Takes started Activities' intents off Robolectric's list, newest first, until one for this class (null: none). */
    public static Intent started(Class<? extends Activity> cls) {
        // getNextStartedActivity removes each intent as it returns it, so intents that don't match
        // are lost to later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component are skipped.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The file's mode (as rw-r--r--) once the SDK's chmod has changed it from rw-------, which the caller set. */
    public static String changedMode(File file) {
        String[] mode = new String[1];
        idleUntil(() -> {
            try {
                // Polls the file's POSIX mode until it is no longer rw-------; the array keeps the
                // last string read so that it can be returned. Any other mode ends the wait, not
                // only rw-r--r--.
                return !"rw-------".equals(mode[0] = PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
            } catch (IOException e) {
                // The supplier cannot throw a checked IOException, so it is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        });
        return mode[0];
    }

    /** The id of a view the SDK's layouts hold, by name. */
    public static int id(String name) {
        // getIdentifier returns 0 when the app's package has no id of that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void click(View view) {
        // The assert turns a missing view into a test failure instead of a NullPointerException.
        assertNotNull(view);
        view.performClick();
    }
}
