/*
 * When a recognised text item is picked, vibrates briefly and rewrites the OCR result view's text
 * as HTML, one line per item, with the picked item in bold red.
 */
package app.crop;

import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.graphics.PointF;
import android.util.Pair;

import com.obbevel.scanner.edit.OcrResultView;

import app.convert.UploadCallback;

/**
 * OCR回调，刷新高亮
 */
public final class OcrHighlightCallback extends UploadCallback{

    public final OcrResultView resultView;

    public OcrHighlightCallback(OcrResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onComplete(Object data) {
        Pair<String, PointF[]> currentText = (Pair<String, PointF[]>) data;
        // With no texts there is nothing to highlight, so the view neither vibrates nor redraws.
        if (resultView.texts == null || resultView.texts.isEmpty()) {
            return;
        }

        //震动
        Vibrator vibrator = (Vibrator) resultView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            long milliseconds = 50;//震动的时长，单位是毫秒
            vibrator.vibrate(milliseconds);
        }

        StringBuilder sb = new StringBuilder();
        for (Pair<String, PointF[]> text : resultView.texts) {
            // Pair.equals compares both members, and for the PointF[] member that means array
            // identity, so a line matches only when both its text and its point array are the ones
            // delivered.
            if (text == currentText || text.equals(currentText)) {
                sb.append("<strong><font color='red'>").append(TextUtils.htmlEncode(text.first)).append("</font></strong>");
            } else {
                // htmlEncode escapes each line, so characters such as < or & in recognised text
                // stay literal in the markup.
                sb.append(TextUtils.htmlEncode(text.first));
            }
            sb.append("<br/>");

        }
        resultView.binding.text.setText(Html.fromHtml(sb.toString()));
    }
}
