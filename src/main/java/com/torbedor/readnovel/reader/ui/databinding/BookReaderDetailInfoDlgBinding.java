/*
 * Gives typed access to the seven child views of an inflated dialog layout whose root is a
 * ConstraintLayout. inflate creates the tree from ResourceRefSlots.bookReaderDetailInfoDlg,
 * attaches it to the parent only when asked, and passes the root to bind. bind looks up each view
 * by its ResourceIdSlots ID and stops at the first one that is missing. It throws a
 * NullPointerException that names that ID. Otherwise it hands all seven views to the private
 * constructor, which keeps them in final fields.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class BookReaderDetailInfoDlgBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final LinearLayout infoLayout;

    /**
     * Filled in bind from the view with ID ResourceIdSlots.introText.
     */
    @NonNull
    public final TextView readNowBtn;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Typed as plain View, so a view of any class under this ID is accepted.
     */
    @NonNull
    public final View separatorView;

    /**
     * Parameters follow the lookup order in bind. nameText, authorText and readNowBtn share a type,
     * as do infoLayout and footerLayout, so swapping them compiles and shows text in the wrong
     * place.
     */
    private BookReaderDetailInfoDlgBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout infoLayout, @NonNull ScrollView scrollView,
            @NonNull TextView nameText, @NonNull TextView authorText, @NonNull View separatorView,
            @NonNull TextView readNowBtn, @NonNull LinearLayout footerLayout) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.footerLayout = footerLayout;
        this.infoLayout = infoLayout;
        this.readNowBtn = readNowBtn;
        this.nameText = nameText;
        this.scrollView = scrollView;
        this.separatorView = separatorView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookReaderDetailInfoDlgBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
        // root is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookReaderDetailInfoDlgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's LayoutParams here. If attachToParent is true and
        // parent is null, addView throws.
        View root = inflater.inflate(ResourceRefSlots.bookReaderDetailInfoDlg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookReaderDetailInfoDlgBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the first missing ID. For
        // example, if only footerLayout is absent, all six earlier lookups succeed and the message
        // names footerLayout.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path, so the block
        // returns only when all seven views were found.
        missingId: {
            id = ResourceIdSlots.infoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIdSlots.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ResourceIdSlots.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIdSlots.authorText;
            TextView authorText = ViewBindings.findChildViewById(rootView, id);
            if (authorText == null) {
                break missingId;
            }

            id = ResourceIdSlots.separatorView;
            View separatorView = ViewBindings.findChildViewById(rootView, id);
            if (separatorView == null) {
                break missingId;
            }

            id = ResourceIdSlots.introText;
            TextView readNowBtn = ViewBindings.findChildViewById(rootView, id);
            if (readNowBtn == null) {
                break missingId;
            }

            id = ResourceIdSlots.footerLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new BookReaderDetailInfoDlgBinding((ConstraintLayout) rootView, infoLayout,
                    scrollView, nameText, authorText, separatorView, readNowBtn, footerLayout);
        }
        // getResourceName gives the full resource name of the missing ID, so the exception message
        // names the view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
