/*
 * Holds direct references to seven child views of one inflated layout so callers reach them
 * without repeated lookups. Both inflate overloads end in bind, which finds every child by id,
 * throws on the first one absent, and only then builds the instance through the private
 * constructor. The object keeps no state beyond these final references and the ConstraintLayout
 * root that getRoot returns.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.LimitChronometer;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the Me tab wallet: coins, vouchers, points, the ratio label, countdown and top up.
 */
public final class MineItemViewAssetsBinding implements ViewBinding {
    /**
     * Private so the root is reached only through getRoot; bind stores the very view it was given,
     * after casting it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bg;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView seventhLabel;

    @NonNull
    public final TextView ninthLabel;

    @NonNull
    public final LimitChronometer tvCountDown;

    @NonNull
    public final TextView btnTopUp;

    /**
     * Private so every instance comes out of bind, which has already checked each argument against
     * null.
     */
    private MineItemViewAssetsBinding(@NonNull ConstraintLayout rootView, @NonNull View bg, @NonNull TextView fifthLabel, @NonNull TextView secondLabel, @NonNull TextView seventhLabel, @NonNull TextView ninthLabel, @NonNull LimitChronometer tvCountDown, @NonNull TextView btnTopUp) {
        this.rootView = rootView;
        this.bg = bg;
        this.fifthLabel = fifthLabel;
        this.secondLabel = secondLabel;
        this.seventhLabel = seventhLabel;
        this.ninthLabel = ninthLabel;
        this.tvCountDown = tvCountDown;
        this.btnTopUp = btnTopUp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflater has no container from which to build layout params for
     * the root, and the view comes back detached.
     */
    @NonNull
    public static MineItemViewAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent still goes to the inflater, with attach set to false, so the root gets layout
     * params that suit that parent; attaching is then done by hand with addView. A true
     * attachToParent therefore needs a non-null parent, because addView is called on it directly.
     */
    @NonNull
    public static MineItemViewAssetsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mine_item_view_assets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static MineItemViewAssetsBinding bind(@NonNull View rootView) {
        // Each lookup assigns into id before searching, so a failed check names exactly the id
        // that was just missing; checks run from bg to btnTopUp, and only the first absent view is
        // reported.
        int id;
        View bg = ViewBindings.findChildViewById(rootView, id = ViewIds.bg);
        if (bg == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView fifthLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.fifthLabel);
        if (fifthLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.secondLabel);
        if (secondLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView seventhLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.seventhLabel);
        if (seventhLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView ninthLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.ninthLabel);
        if (ninthLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        LimitChronometer tvCountDown = ViewBindings.findChildViewById(rootView, id = ViewIds.tvCountDown);
        if (tvCountDown == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView btnTopUp = ViewBindings.findChildViewById(rootView, id = ViewIds.btnTopUp);
        if (btnTopUp == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast runs after all seven lookups, so a missing child is reported before a root that
        // is not a ConstraintLayout could raise ClassCastException.
        return new MineItemViewAssetsBinding((ConstraintLayout) rootView, bg, fifthLabel, secondLabel, seventhLabel, ninthLabel, tvCountDown, btnTopUp);
    }
}
