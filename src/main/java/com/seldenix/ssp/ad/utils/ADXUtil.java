package com.seldenix.ssp.ad.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the winning price for the __LEMON__PRICE__ macro: AES keyed by the MD5 of the SSP app id, URL-safe Base64.
 */
public class ADXUtil {
    public static String encryptPrice(String price) throws Exception {
        byte[] key = Arrays.copyOf(MD5Util.getMD5(DeviceUtil.getSSPAppId()).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(price.getBytes(StandardCharsets.UTF_8)),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
