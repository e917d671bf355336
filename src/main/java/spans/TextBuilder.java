package spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Builds styled text piece by piece: each text() starts a piece that color() and span() style. */
public final class TextBuilder {

    public static final class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;
        private TextView target;

        public Builder text(CharSequence piece) {
            start = text.length();
            text.append(piece);
            return this;
        }

        /** colorRes is a colour resource, resolved against the TextView the text is built for. */
        public Builder color(int colorRes) {
            text.setSpan(new ColorRes(colorRes), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** Makes the current piece clickable in textView, which gets link movement for it. */
        public Builder span(TextView textView, ClickableSpan clickable) {
            target = textView;
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
            text.setSpan(clickable, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            for (ColorRes res : text.getSpans(0, text.length(), ColorRes.class)) {
                int from = text.getSpanStart(res), to = text.getSpanEnd(res);
                text.removeSpan(res);
                if (target != null) {
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(target.getContext(), res.colorRes)),
                            from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return text;
        }
    }

    private static final class ColorRes {
        final int colorRes;

        ColorRes(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
