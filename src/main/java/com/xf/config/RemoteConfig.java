/*
 * Holds mutable static configuration strings and runs a chain of up to three HTTP checks that can
 * replace keyBlob and signingKey. While the class initializes, decrypt turns the three check URLs
 * into plain text. checkAccess starts the chain. Each reply that is not exactly "1" moves on to
 * the next check, and a "1" from the second or third check swaps in that check's own keyBlob and
 * signingKey pair. All fields are public and shared, so code that reads them before a callback
 * arrives sees the initial values.
 */
package com.xf.config;

import android.content.Context;

import com.xf.utils.CipherUtils;
import com.xf.utils.http.HttpCallback;
import com.xf.utils.http.HttpUtils;

public class RemoteConfig {

    /**
     * 应用版本号
     */
    public static String appVersion = "1.0.0";

    public static String platform = "ANDROID";

    public static String signingKey = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cccfc4e039c228459a";

    /**
     * Static field initializers run in textual order when the class loads, so these decrypt calls
     * each run once, before any method of the class can use the URLs.
     */
    private static String xfCheckUrl = decrypt("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");

    private static String checkUrl5199 = decrypt("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");

    private static String xianfenggameCheckUrl = decrypt("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");

    public static String sealedDataD = "ad635d480444b5b46e1573e85f86bdf7a344743823218609c13116642b3e9f0a733a28a0e6ad84f2";
    public static String sealedDataE = "ad635d480444b5b46e1573e85f86bdf7a3447438232186092776ea67d224ae9bf5c2ad9efb75ed3d";
    public static String sealedDataF = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac85abfb0293f3519dd3";

    public static String sealedDataG = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac858580a27eda57a9d645836e5859e71a3a";
    public static String sealedDataH = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac859f76a54a0d63c4738dc3fb08b8fe98f5";

    public static String sealedDataI = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d028d937d227e0c00a3fe78aa3073310f";
    public static String sealedDataJ = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d0eae4ec84e13dcce8dc3fb08b8fe98f5";
    public static String sealedDataK = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d5693405f3b48ea92390b4f60e9c982de";
    public static String sealedDataL = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6dba6e32c1e87306277db334841a931d96";

    public static String sealedDataM = "ad635d480444b5b46e1573e85f86bdf7a5f8cd4107fa4ab2307ccd1bab4e599e9607a157905b0409";

    public static String keyBlob = "648db75d7a5bf4c29526895a7ead2bbe5d28bb9dfecdb42a";
    public static String keyBlobTwo = "00c02fafb7d5baf5ec6861d71d3c942137889e845e2fad73";

    public static String tokenP = "d13c73de5d7442ad25e904742fe98a74";
    public static String tokenQ = "020f42f747392720c9d7d128399e6e6745836e5859e71a3a";
    public static String tokenR = "020f42f747392720d89b67b82fdf226a";
    public static String tokenS = "020f42f747392720567e313280ef03ed45836e5859e71a3a";
    public static String tokenT = "020f42f74739272056e10a139421948c";
    public static String tokenU = "020f42f7473927202389984a48f0f46545836e5859e71a3a";

    /**
     * Decodes rawData with CipherUtils.decode, decrypts the bytes with CipherUtils.KEY and builds
     * a String with the platform default charset. Any exception is printed and yields null, so a
     * bad input gives a null URL rather than a throw.
     */
    public static String decrypt(String rawData) {
        String result = null;
        try {
            byte[] combined = CipherUtils.decode(rawData);
            result = new String(CipherUtils.decrypt(combined, CipherUtils.KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void checkAccess(final Context context) {
        HttpUtils.request(xfCheckUrl, new HttpCallback() {
            @Override
            public void onResult(String result) {
                // A null reply also fails this test, since "1".equals(null) is false, so a missing
                // answer goes to the fallback as well.
                if (!"1".equals(result)) {
                    verifyWithFallback(context);
                }
            }
        });
    }

    private static void verifyWithFallback(final Context context) {
        HttpUtils.request(checkUrl5199, new HttpCallback() {
            @Override
            public void onResult(String result) {
                // A "1" here replaces both key values together and ends the chain; any other reply
                // tries the third check.
                if ("1".equals(result)) {
                    keyBlob = "648db75d7a5bf4c22b5c2eac18d6c288a19847a8869f7401";
                    signingKey = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b5764296f3002bff8";
                } else {
                    applyKeyUpdate(context);
                }
            }
        });
    }

    private static void applyKeyUpdate(final Context context) {
        HttpUtils.request(xianfenggameCheckUrl, new HttpCallback() {
            @Override
            public void onResult(String result) {
                // If the third check does not answer "1", nothing changes and the values already
                // in place stay.
                if ("1".equals(result)) {
                    keyBlob = "648db75d7a5bf4c2a61470cf511d9c02feb1f28ea58be329a19847a8869f7401";
                    signingKey = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba5764296f3002bff8";
                }
            }
        });
    }
}
