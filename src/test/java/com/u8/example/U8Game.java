/*
 * A test Activity that acts as a game on the U8 adapter. onCreate builds a column of buttons,
 * registers this Activity with U8SDK, and hands ChangFeiSDK its parameters, which starts init.
 * Each button calls one ChangFeiSDK action, and tests press the buttons by their text through
 * press. Every U8 callback goes through print into results, which tests poll with
 * SdkTest.idleUntil, and the lifecycle overrides pass each event to U8SDK after the Activity's own
 * handling.
 */
package com.u8.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.u8.sdk.ChangFeiSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A short example game on the U8 framework: it gives the SDK its params, forwards its lifecycle to U8SDK, inits the
 * SDK when created, calls login, role data, pay and exit from its buttons, and prints every U8 result it receives.
 * Inputs (system properties): game.appid (1001), game.amount (6, yuan), game.level (10).
 */
public class U8Game extends Activity implements U8SDK.Listener {
    /** Every U8 result received, in order: "code msg", "login json" or "logout". */
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        button(buttons, "登录", v -> ChangFeiSDK.getInstance().login());
        // Role data types: 2 on create, 3 on entering the server and 4 on level up. U8GameTest
        // also submits types 1 and 5 and expects them to send no report.
        button(buttons, "创建角色", v -> ChangFeiSDK.getInstance().submitExtraData(role(2)));
        button(buttons, "进入服务器", v -> ChangFeiSDK.getInstance().submitExtraData(role(3)));
        button(buttons, "角色升级", v -> ChangFeiSDK.getInstance().submitExtraData(role(4)));
        button(buttons, "支付", v -> ChangFeiSDK.getInstance().pay(payParams()));
        button(buttons, "退出", v -> ChangFeiSDK.getInstance().exitSDK());
        setContentView(buttons);
        // U8SDK gets the Activity and this listener before initSDK is called, so results that come
        // back from init reach onResult.
        U8SDK.getInstance().init(this);
        U8SDK.getInstance().setSDKListener(this);
        Map<String, String> params = new HashMap<>();
        // game.appid defaults to 1001; U8GameTest sets it to 999 to get a refusal.
        params.put("markappid", System.getProperty("game.appid", "1001"));
        params.put("CF_APPKEY", "blend-demo-key-1001");
        params.put("CF_ORIENTATION", "landscape");
        // A pay ratio of 10 agrees with productName below, which shows ten coins per unit of
        // price.
        params.put("CF_PAY_RATIO", "10");
        params.put("CF_COIN_NAME", "元宝");
        ChangFeiSDK.getInstance().initSDK(new SDKParams(params));
    }

    private void button(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        // The text doubles as the tag, and the tag is what press looks up.
        button.setTag(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** The button with this text. */
    public void press(String text) {
        // findViewWithTag returns null when no button has this text, and the click then throws a
        // NullPointerException.
        getWindow().getDecorView().findViewWithTag(text).performClick();
    }

    private UserExtraData role(int type) {
        UserExtraData data = new UserExtraData();
        data.dataType = type;
        data.roleID = "r1001";
        data.roleName = "勇者";
        data.roleLevel = System.getProperty("game.level", "10");
        data.serverID = 1;
        data.serverName = "一区";
        data.moneyNum = 0;
        // Seconds since the epoch; the level-up time is the same instant.
        data.roleCreateTime = System.currentTimeMillis() / 1000;
        data.roleLevelUpTime = data.roleCreateTime;
        return data;
    }

    private PayParams payParams() {
        PayParams pay = new PayParams();
        // With the default of 6 this gives productId "gold6" and a product name of 60 coins, which
        // U8GameTest finds on the cashier screen.
        pay.price = Integer.parseInt(System.getProperty("game.amount", "6"));
        pay.productId = "gold" + pay.price;
        pay.productName = pay.price * 10 + "元宝";
        pay.roleId = "r1001";
        pay.roleName = "勇者";
        // game.level must parse as an int here, although role() passes it on as a string.
        pay.roleLevel = Integer.parseInt(System.getProperty("game.level", "10"));
        // The order id comes from the current millisecond, so two pays in the same millisecond
        // would share an id.
        pay.orderID = "G" + System.currentTimeMillis();
        return pay;
    }

    private void print(String result) {
        // results is a plain ArrayList; tests read it between rounds of main-looper idling.
        results.add(result);
        System.out.println("[game] U8 " + result);
    }

    @Override
    public void onResult(int code, String msg) {
        print(code + " " + msg);
    }

    @Override
    public void onLoginResult(String result) {
        print("login " + result);
    }

    @Override
    public void onLogout() {
        print("logout");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
