/*
 * Combines the OCR image view with a text panel. The constructor checks the inflated layout's
 * child views in order, builds the binding and installs listeners on the picture, the segment and
 * the text. setTexts feeds one list of recognized regions to both, outlining them on the image and
 * listing their strings in the text view.
 */
package com.obbevel.scanner.edit;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.crop.OcrHighlightCallback;
import app.crop.ResultDragListener;
import app.crop.ScrollConflictListener;
import app.databinding.ViewOcrResultBinding;
import app.common.CommonUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.obbevel.scanner.R;

import java.util.LinkedList;
import java.util.List;

public class OcrResultView extends ConstraintLayout {

    public ViewOcrResultBinding binding;
    public List<Pair<String, PointF[]>> texts;

    public OcrResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_ocr_result, this);
        // missingId is updated before each lookup, so the exception at the end names the first
        // required view that is absent.
        int missingId = R.id.img_loading;
        if ((LottieAnimationView) CommonUtils.findChildViewById(this, missingId) != null) {
            missingId = R.id.picture;
            OcrImageView picture = (OcrImageView) CommonUtils.findChildViewById(this, missingId);
            if (picture != null) {
                missingId = R.id.picture_box;
                CardView pictureBox = (CardView) CommonUtils.findChildViewById(this, missingId);
                if (pictureBox != null) {
                    missingId = R.id.segment;
                    FrameLayout segment = (FrameLayout) CommonUtils.findChildViewById(this, missingId);
                    if (segment != null) {
                        missingId = R.id.text;
                        TextView text = (TextView) CommonUtils.findChildViewById(this, missingId);
                        if (text != null) {
                            missingId = R.id.text_box;
                            CardView textBox = (CardView) CommonUtils.findChildViewById(this, missingId);
                            if (textBox != null) {
                                binding = new ViewOcrResultBinding(this, picture, pictureBox, segment, text, textBox);

                                // Selection changes in the picture go to an OcrHighlightCallback
                                // built with this view.
                                binding.picture.setSelectChangedListener(new OcrHighlightCallback(this));

                                binding.segment.setOnTouchListener(new ResultDragListener(this));

                                binding.text.setOnTouchListener(new ScrollConflictListener());
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Exposes the picture so callers can set the image that the outlines are drawn over.
     */
    public ImageView getImageView() {
        return binding.picture;
    }

    public void setTexts(List<Pair<String, PointF[]>> texts) {
        // Null or empty input clears both the outlines and the text, but the texts field keeps the
        // last non-empty list.
        if (texts == null || texts.isEmpty()) {
            binding.picture.setTexts(new LinkedList<>());
            binding.text.setText("");
            return;
        }

        // The same list object is kept here and also handed to the picture.
        this.texts = texts;
        binding.picture.setTexts(texts);

        StringBuilder sb = new StringBuilder();

        // Each string gets its own line, for example "Hello" and "World" give "Hello\nWorld\n"
        // with a trailing newline.
        for (Pair<String, PointF[]> pair : texts) {
            sb.append(pair.first).append("\n");
        }
        binding.text.setText(sb.toString());
    }
}
