package com.obbevel.common.utils;

import app.config.Hosts;

import com.google.gson.Gson;
import com.obbevel.scanner.Application;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import logging.Logger;
import network.ReportCallback;

/**
 * Collects page events in memory and uploads them in batches once ten or more are pending.
 */
public final class Reporter {
    public static class LogItem {
        public String page;
        public String refer;
        public long pageSession;
        public long pageTime;
        public String event;
        public String action;
        public Map<String, String> context; // 其他的额外参数
        public long clock;
        public long localtime; // 客户端本地时间(秒)
    }

    /**
     * Shared by all callers; the copy-on-write list lets report add items while another thread
     * takes a snapshot of it.
     */
    public static CopyOnWriteArrayList<LogItem> pendingItems = new CopyOnWriteArrayList<>();
    public static AtomicBoolean uploading = new AtomicBoolean(false);

    public static void report(String page, String refer, long pageSession, long pageTime, String event, String action, Map<String, String> context) {
        // A null context becomes an empty map, so every item serializes with a context object.
        Map<String, String> info = (context == null) ? (new HashMap<>()) : context;
        LogItem logItem = new LogItem();
        logItem.page = page;
        logItem.refer = refer;
        logItem.pageSession = pageSession;
        logItem.pageTime = pageTime;
        logItem.event = event;
        logItem.action = action;
        logItem.context = info;
        logItem.clock = UptimeClock.getElapsedMillis();
        // clock comes from UptimeClock in milliseconds, while localtime is wall-clock seconds,
        // e.g. 12345678 ms gives 12345.
        logItem.localtime = System.currentTimeMillis() / 1000L;
        pendingItems.add(logItem);

        Logger.log("reporter:" + new Gson().toJson(logItem));

        // The size check runs outside the lock, so several threads can enter; only the one that
        // finds uploading false starts a send.
        if (pendingItems.size() >= 10) {
            synchronized (Reporter.class) {
                boolean allowWWAN = (MMKV.defaultMMKV().decodeInt("allowWWAN", 1) == 1);
                if (allowWWAN && !uploading.get()) {
                    uploading.set(true);

                    // 上次未发出的请求体会被复用
                    if (requestBody == null) {
                        // The batch is copied and only its items are removed, so the serialized JSON
                        // holds every item seen up to this point and a later one waits for the next.
                        LinkedList<LogItem> list = new LinkedList<>(pendingItems);
                        pendingItems.removeAll(list);
                        String jsonData = new Gson().toJson(list);
                        String uuid = UuidHelper.getUuid(Application.instance);
                        // The encryption key is the device uuid reversed, e.g. "ab12" becomes
                        // "21ba".
                        uuid = new StringBuilder(uuid).reverse().toString();
                        String encrypted = NetworkClient.desEncrypt(uuid, jsonData);
                        requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), encrypted);
                    }

                    try {
                        Request.Builder requestBuilder = new Request.Builder().url(Hosts.url("https://api.reports.example/reports/v3/public"));
                        // The body is gzipped and written fully into a buffer before the request
                        // is built, so the call sends an already compressed payload.
                        GzipRequestBody gzipBody = new GzipRequestBody(requestBody);
                        Buffer buffer = new Buffer();
                        gzipBody.writeTo(buffer);
                        Request request = requestBuilder.method("POST", new BufferedRequestBody(gzipBody, buffer)).build();
                        NetworkClient.client.newCall(request).enqueue(new ReportCallback());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * While this is non-null, no new batch is built and pending items keep accumulating.
     */
    public static RequestBody requestBody;
}
