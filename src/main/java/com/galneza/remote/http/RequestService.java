/*
 * Builds the final parameter map for every request. All four public forms delegate to the
 * five-argument sign, and only args, uid and appKey affect the output; path and appId do not.
 */
package com.galneza.remote.http;

import com.galneza.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名：请求参数（空值记为 ""）加上 uid（有时）、time（秒）和 sign。
 * sign = md5(按键名排序的 "k=v&" 串 + appKey)，直连形式同样签名。
 */
public class RequestService implements ParamSigner {

    @Override
    public Map<String, String> sign(String path, String appId, String appKey, Map<String, ?> args) {
        return sign(null, path, appId, appKey, args);
    }

    @Override
    public Map<String, String> sign(String uid, String path, String appId, String appKey, Map<String, ?> args) {
        // TreeMap keeps keys in natural String order, and the sign text depends on that order. For
        // example, {b=2, a=1} signed at time 100 hashes "a=1&b=2&time=100&" followed by appKey.
        TreeMap<String, String> params = new TreeMap<>();
        if (args != null) {
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        if (uid != null) {
            params.put("uid", uid);
        }
        // uid and time are put after args, so a caller-supplied time, or a uid when uid is
        // non-null, is overwritten, and the new value is the one signed.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        params.put("sign", FileUtils.md5(text + (appKey == null ? "" : appKey)));
        // The sorted map is copied into a HashMap, so callers cannot rely on the iteration order
        // of the result.
        return new HashMap<>(params);
    }

    @Override
    public Map<String, String> signUrl(String path, String appId, String appKey, Map<String, ?> args) {
        return sign(null, path, appId, appKey, args);
    }

    @Override
    public Map<String, String> signUrl(String uid, String path, String appId, String appKey, Map<String, ?> args) {
        return sign(uid, path, appId, appKey, args);
    }
}
