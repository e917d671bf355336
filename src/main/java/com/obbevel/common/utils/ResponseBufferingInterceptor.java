/*
 * An OkHttp interceptor that reads each response body fully into its source buffer before handing
 * the response back. Responses without a body, or with a Content-Encoding other than identity or
 * gzip, skip this step. The bytes are only buffered, not consumed, so the caller still reads the
 * complete body afterwards.
 */
package com.obbevel.common.utils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public final class ResponseBufferingInterceptor implements Interceptor {
    /**
     * Used when the Content-Type names no charset.
     */
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    // Buffers (and for gzip, inflates a copy of) the body and inspects its first code points;
    // the response itself is always returned unchanged.
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        responseBody.contentLength();
        Headers headers = response.headers();

        // hasBody is false for cases such as HEAD requests and 204 or 304 responses, which leave
        // nothing to buffer.
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        String contentEncoding = response.headers().get("Content-Encoding");
        // A missing header counts as identity; any other encoding, such as br, is returned without
        // buffering.
        if (!(contentEncoding == null || contentEncoding.equalsIgnoreCase("identity") || contentEncoding.equalsIgnoreCase("gzip"))) {
            return response;
        }

        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE bytes pulls the whole body into the source's own buffer
        // without consuming it.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
            buffer.size();
            GzipSource gzippedResponseBody = null;
            try {
                // Inflating a clone leaves the compressed bytes in the source buffer; buffer is
                // then rebound to the inflated copy.
                gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            }  finally {
                if (gzippedResponseBody != null) {
                    gzippedResponseBody.close();
                }
            }
        }

        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // A charset parameter in Content-Type overrides UTF-8.
            charset = contentType.charset(charset);
        }
        // readUtf8CodePoint throws EOFException when a multi-byte code point is cut off at the
        // 64-byte limit; that only ends the scan.
        try {
            Buffer clone = new Buffer();
            // Copies at most 64 bytes, so a 10-byte body copies 10 and a large body is never
            // scanned in full.
            buffer.copyTo(clone, 0L, buffer.size() < 64L ? buffer.size() : 64L);
            for (int i = 0; i < 16; i ++) {
                if (clone.exhausted()) {
                    break;
                }
                int codePoint = clone.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    break;
                }
            }
        } catch (EOFException e) {
        }
        return response;
    }
}
