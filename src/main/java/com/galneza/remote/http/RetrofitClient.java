/*
 * Hands out one lazily built Retrofit for the whole process. The type argument is ignored, so
 * every caller shares the same OkHttp client and its 15-second connect, read and write timeouts.
 * The adapter factory turns any service method declared to return ApiResult into an ApiResult that
 * wraps the raw ResponseBody call.
 */
package com.galneza.remote.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Retrofit 实例，各 type 共用一个。接口都用完整地址（@Url），baseUrl 只是占位；
 * 返回 ApiResult 的接口拿到原始响应体，由订阅者自己解析。
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private Retrofit retrofit;

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads calling this on first use cannot each build their own
     * client.
     */
    public synchronized Retrofit getRetrofit(int type) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addCallAdapterFactory(new ApiResultAdapterFactory())
                    .build();
        }
        return retrofit;
    }

    static final class ApiResultAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit fall back to its other adapters for return types other
            // than ApiResult, such as a plain Call.
            if (getRawType(returnType) != ApiResult.class) {
                return null;
            }
            return new CallAdapter<ResponseBody, ApiResult<?>>() {
                @Override
                public Type responseType() {
                    // Asks Retrofit for the unconverted body, so no converter factory is needed;
                    // parsing happens later in the subscriber.
                    return ResponseBody.class;
                }

                @Override
                public ApiResult<?> adapt(Call<ResponseBody> call) {
                    return new ApiResult<>(call);
                }
            };
        }
    }
}
