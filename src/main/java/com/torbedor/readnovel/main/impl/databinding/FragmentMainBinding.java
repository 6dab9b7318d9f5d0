/*
 * Builds the typed view holder for the main fragment layout. It connects the BottomTabView, the
 * ViewPager2, the TtsFloatPlayerView and its DraggableFloatLayout, the ContinueReadView, a Banner,
 * the RewardTabGuideView, the ad guide button and four ImageViews. Callers get a binding from
 * inflate, which loads layoutFragmentMain and forwards the root to bind, or from bind on an
 * existing view. bind checks the children in a fixed order and calls the private constructor only
 * once all are found. The constructor renames each child, so field names differ from the ids in
 * the layout.
 */
package com.torbedor.readnovel.main.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout;
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView;
import com.torbedor.readnovel.main.impl.LayoutIds;
import com.torbedor.readnovel.main.impl.ViewIds;
import com.torbedor.readnovel.main.impl.view.BottomTabView;
import com.torbedor.readnovel.main.impl.view.ReaderOutsideAdGuideFloatButtonView;
import com.torbedor.readnovel.main.impl.view.RewardTabGuideView;
import com.torbedor.readnovel.main.impl.widget.ContinueReadView;

/**
 * Binds layoutFragmentMain: twelve required children plus the root, which doubles as
 * mainRootView.
 */
public final class FragmentMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomTabView bottomTabView;

    /**
     * rvFloatBall holds the Banner found under ViewIds.banner. The field name and the id name
     * differ, so search for either when tracing this view.
     */
    @NonNull
    public final Banner rvFloatBall;

    /**
     * mainRootView and rootView are the same object, because bind casts the root once and passes
     * it for both constructor arguments.
     */
    @NonNull
    public final ConstraintLayout mainRootView;

    @NonNull
    public final ContinueReadView crvMain;

    @NonNull
    public final ReaderOutsideAdGuideFloatButtonView readerOutsideAdGuideFloatButton;

    @NonNull
    public final DraggableFloatLayout floatPlayerContainer;

    /**
     * The four ImageView fields take, in order, the children under fragmentImageOne through
     * fragmentImageFour. For example, ivFloatBallClose is the view with id fragmentImageOne.
     */
    @NonNull
    public final ImageView ivFloatBallClose;

    @NonNull
    public final ImageView ivReaderOutsideAdGuideFloatButtonClose;

    @NonNull
    public final ImageView ivTtsFloatCollapsedLeft;

    @NonNull
    public final ImageView ivTtsFloatCollapsedRight;

    @NonNull
    public final RewardTabGuideView rewardTabGuide;

    @NonNull
    public final TtsFloatPlayerView ttsPlayerView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Parameters are named after the ids they were found under, not after the fields. The body
     * maps each one to its field, e.g. bottomTab to bottomTabView and adGuideButton to
     * readerOutsideAdGuideFloatButton.
     */
    private FragmentMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ContinueReadView continueRead, @NonNull DraggableFloatLayout floatLayout,
            @NonNull ImageView fragmentImageOne, @NonNull ImageView fragmentImageTwo,
            @NonNull ImageView fragmentImageThree, @NonNull ImageView fragmentImageFour,
            @NonNull TtsFloatPlayerView ttsPlayerView, @NonNull ConstraintLayout contentLayout,
            @NonNull ViewPager2 viewPager,
            @NonNull ReaderOutsideAdGuideFloatButtonView adGuideButton,
            @NonNull RewardTabGuideView rewardGuide, @NonNull Banner banner,
            @NonNull BottomTabView bottomTab) {
        this.rootView = rootView;
        this.bottomTabView = bottomTab;
        this.rvFloatBall = banner;
        this.mainRootView = contentLayout;
        this.crvMain = continueRead;
        this.readerOutsideAdGuideFloatButton = adGuideButton;
        this.floatPlayerContainer = floatLayout;
        this.ivFloatBallClose = fragmentImageOne;
        this.ivReaderOutsideAdGuideFloatButtonClose = fragmentImageTwo;
        this.ivTtsFloatCollapsedLeft = fragmentImageThree;
        this.ivTtsFloatCollapsedRight = fragmentImageFour;
        this.rewardTabGuide = rewardGuide;
        this.ttsPlayerView = ttsPlayerView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that bind sees the layout's own root. parent must not
        // be null when attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(LayoutIds.layoutFragmentMain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its id kept for the error message.
        int id;
        missingId: {
            // Lookups run in the order the constructor takes its arguments. With continueRead
            // present but floatLayout missing, the message names floatLayout and no later id is
            // tried.
            id = ViewIds.continueRead;
            ContinueReadView continueRead = ViewBindings.findChildViewById(rootView, id);
            if (continueRead == null) {
                break missingId;
            }

            id = ViewIds.floatLayout;
            DraggableFloatLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
            if (floatLayout == null) {
                break missingId;
            }

            id = ViewIds.fragmentImageOne;
            ImageView fragmentImageOne = ViewBindings.findChildViewById(rootView, id);
            if (fragmentImageOne == null) {
                break missingId;
            }

            id = ViewIds.fragmentImageTwo;
            ImageView fragmentImageTwo = ViewBindings.findChildViewById(rootView, id);
            if (fragmentImageTwo == null) {
                break missingId;
            }

            id = ViewIds.fragmentImageThree;
            ImageView fragmentImageThree = ViewBindings.findChildViewById(rootView, id);
            if (fragmentImageThree == null) {
                break missingId;
            }

            id = ViewIds.fragmentImageFour;
            ImageView fragmentImageFour = ViewBindings.findChildViewById(rootView, id);
            if (fragmentImageFour == null) {
                break missingId;
            }

            id = ViewIds.ttsPlayerView;
            TtsFloatPlayerView ttsPlayerView = ViewBindings.findChildViewById(rootView, id);
            if (ttsPlayerView == null) {
                break missingId;
            }

            // The root is cast between lookups. A root that is not a ConstraintLayout throws
            // ClassCastException here, after the first seven children were found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Custom view classes are matched by the variable's type at assignment. A child with
            // this id but another class throws ClassCastException rather than producing the
            // missing-view message.
            id = ViewIds.adGuideButton;
            ReaderOutsideAdGuideFloatButtonView adGuideButton = ViewBindings.findChildViewById(rootView, id);
            if (adGuideButton == null) {
                break missingId;
            }

            id = ViewIds.rewardGuide;
            RewardTabGuideView rewardGuide = ViewBindings.findChildViewById(rootView, id);
            if (rewardGuide == null) {
                break missingId;
            }

            id = ViewIds.banner;
            Banner banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = ViewIds.bottomTab;
            BottomTabView bottomTab = ViewBindings.findChildViewById(rootView, id);
            if (bottomTab == null) {
                break missingId;
            }

            // Every argument here is non-null, because any failed lookup above would already have
            // left the block.
            return new FragmentMainBinding(contentLayout, continueRead, floatLayout,
                    fragmentImageOne, fragmentImageTwo, fragmentImageThree, fragmentImageFour,
                    ttsPlayerView, contentLayout, viewPager, adGuideButton, rewardGuide, banner,
                    bottomTab);
        }
        // Only the first missing id reaches the message. Fixing one missing child can therefore
        // reveal the next one on the following run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
