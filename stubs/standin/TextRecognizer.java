package standin;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.leptonica.PIX;
import org.bytedeco.tesseract.ResultIterator;
import org.bytedeco.tesseract.TessBaseAPI;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixRead;
import static org.bytedeco.tesseract.global.tesseract.RIL_TEXTLINE;
import static org.bytedeco.tesseract.global.tesseract.RIL_WORD;

/**
 * Text recognition for the stand-ins (the OCR SDK stand-in, pictrans, convert): hands on to
 * Tesseract (org.bytedeco:tesseract) with the data folder named by the setting "scanner.tessdata"
 * (default Debian's tesseract-ocr-eng / tesseract-ocr-chi-sim).
 */
public final class TextRecognizer {
    /** One recognised line (or word): its text and box in pixels. */
    public static final class Line {
        public final String text;
        public final int left, top, right, bottom;

        Line(String text, int left, int top, int right, int bottom) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /** Lines (or words when words is set) of the image file, top to bottom; null if it can't be read. */
    public static synchronized List<Line> recognize(String imagePath, String languages, boolean words) {
        PIX pix = pixRead(imagePath);
        if (pix == null) {
            return null;
        }
        TessBaseAPI api = new TessBaseAPI();
        try {
            String tessdata = System.getProperty("scanner.tessdata", "/usr/share/tesseract-ocr/5/tessdata");
            if (api.Init(tessdata, languages) != 0) {
                throw new IllegalStateException("no tessdata for " + languages + " at " + tessdata);
            }
            api.SetImage(pix);
            api.Recognize(null);
            int level = words ? RIL_WORD : RIL_TEXTLINE;
            List<Line> lines = new ArrayList<>();
            ResultIterator it = api.GetIterator();
            if (it != null) {
                do {
                    BytePointer text = it.GetUTF8Text(level);
                    if (text == null) {
                        continue;
                    }
                    String line = text.getString(StandardCharsets.UTF_8).trim();
                    text.deallocate();
                    int[] l = new int[1], t = new int[1], r = new int[1], b = new int[1];
                    if (!line.isEmpty() && it.BoundingBox(level, l, t, r, b)) {
                        lines.add(new Line(line, l[0], t[0], r[0], b[0]));
                    }
                } while (it.Next(level));
            }
            return lines;
        } finally {
            api.End();
            pixDestroy(pix);
        }
    }
}
