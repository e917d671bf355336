package com.obbevel.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExportScratchTmpTest {
    @Test
    public void ocr() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        paint.setAntiAlias(true);
        canvas.drawText("HELLO SCANNER", 40, 120, paint);
        File file = File.createTempFile("ocr", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GeneralParams params = new GeneralParams();
        params.setVertexesLocation(true);
        params.setLanguageType("CHN_ENG");
        params.setImageFile(file);
        CountDownLatch latch = new CountDownLatch(1);
        String[] out = new String[1];
        OCR.getInstance(null).recognizeAccurate(params, new OnResultListener<GeneralResult>() {
            public void onResult(GeneralResult r) { out[0] = r.getJsonRes(); latch.countDown(); }
            public void onError(OCRError e) { out[0] = "ERR " + e.getMessage(); latch.countDown(); }
        });
        latch.await(60, TimeUnit.SECONDS);
        System.out.println("OCRRESULT " + out[0]);
    }
}
