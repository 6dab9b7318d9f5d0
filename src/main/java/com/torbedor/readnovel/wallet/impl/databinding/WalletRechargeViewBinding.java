package com.torbedor.readnovel.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;
import com.torbedor.readnovel.wallet.impl.ViewIds;
import com.torbedor.readnovel.wallet.impl.ResourceIds2;

/**
 * Holds every required child of the recharge layout, resolved once in bind. After construction no
 * field is null. The layout's root must be a CustomConstraintLayout.
 */
public final class WalletRechargeViewBinding implements ViewBinding {
    @NonNull
    private final com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootView;

    @NonNull
    public final CheckBox firstCheckBox;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    @NonNull
    public final CheckBox secondCheckBox;

    @NonNull
    public final ConstraintLayout firstConstraintLayout;

    @NonNull
    public final ConstraintLayout secondConstraintLayout;

    @NonNull
    public final ConstraintLayout thirdConstraintLayout;

    @NonNull
    public final ImageView firstImageView;

    /**
     * This is the same object that getRoot() returns. It is taken by casting the root, not looked
     * up by id, so it can never be the cause of a missing-view failure.
     */
    @NonNull
    public final com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootLayout;

    @NonNull
    public final TextView fourthTextView;

    @NonNull
    public final TextView fifthTextView;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final ImageView thirdImageView;

    @NonNull
    public final ImageView fourthImageView;

    @NonNull
    public final ImageView fifthImageView;

    @NonNull
    public final LoadingImage loadingImage;

    @NonNull
    public final LinearLayout firstLinearLayout;

    @NonNull
    public final LinearLayout secondLinearLayout;

    @NonNull
    public final LinearLayout thirdLinearLayout;

    @NonNull
    public final LinearLayout fourthLinearLayout;

    @NonNull
    public final LinearLayout fifthLinearLayout;

    @NonNull
    public final LinearLayout sixthLinearLayout;

    @NonNull
    public final com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodListView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView sixthTextView;

    @NonNull
    public final TextView seventhTextView;

    @NonNull
    public final TextView eighthTextView;

    @NonNull
    public final AppCompatTextView firstAppCompatTextView;

    @NonNull
    public final TextView ninthTextView;

    @NonNull
    public final AppCompatTextView secondAppCompatTextView;

    @NonNull
    public final AppCompatTextView thirdAppCompatTextView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final View plainView;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
     * Many parameters share a type, so swapping two in the call still compiles but binds the wrong
     * views.
     */
    private WalletRechargeViewBinding(@NonNull com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootView, @NonNull CheckBox firstCheckBox, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull CheckBox secondCheckBox, @NonNull ConstraintLayout firstConstraintLayout, @NonNull ConstraintLayout secondConstraintLayout, @NonNull ConstraintLayout thirdConstraintLayout, @NonNull ImageView firstImageView, @NonNull com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootLayout, @NonNull TextView fourthTextView, @NonNull TextView fifthTextView, @NonNull ImageView secondImageView, @NonNull ImageView thirdImageView, @NonNull ImageView fourthImageView, @NonNull ImageView fifthImageView, @NonNull LoadingImage loadingImage, @NonNull LinearLayout firstLinearLayout, @NonNull LinearLayout secondLinearLayout, @NonNull LinearLayout thirdLinearLayout, @NonNull LinearLayout fourthLinearLayout, @NonNull LinearLayout fifthLinearLayout, @NonNull LinearLayout sixthLinearLayout, @NonNull com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodListView, @NonNull RecyclerView recyclerView, @NonNull TextView sixthTextView, @NonNull TextView seventhTextView, @NonNull TextView eighthTextView, @NonNull AppCompatTextView firstAppCompatTextView, @NonNull TextView ninthTextView, @NonNull AppCompatTextView secondAppCompatTextView, @NonNull AppCompatTextView thirdAppCompatTextView, @NonNull FrameLayout frameLayout, @NonNull View plainView) {
        this.rootView = rootView;
        this.firstCheckBox = firstCheckBox;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.secondCheckBox = secondCheckBox;
        this.firstConstraintLayout = firstConstraintLayout;
        this.secondConstraintLayout = secondConstraintLayout;
        this.thirdConstraintLayout = thirdConstraintLayout;
        this.firstImageView = firstImageView;
        this.rootLayout = rootLayout;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
        this.secondImageView = secondImageView;
        this.thirdImageView = thirdImageView;
        this.fourthImageView = fourthImageView;
        this.fifthImageView = fifthImageView;
        this.loadingImage = loadingImage;
        this.firstLinearLayout = firstLinearLayout;
        this.secondLinearLayout = secondLinearLayout;
        this.thirdLinearLayout = thirdLinearLayout;
        this.fourthLinearLayout = fourthLinearLayout;
        this.fifthLinearLayout = fifthLinearLayout;
        this.sixthLinearLayout = sixthLinearLayout;
        this.payMethodListView = payMethodListView;
        this.recyclerView = recyclerView;
        this.sixthTextView = sixthTextView;
        this.seventhTextView = seventhTextView;
        this.eighthTextView = eighthTextView;
        this.firstAppCompatTextView = firstAppCompatTextView;
        this.ninthTextView = ninthTextView;
        this.secondAppCompatTextView = secondAppCompatTextView;
        this.thirdAppCompatTextView = thirdAppCompatTextView;
        this.frameLayout = frameLayout;
        this.plainView = plainView;
    }

