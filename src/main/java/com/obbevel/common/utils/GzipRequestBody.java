/*
 * Wraps another request body and gzip-compresses its bytes while writing them, keeping the wrapped
 * media type.
 */
package com.obbevel.common.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    public GzipRequestBody(RequestBody body) {
        this.body= body;
    }

    @Override
    public final long contentLength() {
        // The compressed size is not known before writing, so -1 marks the length as unknown.
        return -1;
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing finishes the deflate stream and writes the gzip trailer; without it the sent
        // data would end short.
        gzipSink.close();
    }
}
