/*
 * Lists and decodes account files kept under a folder for each appId in external storage. getFiles
 * keeps names that start with cid and sorts them newest first using getTime. getAccounts decodes
 * each file through readUser and keeps the uid of every one that parses. Unreadable files are
 * skipped rather than reported, and delete removes a file by its path.
 */
package com.galneza.user;

import android.os.Environment;
import android.text.TextUtils;

import com.dordavex.rh.utils.DataCodec;
import com.galneza.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 读取渠道账号文件：外部存储 49app/CFile/<appId>/cid<uid>_<保存时间>，内容为 DataCodec 编码的 JSON
 * （CidLoginFileManager 写入）
 */
public class CidUserStore {
    private final File dir;

    public CidUserStore(String appId) {
        dir = new File(Environment.getExternalStorageDirectory(), "49app/CFile/" + appId);
    }

    // 账号文件路径，最新保存的在前；目录不存在时为 null
    public String[] getFiles() {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith("cid")) {
                paths.add(file.getAbsolutePath());
            }
        }
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The arguments are swapped to sort in descending order, so cid7_200 comes before
                // cid7_100.
                return Long.compare(getTime(b), getTime(a));
            }
        });
        return paths.toArray(new String[0]);
    }

    // 可读取的账号的 uid
    public String[] getAccounts() {
        String[] files = getFiles();
        if (files == null) {
            return null;
        }
        List<String> accounts = new ArrayList<>();
        for (String path : files) {
            CidLoginUser user = readUser(path);
            if (user != null) {
                // user.uid may itself be null when the JSON lacks it, and it is still added.
                accounts.add(user.uid);
            }
        }
        return accounts.toArray(new String[0]);
    }

    // 读取不了时为 null
    public CidLoginUser readUser(String path) {
        try {
            String json = DataCodec.decode(FileUtils.readFile(new File(path)).trim());
            // Only JSON syntax errors are caught here, and an empty decoded string gives null. The
            // returned user's path is left unset.
            return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, CidLoginUser.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    // 文件名中的保存时间，没有时用文件修改时间
    public long getTime(String path) {
        File file = new File(path);
        String name = file.getName();
        try {
            // Takes the text after the last underscore, so cid12_1500 gives 1500. With no
            // underscore, lastIndexOf returns -1 and the whole name is parsed. cid12 therefore
            // fails and falls back to lastModified, as any non-numeric suffix does.
            return Long.parseLong(name.substring(name.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return file.lastModified();
        }
    }

    public void delete(String path) {
        // Returns nothing, so callers are not told whether the file was actually removed.
        new File(path).delete();
    }
}
