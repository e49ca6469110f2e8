/*
 * Resolves request URLs for the SDK's server actions from an ordered list of candidate hosts and a
 * retry counter. getRequestUrl maps an action code to an ApiPaths constant and a module label,
 * then one of the private builders joins the scheme, channel- or region-specific subdomain labels,
 * the host and the path. The attempts counter picks the host: attempts / 3 is the index, so each
 * host gets three tries before moveResposneIndex or moveHostIndex moves on, and both wrap to the
 * first host. saveJSONArrayByUrl stores the list with the host in use moved to the front, readUrls
 * reloads it, and updateUrls replaces it with a server-supplied list. SdkConfig.channelCode
 * chooses the seeded hosts in the constructor and the URL shape in every builder call.
 */
package com.galneza.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneza.config.SdkConfig;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 接口地址配置
 */

public class ApiManager {
    public static final String HTTP_PREFIX = "http://";
    public static final String DOT = ".";
    public static final String VERSION_V7 = "/V7";
    public static final String VERSION_V8 = "/V8";
    public static final String VERSION_V9 = "/V9";
    public static final String CONTROLLER_COMMON = "Common";
    public static final String CONTROLLER_LOGIN = "Login";
    public static final String CONTROLLER_USER = "User";
    public static final String PAY_MODULE = "pay";
    public static final String NEW_PAY_MODULE = "newpay";
    public static final String SDK_HOST = "sdk.gamehost.example";
    public static final String SDK_HOST_ALT = "sdk.partnera.example";
    public static final String MODULE_INIT = "init";
    public static final String MODULE_LOGIN = "login";
    public static final String MODULE_REG = "reg";
    public static final String MODULE_NOTICE = "gonggao";
    public static final String MODULE_COMMON = "common";
    public static final String NSDK_HOST = "nsdk.gamehost.example";
    public static final String NSDK_HOST_ALT = "nsdk.partnera.example";
    public static final String NSDK_HOST_ALT2 = "nsdk.partnerb.example";
    public static final String NSDK_HOST_DEFAULT = "nsdk.gamehost.example";
    /**
     * Single instance, created lazily by getInstance; the constructor is private.
     */
    private static ApiManager ins = null;
    /**
     * Fallback host used only by actions 1 and 67 when the selected host string is empty; although
     * static, it is overwritten by the constructor according to the channel code.
     */
    private static String defaultHost = "nsdk.gamehost.example";
    /**
     * host1 and host2 are the two entries the constructor seeds into hostList; some channel codes
     * replace them, and for "ddy" and "jy" both entries end up equal.
     */
    private String host1 = "nsdk.gamehost.example";
    private String host2 = "nsdk.backuphost.example";
    /**
     * Ordered candidate hosts, of which attempts / 3 selects the current one; created in the
     * constructor, and updateUrls and readUrls only ever replace its contents with a non-empty
     * list.
     */
    private List<String> hostList = null;
    /**
     * Retry counter across all hosts, not per host: values 0 to 2 select index 0, 3 to 5 index 1,
     * and so on. It can run one host past the end, so every reader clamps or skips an out-of-range
     * index.
     */
    private int attempts = 0;
    /**
     * Leading subdomain label in buildApiUrl, buildApiUrlV2 and buildSignUrl for channels without
     * a fixed prefix; changed only through setRegion.
     */
    private int regionId = 0;
    /**
     * Second subdomain label, read only by buildSignUrl.
     */
    private String regionName = "ly";

