package com.torbedor.readnovel.main.api;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torbedor.readnovel.opensettings.model.ReviewDialogData;
import com.torbedor.router.api.IProvider;
import com.torbedor.router.api.Router;

/**
 * 应用评价: the in-app review pop-up, its rule from the open settings, resolved through the router
 * by PATH.
 */
public interface IReviewProvider extends IProvider {

    String PATH = "/main/main/review/";

    /** 阅读多少秒后可以弹出评价 */
    int getReadTimeLimit();

    /** 当前是否满足弹出评价的规则 */
    boolean canShowReviewDialog();

    /** Shows the review pop-up over the top activity; null when there is none to show it on. */
    @Nullable
    DialogFragment showReviewDialogByTopActivity();

    void updateReviewDialogData(boolean reviewDialogSwitch, @Nullable ReviewDialogData data);

    @Nullable
    static IReviewProvider insOrNull() {
        Object provider = Router.getInstance().getProvider(PATH);
        return provider instanceof IReviewProvider ? (IReviewProvider) provider : null;
    }

    @Nullable
    static IReviewProvider instOrNull() {
        return insOrNull();
    }
}
