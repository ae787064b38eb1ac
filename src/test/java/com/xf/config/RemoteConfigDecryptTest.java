/*
 * Pins RemoteConfig.decrypt: a listed sealed string yields its address, while an unlisted one, or
 * one with an odd number of hex digits, yields null rather than throwing.
 */
package com.xf.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RemoteConfigDecryptTest {

    @Test
    public void aListedSealedStringGivesItsValue() {
        assertEquals("http://127.0.0.1:18931/pay",
                RemoteConfig.decrypt("1ffd35ba1fa8de7b6f3c49fac0ef23871189da953b3448a6"));
    }

    @Test
    public void anUnlistedOrMalformedSealedStringGivesNull() {
        assertNull(RemoteConfig.decrypt(RemoteConfig.sealedDataD));
        assertNull(RemoteConfig.decrypt("1ffd35ba1"));
    }
}
