/*
 * Request body that replays bytes captured earlier: it takes its media type from the wrapped body
 * but reports the length of the buffer and writes only the buffer's content.
 */
package com.obbevel.common.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public final class BufferedRequestBody extends RequestBody {
    public final RequestBody body;
    public final Buffer buffer;

    public BufferedRequestBody(RequestBody requestBody, Buffer buffer) {
        body = requestBody;
        this.buffer = buffer;
    }

    @Override
    public final long contentLength() {
        return buffer.size();
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Writing a snapshot leaves the buffer unconsumed, so the same bytes can be written more
        // than once.
        sink.write(buffer.snapshot());
    }
}
