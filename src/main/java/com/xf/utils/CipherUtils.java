package com.xf.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the maker's cipher, which is not part of these sources. It opens no sealed string:
 * decrypt hands back the value that the setting KEY (the classpath resource xf_sealed.properties)
 * lists for a sealed string on this machine, and fails for any other, as a wrong key would.
 */
public class CipherUtils {

    public static final String KEY = "xf_sealed.properties";

    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static final Map<String, Properties> LISTS = new HashMap<>();

    /** The setting is read once, not for each of the addresses that Constant opens at start-up. */
    private static synchronized Properties listed(String key) throws IOException {
        Properties listed = LISTS.get(key);
        if (listed == null) {
            listed = new Properties();
            InputStream in = CipherUtils.class.getClassLoader().getResourceAsStream(key);
            if (in != null) {
                try {
                    listed.load(in);
                } finally {
                    in.close();
                }
            }
            LISTS.put(key, listed);
        }
        return listed;
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        String value = listed(key).getProperty(hex.toString());
        if (value == null) {
            throw new GeneralSecurityException("no value for this sealed string");
        }
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
