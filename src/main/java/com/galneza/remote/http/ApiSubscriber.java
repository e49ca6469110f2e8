/*
 * Base callback for ApiResult. parse is called on a worker thread, and then onNext with
 * onCompleted, onError, or one of the HTTP and network hooks runs on the main thread. parse
 * converts data into the type argument that the concrete subclass declares for T. The three error
 * hooks only log by default; key and token are only stored for subclasses.
 */
package com.galneza.remote.http;

import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Response;

/**
 * 接口回调，都在主线程。data 按子类声明的类型参数解析：String 取原文，JSONObject 按 org.json 解析。
 * 网络异常只走 networkError，不会再调用 onError；需要的子类自行调用。
 */
public abstract class ApiSubscriber<T> {
    private static final Gson GSON = new Gson();
    protected final String key;
    protected final String token;

    public ApiSubscriber(String key, String token) {
        this.key = key;
        this.token = token;
    }

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    public abstract void onNext(ApiResponse<T> response);

    public void networkError(IOException e) {
        Logger.error("networkError: " + e);
    }

    public void clientError(Response<?> response) {
        Logger.error("clientError: " + response.code() + " " + response.message());
    }

    public void serverError(Response<?> response) {
        Logger.error("serverError: " + response.code() + " " + response.message());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    final ApiResponse<T> parse(String json) throws Exception {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // data is removed before the envelope is mapped, so Gson fills only code, msg and success
        // and never tries to bind data to an erased T.
        JsonElement data = root.remove("data");
        ApiResponse response = GSON.fromJson(root, ApiResponse.class);
        // If data is absent or JSON null, response.data stays null. If the root is not an object,
        // such as a bare array, getAsJsonObject throws, and deliver reports that through onError.
        if (data != null && !data.isJsonNull()) {
            Type type = dataType();
            if (type == String.class) {
                // For String, a primitive such as "abc" gives abc without the quotes, while an
                // object gives its JSON text, such as {"a":1}.
                response.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            } else if (type == JSONObject.class) {
                response.data = new JSONObject(data.toString());
            } else {
                response.data = GSON.fromJson(data, type);
            }
        }
        return response;
    }

    /**
     * Walks up to the class directly below ApiSubscriber and reads its first type argument. For
     * class A extends ApiSubscriber<UserConfigBean>, the result is UserConfigBean. A raw subclass
     * gives Object, so Gson builds maps and lists instead.
     */
    private Type dataType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != ApiSubscriber.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
