/*
 * Unlike the SDK's backend, this server keeps all its state in memory for one run and calls no
 * outside service. SMS codes, carrier one-key checks, real-name checks, payments and downloads are
 * all made up here from the request and the settings. The hooks at the end let tests read and
 * steer each of them.
 */
package com.galneza.backend;

// Stands in for the SDK's backend server, which is not available here. One small HTTP server on 127.0.0.1:
// start() points the JVM's http proxy at it, so OkHttp sends every request of the SDK, with its full URL, here.
// It routes on the request path (as ApiPaths and ApiManager write them) and computes each answer from the
// request and what it holds in memory: the games of backend.properties, accounts, SMS codes, one-key tokens,
// orders, platform-coin balances, coupons and role reports. The plain methods at the end are the tests' hooks.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer implements HttpHandler {

    /** Host of the files and pages this server hands out; the proxy brings them back here. */
    private static final String OWN_HOST = "http://cdn.nsdk.gamehost.example";

    public static final class Account {
        public final String uid;
        public final String name;
        public String password;
        public String phone = "";
        public String question = "";
        public String answer = "";
        /** -1 until the account is verified with a real name. */
        public int age = -1;
        public boolean guest;
        String token = "";
        String cidToken = "";

        Account(String uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    public static final class Order {
        public final String id;
        public final String uid;
        public final float amount;
        public final String product;
        public final String role;
        public final String billNo;
        public final String channelKey;
        public String status = "unpaid";

        Order(String id, Map<String, String> p) {
            this.id = id;
            uid = p(p, "uid");
            amount = number(p(p, "amount"));
            product = p(p, "productname");
            role = p(p, "rolename");
            billNo = p(p, "billNo");
            channelKey = p(p, "channelKey");
        }
    }

    private final HttpServer http;
    private final Properties settings = new Properties();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> oneKeyTokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Float> coins = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();

    private BackendServer() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend.properties"),
                StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        // Listens on loopback at a port the system picks, so the SDK reaches it through the
        // plain-http proxy that start sets and never at the hosts its URLs name.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on a free port and routes the JVM's http proxy to it. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
        int status = 200;
        byte[] body;
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            byte[] file = files.get(path);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (file != null && range != null && range.startsWith("bytes=")) {
                int from = Math.min(file.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                status = 206;
                body = Arrays.copyOfRange(file, from, file.length);
            } else if (file != null) {
                body = file;
            } else if (path.startsWith("/h5/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // Pages under /h5/ only echo the page name and the decoded parameters. The SDK's
                // backend serves working red-bag, prize and charge pages at these links.
                body = ("<html><body><h3>" + path.substring(4) + "</h3><p>" + p + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, Object> answer = answer(path, p);
                if (answer == null) {
                    status = 404;
                    answer = fail(404, "没有这个接口：" + path);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        // No keep-alive: this server outlives the test that started it, and a pooled connection would reach it past a
        // later change of the proxy setting.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sdk/init/index":
                return init(p);
            case "/sdk/init/yszc":
                // The platform's policy, the same for every game: an unknown game is refused by init itself.
                return ok("", map("privateSetting", get("privacy.setting"), "privateOption", get("privacy.option")));
            case "/sdk/init/getfloatpoint":
                return ok("", floatConfig(p(p, "appId")));
            case "/accounts/users/logon": {
                Account a = account(p(p, "uid"));
                String token = p(p, "token");
                if (a == null) {
                    return fail(1, "账号不存在");
                }
                if (token.isEmpty() || !(token.equals(a.password) || token.equals(a.token))) {
                    return fail(1, "密码错误");
                }
                return login(a, p(p, "appid"), p(p, "agent"), 1);
            }
            case "/accounts/users/register":
            case "/accounts/users/checkRegister":
            case "/accounts/users/registerWithIdcard": {
                String name = p(p, "phone");
                String password = p(p, "password");
                int age = age(p(p, "realName"), p(p, "idCard"));
                if (name.isEmpty() || password.isEmpty()) {
                    return fail(1, "请输入账号和密码");
                }
                if (accounts.containsKey(name)) {
                    return fail(1, "账号已存在");
                }
                if (path.endsWith("checkRegister")) {
                    return ok("账号可以注册", map("account", name));
                }
                if (path.endsWith("WithIdcard") && age < 0) {
                    return fail(1, "请填写正确的姓名和身份证号");
                }
                Account a = addAccount(name, password);
                a.age = path.endsWith("WithIdcard") ? age : -1;
                return ok("注册成功", map("userId", a.name));
            }
            case "/accounts/users/getcode": {
                String phone = p(p, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail(1, "手机号格式错误");
                }
                return ok("验证码已发送", map("codeToken", sendCode(phone), "phone", phone));
            }
            case "/accounts/users/phoneregister":
            case "/accounts/users/checkPhoneRegister":
            case "/accounts/users/phoneRegisterWithIdcard": {
                // The client sends the new account's password under "account".
                String phone = p(p, "phone");
                String password = p(p, "account");
                int age = age(p(p, "realName"), p(p, "idCard"));
                if (!p(p, "code").equals(smsCodes.get(phone))) {
                    return fail(1, "验证码错误");
                }
                if (byPhone(phone) != null || accounts.containsKey(phone)) {
                    return fail(1, "该手机号已注册");
                }
                if (password.isEmpty()) {
                    return fail(1, "请输入密码");
                }
                if (path.endsWith("checkPhoneRegister")) {
                    return ok("手机号可以注册", map("phone", phone));
                }
                if (path.endsWith("WithIdcard") && age < 0) {
                    return fail(1, "请填写正确的姓名和身份证号");
                }
                smsCodes.remove(phone);
                Account a = addAccount(phone, password);
                a.phone = phone;
                a.age = path.endsWith("WithIdcard") ? age : -1;
                return ok("手机注册成功", map("userId", a.name));
            }
            case "/accounts/users/accountvisitor":
            case "/accounts/users/randregister": {
                boolean guest = path.endsWith("accountvisitor");
                Account a = addAccount((guest ? "yk" : "sj") + nextUid(), secret(8));
                a.guest = guest;
                return ok("", map("account", a.name, "password", a.password));
            }
            case "/accounts/users/cidlogin": {
                // A channel (cid) account: made on its first login, later logins must bring the same cid token.
                String cid = p(p, "username");
                String cidToken = p(p, "password");
                if (cid.isEmpty() || cidToken.isEmpty()) {
                    return fail(1, "渠道账号信息不完整");
                }
                Account a = accounts.get("cid" + cid);
                if (a == null) {
                    a = addAccount("cid" + cid, secret(8));
                    a.cidToken = cidToken;
                } else if (!cidToken.equals(a.cidToken)) {
                    return fail(1, "渠道账号验证失败");
                }
                return ok("", map("account", a.name, "userName", a.name, "password", a.password,
                        "encryptToken", md5(cidToken + a.uid)));
            }
            case "/accounts/Users/oneKeyLogon": {
                if (!"true".equals(get("init.shanyanEnabled"))) {
                    return fail(1, "一键登录未开启");
                }
                // The phone number comes from a token made by oneKeyToken, and the token is
                // removed on use. The SDK's backend instead has the carrier's service turn the
                // token into a number.
                String phone = oneKeyTokens.remove(p(p, "token"));
                if (phone == null) {
                    return fail(1, "一键登录凭证无效");
                }
                Account a = byPhone(phone);
                if (a == null) {
                    a = addAccount(accounts.containsKey(phone) ? "sj" + nextUid() : phone, secret(8));
                    a.phone = phone;
                }
                return login(a, p(p, "appId"), "", 2);
            }
            case "/accounts/users/oneKeyBoundPhone": {
                Account a = account(p(p, "userId"));
                String phone = oneKeyTokens.remove(p(p, "token"));
                if (a == null || phone == null) {
                    return fail(1, "绑定失败");
                }
                if (byPhone(phone) != null) {
                    return fail(1, "该手机号已绑定其他账号");
                }
                a.phone = phone;
                return ok("绑定成功", null);
            }
            case "/accounts/users/findpassword": {
                Account a = byPhone(p(p, "phone"));
                if (a == null) {
                    return fail(1, "该手机号未绑定账号");
                }
                sendCode(a.phone);
                return ok("验证码已发送", map("account", a.name));
            }
            case "/accounts/users/newsdkphoneresetpassword": {
                // As FindPwdFragment fills the keys: uid = the account, token = the SMS code, smsCode = the new password.
                Account a = account(p(p, "uid"));
                if (a == null || a.phone.isEmpty() || !a.phone.equals(p(p, "phone"))) {
                    return fail(1, "账号与手机号不匹配");
                }
                if (!p(p, "token").equals(smsCodes.get(a.phone))) {
                    return fail(1, "验证码错误");
                }
                return newPassword(a, p(p, "smsCode"));
            }
            case "/accounts/users/securityquestionister": {
                // Without an answer (keycode) it gives the account's question; with one it checks it.
                Account a = account(p(p, "userId"));
                if (a == null || a.question.isEmpty()) {
                    return fail(1, "该账号未设置密保问题");
                }
                if (p(p, "keycode").isEmpty()) {
                    return ok(a.question, a.question);
                }
                return a.answer.equals(p(p, "keycode")) ? ok("密保答案正确，请设置新密码", "") : fail(1, "密保答案错误");
            }
            case "/accounts/users/answerchangepassword": {
                // As FindPwdFragment fills the keys: uid = the account, smsCode = the answer, pwd = the new password.
                Account a = account(p(p, "uid"));
                if (a == null || a.answer.isEmpty() || !a.answer.equals(p(p, "smsCode"))) {
                    return fail(1, "密保答案错误");
                }
                return newPassword(a, p(p, "pwd"));
            }
            case "/accounts/users/idcardvalidation": {
                Account a = account(p(p, "uid"));
                int age = age(p(p, "realName"), p(p, "idCard"));
                if (a == null || age < 0) {
                    return fail(1, "请填写正确的姓名和身份证号");
                }
                a.age = age;
                return ok("实名认证成功", null);
            }
            case "/accounts/users/getcodeboundphone": {
                String phone = p(p, "phone");
                if (account(p(p, "uid")) == null) {
                    return fail(1, "账号不存在");
                }
                if (!phone.matches("1\\d{10}")) {
                    return fail(1, "手机号格式错误");
                }
                if (byPhone(phone) != null) {
                    return fail(1, "该手机号已绑定其他账号");
                }
                sendCode(phone);
                return ok("验证码已发送", null);
            }
            case "/accounts/users/boundphone": {
                Account a = account(p(p, "uid"));
                String phone = p(p, "phone");
                if (a == null || !p(p, "code").equals(smsCodes.get(phone))) {
                    return fail(1, "验证码错误");
                }
                smsCodes.remove(phone);
                a.phone = phone;
                return ok("绑定成功", null);
            }
            case "/Activity/ActivityEarnOnline/getFloatAndGearConfig": {
                String url = get("redbag.url").isEmpty() ? page("redbag", "uid=" + p(p, "uid") + "&roleId=" + p(p, "roleId")) : get("redbag.url");
                return ok("", map("reportLevels", get("role.reportLevels"), "stages", get("role.stages"),
                        "configText", get("role.configText"), "configLink", get("role.configLink"),
                        "landscapeX", json(get("float.landscapeX")), "landscapeY", json(get("float.landscapeY")),
                        "portraitX", json(get("float.portraitX")), "portraitY", json(get("float.portraitY")),
                        "floatSwitch", get("redbag.switch"), "redBagUrl", url, "redBagDialogSwitch", get("redbag.dialog")));
            }
            case "/accounts/Report/userUpgrade":
                return ok("等级已上报", p(p, "roleName") + " level " + p(p, "level"));
            case "/Activity/ActivityEarnOnline/triggerLevelPrize":
                return ok("", map("url", "1".equals(get("levelPrize")) ? page("prize", "uid=" + p(p, "uid") + "&roleId=" + p(p, "roleId")) : ""));
            case "/Activity/ActivityEarnOnline/getActivityPoster": {
                // The link as set: the SDK's page appends the player's uid, game id, version and package itself.
                String url = get("poster.url");
                return ok("", map("code", url.isEmpty() ? 0 : 1, "url", url));
            }
            case "/sdk/collect/channelCallback":
                return ok("已记录", "action " + p(p, "action"));
            case "/other/api/realnameCollection":
                return ok("已记录", "type " + p(p, "type"));
            case "/sdk/Collect/downloadBoxClick":
            case "/sdk/Init/recordSdkUpdate":
            case "/sdk/Collect/shanyanOpen":
                return ok("已记录", null);
            case "/pay/Pay/GetConfig": {
                JsonElement channels = json(get("pay.channels"));
                if (!p.containsKey("appChannel")) {
                    return ok("", channels);
                }
                // A charge: the channel list, or a charge page when chargeMode is 0.
                if ("0".equals(get("init.chargeMode"))) {
                    return ok("", page("charge", "uid=" + p(p, "uid") + "&amount=" + p(p, "amount")));
                }
                return ok("", map("configs", channels));
            }
            case "/pay/Pay/sJVoucher": {
                List<Map<String, Object>> list = coupons.get(p(p, "uid"));
                return ok("", map("coupons", list == null ? Collections.emptyList() : list));
            }
            case "/pay/Pay/getVirtualMoney": {
                float balance = coin(p(p, "uid"));
                return ok("", map("balance", String.valueOf(balance), "coinName", get("coin.name")));
            }
            case "/pay/Pay/unifypay":
                return pay(p);
            case "/Accounts/users/getOrderStatus": {
                for (Order o : orders) {
                    if (o.id.equals(p(p, "orderId")) || (!o.billNo.isEmpty() && o.billNo.equals(p(p, "billNo")))) {
                        return "paid".equals(o.status)
                                ? ok("", map("title", "支付成功", "content", o.product + " " + o.amount + " 元，订单 " + o.id))
                                : fail(1, "订单未支付");
                    }
                }
                return fail(1, "订单不存在");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> init(Map<String, String> p) {
        String appId = p(p, "appId");
        if (appKey(appId) == null) {
            return fail(10001, "游戏未接入或已下线（appId " + appId + "），请稍后重试");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("init.")) {
                data.put(key.substring(5), json(get(key)));
            }
        }
        data.put("notice", map("content", get("notice")));
        data.put("domain", Arrays.asList(get("domain").split(",")));
        String type = get("update.type");
        String version = get("update.version");
        String url = get("update.url");
        if (!"0".equals(type) && url.isEmpty()) {
            StringBuilder apk = new StringBuilder();
            // The update file is 2000 text lines naming the game and version, held in memory and
            // served with Range support. It is not an installable APK, as a real update would be.
            for (int i = 0; i < 2000; i++) {
                apk.append("game ").append(appId).append(" version ").append(version).append('\n');
            }
            url = own("/files/" + appId + "/game-" + version + ".apk", apk.toString().getBytes(StandardCharsets.UTF_8));
        }
        data.put("installApp", type);
        data.put("apkVersion", version);
        data.put("updateId", get("update.id"));
        data.put("appUrl", "0".equals(type) ? "" : url);
        data.put("updateTitle", get("update.title"));
        data.put("upappdata", get("update.text"));
        return ok("初始化成功", data);
    }

    private Map<String, Object> login(Account a, String appId, String agent, int loginType) {
        String key = appKey(appId) == null ? "" : appKey(appId);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        boolean adult = a.age >= 18;
        a.token = secret(32);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", a.uid);
        d.put("userName", a.name);
        d.put("password", a.password);
        d.put("token", a.token);
        d.put("encryptToken", md5(a.token + key));
        d.put("sign", md5(a.uid + time + key));
        d.put("timestamp", time);
        d.put("userType", a.guest || (a.age >= 0 && !adult) ? 1 : 0);
        d.put("loginType", loginType);
        d.put("openId", md5(appId + "/" + a.uid));
        d.put("phone", a.phone);
        d.put("appId", appId.matches("\\d+") ? Integer.valueOf(appId) : null);
        d.put("channelId", agent);
        d.put("userData", a.uid);
        d.put("age", a.age);
        d.put("verified", a.age >= 0);
        d.put("needIdentify", a.age < 0 && "1".equals(get("identify.need")));
        d.put("identifyConfig", map("mode", json(get("identify.mode")), "style", json(get("identify.style")),
                "guest", map("enabled", "1".equals(get("identify.guest")))));
        // Limits apply to everyone but verified adults.
        d.put("payLimit", adult ? -1 : json(get("payLimit")));
        d.put("playTime", adult ? 0 : json(get("playTime")));
        d.put("popupTime", map("mobile", json(get("popupTime.mobile")), "idcard", json(get("popupTime.idcard"))));
        d.put("showCountdown", "1".equals(get("showCountdown")));
        d.put("passwordSafe", a.password.length() >= 8 && !a.password.matches("\\d+"));
        d.put("notice", map("content", get("login.notice")));
        d.put("childNotice", map("content", get("login.childNotice")));
        d.put("floatConfig", floatConfig(appId));
        return ok("登录成功", d);
    }

    private Map<String, Object> floatConfig(String appId) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry("index.html");
            entry.setTime(0);
            out.putNextEntry(entry);
            // The user center here is one small index.html, not a working user center. Its entry
            // time is fixed at 0, so the zip bytes and the md5 sent with them are the same on
            // every call for one appId.
            out.write(("<html><body><h3>用户中心</h3><p>game " + appId + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] bytes = zip.toByteArray();
        return map("floatFileUrl", own("/files/" + appId + "/usercenter.zip", bytes),
                "floatFileMd5", md5(new String(bytes, StandardCharsets.UTF_8) + "MD5_SALT_PLACEHOLDER"),
                "floatLogo", get("float.logo"), "floatTip", get("float.tip"), "status", json(get("float.status")));
    }

    private Map<String, Object> pay(Map<String, String> p) {
        String code = channelCode(json(get("pay.channels")), p(p, "channelKey"));
        if (code == null) {
            return fail(1, "支付方式不可用：" + p(p, "channelKey"));
        }
        Order order = new Order(String.format("SO%06d", orders.size() + 1), p);
        if ("2".equals(p(p, "type"))) {
            // Pays again the order placed earlier with this bill number.
            order = null;
            for (Order o : orders) {
                order = o.billNo.equals(p(p, "billNo")) && !o.billNo.isEmpty() ? o : order;
            }
            if (order == null || "paid".equals(order.status)) {
                return fail(1, order == null ? "订单不存在" : "订单已支付");
            }
        }
        Account payer = account(order.uid);
        if (payer == null || payer.age < 18) {
            // The minors' limits hold for everyone but verified adults; data.code 1, 2, 3 tell the cashier which.
            float limit = number(get("payLimit"));
            float month = number(get("payLimit.month"));
            float paid = 0;
            for (Order o : orders) {
                paid += o.uid.equals(order.uid) && "paid".equals(o.status) ? o.amount : 0;
            }
            int refusal = limit == 0 ? 1 : limit > 0 && order.amount > limit ? 2 : month >= 0 && paid + order.amount > month ? 3 : 0;
            if (refusal != 0) {
                Map<String, Object> refused = fail(1, refusal == 1 ? "未成年人暂不能充值" : refusal == 2 ? "单笔充值超出限额" : "本月充值已达上限");
                refused.put("data", map("code", refusal));
                return refused;
            }
        }
        String text = "订单 " + order.id + " 已创建，请完成支付";
        if ("platform".equals(code) || "give".equals(code)) {
            // Paid from the platform-coin balance, which is zero unless a test's own call set it.
            float balance = coin(order.uid);
            if (balance < order.amount) {
                return fail(1, "平台币余额不足");
            }
            coins.put(order.uid, balance - order.amount);
            order.status = "paid";
            text = "已用平台币支付 " + order.amount + "，订单 " + order.id;
        }
        if (!orders.contains(order)) {
            orders.add(order);
        }
        String nonce = secret(16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // No payment provider takes part: prepayId is "wx" plus the order id, and sign is an md5
        // of values made here. Here an order only becomes paid through platform coins or markPaid.
        return ok(text, map("code", 0, "orderId", order.id, "text", text, "displayText", text,
                "partnerId", get("pay.partnerId"), "prepayId", "wx" + order.id, "nonceStr", nonce, "timestamp", time,
                "sign", md5(get("pay.partnerId") + order.id + nonce + time), "appId", get("pay.wxAppId"),
                "packageName", get("box.packageName")));
    }

    /** The code of the pay channel (or child channel) with this key, null when there is none. */
    private static String channelCode(JsonElement channels, String channelKey) {
        String code = null;
        for (JsonElement c : channels == null || !channels.isJsonArray() ? new JsonArray() : channels.getAsJsonArray()) {
            JsonObject channel = c.getAsJsonObject();
            code = channel.get("channelKey").getAsString().equals(channelKey) ? channel.get("code").getAsString() : code;
            code = code == null ? channelCode(channel.get("children"), channelKey) : code;
        }
        return code;
    }

    private Map<String, Object> newPassword(Account a, String password) {
        if (password.isEmpty()) {
            return fail(1, "请输入新密码");
        }
        a.password = password;
        a.token = "";
        smsCodes.remove(a.phone);
        return ok("密码已重置", null);
    }

    /** The age an 18-character ID number gives (from its birth date), or -1 when the name or number is not acceptable. */
    private static int age(String realName, String idCard) {
        // Only the form of the ID number and the birth date inside it are checked. The name only
        // needs two characters and is never matched against the number or any register.
        if (realName.trim().length() < 2 || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            return Period.between(LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private String sendCode(String phone) {
        // No SMS leaves this server: the six-digit code is printed to standard output, and
        // lastSmsCode gives it to tests. A new code for the same phone replaces the old one.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return md5(phone + code);
    }

    private Account account(String nameOrUid) {
        Account a = accounts.get(nameOrUid);
        for (Account x : accounts.values()) {
            if (a == null && x.uid.equals(nameOrUid)) {
                a = x;
            }
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private String nextUid() {
        return String.valueOf(10001 + accounts.size());
    }

    private float coin(String uid) {
        Float balance = coins.get(uid);
        return balance == null ? 0 : balance;
    }

    private String appKey(String appId) {
        return settings.getProperty("game." + appId);
    }

    private String get(String key) {
        return settings.getProperty(key, "").trim();
    }

    /** Registers bytes under a path of this server and gives its absolute URL. */
    private String own(String path, byte[] bytes) {
        files.put(path, bytes);
        return OWN_HOST + path;
    }

    /** A web page of this server (red bag, level prize, charge), served under /h5/. */
    private static String page(String name, String query) {
        return OWN_HOST + "/h5/" + name + "?" + query;
    }

    /** A setting read as a JSON value (number, boolean, object, list), else as plain text; empty gives null. */
    private static JsonElement json(String value) {
        if (value.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(value);
        } catch (RuntimeException e) {
            return new JsonPrimitive(value);
        }
    }

    private Map<String, Object> ok(String msg, Object data) {
        return map("code", 0, "success", true, "msg", msg, "data", data);
    }

    private Map<String, Object> fail(int code, String msg) {
        return map("code", code, "success", false, "msg", msg, "data", null);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static float number(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String secret(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        return b.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decode(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- Test hooks ----

    /** Changes one setting of backend.properties for this server's run. */
    public synchronized void set(String key, String value) {
        settings.setProperty(key, value);
    }

    public synchronized Account addAccount(String name, String password) {
        Account a = new Account(nextUid(), name, password);
        accounts.put(name, a);
        return a;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A one-key login token, as the carrier would give it, for this phone number. */
    public synchronized String oneKeyToken(String phone) {
        // Any phone number is accepted, with no carrier involved. The token works once, for either
        // oneKeyLogon or oneKeyBoundPhone.
        String token = secret(24);
        oneKeyTokens.put(token, phone);
        return token;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized void markPaid(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) {
                o.status = "paid";
            }
        }
    }

    public synchronized void setCoinBalance(String uid, float amount) {
        coins.put(uid, amount);
    }

    /** Gives a user a coupon: discount off an order of at least minAmount. Returns its id. */
    public synchronized String giveCoupon(String uid, float discount, float minAmount) {
        List<Map<String, Object>> list = coupons.computeIfAbsent(uid, k -> new ArrayList<>());
        String id = uid + "-" + (list.size() + 1);
        list.add(map("id", id, "discount", discount, "minAmount", minAmount));
        return id;
    }

    /** The parameters of every request that reached this path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }
}
