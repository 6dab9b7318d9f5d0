/*
 * Wraps the views of the wallet recharge layout so that callers reach each child through a typed
 * final field instead of repeated id lookups. Either inflate overload builds the view tree from
 * LayoutResourceIds.walletRechargeView and hands it to bind. bind looks up every required child in
 * a fixed order and passes them all to the private constructor. If any child is absent, bind
 * throws a NullPointerException that names the first missing id, so a binding that gets built
 * holds every view. The root must be a CustomConstraintLayout, which getRoot returns and
 * rootLayout also exposes.
 */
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
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds;

/**
 * Holds only the view references captured at bind time in final fields and never looks them up
 * again, so a view that is later removed or replaced in the tree is not reflected here.
 */
public final class WalletRechargeViewBinding implements ViewBinding {
    /**
     * Same object as rootLayout, typed as the layout's root class; it is kept private and exposed
     * only through getRoot.
     */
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

    /**
     * Looked up under ViewIds.rechargeFirstConstraintLayout; secondContainer and thirdContainer
     * use the second and third ConstraintLayout ids.
     */
    @NonNull
    public final ConstraintLayout firstContainer;

    @NonNull
    public final ConstraintLayout secondContainer;

    @NonNull
    public final ConstraintLayout thirdContainer;

    /**
     * Found under ViewIds.rechargeFirstImageView; it is the only ImageView field here whose name
     * does not follow the numbering of its id.
     */
    @NonNull
    public final ImageView close;

    /**
     * Not a child lookup: bind fills it by casting the root itself, so it and the private rootView
     * always refer to the same view.
     */
    @NonNull
    public final com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootLayout;

    @NonNull
    public final TextView fourthTextView;

    @NonNull
    public final TextView fifthTextView;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final ImageView fifthImage;

    @NonNull
    public final LoadingImage loadingImage;

    /**
     * Bound to ViewIds.rechargeFirstLinearLayout; the panel fields that follow map to the second
     * through fifth LinearLayout ids, and sixthLinearLayout maps to the sixth.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout secondPanel;

    @NonNull
    public final LinearLayout thirdPanel;

    @NonNull
    public final LinearLayout fourthPanel;

    @NonNull
    public final LinearLayout fifthPanel;

    @NonNull
    public final LinearLayout sixthLinearLayout;

    @NonNull
    public final com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodList;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView sixthTextView;

    @NonNull
    public final TextView seventhTextView;

    @NonNull
    public final TextView eighthTextView;

    /**
     * Looked up under ViewIds.rechargeFirstAppCompatTextView; secondButton and thirdButton use the
     * second and third AppCompatTextView ids.
     */
    @NonNull
    public final AppCompatTextView firstButton;

    @NonNull
    public final TextView ninthTextView;

    @NonNull
    public final AppCompatTextView secondButton;

    @NonNull
    public final AppCompatTextView thirdButton;

    /**
     * Bound to ViewIds.rechargeFrameLayout, the only FrameLayout this binding requires.
     */
    @NonNull
    public final FrameLayout unlockChapterContainer;

    /**
     * Bound to ViewIds.rechargePlainView and typed only as View, so callers need a cast to use any
     * widget-specific methods.
     */
    @NonNull
    public final View anchorView;

