/*
 * Binds the short-book container layout, the largest of these bindings, to eighteen typed fields
 * covering a PageRecyclerView, a TtsFloatPlayerView, a DraggableFloatLayout, image and text views
 * and several frames. The inflate overloads inflate the layout resource from ResourceRefSlots and
 * call bind, which looks up sixteen required children in a fixed order with the ids in
 * ResourceIdSlots and casts the root to FrameLayout. The root is stored twice, as rootView and as
 * containerFrame. The first missing child ends the chain, and its resource name is thrown in a
 * NullPointerException.
 */
package com.torbedor.readnovel.reader.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout;
import com.torbedor.eva.readUI.ui.view.PageRecyclerView;
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class LayoutShortBookContainerBinding implements ViewBinding {
    /**
     * Same object as containerFrame, since bind passes the cast root for both.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout bannerContainer;
    /**
     * Looked up with ResourceIdSlots.idContainerBadgeText, the last of the sixteen lookups.
     */
    @NonNull
    public final TextView badgeTextView;
    @NonNull
    public final ConstraintLayout constraintLayout;
    /**
     * Not found by id: bind assigns the root view itself here.
     */
    @NonNull
    public final FrameLayout containerFrame;
    @NonNull
    public final ImageView closeImage;
    /**
     * Cast to DraggableFloatLayout, so a view of another type at its id fails with
     * ClassCastException.
     */
    @NonNull
    public final DraggableFloatLayout draggableFloatLayout;
    @NonNull
    public final FrameLayout floatFrame;
    /**
     * Filled from the child at ResourceIdSlots.idContainerFrameLayout, the first lookup in bind,
     * not from the root.
     */
    @NonNull
    public final FrameLayout scrollTipBackground;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ImageView leftImage;
    /**
     * Cast to PageRecyclerView; the lookup uses ResourceIdSlots.idContainerPageRecycler.
     */
    @NonNull
    public final PageRecyclerView pageRecyclerView;
    @NonNull
    public final FrameLayout recyclerContainer;
    @NonNull
    public final ImageView rightImage;
    /**
     * Found at ResourceIdSlots.idContainerTtsPlayer and cast to TtsFloatPlayerView.
     */
    @NonNull
    public final TtsFloatPlayerView ttsFloatPlayerView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;
    /**
     * Looked up with ResourceIdSlots.idContainerTitleText.
     */
    @NonNull
    public final TextView scrollTipText;

    /**
     * The parameter order differs from the field order. scrollTipBackground becomes rootView,
     * innerFrameLayout becomes the scrollTipBackground field, and rootFrame becomes containerFrame.
     */
    private LayoutShortBookContainerBinding(@NonNull FrameLayout scrollTipBackground, @NonNull FrameLayout innerFrameLayout,
            @NonNull ImageView imageView, @NonNull TextView textView,
            @NonNull PageRecyclerView pageRecyclerView, @NonNull FrameLayout recyclerContainer,
            @NonNull FrameLayout rootFrame, @NonNull ImageView leftImage,
            @NonNull ImageView rightImage, @NonNull TtsFloatPlayerView ttsFloatPlayerView,
            @NonNull FrameLayout floatFrame, @NonNull ConstraintLayout constraintLayout,
            @NonNull ImageView closeImage, @NonNull FrameLayout bannerContainer,
            @NonNull TextView scrollTipText, @NonNull LinearLayout linearLayout,
            @NonNull DraggableFloatLayout draggableFloatLayout, @NonNull TextView badgeTextView) {
        this.rootView = scrollTipBackground;
        this.scrollTipBackground = innerFrameLayout;
        this.imageView = imageView;
        this.textView = textView;
        this.pageRecyclerView = pageRecyclerView;
        this.recyclerContainer = recyclerContainer;
        this.containerFrame = rootFrame;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.ttsFloatPlayerView = ttsFloatPlayerView;
        this.floatFrame = floatFrame;
        this.constraintLayout = constraintLayout;
        this.closeImage = closeImage;
        this.bannerContainer = bannerContainer;
        this.scrollTipText = scrollTipText;
        this.linearLayout = linearLayout;
        this.draggableFloatLayout = draggableFloatLayout;
        // Every field is assigned exactly once from its parameter; the constructor does no lookups
        // or checks, so it depends on bind having found every view.
        this.badgeTextView = badgeTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortBookContainerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent: the root gets no parent-derived LayoutParams and stays
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutShortBookContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so the inflater can derive LayoutParams for the root;
        // attachToRoot is false so the return value is the root, and attaching happens below.
        View view = layoutInflater.inflate(ResourceRefSlots.layoutShortBookContainer, viewGroup, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null viewGroup, since addView is called on it.
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutShortBookContainerBinding bind(@NonNull View view) {
        // Left without a value here; every path that reaches the throw assigns it first, with the
        // id of whichever child was not found.
        int idCloseImage;
        int idContainerFrame = ResourceIdSlots.idContainerFrameLayout;
        // Looks up the first of sixteen children; findChildViewById returns null when no
        // descendant has the id, and each null sends control to the matching else branch.
        FrameLayout scrollTipBackground = (FrameLayout) ViewBindings.findChildViewById(view, idContainerFrame);
        if (scrollTipBackground != null) {
            int idImageView = ResourceIdSlots.idContainerImage;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, idImageView);
            if (imageView != null) {
                int idTextView = ResourceIdSlots.idContainerText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, idTextView);
                if (textView != null) {
                    int idPageRecyclerView = ResourceIdSlots.idContainerPageRecycler;
                    PageRecyclerView pageRecyclerView =
                            (PageRecyclerView) ViewBindings.findChildViewById(view, idPageRecyclerView);
                    if (pageRecyclerView != null) {
                        int idRecyclerContainer = ResourceIdSlots.idContainerRecyclerFrame;
                        FrameLayout recyclerContainer =
                                (FrameLayout) ViewBindings.findChildViewById(view, idRecyclerContainer);
                        if (recyclerContainer != null) {
                            // The root is cast only after the first five children are found, so if
                            // one of them is missing the NullPointerException is thrown and a
                            // wrong root type is never reached.
                            FrameLayout containerFrame = (FrameLayout) view;
                            int idLeftImage = ResourceIdSlots.idContainerLeftImage;
                            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(view, idLeftImage);
                            if (leftImage != null) {
                                int idRightImage = ResourceIdSlots.idContainerRightImage;
                                ImageView rightImage = (ImageView) ViewBindings.findChildViewById(view, idRightImage);
                                if (rightImage != null) {
                                    int idTtsFloatPlayerView = ResourceIdSlots.idContainerTtsPlayer;
                                    TtsFloatPlayerView ttsFloatPlayerView =
                                            (TtsFloatPlayerView) ViewBindings.findChildViewById(view, idTtsFloatPlayerView);
                                    if (ttsFloatPlayerView != null) {
                                        int idFloatFrame = ResourceIdSlots.idContainerFloatFrame;
                                        FrameLayout floatFrame =
                                                (FrameLayout) ViewBindings.findChildViewById(view, idFloatFrame);
                                        if (floatFrame != null) {
                                            int idConstraintLayout = ResourceIdSlots.idContainerConstraintLayout;
                                            ConstraintLayout constraintLayout =
                                                    (ConstraintLayout) ViewBindings.findChildViewById(view, idConstraintLayout);
                                            if (constraintLayout != null) {
                                                // Set before the lookup, so when closeImage is
                                                // missing the variable already holds its id; that is
                                                // why the if just below has no else branch.
                                                idCloseImage = ResourceIdSlots.idContainerCloseImage;
                                                ImageView closeImage = (ImageView) ViewBindings.findChildViewById(view, idCloseImage);
                                                if (closeImage != null) {
                                                    int idBottomFrame = ResourceIdSlots.idContainerBottomFrame;
                                                    FrameLayout bannerContainer =
                                                            (FrameLayout) ViewBindings.findChildViewById(view, idBottomFrame);
                                                    if (bannerContainer != null) {
                                                        int idTitleText = ResourceIdSlots.idContainerTitleText;
                                                        TextView scrollTipText =
                                                                (TextView) ViewBindings.findChildViewById(view, idTitleText);
                                                        if (scrollTipText != null) {
                                                            int idLinearLayout = ResourceIdSlots.idContainerLinearLayout;
                                                            LinearLayout linearLayout =
                                                                    (LinearLayout) ViewBindings.findChildViewById(view, idLinearLayout);
                                                            if (linearLayout != null) {
                                                                int idDraggableFloatLayout = ResourceIdSlots.idContainerDraggableLayout;
                                                                // Cast to DraggableFloatLayout; only the badge text
                                                                // lookup follows it.
                                                                DraggableFloatLayout draggableFloatLayout =
                                                                        (DraggableFloatLayout) ViewBindings.findChildViewById(view,
                                                                                idDraggableFloatLayout);
                                                                if (draggableFloatLayout != null) {
                                                                    int idBadgeTextView = ResourceIdSlots.idContainerBadgeText;
                                                                    TextView badgeTextView =
                                                                            (TextView) ViewBindings.findChildViewById(view, idBadgeTextView);
                                                                    if (badgeTextView != null) {
                                                                        // containerFrame is passed both first and seventh,
                                                                        // so getRoot() and the containerFrame field return
                                                                        // the same root view, while the frame found by id
                                                                        // becomes scrollTipBackground.
                                                                        return new LayoutShortBookContainerBinding(containerFrame,
                                                                                scrollTipBackground, imageView, textView, pageRecyclerView,
                                                                                recyclerContainer, containerFrame, leftImage, rightImage,
                                                                                ttsFloatPlayerView, floatFrame, constraintLayout, closeImage,
                                                                                bannerContainer, scrollTipText, linearLayout, draggableFloatLayout,
                                                                                badgeTextView);
                                                                    }
                                                                    // From here outward each else stores the id of the
                                                                    // child whose lookup failed; if only the badge text
                                                                    // is missing, idCloseImage ends as
                                                                    // idContainerBadgeText and the message carries that
                                                                    // resource name.
                                                                    idCloseImage = idBadgeTextView;
                                                                } else {
                                                                    idCloseImage = idDraggableFloatLayout;
                                                                }
                                                            } else {
                                                                idCloseImage = idLinearLayout;
                                                            }
                                                        } else {
                                                            idCloseImage = idTitleText;
                                                        }
                                                    } else {
                                                        // bannerContainer was missing, so the reported id is
                                                        // idContainerBottomFrame.
                                                        idCloseImage = idBottomFrame;
                                                    }
                                                }
                                            } else {
                                                idCloseImage = idConstraintLayout;
                                            }
                                        } else {
                                            idCloseImage = idFloatFrame;
                                        }
                                    } else {
                                        idCloseImage = idTtsFloatPlayerView;
                                    }
                                } else {
                                    idCloseImage = idRightImage;
                                }
                            } else {
                                // leftImage was the first lookup after the root was cast, so a
                                // missing left image is reported only when the root is already a
                                // FrameLayout.
                                idCloseImage = idLeftImage;
                            }
                        } else {
                            idCloseImage = idRecyclerContainer;
                        }
                    } else {
                        idCloseImage = idPageRecyclerView;
                    }
                } else {
                    idCloseImage = idTextView;
                }
            } else {
                idCloseImage = idImageView;
            }
        } else {
            // The very first lookup failed, so the message names the frame at
            // idContainerFrameLayout and no other lookup runs.
            idCloseImage = idContainerFrame;
        }
        // getResourceName turns the integer id into its full package:type/entry name; the throw is
        // reached only when some lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(idCloseImage)));
    }
}
