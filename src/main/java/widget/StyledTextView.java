package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import io.bidmachine.iab.utils.IabElementStyle;

/**
 * A text view that an ad renderer styles with an {@link IabElementStyle}; subclasses read the
 * parts of the style they show.
 */
public class StyledTextView extends AppCompatTextView {

    public StyledTextView(@NonNull Context context) {
        super(context);
    }

    public StyledTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(@NonNull IabElementStyle style) {
    }
}
