package com.obbevel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReportsEndpoint;
import standin.StandInServer;

/** Page events are batched and sent to the reports server through the app's API client. */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    @Test
    public void tenthEventSendsTheBatchThroughTheHeaderInterceptor() throws Exception {
        StandInServer.start();
        ReportsEndpoint.received.clear();
        Reporter.pendingItems.clear();
        Reporter.requestBody = null;
        Reporter.uploading.set(false);

        for (int i = 0; i < 9; i++) {
            Reporter.report("Page", "", 1L, 2L, "event" + i, "onClick", null);
        }
        Thread.sleep(300);
        assertTrue(ReportsEndpoint.received.isEmpty());
        assertEquals(9, Reporter.pendingItems.size());

        Reporter.report("Page", "", 1L, 2L, "event9", "onClick", null);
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
        assertTrue(Reporter.pendingItems.isEmpty());
        assertNull(Reporter.requestBody);
        assertFalse(Reporter.uploading.get());
    }
}
