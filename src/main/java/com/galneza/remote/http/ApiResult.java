/*
 * Wraps one raw Retrofit call so that a subscriber can start it and receive every outcome on the
 * main thread. subscribe enqueues the call, and the OkHttp callback thread reads the body. deliver
 * then has the subscriber parse it on that same background thread. Every result goes through post,
 * which queues it on the main Looper and drops it if unsubscribe ran first, so the volatile flag
 * is the only state shared across threads.
 */
package com.galneza.remote.http;

import android.os.Handler;
import android.os.Looper;

import com.galneza.remote.http.model.ApiResponse;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一次接口请求。subscribe 发出请求，结果按订阅者自己的类型解析后在主线程回调：
 * 2xx 有内容 onNext 后 onCompleted，2xx 无内容 onError，4xx clientError，5xx serverError，
 * 网络异常 networkError，其它异常 onError。unsubscribe 取消请求，之后不再回调。
 */
public class ApiResult<T> {
    private final Call<ResponseBody> call;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * unsubscribe may write this on any thread while posted tasks read it on the main thread,
     * hence volatile.
     */
    private volatile boolean unsubscribed;

    ApiResult(Call<ResponseBody> call) {
        this.call = call;
    }

    public void subscribe(final ApiSubscriber<?> subscriber) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, final Response<ResponseBody> response) {
                // Non-2xx replies never read the body. The split is code 500 and above versus
                // everything else, so a 404 goes to clientError and a 503 to serverError.
                if (!response.isSuccessful()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.code() >= 500) {
                                subscriber.serverError(response);
                            } else {
                                subscriber.clientError(response);
                            }
                        }
                    });
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    // A missing body is treated like an empty one; body.string() reads the whole
                    // stream, closes it, and may throw IOException.
                    String json = body == null ? "" : body.string();
                    if (json.isEmpty()) {
                        fail(new Throwable("Unexpected response: " + response.message() + " code: " + response.code()));
                        return;
                    }
                    deliver(subscriber, json);
                } catch (IOException e) {
                    // A body read failure goes through onFailure, so it is reported as a network
                    // error in the same way as a failed connection.
                    onFailure(c, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, final Throwable t) {
                // After unsubscribe, call.cancel makes OkHttp report an IOException here, and post
                // then discards it because the flag is already set.
                if (t instanceof IOException) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.networkError((IOException) t);
                        }
                    });
                } else {
                    fail(t);
                }
            }

            private void fail(final Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onError(t);
                    }
                });
            }
        });
    }

    /**
     * Parsing runs here, off the main thread. A parse exception goes to onError and skips both
     * onNext and onCompleted; D captures the subscriber's wildcard so that parse and onNext agree
     * on a single type.
     */
    private <D> void deliver(final ApiSubscriber<D> subscriber, String json) {
        final ApiResponse<D> response;
        try {
            response = subscriber.parse(json);
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(e);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // onCompleted runs in the same task right after onNext, so if onNext throws,
                // onCompleted never runs.
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The flag is checked when the task runs, not when it is queued, so unsubscribing before the
     * main thread reaches the task suppresses the callback.
     */
    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!unsubscribed) {
                    task.run();
                }
            }
        });
    }

    /**
     * The flag is set before cancel so any callback the cancellation triggers is already
     * suppressed. Nothing clears it again, so this ApiResult cannot be reused.
     */
    public void unsubscribe() {
        unsubscribed = true;
        call.cancel();
    }
}
