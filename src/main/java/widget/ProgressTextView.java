/*
 * Text view that shows progress or remaining time by putting a number into a text template, which
 * a style's content can replace.
 */
package widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.iab.utils.IabElementStyle;

import progress.ProgressIndicator;

public class ProgressTextView extends StyledTextView implements ProgressIndicator {

    /**
     * The setters replace the literal %1.0f with an integer, so 5 yields 5s. A template without
     * %1.0f shows unchanged.
     */
    private String template = "%1.0fs";

    public ProgressTextView(@NonNull Context context) {
        super(context);
    }

    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no text, the view measures as zero by zero, so it takes no space until a value is
        // set.
        if (TextUtils.isEmpty(getText())) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setProgress(int current, int total) {
        // Scales to a rounded percentage: 3 of 8 gives 37.5, which rounds to 38.
        setProgress(Math.round(current / (float) total * 100));
    }

    public void setProgress(int progress) {
        setText(template.replace("%1.0f", String.valueOf(progress)));
    }

    public void setRemaining(int remaining) {
        setText(template.replace("%1.0f", String.valueOf(remaining)));
    }

    @Override
    public void setStyle(@NonNull IabElementStyle style) {
        super.setStyle(style);
        String content = style.getContent();
        // Null content keeps the current template.
        if (content != null) {
            template = content;
        }
    }
}
