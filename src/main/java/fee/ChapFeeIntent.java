/*
 * Adds no behaviour of its own: both constructors pass every argument straight to AbsFeeIntent,
 * fixing the callback's result type to FeeResult.
 */
package fee;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.component.reader.impl.fee.FeeResult;
import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.FeeCallback;

/**
 * 章节扣费意图：单章（CHAP）或分包（PACK），结果以FeeResult回调
 */
public class ChapFeeIntent extends AbsFeeIntent {

    public ChapFeeIntent(@NonNull FeeType type, boolean forBackground, int bookId, int chapId,
                         @Nullable FeeCallback<FeeResult> callback) {
        super(type, forBackground, bookId, chapId, callback);
    }

    /**
     * This is the same as the other constructor plus chapCount, which is only passed on to
     * AbsFeeIntent.
     */
    public ChapFeeIntent(@NonNull FeeType type, boolean forBackground, int bookId, int chapId, int chapCount,
                         @Nullable FeeCallback<FeeResult> callback) {
        super(type, forBackground, bookId, chapId, chapCount, callback);
    }
}
