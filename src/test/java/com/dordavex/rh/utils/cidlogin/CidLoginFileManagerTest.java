/*
 * Checks that users saved through CidLoginFileManager under "1001" can be read back through
 * CidUserStore. It covers three rules: each uid has one file, a later save for the same uid
 * replaces the earlier file, and getFiles lists the newest file first. It runs under Robolectric
 * so the file calls have an Android file system.
 */
package com.dordavex.rh.utils.cidlogin;

import static org.junit.Assert.assertEquals;

import com.galneza.user.CidLoginUser;
import com.galneza.user.CidUserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CidLoginFileManagerTest {

    private static void save(String uid, String userName, String psw) throws InterruptedException {
        CidLoginUser user = new CidLoginUser();
        user.uid = uid;
        user.userName = userName;
        user.psw = psw;
        // Every save uses the same cid, so the final check shows that it survives the write and
        // read.
        user.cid = "c9";
        // A new manager is made for each save, so nothing is carried over in memory between saves.
        new CidLoginFileManager("1001", uid).saveUser(user);
        Thread.sleep(5); // each file is named after the time it was written
    }

    @Test
    public void savesAUserAndReplacesTheSameUidsEarlierFile() throws Exception {
        CidUserStore store = new CidUserStore("1001");
        save("501", "alice", "old");
        assertEquals(1, store.getFiles().length);
        assertEquals("alice", store.readUser(store.getFiles()[0]).userName);

        save("502", "bob", "b");
        // Order of saves: 501, 502, 501 again. Two files are expected, 501 first and then 502, so
        // the first 501 file was replaced rather than kept alongside.
        save("501", "alice", "new");
        String[] files = store.getFiles();
        assertEquals(2, files.length);
        CidLoginUser newest = store.readUser(files[0]);
        assertEquals("501", newest.uid);
        // "new" is the second password for 501, so the newest file holds the later save.
        assertEquals("new", newest.psw);
        assertEquals("c9", newest.cid);
        assertEquals("502", store.readUser(files[1]).uid);
    }
}
