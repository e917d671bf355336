// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

/** Encodes a file as base64 in chunks; encode() returns null once the file is used up. */
public class FileBase64Encoder {
    private InputStream in;

    public void setInputFile(File file) throws IOException {
        in = new FileInputStream(file);
    }

    public byte[] encode() throws IOException {
        // A multiple of 3 bytes, so the chunks join into one base64 text without padding between.
        byte[] buffer = new byte[3 * 4096];
        int n = in.readNBytes(buffer, 0, buffer.length);
        if (n <= 0) {
            in.close();
            return null;
        }
        return Base64.getEncoder().encode(Arrays.copyOf(buffer, n));
    }
}
