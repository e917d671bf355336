/*
 * Robolectric test of Reporter batching and the headers its upload carries. Nine reports stay
 * pending, and the tenth sends all ten in one request to ReportsEndpoint on StandInServer.
 * Reporter's static state and the endpoint's received list are reset first because they persist
 * across tests. The test then checks the auth token, the plain trace header, and a Session cookie
 * that decrypts with the reversed uuid2 from the trace.
 */
package com.obbevel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import standin.ReportsEndpoint;
import standin.StandInServer;

/** Page events are batched and sent to the reports server through the app's API client. */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    @Test
    public void tenthEventSendsTheBatchWithTheSessionHeaders() throws Exception {
        StandInServer.start();
        ReportsEndpoint.received.clear();
        Reporter.pendingItems.clear();
        Reporter.requestBody = null;
        Reporter.uploading.set(false);
        // The token set here is expected back unchanged in the x-mygold-auth header.
        auth.AuthManager.setToken("token-1");

        for (int i = 0; i < 9; i++) {
            Reporter.report("Page", "", 1L, 2L, "event" + i, "onClick", null);
        }
        // The pause gives any upload time to happen, so the empty endpoint shows that nine events
        // send nothing.
        Thread.sleep(300);
        assertTrue(ReportsEndpoint.received.isEmpty());
        assertEquals(9, Reporter.pendingItems.size());

        Reporter.report("Page", "", 1L, 2L, "event9", "onClick", null);
        // Polls up to 100 times at 50 ms each until the batch has arrived and uploading is false
        // again, since ReportCallback clears the flag only after the response.
        for (int i = 0; i < 100 && (ReportsEndpoint.received.isEmpty() || Reporter.uploading.get()); i++) {
            Thread.sleep(50);
        }
        // The server could only read the batch with the key from the trace header the
        // interceptor added.
        assertEquals(1, ReportsEndpoint.received.size());
        JsonArray batch = ReportsEndpoint.received.get(0);
        assertEquals(10, batch.size());
        assertEquals("event0", batch.get(0).getAsJsonObject().get("event").getAsString());
        assertEquals("event9", batch.get(9).getAsJsonObject().get("event").getAsString());
        assertEquals("Page", batch.get(9).getAsJsonObject().get("page").getAsString());
        // After a successful upload the pending items are gone, ReportCallback has dropped
        // requestBody, and uploading is back to false.
        assertTrue(Reporter.pendingItems.isEmpty());
        assertNull(Reporter.requestBody);
        assertFalse(Reporter.uploading.get());

        // The session's token goes along; device fields travel only in the encrypted cookie.
        assertEquals("token-1", ReportsEndpoint.lastHeaders.getFirst("x-mygold-auth"));
        JsonObject trace = JsonParser.parseString(ReportsEndpoint.lastHeaders.getFirst("x-mygold-trace")).getAsJsonObject();
        // channel is empty in the plain trace, while the decrypted cookie below must carry "mi".
        assertEquals("", trace.get("channel").getAsString());
        assertEquals("com.obbevel.scanner", trace.get("pkg").getAsString());
        String cookie = ReportsEndpoint.lastHeaders.getFirst("Cookie");
        assertTrue(cookie, cookie.startsWith("Session="));
        // The cookie value is URL-encoded Base64, so it is decoded before the Base64 step.
        String session = URLDecoder.decode(cookie.substring("Session=".length()), "utf-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The DES key is uuid2 reversed, of which DESKeySpec uses the first eight bytes, and the
        // IV is the fixed "12345678".
        String key = new StringBuilder(trace.get("uuid2").getAsString()).reverse().toString();
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
        JsonObject secure = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(session)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("mi", secure.get("channel").getAsString());
    }
}
