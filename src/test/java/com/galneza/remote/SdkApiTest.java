/*
 * Runs SdkApi.init against the local BackendServer, which SdkTest.server() starts once and routes
 * the JVM's HTTP proxy to, and checks what each ApiSubscriber receives. Each test fires its
 * requests, then SdkTest.idleUntil pumps the main looper until the recorders' flags are set,
 * because results reach the subscribers on the main thread only when the looper runs. The
 * recorders only store what arrives, and the asserts read those fields afterwards. The last test
 * points the proxy at a closed port, so the request fails before any response exists.
 */
package com.galneza.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.galneza.remote.bean.InitDao;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/**
 * SdkApi.init (ApiManager's init URL) against the backend stand-in, reached through the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    /** Records what reaches it and whether it ran on the main thread. */
    static class InitRecorder extends ApiSubscriber<InitDao> {
        ApiResponse<InitDao> response;
        boolean completed, onMainThread;
        IOException networkError;
        Throwable error;

        InitRecorder() {
            super("key", null);
        }

        @Override
        public void onNext(ApiResponse<InitDao> response) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onCompleted() {
            completed = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void networkError(IOException e) {
            // The base class still handles the failure first; the recorder only notes the
            // exception and the thread it arrived on.
            super.networkError(e);
            networkError = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    static class JsonRecorder extends ApiSubscriber<JSONObject> {
        ApiResponse<JSONObject> response;

        JsonRecorder() {
            super("key", null);
        }

        @Override
        public void onNext(ApiResponse<JSONObject> response) {
            this.response = response;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    @Before
    public void startServer() {
        // Runs before every test: server() starts the backend only once, but it sets
        // http.proxyHost and http.proxyPort on every call, which undoes the closed port that
        // refusedConnectionReachesNetworkError leaves in http.proxyPort.
        SdkTest.server();
    }

    /**
     * appId goes in twice, as the string init takes first and as the int RequestParamsBuilder
     * takes; 1001 is SdkTest.APP_ID, and 999 is an id the backend answers with a refusal.
     */
    private static void init(int appId, ApiSubscriber<?> subscriber) {
        Context context = RuntimeEnvironment.getApplication();
        SdkApi.getInstance()
                .init("" + appId, "key", RequestParamsBuilder.build(context, appId, "default", "0", "", 0))
                .subscribe(subscriber);
    }

    @Test
    public void initAnsweredForKnownGameAndRefusedForUnknown() {
        final InitRecorder known = new InitRecorder();
        final InitRecorder unknown = new InitRecorder();
        init(1001, known);
        init(999, unknown);
        // Both requests are in flight together; waiting on both completed flags keeps either block
        // of asserts from running before its response has arrived.
        SdkTest.idleUntil(() -> known.completed && unknown.completed);

        assertTrue(known.onMainThread);
        assertTrue(known.response.isSuccess());
        assertEquals(Arrays.asList("nsdk.gamehost.example", "nsdk.backuphost.example"), known.response.getData().getDomain());
        assertNotNull(known.response.getData().getNotice());

        assertTrue(unknown.onMainThread);
        assertFalse(unknown.response.isSuccess());
        // A refused init still arrives through onNext, with isSuccess false and code 10001, not
        // through onError, as the null error below shows.
        assertEquals(10001, unknown.response.getCode());
        assertFalse(unknown.response.getMessage().isEmpty());
        assertNull(unknown.error);
    }

    @Test
    public void sameResultTypeDeliversToEachSubscribersOwnType() throws Exception {
        final InitRecorder bean = new InitRecorder();
        final JsonRecorder json = new JsonRecorder();
        init(1001, bean);
        init(1001, json);
        // json is awaited by its response because its onCompleted records nothing.
        SdkTest.idleUntil(() -> bean.completed && json.response != null);

        assertEquals("nsdk.gamehost.example", bean.response.getData().getDomain().get(0));
        // The same body parsed as a JSONObject: the domain list is read as the "domain" array and
        // must match getDomain() on the bean.
        assertEquals("nsdk.gamehost.example", json.response.getData().getJSONArray("domain").getString(0));
    }

    @Test
    public void refusedConnectionReachesNetworkError() throws IOException {
        // Port 0 on loopback lets the OS pick a free port; closing it at once leaves nothing
        // listening there, so connecting through it as a proxy is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        final InitRecorder refused = new InitRecorder();
        init(1001, refused);
        SdkTest.idleUntil(() -> refused.networkError != null);

        assertNotNull(refused.networkError);
        assertTrue(refused.onMainThread);
        // A refused connection goes only to networkError: there is no response and no onError.
        assertNull(refused.response);
        assertNull(refused.error);
    }
}
