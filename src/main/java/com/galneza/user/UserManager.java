/*
 * Keeps the accounts saved on this device as one Gson JSON array under the key "users" in
 * SharedPreferences, and tracks which of them is current. load must run first, because it stores
 * the Context that every later preferences read and write uses, and it makes the first listed
 * account current. saveUser moves an account to the front, so after a restart the last saved
 * account is current again.
 */
package com.galneza.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地账号列表：最近使用的账号在最前，当前账号是最近一次保存的账号
 */
public class UserManager {
    private static final String PREFS = "sj_user_list";
    private static UserManager instance;

    private final List<UserInfo> users = new ArrayList<>();
    private final Gson gson = new Gson();
    private Context context;
    private UserInfo currentUser;
    private String accountInfo;
    private String floatFileMd5 = "";

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void init(Context context) {
        load(context);
    }

    public void loadCachedUsers(Context context) {
        load(context);
    }

    // 读取保存的账号列表
    public void load(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        // A missing key reads as "[]", an empty list. Each call replaces the in-memory list
        // entirely with what was stored.
        List<UserInfo> saved = gson.fromJson(prefs.getString("users", "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
        users.clear();
        if (saved != null) {
            users.addAll(saved);
        }
        currentUser = users.isEmpty() ? null : users.get(0);
        floatFileMd5 = prefs.getString("float_file_md5", "");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Writes the whole list every time. Before load has stored a Context, changes stay in memory
     * only.
     */
    private void persist() {
        if (context != null) {
            prefs().edit().putString("users", gson.toJson(users)).apply();
        }
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public UserInfo getUserInfo() {
        return currentUser;
    }

    /**
     * Returns the live list itself. Changing it skips persist and can leave currentUser pointing
     * at an account that is no longer listed.
     */
    public List<UserInfo> getUserList() {
        return users;
    }

    public void saveUser(String account, String password) {
        saveUser(account, password, null);
    }

    // 保存账号并设为当前账号，移到列表最前；uid 为 null 时保留原来的
    public void saveUser(String account, String password, String uid) {
        UserInfo user = null;
        for (UserInfo u : users) {
            if (TextUtils.equals(u.account, account)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = new UserInfo(account, password, uid);
        } else {
            // Removing before add(0) moves the entry to the front instead of listing it twice. For
            // example, saving z in [x, y, z] gives [z, x, y].
            users.remove(user);
            user.password = password;
            if (uid != null) {
                user.setUid(uid);
            }
        }
        users.add(0, user);
        currentUser = user;
        persist();
    }

    public void removeUser(int index) {
        // An index outside the list throws IndexOutOfBoundsException before anything changes.
        UserInfo removed = users.remove(index);
        if (removed == currentUser) {
            currentUser = users.isEmpty() ? null : users.get(0);
        }
        persist();
    }

    public boolean isValidUser(UserInfo user) {
        return user != null && !TextUtils.isEmpty(user.account) && !TextUtils.isEmpty(user.uid);
    }

    // 保存了账号和密码
    public boolean isSaved(UserInfo user) {
        return user != null && !TextUtils.isEmpty(user.account) && !TextUtils.isEmpty(user.password);
    }

    public boolean isLoggedIn(UserInfo user) {
        return user != null && user.isLogin;
    }

    public boolean isLoggedIn() {
        return isLoggedIn(currentUser);
    }

    // 当前账号登录成功
    public void onLogin() {
        for (UserInfo u : users) {
            // Marks exactly the current account as logged in and clears every other one. With no
            // current account, all flags end false.
            u.isLogin = u == currentUser;
        }
        persist();
    }

    // 退出游戏：当前账号不再是登录状态
    public void onExit(Context context) {
        if (currentUser != null) {
            currentUser.isLogin = false;
            persist();
        }
    }

    // 不再有当前账号（账号列表保留）
    public void clear() {
        // Not persisted: the next load makes the first listed account current again.
        currentUser = null;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    // 切换过账号的用户
    public void markSwitched(String uid) {
        // A copy is edited and written back because the set that SharedPreferences returns must
        // not be changed in place. This needs load to have run, since prefs reads the stored
        // Context.
        Set<String> switched = new HashSet<>(prefs().getStringSet("switched", new HashSet<String>()));
        switched.add(uid);
        prefs().edit().putStringSet("switched", switched).apply();
    }

    public boolean isLimited(String uid) {
        return prefs().getStringSet("switched", new HashSet<String>()).contains(uid);
    }

    public void setFloatFileMd5(String md5) {
        floatFileMd5 = md5 != null ? md5 : "";
        if (context != null) {
            prefs().edit().putString("float_file_md5", floatFileMd5).apply();
        }
    }

    public String getFloatFileMd5() {
        return floatFileMd5;
    }
}
