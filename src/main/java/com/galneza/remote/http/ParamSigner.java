/*
 * Contract for turning request arguments into a signed parameter map. Each method has an overload
 * that takes a uid, and RequestService implements all four.
 */
package com.galneza.remote.http;

import java.util.Map;

/**
 * 请求参数签名。uid 为空的形式不带 uid。
 */
public interface ParamSigner {

    Map<String, String> sign(String path, String appId, String appKey, Map<String, ?> args);

    Map<String, String> sign(String uid, String path, String appId, String appKey, Map<String, ?> args);

    Map<String, String> signUrl(String path, String appId, String appKey, Map<String, ?> args);

    Map<String, String> signUrl(String uid, String path, String appId, String appKey, Map<String, ?> args);
}
