/*
 * Runs the example game from start to finish under Robolectric with U8Application. It registers
 * the account on the local backend, builds U8Game, clears the privacy and permission screens, and
 * waits for the first U8 result. It logs in and opens the cashier only when that result has code
 * 1; on every path it prints the results list at the end.
 */
package com.u8.example;

import android.app.Activity;
import android.widget.TextView;

import com.galneza.component.PaymentActivity;
import com.galneza.testing.SdkTest;
import com.u8.sdk.U8Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README): runs the example game under Robolectric with U8Application and the backend stand-in, presses
 * init (on create) and login with an account it registers on the stand-in, prints what came back, then presses pay and
 * prints what the cashier shows (the order is left unpaid).
 * Inputs (system properties): game.account (player01), game.password (blend1234), and U8Game's.
 * Not a test: its name keeps it out of surefire's default run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = U8Application.class)
public class U8GameStart {

    @Test
    public void start() {
        String account = System.getProperty("game.account", "player01");
        String password = System.getProperty("game.password", "blend1234");
        // The account is added before the game starts, so the credentials typed later are known to
        // the server.
        SdkTest.server().addAccount(account, password);
        System.out.println("[start] backend stand-in on 127.0.0.1:" + SdkTest.server().port() + ", account " + account);
        U8Game game = Robolectric.buildActivity(U8Game.class).setup().get();
        SdkTest.agreeAndGrant(game);
        SdkTest.idleUntil(() -> !game.results.isEmpty());
        // Each result reads "code msg"; a leading "1 " is the init success that U8GameTest also
        // expects.
        if (game.results.get(0).startsWith("1 ")) {
            game.press("登录");
            SdkTest.typeLogin(account, password);
            SdkTest.idleUntil(() -> game.results.size() > 1);
            game.press("支付");
            Activity cashier = Robolectric.buildActivity(PaymentActivity.class, SdkTest.started(PaymentActivity.class)).setup().get();
            System.out.println("[start] cashier: " + text(cashier, "pay_product") + " " + text(cashier, "pay_amount"));
        }
        System.out.println("[start] results: " + game.results);
    }

    private static CharSequence text(Activity activity, String id) {
        return ((TextView) activity.findViewById(SdkTest.id(id))).getText();
    }
}
