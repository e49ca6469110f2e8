/*
 * Exercises Sjyx.login end to end: each test starts the game, runs SdkTest's init, adds accounts
 * to the backend, then drives the LoginAcivity screen the SDK starts by typing into and clicking
 * its views, found by resource name. Screen bundles the activity controller with the
 * LoginMessageInfo the game's listener receives. open() makes a new one for each login call, so a
 * second open() in a test gets its own screen and its own listener. Server answers and toasts come
 * later, so each step that depends on them waits on the result, on a view appearing or on the
 * latest toast text. What the SDK keeps between logins carries from one open() to the next within
 * a test: the last account, the saved account list and the current user.
 */
package com.galneza.module.login;

import static com.galneza.testing.SdkTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.galneza.backend.BackendServer;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.LoginMessageInfo;
import com.galneza.common.Sjyx;
import com.galneza.component.LoginAcivity;
import com.dordavex.rh.utils.cidlogin.CidLoginFileManager;
import com.galneza.user.CidLoginUser;
import com.galneza.user.CidUserStore;
import com.galneza.user.LoginInfo;
import com.galneza.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen Sjyx.login started, and what reached the game's listener. */
    static class Screen {
        /**
         * Kept so a test can move the same screen through lifecycle steps such as pause and
         * resume.
         */
        ActivityController<LoginAcivity> controller;
        Activity activity;
        /**
         * Set by the listener from open(); stays null while no login has succeeded.
         */
        LoginMessageInfo result;

        /**
         * Looks up by resource name in the activity's current layout; null when that view isn't on
         * screen, which form() and several tests use to tell which page is showing.
         */
        View view(String name) {
            return activity.findViewById(id(name));
        }

        void type(String name, String text) {
            ((EditText) view(name)).setText(text);
        }

        void click(String name) {
            view(name).performClick();
        }

        /** The login form: a tap on the welcome-back screen, when that shows, asks for it. */
        Screen form() {
            // No login button means the welcome-back page is up; clicking its llayout asks for the
            // form, which may appear only after the looper runs.
            if (view("useelogin") == null) {
                click("llayout");
            }
            idleUntil(() -> view("useelogin") != null);
            return this;
        }
    }

    /**
     * Calls Sjyx.login with the test app's id and key, requires that it started LoginAcivity, and
     * builds that activity from the started intent; setup() takes it through create, start and
     * resume.
     */
    static Screen open(Activity game) {
        LoginInfo info = new LoginInfo();
        info.setAppid(APP_ID);
        info.setAppkey(APP_KEY);
        final Screen s = new Screen();
        Sjyx.login(game, info, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                // The listener casts whatever it gets, so a success object of another type would
                // fail here with ClassCastException.
                s.result = (LoginMessageInfo) obj;
            }
        });
        Intent intent = started(LoginAcivity.class);
        assertNotNull(intent);
        s.controller = Robolectric.buildActivity(LoginAcivity.class, intent).setup();
        s.activity = s.controller.get();
        return s;
    }

    /** Types into the field of this name inside the form that holds the named button. */
    static void typeBeside(Screen s, String button, String field, String text) {
        ((EditText) ((View) s.view(button).getParent()).findViewById(id(field))).setText(text);
    }

    /** Opens the account popup of the login form: its rows' text. */
    static List<String> accountRows(Screen s) {
        // Clicking the pull-down opens the popup; each row is then inflated from the adapter with
        // no convertView and its usertv text read, in adapter order. The popup is left open, which
        // the item and delete clicks after it rely on.
        s.click("sjpulldown");
        ListAdapter rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, null).findViewById(id("usertv"))).getText().toString());
        }
        return names;
    }

    /** Logs this saved account in again through the login form, after a tap on the welcome-back screen. */
    static LoginMessageInfo loginAgain(Activity game, String account, String password) {
        // form() leaves the welcome-back page, so the account typed here is the one that logs in,
        // not the remembered one.
        Screen s = open(game).form();
        s.type("usernamedt", account);
        s.type("etPwd", password);
        s.click("useelogin");
        idleUntil(() -> s.result != null);
        return s.result;
    }

    static void toast(String text) {
        // Only the latest toast counts: a toast replaced before the check is missed, and an
        // earlier toast with the same text satisfies the wait at once.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String md5(String s) throws Exception {
        // The digest bytes are read as a positive BigInteger and printed as 32 hex digits with
        // zero padding, so a digest starting with byte 0x0a gives "0a..." and not a 31-character
        // "a...".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void accountLoginReachesTheGameAndTheNextLoginIsAutomatic() throws Exception {
        Activity game = startGame();
        init(game);
        // addAccount returns the backend's record of the account, whose uid the result is checked
        // against.
        BackendServer.Account alice = server().addAccount("j3alice", "alice2024");
        Screen s = open(game).form();
        s.type("usernamedt", "j3alice");
        // A wrong password leaves the screen open and the listener untouched; the failure shows
        // only as a toast.
        s.type("etPwd", "wrong");
        s.click("useelogin");
        toast("登录失败：密码错误");
        assertNull(s.result);
        assertFalse(s.activity.isFinishing());

        s.type("etPwd", "alice2024");
        s.click("useelogin");
        idleUntil(() -> s.result != null);
        assertEquals("success", s.result.getResult());
        assertEquals(alice.uid, s.result.getUid());
        assertEquals("j3alice", s.result.getUserName());
        // The token is checked only by length, 32 characters; the sign must be the MD5 hex of uid,
        // then the result's timestamp, then the app key, joined in that order.
        assertEquals(32, s.result.getToken().length());
        assertEquals(md5(alice.uid + s.result.getTimestamp() + APP_KEY), s.result.getSign());
        assertTrue(s.activity.isFinishing());

        // Opening again without form(): the remembered account logs in by itself, the page shows
        // its name in tvUserName, the form's login button never appears and the screen finishes.
        Screen again = open(game);
        idleUntil(() -> again.result != null);
        assertEquals("success", again.result.getResult());
        assertEquals(alice.uid, again.result.getUid());
        assertEquals("j3alice", ((TextView) again.view("tvUserName")).getText().toString());
        assertNull(again.view("useelogin"));
        assertTrue(again.activity.isFinishing());
    }

    @Test
    public void aChannelAccountLeftOnTheDeviceLogsInOnceFromTheForm() {
        Activity game = startGame();
        init(game);
        CidLoginUser channel = new CidLoginUser();
        channel.uid = "c3";
        channel.cid = "9003";
        channel.cidToken = "t9003";
        // Saved under this app's id and the user's uid; the form then shows a fixed label in
        // usernamedt instead of an account name.
        new CidLoginFileManager(String.valueOf(APP_ID), channel.uid).saveUser(channel); // as the channel's app leaves it
        Screen s = open(game);
        idleUntil(() -> s.view("useelogin") != null);
        assertEquals("第三方账号", ((EditText) s.view("usernamedt")).getText().toString());
        s.click("useelogin");
        idleUntil(() -> s.result != null);
        // The reported name is "cid" followed by the channel's cid, 9003 here giving cid9003. The
        // store for this app id holds no files afterwards, so the channel account logs in only
        // once.
        assertEquals("cid9003", s.result.getUserName());
        assertEquals(0, new CidUserStore(String.valueOf(APP_ID)).getFiles().length);
    }

    @Test
    public void registeringAnAccountOrAPhoneEndsLoggedInAsIt() {
        Activity game = startGame();
        init(game);
        // A name already taken, so the registration is refused once before the new name succeeds.
        server().addAccount("j4taken", "taken2024");
        Screen s = open(game).form();
        s.click("tvBtnRegister");
        idleUntil(() -> s.view("btn_sj_reg") != null);
        // rbtn_sj_reg switches to account registration; the phone form, with btn_phone_reg, shows
        // without it.
        s.click("rbtn_sj_reg");
        // Fields are reached through the parent of their form's button because both forms use the
        // same field name et_pwd_sj.
        typeBeside(s, "btn_sj_reg", "et_username_sj", "j4taken");
        typeBeside(s, "btn_sj_reg", "et_pwd_sj", "mine2024");
        s.click("btn_sj_reg");
        toast("账号已存在");
        typeBeside(s, "btn_sj_reg", "et_username_sj", "j4new");
        s.click("btn_sj_reg");
        idleUntil(() -> s.result != null);
        assertEquals("success", s.result.getResult());
        assertEquals("j4new", s.result.getUserName());
        assertTrue(s.activity.isFinishing());

        Screen p = open(game).form();
        p.click("tvBtnRegister");
        idleUntil(() -> p.view("btn_phone_reg") != null);
        typeBeside(p, "btn_phone_reg", "et_username_phone", "13900000004");
        p.click("tv_btn_code");
        // The button text ending in 秒 marks the count-down, taken as the sign that a code was
        // sent.
        idleUntil(() -> ((TextView) p.view("tv_btn_code")).getText().toString().endsWith("秒")); // the code's count-down
        typeBeside(p, "btn_phone_reg", "et_pwd_sj", "phone2024");
        // Picks a code that cannot match by chance: 111111 if the last code sent to this number is
        // 000000, otherwise 000000.
        typeBeside(p, "btn_phone_reg", "et_pwd_code_phone", "000000".equals(server().lastSmsCode("13900000004")) ? "111111" : "000000");
        p.click("btn_phone_reg");
        toast("验证码错误");
        // The last SMS code the backend recorded for this number is the right one.
        typeBeside(p, "btn_phone_reg", "et_pwd_code_phone", server().lastSmsCode("13900000004"));
        p.click("btn_phone_reg");
        idleUntil(() -> p.result != null);
        assertEquals("13900000004", p.result.getUserName());
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void findingThePasswordByPhoneOrQuestionLetsTheNewOneLogIn() {
        Activity game = startGame();
        // The service_url in the init extraConfig is the address rbtn_custom opens.
        server().set("init.extraConfig", "{\"service_url\":\"http://kf.gamehost.example/chat\"}");
        init(game);
        server().addAccount("j5phone", "old2024").phone = "13900000005";
        BackendServer.Account q = server().addAccount("j5quest", "old2024");
        q.question = "我的小学叫什么？";
        q.answer = "实验小学";

        Screen s = open(game).form();
        s.click("tvBtnFindPwd");
        idleUntil(() -> s.view("tv_find_code") != null);
        FragmentManager pages = s.activity.getFragmentManager(); // another page over it, then back: a new view
        // Putting an empty Fragment on the back stack and popping it at once rebuilds the
        // find-password page, so the clicks below reach the rebuilt views.
        pages.beginTransaction().replace(id("fl_login_container"), new Fragment()).addToBackStack(null).commit();
        pages.executePendingTransactions();
        pages.popBackStackImmediate();
        // Makes that address's ACTION_VIEW intent resolvable; the SDK then starts a chooser whose
        // EXTRA_INTENT carries the address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "com.browser.example.Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://kf.gamehost.example/chat")), browser);
        s.click("rbtn_custom");
        Intent chooser = shadowOf(s.activity).getNextStartedActivity();
        assertEquals("http://kf.gamehost.example/chat",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        s.click("rbtn_phone_find");
        s.type("et_find_phone", "13900000005");
        s.click("tv_find_code");
        // Asking for the code fills tv_find_account with the account bound to this phone; the wait
        // ends when the text ends with that name.
        idleUntil(() -> ((TextView) s.view("tv_find_account")).getText().toString().endsWith("j5phone"));
        s.type("et_find_code", server().lastSmsCode("13900000005"));
        s.type("et_find_pwd", "new2024");
        s.click("btn_find_phone");
        idleUntil(() -> s.result != null);
        // Resetting the password also logs that account in, and the confirmation toast is the
        // latest one.
        assertEquals("j5phone", s.result.getUserName());
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        Screen t = open(game).form();
        t.click("tvBtnFindPwd");
        idleUntil(() -> t.view("btn_security_verify") != null);
        t.click("rbtn_seurity_find");
        t.type("et_security_account", "j5quest");
        // Verifying the account shows its security question as a toast.
        t.click("btn_security_verify");
        toast("我的小学叫什么？");
        t.type("et_security_answer", "实验小学");
        t.type("et_security_pwd", "new2025");
        t.click("btn_security_reset");
        idleUntil(() -> t.result != null);
        assertEquals("j5quest", t.result.getUserName());
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAccountListHeadsTheLastLoginFillsTheFormAndForgetsADeletedAccount() {
        Activity game = startGame();
        init(game);
        server().addAccount("j6first", "first2024");
        server().addAccount("j6second", "second2024");
        // Logins in the order first, second, first make j6first the latest.
        login(game, "j6first", "first2024");
        loginAgain(game, "j6second", "second2024");
        loginAgain(game, "j6first", "first2024");

        Screen s = open(game).form();
        // The form is prefilled with the latest account, which also heads the popup list.
        assertEquals("j6first", ((EditText) s.view("usernamedt")).getText().toString());
        assertEquals(Arrays.asList("j6first", "j6second"), accountRows(s));
        // Picking row 1 fills both the account and its saved password.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals("j6second", ((EditText) s.view("usernamedt")).getText().toString());
        assertEquals("second2024", ((EditText) s.view("etPwd")).getText().toString());
        // Called only to reopen the popup, whose list the delete click uses.
        accountRows(s);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Row 0 is j6first; its delete icon removes it from the list.
        list.getAdapter().getView(0, null, list).findViewById(id("user_delete_iv")).performClick();
        assertEquals(Arrays.asList("j6second"), accountRows(s));

        startGame(); // the next start loads the saved accounts as InitManager does
        // Reloading the cached users, as the next start does, shows the deletion was saved and not
        // just dropped from the popup.
        UserManager.getInstance().loadCachedUsers(game);
        assertEquals(1, UserManager.getInstance().getUserList().size());
        assertEquals("j6second", UserManager.getInstance().getUserList().get(0).account);
    }

    @Test
    public void oneKeyLoginLogsInTheCarriersNumberOrFallsBackToTheGuestOrTheForm() {
        Activity game = startGame();
        server().set("init.shanyanEnabled", "true");
        server().set("init.showOneKeyLogin", "true");
        init(game);
        OneKeyLoginManager.acceptToken(null); // the carrier refuses
        Screen guest = open(game);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the first login of the process asks for a guest account
        // A wall-clock deadline of 10 s: the loop runs the main looper until a current user exists
        // and fails the test if none exists by then.
        for (long end = System.currentTimeMillis() + 10_000; UserManager.getInstance().getCurrentUser() == null; ) {
            assertTrue("no guest account", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle(); // the carrier's turn (at 1 s) waits for the guest answer
        }
        idleUntil(() -> guest.result != null);
        assertEquals("手机号一键登录失败，您将以游客身份登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserManager.getInstance().getCurrentUser().account, guest.result.getUserName());
        // The guest account's name starts with yk and is also the name reported to the game.
        assertTrue(guest.result.getUserName().startsWith("yk"));
        assertTrue(guest.activity.isFinishing());

        // oneKeyToken gives a token the backend maps to this number, so the one-key login reports
        // the number as the user name.
        OneKeyLoginManager.acceptToken(server().oneKeyToken("13900000007"));
        Screen oneKey = open(game).form();
        oneKey.click("tv_onekey");
        idleUntil(() -> oneKey.result != null);
        assertEquals("13900000007", oneKey.result.getUserName());

        OneKeyLoginManager.acceptToken(null);
        Screen refused = open(game).form();
        refused.click("tv_onekey");
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the refused tap the form is gone; it comes back later with no result
        // reported, so a refused one-key login from the form returns to the form and not to a
        // guest account.
        assertNull(refused.view("useelogin"));
        idleUntil(() -> refused.view("useelogin") != null);
        assertNull(refused.result);
    }

    @Test
    public void afterAFormLoginTheOneTapPhoneBindingBindsTheCarriersNumberAndClosesItsPage() {
        Activity game = startGame();
        server().set("init.shanyanEnabled", "true");
        server().set("identify.need", "1");
        init(game);
        BackendServer.Account a = server().addAccount("j9bind", "bind2024");
        // With identify.need at 1 and the carrier token accepted, the form login goes on to bind
        // the carrier's number.
        OneKeyLoginManager.acceptToken(server().oneKeyToken("13900000009"));
        loginAgain(game, "j9bind", "bind2024");
        toast("绑定成功");
        OneKeyLoginManager.acceptToken(null);
        // The number from the token is now the account's phone on the backend, and the one-tap
        // page is closed.
        assertEquals("13900000009", a.phone);
        assertFalse(OneKeyLoginManager.isAuthPageOpen());
    }

    @Test
    public void qqAndWechatOfferTheGameBoxWhenItIsMissing() throws Exception {
        Activity game = startGame();
        server().set("init.loginTypeFlags", "3");
        init(game);
        Screen s = open(game).form();
        s.click("imgBtn_QQ");
        assertBoxTip();
        // Pausing and resuming between the taps checks that the tip still comes after the screen
        // leaves and regains the foreground.
        s.controller.pause().resume();
        s.click("imgBtn_wechat");
        assertBoxTip();
        // Neither tip logs anyone in.
        assertNull(s.result);
        // Confirmed, the box that ships with the game goes to the installer, which may read it; no other app may write it.
        File apk = new File(game.getCacheDir(), "temp.apk");
        // A one-byte temp.apk in the cache dir, owner-only; after the confirmation changedMode
        // must report rw-r--r--, readable by others and writable only by the owner.
        Files.write(apk.toPath(), new byte[] {1});
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        s.click("imgBtn_QQ");
        ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
        assertEquals("rw-r--r--", changedMode(apk));
    }

    static void assertBoxTip() {
        // The latest dialog must be the showing game-box tip; it is dismissed so the next tap's
        // tip is a new dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("第三方登录，需安装游戏盒子，此安装不消耗流量，安装完请确认",
                ((TextView) tip.findViewById(id("sj_content"))).getText().toString());
        tip.dismiss();
    }

    @Test
    public void theAgreementMustBeTickedToLogInOrRegister() {
        Activity game = startGame();
        // With status and mustRead both 1, rb_must_read shows and must be ticked before a login or
        // a registration goes through.
        server().set("init.agreementConfig", "{\"status\":\"1\",\"mustRead\":\"1\"}");
        init(game);
        Screen s = open(game).form();
        assertEquals(View.VISIBLE, s.view("rb_must_read").getVisibility());
        s.type("usernamedt", "r1user");
        s.type("etPwd", "user2024");
        s.click("useelogin");
        toast("请先阅读并同意用户协议和隐私政策");
        // No dialog showing means the login never opened its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // no "登录中..."

        s.click("tvBtnRegister");
        idleUntil(() -> s.view("btn_sj_reg") != null);
        s.click("rbtn_sj_reg");
        typeBeside(s, "btn_sj_reg", "et_username_sj", "r1new");
        typeBeside(s, "btn_sj_reg", "et_pwd_sj", "new2024");
        // Clears the earlier toast with the same text, so the wait below needs a new one.
        ShadowToast.reset();
        s.click("btn_sj_reg");
        toast("请先阅读并同意用户协议和隐私政策");
        s.click("textView"); // the label ticks the box
        s.click("btn_sj_reg");
        idleUntil(() -> s.result != null);
        assertEquals("r1new", s.result.getUserName());
    }
}