    @Override
    @NonNull
    public com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each child by id in a fixed order. The first one that is missing stops the lookup
     * and throws a NullPointerException naming it; views after it are not checked. A root that is
     * not a CustomConstraintLayout fails with a ClassCastException at the cast, and only after the
     * first nine lookups have passed.
     */
    @NonNull
    public static WalletRechargeViewBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. After a break it still holds the id that failed,
        // and the message below depends on that.
        int id = ViewIds.rechargeFirstCheckBox;
        // Any missing child view leaves this block and reports its id below.
        missingId: {
        CheckBox firstCheckBox =
                ViewBindings.findChildViewById(rootView, id);
        if (firstCheckBox == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstTextView;
        TextView firstTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (firstTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondTextView;
        TextView secondTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (secondTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdTextView;
        TextView thirdTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondCheckBox;
        CheckBox secondCheckBox =
                ViewBindings.findChildViewById(rootView, id);
        if (secondCheckBox == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstConstraintLayout;
        ConstraintLayout firstConstraintLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (firstConstraintLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondConstraintLayout;
        ConstraintLayout secondConstraintLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (secondConstraintLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdConstraintLayout;
        ConstraintLayout thirdConstraintLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdConstraintLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstImageView;
        ImageView firstImageView =
                ViewBindings.findChildViewById(rootView, id);
        if (firstImageView == null) {
            break missingId;
        }

        // ViewBindings.findChildViewById searches only the root's children, so the root's own id
        // could not be found that way. A wrong root type throws here instead of breaking out.
        com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootLayout =
                (com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout) rootView;

        id = ViewIds.rechargeFourthTextView;
        TextView fourthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (fourthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeFifthTextView;
        TextView fifthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (fifthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondImageView;
        ImageView secondImageView =
                ViewBindings.findChildViewById(rootView, id);
        if (secondImageView == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdImageView;
        ImageView thirdImageView =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdImageView == null) {
            break missingId;
        }

        id = ViewIds.rechargeFourthImageView;
        ImageView fourthImageView =
                ViewBindings.findChildViewById(rootView, id);
        if (fourthImageView == null) {
            break missingId;
        }

        id = ViewIds.rechargeFifthImageView;
        ImageView fifthImageView =
                ViewBindings.findChildViewById(rootView, id);
        if (fifthImageView == null) {
            break missingId;
        }

        id = ViewIds.rechargeLoadingImage;
        LoadingImage loadingImage =
                ViewBindings.findChildViewById(rootView, id);
        if (loadingImage == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstLinearLayout;
        LinearLayout firstLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (firstLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondLinearLayout;
        LinearLayout secondLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (secondLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdLinearLayout;
        LinearLayout thirdLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeFourthLinearLayout;
        LinearLayout fourthLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (fourthLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeFifthLinearLayout;
        LinearLayout fifthLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (fifthLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeSixthLinearLayout;
        LinearLayout sixthLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (sixthLinearLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargePayMethodListView;
        com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodListView =
                ViewBindings.findChildViewById(rootView, id);
        if (payMethodListView == null) {
            break missingId;
        }

        id = ViewIds.rechargeRecyclerView;
        RecyclerView recyclerView =
                ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSixthTextView;
        TextView sixthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (sixthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSeventhTextView;
        TextView seventhTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (seventhTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeEighthTextView;
        TextView eighthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (eighthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstAppCompatTextView;
        AppCompatTextView firstAppCompatTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (firstAppCompatTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeNinthTextView;
        TextView ninthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (ninthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondAppCompatTextView;
        AppCompatTextView secondAppCompatTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (secondAppCompatTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdAppCompatTextView;
        AppCompatTextView thirdAppCompatTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdAppCompatTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeFrameLayout;
        FrameLayout frameLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (frameLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargePlainView;
        View plainView =
                ViewBindings.findChildViewById(rootView, id);
        if (plainView == null) {
            break missingId;
        }

        // This cast repeats the one above and cannot fail once that one passed. The argument order
        // must match the constructor's parameter list exactly.
        return new WalletRechargeViewBinding((com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout) rootView, firstCheckBox, firstTextView, secondTextView, thirdTextView,
                secondCheckBox, firstConstraintLayout, secondConstraintLayout, thirdConstraintLayout, firstImageView, rootLayout, fourthTextView, fifthTextView, secondImageView, thirdImageView, fourthImageView,
                fifthImageView, loadingImage, firstLinearLayout, secondLinearLayout, thirdLinearLayout, fourthLinearLayout, fifthLinearLayout, sixthLinearLayout,
                payMethodListView, recyclerView, sixthTextView, seventhTextView, eighthTextView, firstAppCompatTextView, ninthTextView, secondAppCompatTextView,
                thirdAppCompatTextView, frameLayout, plainView);
        }

        // getResourceName returns the "package:type/entry" form, so the message ends in something
        // like "...:id/<entry name>".
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId2));
    }

    /**
     * Inflates with no parent, so layout parameters in the root's XML are not resolved against any
     * parent.
     */
    @NonNull
    public static WalletRechargeViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletRechargeViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches. When attachment is requested it is done by addView below.
        // Passing the parent still lets the root's layout parameters be generated from it.
        View rootView = inflater
                .inflate(ResourceIds2.walletRechargeView, parent, false);
        // If attachToParent is true, a null parent throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Binding runs after attaching. A missing child therefore throws while the root is already
        // added to the parent.
        return bind(rootView);
    }
}
