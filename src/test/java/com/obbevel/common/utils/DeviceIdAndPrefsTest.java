/*
 * Robolectric tests of the device id and of NetworkClient.desEncrypt. The id test checks that the
 * id is made once, stored under key_uuid2 in the "mychat" preferences, and that a value already
 * stored there is the one returned. The DES test decrypts the output with its own
 * DES/CBC/PKCS5Padding cipher, using a fixed IV, to pin down the key handling and the encoding.
 */
package com.obbevel.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The device id, the "mychat" preferences and the DES encoding that the API headers rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdAndPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        String id = UuidHelper.getUuid(context);
        // The id must be exactly 32 lowercase hexadecimal digits.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, UuidHelper.getUuid(context));
        assertEquals(id, context.getSharedPreferences("mychat", Context.MODE_PRIVATE).getString("key_uuid2", null));

        // Once a value is written directly to the preference, getUuid returns that value instead
        // of the id it made.
        PreferenceHelper.putPreference(context, "key_uuid2", "given");
        assertEquals("given", UuidHelper.getUuid(context));
    }

    @Test
    public void desEncryptUsesTheKeysFirstEightBytesAndUnpaddedBase64() throws Exception {
        // The key is longer than 8 characters, and decrypting with "87654321" alone shows that
        // only its first eight bytes are used.
        String encoded = NetworkClient.desEncrypt("87654321extra", "{\"device\":\"d\"}");
        // Only Base64 alphabet characters may appear, with no "=" padding and no line breaks.
        assertTrue(encoded, encoded.matches("[A-Za-z0-9+/]+"));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("87654321".getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals("{\"device\":\"d\"}".getBytes(StandardCharsets.UTF_8),
                cipher.doFinal(java.util.Base64.getDecoder().decode(encoded)));

        // null data gives null rather than an exception, while a key under 8 characters throws.
        assertNull(NetworkClient.desEncrypt("87654321", null));
        try {
            NetworkClient.desEncrypt("short", "data");
            fail();
        } catch (RuntimeException expected) {
            // keys under 8 characters are refused
        }
    }
}