    /**
     * Private, so instances come only from bind after every lookup has returned non-null. Many
     * parameters share a type (nine TextViews, three AppCompatTextViews and six LinearLayouts), so
     * an argument swapped in the call inside bind still compiles. Keep the parameter order here
     * and the argument order there in step.
     */
    private WalletRechargeViewBinding(@NonNull com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootView, @NonNull CheckBox firstCheckBox, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull CheckBox secondCheckBox, @NonNull ConstraintLayout firstContainer, @NonNull ConstraintLayout secondContainer, @NonNull ConstraintLayout thirdContainer, @NonNull ImageView close, @NonNull com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout rootLayout, @NonNull TextView fourthTextView, @NonNull TextView fifthTextView, @NonNull ImageView secondImage, @NonNull ImageView thirdImage, @NonNull ImageView fourthImage, @NonNull ImageView fifthImage, @NonNull LoadingImage loadingImage, @NonNull LinearLayout contentLayout, @NonNull LinearLayout secondPanel, @NonNull LinearLayout thirdPanel, @NonNull LinearLayout fourthPanel, @NonNull LinearLayout fifthPanel, @NonNull LinearLayout sixthLinearLayout, @NonNull com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodList, @NonNull RecyclerView recyclerView, @NonNull TextView sixthTextView, @NonNull TextView seventhTextView, @NonNull TextView eighthTextView, @NonNull AppCompatTextView firstButton, @NonNull TextView ninthTextView, @NonNull AppCompatTextView secondButton, @NonNull AppCompatTextView thirdButton, @NonNull FrameLayout unlockChapterContainer, @NonNull View anchorView) {
        this.rootView = rootView;
        this.firstCheckBox = firstCheckBox;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.secondCheckBox = secondCheckBox;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.thirdContainer = thirdContainer;
        this.close = close;
        this.rootLayout = rootLayout;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.loadingImage = loadingImage;
        this.contentLayout = contentLayout;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.fifthPanel = fifthPanel;
        this.sixthLinearLayout = sixthLinearLayout;
        this.payMethodList = payMethodList;
        this.recyclerView = recyclerView;
        this.sixthTextView = sixthTextView;
        this.seventhTextView = seventhTextView;
        this.eighthTextView = eighthTextView;
        this.firstButton = firstButton;
        this.ninthTextView = ninthTextView;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.unlockChapterContainer = unlockChapterContainer;
        this.anchorView = anchorView;
    }

