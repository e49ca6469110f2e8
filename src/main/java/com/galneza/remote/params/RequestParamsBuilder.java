/*
 * Turns each API call's arguments into a String map that RequestService later signs. Almost every
 * builder is a single call to of, which pairs names and values in argument order. The payment
 * builders instead flatten a PaymentInfo through Gson. Each call returns a fresh mutable HashMap,
 * so callers may add keys before signing.
 */
package com.galneza.remote.params;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数。每个参数（Context 除外）以参数名为键，值为字符串（数字按十进制，null 记为 ""）；
 * PaymentInfo 以其字段名为键。签名时再加入 time、sign（及 uid）。各方法的键名见方法内。
 */
public class RequestParamsBuilder {

    /**
     * Reads the varargs as key, value, key, value. A non-String key throws ClassCastException, and
     * an odd count makes index i + 1 run past the end and throws ArrayIndexOutOfBoundsException. A
     * repeated key keeps the later value. For example, of("appId", 7, "channel", null) gives
     * {appId=7, channel=}.
     */
    private static HashMap<String, String> of(Object... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // String.valueOf renders ints and longs as plain decimal digits and floats in Java's
            // float format, so an int 12345 becomes "12345" and a float 6 becomes "6.0".
            params.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    // 初始化
    public static HashMap<String, String> build(Context context, int appId, String channel, String adFlag, String adKey, int sessionStatus) {
        // The build overloads are told apart only by parameter types and order, so swapping an int
        // and a String argument can select a different overload or fail to compile.
        return of("appId", appId, "channel", channel, "adFlag", adFlag, "adKey", adKey, "sessionStatus", sessionStatus);
    }

    // 浮标配置
    public static HashMap<String, String> build(Context context, String mobile, int appId, String token) {
        // mobile and token are Strings passed through unchanged; a null for either still produces
        // its key with an empty value.
        return of("mobile", mobile, "appId", appId, "token", token);
    }

    // 实名信息收集：type 1 注册，2 实名弹窗
    public static HashMap<String, String> build(Context context, String uid, String channelId, int appId, int type, int status, int extra) {
        // status and extra are ints, so they are always present, as "0" when the caller passes 0;
        // a null uid or channelId becomes "".
        return of("uid", uid, "channelId", channelId, "appId", appId, "type", type, "status", status, "extra", extra);
    }

    public static HashMap<String, String> buildInitParams(Context context, int appId, String channel) {
        return of("appId", appId, "channel", channel);
    }

    public static HashMap<String, String> buildPasswordParams(Context context, String username, String password) {
        return of("username", username, "password", password);
    }

    public static HashMap<String, String> buildTokenLoginParams(Context context, int appid, String uid, String token, String agent) {
        // This builder uses the lower-case key appid, unlike appId elsewhere in this class, and
        // the server receives exactly this spelling.
        return of("appid", appid, "uid", uid, "token", token, "agent", agent);
    }

    public static HashMap<String, String> buildAccountParams(Context context, int appId, String phone) {
        return of("appId", appId, "phone", phone);
    }

    public static HashMap<String, String> buildTokenParams(Context context, int appId, String userId, String keycode) {
        return of("appId", appId, "userId", userId, "keycode", keycode);
    }

    public static HashMap<String, String> buildBindParams(Context context, int appId, String uid, String token, String phone, String smsCode) {
        // This overload sends the entered code under smsCode; the other buildBindParams overload
        // is selected when a String, the user id, follows the Context directly.
        return of("appId", appId, "uid", uid, "token", token, "phone", phone, "smsCode", smsCode);
    }

    // 一键绑定手机
    public static HashMap<String, String> buildBindParams(Context context, String userId, int appId, String shanyanAppId, String token, String operator,
                                                          String flag, String timestamp, String sign, String ver, String orderId, String sdkVersion) {
        // The key is userId here rather than uid as in the overload above. The timestamp argument
        // is the caller's own string and is separate from the time key that RequestService adds.
        return of("userId", userId, "appId", appId, "shanyanAppId", shanyanAppId, "token", token, "operator", operator, "flag", flag,
                "timestamp", timestamp, "sign", sign, "ver", ver, "orderId", orderId, "sdkVersion", sdkVersion);
    }

    public static HashMap<String, String> buildUnbindParams(Context context, int appId, String pwd, String smsCode, String phone, String uid) {
        // Null arguments still produce their keys with empty values, so the map always has exactly
        // five entries.
        return of("appId", appId, "pwd", pwd, "smsCode", smsCode, "phone", phone, "uid", uid);
    }

    public static HashMap<String, String> buildIdCardParams(Context context, int appId, String uid, String realName, String idCard) {
        // realName and idCard go out exactly as given, with no trimming or format checks in this
        // method.
        return of("appId", appId, "uid", uid, "realName", realName, "idCard", idCard);
    }

    public static HashMap<String, String> buildBindCodeParams(Context context, int appId, String uid, String phone) {
        return of("appId", appId, "uid", uid, "phone", phone);
    }

    public static HashMap<String, String> buildBoundPhoneParams(Context context, int appId, String uid, String phone, String code) {
        // The verification value is sent under code here, but under smsCode in the first
        // buildBindParams.
        return of("appId", appId, "uid", uid, "phone", phone, "code", code);
    }

    public static HashMap<String, String> buildSendCodeParams(Context context, int appId, String phone, String channel) {
        return of("appId", appId, "phone", phone, "channel", channel);
    }

    public static HashMap<String, String> buildPhoneLoginParams(Context context, int appId, String phone, String password, String channel) {
        return of("appId", appId, "phone", phone, "password", password, "channel", channel);
    }

    public static HashMap<String, String> buildPhoneRegisterParams(Context context, int appId, String phone, String code, String channel, String account) {
        // A null account still yields an account key with an empty value alongside the phone.
        return of("appId", appId, "phone", phone, "code", code, "channel", channel, "account", account);
    }

    // 一键登录
    public static HashMap<String, String> buildLoginParams(Context context, int appId, String shanyanAppId, String token, String operator, String flag,
                                                           String timestamp, String sign, String ver, String orderId, String sdkVersion) {
        // Uses the same keys as the second buildBindParams except userId.
        return of("appId", appId, "shanyanAppId", shanyanAppId, "token", token, "operator", operator, "flag", flag,
                "timestamp", timestamp, "sign", sign, "ver", ver, "orderId", orderId, "sdkVersion", sdkVersion);
    }

    public static HashMap<String, String> buildCouponListParams(Context context, int appId, String uid, String couponParam) {
        // couponParam is passed through as one opaque string.
        return of("appId", appId, "uid", uid, "couponParam", couponParam);
    }

    // 下单：PaymentInfo 的字段，再加 payParam、实付 amount（覆盖 PaymentInfo 的 amount）、channelKey
    public static HashMap<String, String> buildPaymentParams(Context context, String payParam, PaymentInfo paymentInfo, float amount, String channelKey) {
        // Starts from the flattened PaymentInfo map, and putAll then overwrites any keys with the
        // same name. For example, if PaymentInfo serialises an amount field and the caller passes
        // 5.5f, the map ends with amount=5.5; a null payParam or channelKey becomes "".
        HashMap<String, String> params = buildChannelListParams(context, paymentInfo);
        params.putAll(of("payParam", payParam, "amount", amount, "channelKey", channelKey));
        return params;
    }

    public static HashMap<String, String> buildCoinParams(String uid, float amount, int appId, String code) {
        // Takes no Context. The float amount is rendered in float form, so 10f goes out as "10.0".
        return of("uid", uid, "amount", amount, "appId", appId, "code", code);
    }

    public static HashMap<String, String> buildChargeParams(Context context, int appId, String amount, String channel, String appChannel, String uid) {
        // Here amount is a String and is sent unchanged, unlike the float amounts in the builders
        // above.
        return of("appId", appId, "amount", amount, "channel", channel, "appChannel", appChannel, "uid", uid);
    }

    // PaymentInfo 的字段（对象字段为其 JSON 文本）
    public static HashMap<String, String> buildChannelListParams(Context context, PaymentInfo paymentInfo) {
        HashMap<String, String> params = new HashMap<>();
        // A fresh Gson with serializeNulls keeps null fields as JsonNull, so every serialised
        // field becomes a key; Gson's default exclusions still drop transient and static fields. A
        // null paymentInfo serialises to JsonNull, and getAsJsonObject then throws
        // IllegalStateException.
        for (Map.Entry<String, JsonElement> field : new GsonBuilder().serializeNulls().create()
                .toJsonTree(paymentInfo).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            // A JsonNull becomes "". Primitives lose their JSON quoting through getAsString, so
            // "abc" becomes abc and 3 becomes "3". Arrays and nested objects keep their JSON text,
            // such as [1,2].
            params.put(field.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }

    public static HashMap<String, String> buildPrivacyParams(String appId, String appKey) {
        // appId is a String here, so it passes through without number formatting, and appKey is
        // sent as an ordinary parameter in the map.
        return of("appId", appId, "appKey", appKey);
    }

    public static HashMap<String, String> buildChannelParams(Context context, String appId, String action, String actionTime, String agent, String srcChannel, String type) {
        // Every parameter is a String, so nothing is reformatted; actionTime goes out exactly as
        // the caller wrote it.
        return of("appId", appId, "action", action, "actionTime", actionTime, "agent", agent, "srcChannel", srcChannel, "type", type);
    }

    public static HashMap<String, String> buildRoleEventParams(Context context, String uid, String appId, String deviceId, String agent, String serverId,
                                                               String roleName, String roleId, String balance, long roleCTime, String channel) {
        // roleCTime is a long and becomes its decimal digits; balance stays the caller's string.
        return of("uid", uid, "appId", appId, "deviceId", deviceId, "agent", agent, "serverId", serverId,
                "roleName", roleName, "roleId", roleId, "balance", balance, "roleCTime", roleCTime, "channel", channel);
    }

    public static HashMap<String, String> buildEnterServerParams(Context context, String appId, String agent, String deviceId, String uid, String serverId,
                                                                 String roleName, String roleId, long roleCreateTime, String level) {
        // The key is roleCreateTime here but roleCTime in buildRoleEventParams, so the two maps
        // are not interchangeable.
        return of("appId", appId, "agent", agent, "deviceId", deviceId, "uid", uid, "serverId", serverId,
                "roleName", roleName, "roleId", roleId, "roleCreateTime", roleCreateTime, "level", level);
    }

    public static HashMap<String, String> buildLevelUpParams(Context context, String uid, String appId, String serverId, String roleBalance, String roleName,
                                                             String roleId, String level, long roleCreateTime, long logoutTime, String str1,
                                                             String vipLv, String party, String professionName) {
        // Builds thirteen keys. roleCreateTime and logoutTime are longs written as decimal digits,
        // and the rest are strings passed through.
        return of("uid", uid, "appId", appId, "serverId", serverId, "roleBalance", roleBalance, "roleName", roleName,
                "roleId", roleId, "level", level, "roleCreateTime", roleCreateTime, "logoutTime", logoutTime, "str1", str1,
                "vipLv", vipLv, "party", party, "professionName", professionName);
    }

    public static HashMap<String, String> buildUidParams(Context context, String appId, String agent, String deviceId, String uid) {
        // All four values are Strings passed through unchanged, with null sent as "".
        return of("appId", appId, "agent", agent, "deviceId", deviceId, "uid", uid);
    }

    public static HashMap<String, String> buildBoxParams(Context context, String uid, int appId, String agent, String event) {
        // appId is an int here, while the role builders take it as a String; either way the map
        // holds a decimal string.
        return of("uid", uid, "appId", appId, "agent", agent, "event", event);
    }

    public static HashMap<String, String> buildUpdateParams(Context context, String code, int status) {
        // This map has no appId key; status goes out as its decimal digits, for example "0" or
        // "1".
        return of("code", code, "status", status);
    }
}
