/*
 * Checks how ApiManager picks the host for each request type: moving through the host list,
 * switching hosts after three failed answers, and keeping the host in use first when the list is
 * saved and read back. The singleton's static field is cleared by reflection before each test and
 * in the middle of one, so every ApiManager starts as in a new process.
 */
package com.galneza.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * Request type 2 builds this path on the current host.
     */
    private static final String LOGON = "/accounts/users/logon";
    private final Context context = RuntimeEnvironment.getApplication();

    // A new process starts with no ApiManager.
    private static ApiManager newProcess() throws Exception {
        // Clearing the static ins field makes getInstance build a new ApiManager; the test fails
        // here if the field is renamed.
        Field ins = ApiManager.class.getDeclaredField("ins");
        ins.setAccessible(true);
        ins.set(null, null);
        return ApiManager.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void rotatesToTheBackupHostAndBack() {
        ApiManager api = ApiManager.getInstance();
        // Type 1, the init request, goes to the first host.
        assertEquals("http://0.init.nsdk.gamehost.example/sdk/init/index", api.getRequestUrl(1));

        // With the two default hosts, a second move wraps back to the first.
        api.moveHostIndex();
        assertEquals("http://0.login.nsdk.backuphost.example" + LOGON, api.getRequestUrl(2));
        api.moveHostIndex();
        assertEquals("http://0.login.nsdk.gamehost.example" + LOGON, api.getRequestUrl(2));

        // Three failed answers on one host move to the next one.
        api.moveResposneIndex();
        // Two failed answers leave the host as it is; the third moves to the next.
        api.moveResposneIndex();
        assertEquals("http://0.login.nsdk.gamehost.example" + LOGON, api.getRequestUrl(2));
        api.moveResposneIndex();
        assertEquals("http://0.login.nsdk.backuphost.example" + LOGON, api.getRequestUrl(2));
    }

    @Test
    public void theHostInUseIsFirstAfterTheNextStart() throws Exception {
        ApiManager api = ApiManager.getInstance();
        // With three hosts, one move selects the second.
        api.updateUrls(Arrays.asList("nsdk.gamehost.example", "nsdk.otherhost.example", "nsdk.backuphost.example"));
        api.moveHostIndex();
        assertEquals("http://0.login.nsdk.otherhost.example" + LOGON, api.getRequestUrl(2));
        // The list is saved with the host in use, so the next start can read it.
        api.saveJSONArrayByUrl(context);

        ApiManager next = newProcess();
        next.readUrls(context);
        // After readUrls the saved host in use comes first, and the rest follow in their old
        // order: gamehost, then backuphost.
        assertEquals("http://0.login.nsdk.otherhost.example" + LOGON, next.getRequestUrl(2));
        next.moveHostIndex();
        assertEquals("http://0.login.nsdk.gamehost.example" + LOGON, next.getRequestUrl(2));
        next.moveHostIndex();
        assertEquals("http://0.login.nsdk.backuphost.example" + LOGON, next.getRequestUrl(2));
    }
}
