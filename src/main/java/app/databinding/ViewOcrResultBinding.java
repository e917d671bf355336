/*
 * Holds the views of the OCR result layout as final fields. The constructor copies each argument
 * as given, and getRoot returns the OcrResultView root.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.obbevel.scanner.edit.OcrImageView;
import com.obbevel.scanner.edit.OcrResultView;

/**
 * Views of layout view_ocr_result, looked up by its inflater.
 */
public final class ViewOcrResultBinding {
    public final OcrResultView root;
    public final OcrImageView picture;
    public final CardView pictureBox;
    public final FrameLayout segment;
    public final TextView text;
    public final CardView textBox;

    /**
     * pictureBox and textBox share the CardView type, so passing them in the wrong order compiles
     * but binds each field to the other card.
     */
    public ViewOcrResultBinding(OcrResultView root, OcrImageView picture, CardView pictureBox, FrameLayout segment, TextView text, CardView textBox) {
        this.root = root;
        this.picture = picture;
        this.pictureBox = pictureBox;
        this.segment = segment;
        this.text = text;
        this.textBox = textBox;
    }

    public OcrResultView getRoot() {
        return root;
    }
}