    /**
     * Returns the host list saved by saveJSONArrayByUrl in the private "dordavex_url" preferences
     * under "base_url", or null when nothing is stored.
     */
    public JSONArray readJSONArrayByUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dordavex_url", Context.MODE_PRIVATE);
        try {
            String saved = preferences.getString("base_url", "");
            if (TextUtils.isEmpty(saved)) {
                return null;
            }
            return new JSONArray(saved);
        } catch (JSONException e) {
            e.printStackTrace();
            // A stored value that does not parse as a JSON array is deleted, so later reads return
            // null instead of failing again.
            preferences.edit().remove("base_url").apply();
            return null;
        }
    }

    /**
     * Static, so the choice made by buildPayUrl applies to every caller; buildVoucherUrl reads it
     * as its module label.
     */
    public static String currentPayModule = "pay";

    /**
     * 选择支付模块：配置了 markname 的游戏使用新支付
     */
    public void buildPayUrl(int appId, String markname) {
        // appId is not read; a null or empty markname keeps PAY_MODULE and any other value selects
        // NEW_PAY_MODULE.
        currentPayModule = TextUtils.isEmpty(markname) ? PAY_MODULE : NEW_PAY_MODULE;
    }

    /**
     * Affects only URLs built after this call; strings already returned by getRequestUrl keep the
     * old labels.
     */
    public void setRegion(int regionId, String regionName) {
        this.regionId = regionId;
        this.regionName = regionName;
    }

    /**
     * Replaces the host list while keeping the host currently in use first, if the new list
     * contains it, then restarts the retry counter. A null or empty list leaves the hosts and
     * attempts unchanged.
     */
    public void updateUrls(List<String> hosts) {
        if (null == hosts || hosts.size() == 0) {
            return;
        }
        // Same clamping as getRequestUrl, so oldUrl is the host the next request would have used.
        int index = attempts / 3;
        if (index > hostList.size() - 1) {
            index = 0;
        }

        // Example: hostList [A, B] with attempts 3 gives index 1 and oldUrl B; hosts [C, B, D] are
        // rebuilt as [B, C, D]. If oldUrl is absent, the new list keeps its given order.
        if (hostList.size() != 0) {
            String oldUrl = hostList.get(index);
            if (hosts != null && hosts.size() > 0) {
                hostList.clear();
                for (String url : hosts) {
                    if (oldUrl.equals(url)) {
                        // 匹配到原有，放在前面
                        hostList.add(0, url);
                    } else {
                        hostList.add(url);
                    }
                }
            }
        } else {
            // An empty current list simply takes the new hosts in their given order.
            hostList.addAll(hosts);
        }
        // Resetting to 0 points the next request at the first entry, which is the preserved host
        // whenever one matched.
        attempts = 0;
    }

    /**
     * Counts one failed attempt on the current host; after three, attempts / 3 reaches the next
     * host. With two hosts, attempts climbs from 0 to 6, where index 2 is out of range and is read
     * as host 0, and the next call resets it to 0.
     */
    public void moveResposneIndex() {
        if (attempts / 3 <= hostList.size() - 1) {
            attempts++;
        } else {
            attempts = 0;
        }
    }

    private String buildPaySignUrl(String host, String api) {
        String url;
        if (CommonUtils.isValidIp(host)) {
            url = "http://" + host + api;
        } else if ("ddy".equals(SdkConfig.channelCode)) {
            url = "http://zfpay." + host + api;
        } else {
            url = "http://pay." + host + api;
        }
        return url;
    }

    private String buildApiUrl(String host, String module, String deployPath) {
        if ("ddy".equals(SdkConfig.channelCode)) {
            return "http://zfapi." + host + deployPath;
        } else if ("jy".equals(SdkConfig.channelCode)) {
            return "http://api." + host + deployPath;
        } else {
            return "http://" + regionId + "." + module + "." + host + deployPath;
        }
    }

    /**
     * Produces the same URL as buildApiUrl for the same inputs; getRequestUrl routes only actions
     * 1 and 67 through it.
     */
    private String buildApiUrlV2(String host, String module, String deployPath) {
        if ("ddy".equals(SdkConfig.channelCode)) {
            return "http://zfapi." + host + deployPath;
        } else if ("jy".equals(SdkConfig.channelCode)) {
            return "http://api." + host + deployPath;
        } else {
            return "http://" + regionId + "." + module + "." + host + deployPath;
        }
    }

    private String buildSignUrl(String host, String module, String deployPath) {
        String url;
        if (CommonUtils.isValidIp(host)) {
            url = "http://" + host + deployPath;
        } else if ("jw2".equals(SdkConfig.channelCode)) {
            url = "http://" + host + deployPath;
        } else if ("ddy".equals(SdkConfig.channelCode)) {
            url = "http://zfapi." + host + deployPath;
        } else if ("jy".equals(SdkConfig.channelCode)) {
            url = "http://api." + host + deployPath;
        } else {
            url = "http://" + regionId + "." + regionName + "." + module + "." + host + deployPath;
        }
        return url;
    }

    private String buildVoucherUrl() {
        // Uses one of two fixed hosts, chosen by whether the channel is "jbg", instead of
        // hostList, so host rotation does not affect this URL.
        return buildSignUrl("jbg".equals(SdkConfig.channelCode) ? "sdk.partnera.example" : "sdk.gamehost.example", currentPayModule, "/V9/Voucher/SJVoucher");
    }

    /**
     * The constructor reads SdkConfig.channelCode on the first call, so the channel code must
     * already be set by then; the builders read it again on every call, but the seeded hosts are
     * fixed at creation.
     */
    public static ApiManager getInstance() {
        if (ins == null) {
            ins = new ApiManager();
        }
        return ins;
    }

    /**
     * Seeds hostList with host1 and then host2; "jbg", "ddy" and "jy" first overwrite both hosts
     * and the static defaultHost, while any other code keeps the field initialisers.
     */
    private ApiManager() {
        hostList = new ArrayList<>();

        if ("jbg".equals(SdkConfig.channelCode)) {
            host1 = "nsdk.partnera.example";
            host2 = "node.mirrorhost.example";
            defaultHost = "nsdk.partnera.example";
        } else if ("ddy".equals(SdkConfig.channelCode)) {
            host1 = "nsdk.partnerb.example";
            host2 = "nsdk.partnerb.example";
            defaultHost = "nsdk.partnerb.example";
        }else if("jy".equals(SdkConfig.channelCode)){
            host1 = "nsdk.gamehost.example";
            host2 = "nsdk.gamehost.example";
            defaultHost = "nsdk.gamehost.example";
        }

        hostList.add(host1);
        hostList.add(host2);
    }

    /**
     * Maps an action code to a full URL for the current host. Codes with no case return the empty
     * string, which is also logged. Pay codes 10, 15, 23, 26, 36 and 37 use buildPaySignUrl with
     * literal paths; the rest pair an ApiPaths constant with a module label.
     */
    public String getRequestUrl(int actionType) {
        // Example: with two hosts, attempts 4 gives index 1, the second host, while attempts 6
        // gives index 2, which is out of range and falls back to 0.
        int index = attempts / 3;
        if (index > hostList.size() - 1) {
            index = 0;
        }
        String host = hostList.get(index);
        String url = "";
        Logger.d("ApiManager schame is =" + host + "     index=" + index);
        switch (actionType) {
            case 1:
                // Only actions 1 and 67 substitute defaultHost for an empty host string; every
                // other action builds its URL with the empty host as it is.
                if (TextUtils.isEmpty(host)) {
                    host = defaultHost;
                }
                url = buildApiUrlV2(host, "init", ApiPaths.INDEX_PATH);
                break;
            case 3:
                url = buildApiUrl(host, "reg", ApiPaths.REGISTER_PATH);
                break;
            case 4:
                url = buildApiUrl(host, "common", ApiPaths.PHONE_REGISTER_PATH);
                break;
            case 5:
                url = buildApiUrl(host, "common", ApiPaths.GET_CODE_PATH);
                break;
            case 6:
                url = buildApiUrl(host, "common", ApiPaths.FIND_PASSWORD_PATH);
                break;
            case 7:
                url = buildApiUrl(host, "common", ApiPaths.SECURITY_QUESTION_PATH);
                break;
            case 8:
                url = buildApiUrl(host, "common", ApiPaths.ANSWER_CHANGE_PASSWORD_PATH);
                break;
            case 2:
                url = buildApiUrl(host, "login", ApiPaths.LOGON_PATH);
                break;
            case 9:
                url = buildApiUrl(host, "common", ApiPaths.COLLECT_USER_EXT_PATH);
                break;
            case 55:
                url = buildApiUrl(host, "login", ApiPaths.USER_UPGRADE_PATH);
                break;
            case 56:
                url = buildApiUrl(host, "login", ApiPaths.FLOAT_AND_GEAR_CONFIG_PATH);
                break;
            case 57:
                url = buildApiUrl(host, "login", ApiPaths.REPORT_ROLE_INFO_PATH);
                break;
            case 58:
                url = buildApiUrl(host, "login", ApiPaths.TRIGGER_LEVEL_PRIZE_PATH);
                break;
            case 22:
                url = buildApiUrl(host, "common", ApiPaths.ID_CARD_VALIDATION_PATH);
                break;
            case 24:
                url = buildApiUrl(host, "common", ApiPaths.BOUND_PHONE_PATH);
                break;
            case 25:
                url = buildApiUrl(host, "common", ApiPaths.GET_CODE_BOUND_PHONE_PATH);
                break;
            case 35:
                url = buildApiUrl(host, "common", ApiPaths.ACCOUNT_VISITOR_PATH);
                break;
            case 38:
                url = buildApiUrl(host, "common", ApiPaths.RAND_REGISTER_PATH);
                break;
            case 40:
                url = buildApiUrl(host, "common", ApiPaths.FLOAT_POINT_PATH);
                break;
            case 45:
                url = buildApiUrl(host, "init", ApiPaths.GIFT_PATH);
                break;
            case 44:
                url = buildApiUrl(host, "init", ApiPaths.GIFT_CODE_PATH);
                break;
            case 41:
                url = buildApiUrl(host, "common", ApiPaths.RESET_PASSWORD_SMS_PATH);
                break;
            case 42:
                url = buildApiUrl(host, "common", ApiPaths.NEW_SDK_PHONE_RESET_PASSWORD_PATH);
                break;
            case 43:
                url = buildApiUrl(host, "common", ApiPaths.CID_LOGIN_PATH);
                break;
            case 46:
                url = buildApiUrl(host, "common", ApiPaths.MODIFY_BOUND_PHONE_PATH);
                break;
            case 15:
                // Pay paths already carry their module segment, so no module label is passed.
                url = buildPaySignUrl(host, "/pay/Pay/getVirtualMoney");
                break;
            case 23:
                url = buildPaySignUrl(host, "/pay/Pay/payVoucher");
                break;
            case 10:
                url = buildPaySignUrl(host, "/pay/Pay/GetConfig");
                break;
            case 36:
                url = buildPaySignUrl(host, "/pay/Pay/unifypay");
                break;
            case 26:
                url = buildPaySignUrl(host, "/pay/Pay/sJVoucher");
                break;
            case 37:
                url = buildPaySignUrl(host, "/Pay/pay/anewPay");
                break;
            case 47:
                url = buildApiUrl(host, "common", ApiPaths.ONE_KEY_LOGON_PATH);
                break;
            case 48:
                url = buildApiUrl(host, "common", ApiPaths.ONE_KEY_SET_PASSWORD_PATH);
                break;
            case 49:
                url = buildApiUrl(host, "common", ApiPaths.DOWNLOAD_BOX_CLICK_PATH);
                break;
            case 50:
                url = buildApiUrl(host, "common", ApiPaths.CHECK_REGISTER_PATH);
                break;
            case 51:
                url = buildApiUrl(host, "common", ApiPaths.CHECK_PHONE_REGISTER_PATH);
                break;
            case 52:
                url = buildApiUrl(host, "common", ApiPaths.REGISTER_WITH_IDCARD_PATH);
                break;
            case 53:
                url = buildApiUrl(host, "common", ApiPaths.PHONE_REGISTER_WITH_IDCARD_PATH);
                break;
            case 54:
                url = buildApiUrl(host, "common", ApiPaths.ONE_KEY_BOUND_PHONE_PATH);
                break;
            case 59:
                url = buildApiUrl(host, "common", ApiPaths.ORDER_STATUS_PATH);
                break;
            case 60:
                url = buildApiUrl(host, "init", ApiPaths.RECORD_SDK_UPDATE_PATH);
                break;
            case 61:
                url = buildApiUrl(host, "common", ApiPaths.FILL_REAL_NAME_PATH);
                break;
            case 62:
                url = buildApiUrl(host, "common", ApiPaths.REALNAME_COLLECTION_PATH);
                break;
            case 66:
                url = buildApiUrl(host, "common", ApiPaths.CHANNEL_CALLBACK_PATH);
                break;
            case 65:
                url = buildApiUrl(host, "login", ApiPaths.ACTIVITY_POSTER_PATH);
                break;
            case 67:
                if (TextUtils.isEmpty(host)) {
                    host = defaultHost;
                }
                url = buildApiUrlV2(host, "init", ApiPaths.YSZC_PATH);
                break;
        }
        Logger.d("ApiManager url is =" + url);
        return url;
    }


    /**
     * Stores hostList with the host currently in use moved to the front, so a later readUrls
     * starts from it. Example: hosts [A, B, C] and attempts 4 give index 1 and store [B, A, C]; an
     * out-of-range index stores the list unchanged.
     */
    public void saveJSONArrayByUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dordavex_url", Context.MODE_PRIVATE);
        int index = attempts / 3;
        if (basedUrlsBackup != null) {
            basedUrlsBackup.clear();
        }
        // basedUrlsBackup becomes a fresh copy each time, so the reordering below never touches
        // hostList.
        basedUrlsBackup = new ArrayList<>(hostList);
        if (index <= basedUrlsBackup.size() - 1) { // 不超过数组容量
            String url = basedUrlsBackup.remove(index);
            basedUrlsBackup.add(0, url);
        }

        JSONArray hostArray = new JSONArray();
        for (String host : basedUrlsBackup) {
            hostArray.put(host);
        }
        SharedPreferences.Editor edit = preferences.edit();
        // Written with apply(), so the write finishes asynchronously; this JSON text is exactly
        // what readJSONArrayByUrl parses.
        edit.putString("base_url", hostArray.toString());
        edit.apply();
    }

    /**
     * Public copy of the order last saved; null until saveJSONArrayByUrl first runs.
     */
    public List<String> basedUrlsBackup;

    /**
     * Replaces hostList with the saved list when one exists and is non-empty, otherwise keeps the
     * current list. attempts is not reset, so the index keeps pointing at the same position in the
     * new list.
     */
    public void readUrls(Context context) {
        try {
            JSONArray jSONArray = readJSONArrayByUrl(context);
            if (jSONArray != null) {
                int size = jSONArray.length();
                if (size > 0) {
                    hostList.clear();
                }
                for (int i = 0; i < size; i++) {
                    // String.valueOf turns any non-string element into text, and duplicates are
                    // skipped so each host appears once.
                    String host = String.valueOf(jSONArray.get(i));
                    if (!hostList.contains(host)) {
                        hostList.add(host);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 移到下一个位置
     */
    public void moveHostIndex() {
        // Jumps straight to the next host by rounding attempts down to a multiple of 3 and adding
        // 3, e.g. 4 becomes 6; when that index passes the end of hostList, attempts wraps to 0,
        // the first host.
        int times = attempts % 3;
        attempts = attempts - times + 3;
        int index = attempts / 3;
        if (index > hostList.size() - 1) {
            attempts = 0;
        }
    }
}
