/*
 * Starts TestServer once for each test class and settles it after every test, so replies to one
 * test's requests cannot reach the next.
 */
package com.talrovik.nanguai.tuiyou;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The tests that run the app against the stand-in: it is started before them, and each test ends
 * only once the app's requests are answered, so that no answer lands in the next test.
 */
public abstract class ServerTestBase {

    @BeforeClass
    public static void server() throws Exception {
        // Static and run once per class; the other tests call start() again to reach the same
        // server.
        TestServer.start();
    }

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }
}