    /**
     * Returns the root captured at bind time, typed as CustomConstraintLayout rather than plain
     * View, so callers can use that class's own methods without a cast.
     */
    @Override
    @NonNull
    public com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the required children of rootView in the same order as the fields are declared,
     * then builds the binding. A missing child stops the search and throws a NullPointerException
     * that names its resource. A root that is not a CustomConstraintLayout throws
     * ClassCastException at the cast. The root may come from inflate or from a tree inflated
     * elsewhere.
     */
    @NonNull
    public static WalletRechargeViewBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that, after a break, it still holds the id that
        // failed; the message built after the block depends on this ordering.
        int id = ViewIds.rechargeFirstCheckBox;
        // Any missing child view leaves this block and reports its id below.
        missingId: {
        // Each lookup searches the descendants of rootView. The typed assignment casts the result,
        // so a view of the wrong class under an id throws ClassCastException here instead of
        // reaching the missing-id path.
        CheckBox firstCheckBox =
                ViewBindings.findChildViewById(rootView, id);
        if (firstCheckBox == null) {
            // Leaves the labeled block with id still set to the failed lookup and skips every
            // later lookup, so only the first missing view is ever reported.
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
        ConstraintLayout firstContainer =
                ViewBindings.findChildViewById(rootView, id);
        if (firstContainer == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondConstraintLayout;
        ConstraintLayout secondContainer =
                ViewBindings.findChildViewById(rootView, id);
        if (secondContainer == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdConstraintLayout;
        ConstraintLayout thirdContainer =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdContainer == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstImageView;
        ImageView close =
                ViewBindings.findChildViewById(rootView, id);
        if (close == null) {
            break missingId;
        }

        // This cast sits between the child lookups, so a root of the wrong type is reported only
        // if the nine lookups above it succeed; a missing child among those is reported first.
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
        ImageView secondImage =
                ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdImageView;
        ImageView thirdImage =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdImage == null) {
            break missingId;
        }

        id = ViewIds.rechargeFourthImageView;
        ImageView fourthImage =
                ViewBindings.findChildViewById(rootView, id);
        if (fourthImage == null) {
            break missingId;
        }

        id = ViewIds.rechargeFifthImageView;
        ImageView fifthImage =
                ViewBindings.findChildViewById(rootView, id);
        if (fifthImage == null) {
            break missingId;
        }

        // LoadingImage comes from the ballprogressbar package but is required like the other
        // children, so a layout without it fails bind.
        id = ViewIds.rechargeLoadingImage;
        LoadingImage loadingImage =
                ViewBindings.findChildViewById(rootView, id);
        if (loadingImage == null) {
            break missingId;
        }

        id = ViewIds.rechargeFirstLinearLayout;
        LinearLayout contentLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondLinearLayout;
        LinearLayout secondPanel =
                ViewBindings.findChildViewById(rootView, id);
        if (secondPanel == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdLinearLayout;
        LinearLayout thirdPanel =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdPanel == null) {
            break missingId;
        }

        id = ViewIds.rechargeFourthLinearLayout;
        LinearLayout fourthPanel =
                ViewBindings.findChildViewById(rootView, id);
        if (fourthPanel == null) {
            break missingId;
        }

        id = ViewIds.rechargeFifthLinearLayout;
        LinearLayout fifthPanel =
                ViewBindings.findChildViewById(rootView, id);
        if (fifthPanel == null) {
            break missingId;
        }

        id = ViewIds.rechargeSixthLinearLayout;
        LinearLayout sixthLinearLayout =
                ViewBindings.findChildViewById(rootView, id);
        if (sixthLinearLayout == null) {
            break missingId;
        }

        // PayMethodListView is a custom view; the cast at this assignment means the view under
        // ViewIds.rechargePayMethodListView must be of exactly this class or a subclass.
        id = ViewIds.rechargePayMethodListView;
        com.torbedor.readnovel.wallet.impl.view.PayMethodListView payMethodList =
                ViewBindings.findChildViewById(rootView, id);
        if (payMethodList == null) {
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
        AppCompatTextView firstButton =
                ViewBindings.findChildViewById(rootView, id);
        if (firstButton == null) {
            break missingId;
        }

        id = ViewIds.rechargeNinthTextView;
        TextView ninthTextView =
                ViewBindings.findChildViewById(rootView, id);
        if (ninthTextView == null) {
            break missingId;
        }

        id = ViewIds.rechargeSecondAppCompatTextView;
        AppCompatTextView secondButton =
                ViewBindings.findChildViewById(rootView, id);
        if (secondButton == null) {
            break missingId;
        }

        id = ViewIds.rechargeThirdAppCompatTextView;
        AppCompatTextView thirdButton =
                ViewBindings.findChildViewById(rootView, id);
        if (thirdButton == null) {
            break missingId;
        }

        id = ViewIds.rechargeFrameLayout;
        FrameLayout unlockChapterContainer =
                ViewBindings.findChildViewById(rootView, id);
        if (unlockChapterContainer == null) {
            break missingId;
        }

        id = ViewIds.rechargePlainView;
        View anchorView =
                ViewBindings.findChildViewById(rootView, id);
        if (anchorView == null) {
            break missingId;
        }

        // Reached only when every lookup succeeded. The root is cast again here even though
        // rootLayout already holds the same cast result, so rootView and rootLayout end up as the
        // same reference.
        return new WalletRechargeViewBinding((com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout) rootView, firstCheckBox, firstTextView, secondTextView, thirdTextView,
                secondCheckBox, firstContainer, secondContainer, thirdContainer, close, rootLayout, fourthTextView, fifthTextView, secondImage, thirdImage, fourthImage,
                fifthImage, loadingImage, contentLayout, secondPanel, thirdPanel, fourthPanel, fifthPanel, sixthLinearLayout,
                payMethodList, recyclerView, sixthTextView, seventhTextView, eighthTextView, firstButton, ninthTextView, secondButton,
                thirdButton, unlockChapterContainer, anchorView);
        }

        // Worked case: if the loading image lookup returns null, id equals
        // ViewIds.rechargeLoadingImage. getResourceName turns it into a package:type/entry string,
        // and the exception message is that string after the fixed prefix. getResourceName itself
        // throws Resources.NotFoundException if the id has no name.
        String missingId2 = rootView.getResources().getResourceName(id);
        // The method throws rather than returning null, so callers get either a complete binding
        // or an exception and never a partly filled object.
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId2));
    }

    /**
     * Convenience form with no parent. With a null root, LayoutInflater has no parent to build
     * layout params from and drops the root's layout_ attributes, so the caller must supply params
     * when adding the view.
     */
    @NonNull
    public static WalletRechargeViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent requires a non-null parent, because parent.addView is called
     * on it directly.
     */
    @NonNull
    public static WalletRechargeViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so that the call returns the new layout root
        // rather than the parent; a given parent still supplies layout params for that root.
        View rootView = inflater
                .inflate(LayoutResourceIds.walletRechargeView, parent, false);
        // Attaching by hand after inflation keeps rootView pointing at the layout root, which bind
        // must cast to CustomConstraintLayout.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind runs after any attach, so a missing child throws while the new view is already
        // inside the parent.
        return bind(rootView);
    }
}
