/*
 * Inflates the login-platform layout straight into a caller's ViewGroup and binds thirteen of the
 * children it adds. Unlike the other bindings, the root is the parent passed to inflate, not a
 * view created by the inflater, and it is held as a plain View with no cast. So getRoot returns
 * that parent. A caller must use inflate(inflater, parent) or call bind on a view that already
 * holds the children. bind resolves each child by id in a fixed order and throws on the first
 * missing one.
 */
package com.torbedor.readnovel.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.LayoutIds;
import com.torbedor.readnovel.account.impl.ViewIds;

/**
 * Binding for the login platforms (Google, Facebook, email) and their last-used labels, merged into LoginView.
 */
public final class AccountWidgetLoginViewBinding implements ViewBinding {
    /**
     * Holds the parent given to inflate, or whatever view bind received. No cast is applied, so
     * any View class is accepted.
     */
    @NonNull
    private final View rootView;

    /**
     * Found under ViewIds.firstButton. The second and third containers below come from
     * secondButton and thirdButton in the same way.
     */
    @NonNull
    public final ConstraintLayout clWidgetLoginGoogle;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final ConstraintLayout clWidgetLoginFacebook;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final ConstraintLayout clWidgetLoginEmail;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final TextView thirdLabel;

    /**
     * The labels fourth to seventh are bound from ViewIds.loginFourthLabel to loginSeventhLabel.
     * This binding gives them no role of their own.
     */
    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final TextView sixthLabel;

    @NonNull
    public final TextView seventhLabel;

    /**
     * The seven TextView parameters are filled by position, so swapping two still compiles but
     * mixes their views.
     */
    private AccountWidgetLoginViewBinding(@NonNull View rootView, @NonNull ConstraintLayout clWidgetLoginGoogle, @NonNull ImageView firstIcon, @NonNull TextView firstLabel, @NonNull ConstraintLayout clWidgetLoginFacebook, @NonNull ImageView secondIcon, @NonNull TextView secondLabel, @NonNull ConstraintLayout clWidgetLoginEmail, @NonNull ImageView thirdIcon, @NonNull TextView thirdLabel, @NonNull TextView fourthLabel, @NonNull TextView fifthLabel, @NonNull TextView sixthLabel, @NonNull TextView seventhLabel) {
        this.rootView = rootView;
        this.clWidgetLoginGoogle = clWidgetLoginGoogle;
        this.firstIcon = firstIcon;
        this.firstLabel = firstLabel;
        this.clWidgetLoginFacebook = clWidgetLoginFacebook;
        this.secondIcon = secondIcon;
        this.secondLabel = secondLabel;
        this.clWidgetLoginEmail = clWidgetLoginEmail;
        this.thirdIcon = thirdIcon;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the parent that received the inflated children, not a view created by this
        // binding.
        return rootView;
    }

    /** Inflates the layout into [parent], which becomes the root. */
    @NonNull
    public static AccountWidgetLoginViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked before inflating, so a null parent throws with the message "parent" and nothing
        // is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the result to parent. Calling this twice on the same
        // parent adds a second copy of the views, and bind then takes the first match for each id.
        inflater.inflate(LayoutIds.loginView, parent);
        // Binding the parent works because the inflated views now sit below it, where
        // findChildViewById looks.
        return bind(parent);
    }

    /** The first view missing from [rootView] throws, naming its id. */
    @NonNull
    public static AccountWidgetLoginViewBinding bind(@NonNull View rootView) {
        // Reassigned at each lookup, so the exception names the id whose lookup just failed.
        int id;
        // Assigning to ConstraintLayout casts the found view, so a view of another class under
        // this id throws ClassCastException.
        ConstraintLayout clWidgetLoginGoogle = ViewBindings.findChildViewById(rootView, id = ViewIds.firstButton);
        if (clWidgetLoginGoogle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.firstIcon);
        if (firstIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView firstLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFirstLabel);
        if (firstLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout clWidgetLoginFacebook = ViewBindings.findChildViewById(rootView, id = ViewIds.secondButton);
        if (clWidgetLoginFacebook == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.secondIcon);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView secondLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginSecondLabel);
        if (secondLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ConstraintLayout clWidgetLoginEmail = ViewBindings.findChildViewById(rootView, id = ViewIds.thirdButton);
        if (clWidgetLoginEmail == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id = ViewIds.thirdIcon);
        if (thirdIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView thirdLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginThirdLabel);
        if (thirdLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Lookups run in field order, so when several labels are missing only the first in this
        // sequence is reported.
        TextView fourthLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFourthLabel);
        if (fourthLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView fifthLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginFifthLabel);
        if (fifthLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView sixthLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginSixthLabel);
        if (sixthLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        TextView seventhLabel = ViewBindings.findChildViewById(rootView, id = ViewIds.loginSeventhLabel);
        if (seventhLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Reached only after all thirteen lookups succeeded. rootView is passed as given, with no
        // cast.
        return new AccountWidgetLoginViewBinding(rootView, clWidgetLoginGoogle, firstIcon, firstLabel, clWidgetLoginFacebook, secondIcon, secondLabel, clWidgetLoginEmail, thirdIcon, thirdLabel, fourthLabel, fifthLabel, sixthLabel, seventhLabel);
    }
}
