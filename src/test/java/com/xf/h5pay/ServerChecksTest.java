/*
 * Checks that Constant.HttpCheck keeps the endpoint addresses, and RemoteConfig.checkAccess keeps
 * the keys, while every check on the local XfBackendStub server passes, and replaces them once
 * checks are made to fail. StubHost supplies the activity and the server. Each test fails check
 * "1" and then also "2", and after each step runs the main looper until the static fields change.
 * All these fields are static and shared by the whole JVM, so their starting values are saved when
 * the test object is built and written back after every test.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;

import com.xf.config.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Constant.HttpCheck and RemoteConfig.checkAccess, against the backend stand-in's three checks. */
@RunWith(RobolectricTestRunner.class)
public class ServerChecksTest {

    /**
     * Every expected address is built on this host and port, which is the one XfBackendStub.PORT
     * listens on, so the two values must change together.
     */
    private static final String STAND_IN = "http://127.0.0.1:18931";

    private StubHost host;
    /**
     * JUnit builds a new test object for each test method, so these snapshots are taken before
     * that test runs and hold the values the previous restore() put back.
     */
    private final String[] bases = {Constant.proxylogin, Constant.proxypay, Constant.proxystatistics,
            Constant.official, Constant.user};
    /**
     * The full request addresses are expected to be rewritten along with their bases, so they are
     * saved and restored too.
     */
    private final String[] joined = {Constant.PAY_REQUESTORDERID, Constant.PAY_STATUS, Constant.LOGIN_SMSCODE,
            Constant.LOGIN_VERIFYCODE, Constant.LOGIN_BIND, Constant.LOGIN_VERIFYUSERNAME, Constant.PAY_CERTSAVE,
            Constant.PAY_OPERATION, Constant.PAY_EXISTORDER};
    /**
     * Both keys are snapshotted so restore() can undo the swap made by checkAccess.
     */
    private final String[] keys = {RemoteConfig.keyBlob, RemoteConfig.signingKey};

    @Before
    public void setUp() throws Exception {
        // StubHost reuses the one server already running in this process but calls reset(), which
        // clears the failed checks an earlier test added.
        host = new StubHost();
    }

    @After
    public void restore() {
        Constant.proxylogin = bases[0];
        Constant.proxypay = bases[1];
        Constant.proxystatistics = bases[2];
        Constant.official = bases[3];
        Constant.user = bases[4];
        Constant.PAY_REQUESTORDERID = joined[0];
        Constant.PAY_STATUS = joined[1];
        Constant.LOGIN_SMSCODE = joined[2];
        Constant.LOGIN_VERIFYCODE = joined[3];
        Constant.LOGIN_BIND = joined[4];
        Constant.LOGIN_VERIFYUSERNAME = joined[5];
        Constant.PAY_CERTSAVE = joined[6];
        Constant.PAY_OPERATION = joined[7];
        Constant.PAY_EXISTORDER = joined[8];
        RemoteConfig.keyBlob = keys[0];
        RemoteConfig.signingKey = keys[1];
    }

    @Test
    public void httpCheckSwitchesTheBasesOnlyAfterTheFirstCheckFails() throws Exception {
        Constant.HttpCheck(host.activity);
        // With all checks passing, nothing changes, so there is no condition to wait for. The
        // sleep lets the request answer, and waitFor(() -> true) idles the main looper once so any
        // posted result is applied before the assert.
        Thread.sleep(500);
        StubHost.waitFor(() -> true);
        assertEquals(STAND_IN + "/login", Constant.proxylogin);

        // Failed checks accumulate in the server until reset. After check "1" fails, each base is
        // expected to gain a /second segment, and the joined addresses follow, for example
        // STAND_IN + "/second/pay/requestorderid".
        host.stub.failCheck("1");
        Constant.HttpCheck(host.activity);
        // Only user is polled, so the assertions below assume the other fields have been rewritten
        // by the time user changes.
        StubHost.waitFor(() -> Constant.user.equals(STAND_IN + "/second/user"));
        assertEquals(STAND_IN + "/second/login", Constant.proxylogin);
        assertEquals(STAND_IN + "/second/pay", Constant.proxypay);
        assertEquals(STAND_IN + "/second/statistics", Constant.proxystatistics);
        assertEquals(STAND_IN + "/second/official", Constant.official);
        assertEquals(STAND_IN + "/second/pay/requestorderid", Constant.PAY_REQUESTORDERID);
        assertEquals(STAND_IN + "/second/login/paystatus", Constant.PAY_STATUS);

        // Check "1" is still failing, so now both "1" and "2" fail, and the /third addresses are
        // expected.
        host.stub.failCheck("2");
        Constant.HttpCheck(host.activity);
        StubHost.waitFor(() -> Constant.user.equals(STAND_IN + "/third/user"));
        assertEquals(STAND_IN + "/third/login", Constant.proxylogin);
        assertEquals(STAND_IN + "/third/pay/requestorderid", Constant.PAY_REQUESTORDERID);
        assertEquals(STAND_IN + "/third/login/paystatus", Constant.PAY_STATUS);
    }

    @Test
    public void checkAccessSwapsTheKeysOnlyAfterTheFirstCheckFails() throws Exception {
        RemoteConfig.checkAccess(host.activity);
        Thread.sleep(500);
        StubHost.waitFor(() -> true);
        // A passing check must leave keyBlob at its saved value.
        assertEquals(keys[0], RemoteConfig.keyBlob);

        host.stub.failCheck("1");
        RemoteConfig.checkAccess(host.activity);
        // The wait ends as soon as keyBlob differs from its saved value. The expected replacement
        // is 48 characters long.
        StubHost.waitFor(() -> !RemoteConfig.keyBlob.equals(keys[0]));
        assertEquals("648db75d7a5bf4c22b5c2eac18d6c288a19847a8869f7401", RemoteConfig.keyBlob);
        assertEquals("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b5764296f3002bff8",
                RemoteConfig.signingKey);

        host.stub.failCheck("2");
        RemoteConfig.checkAccess(host.activity);
        // With checks "1" and "2" both failing, the expected keyBlob is 64 characters long, so its
        // length tells it apart from the 48-character value set before.
        StubHost.waitFor(() -> RemoteConfig.keyBlob.length() == 64);
        assertEquals("648db75d7a5bf4c2a61470cf511d9c02feb1f28ea58be329a19847a8869f7401", RemoteConfig.keyBlob);
    }
}
