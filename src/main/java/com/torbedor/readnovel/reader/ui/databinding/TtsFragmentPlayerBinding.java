/*
 * Binds the player screen layout: a FrameLayout root with 37 required descendants, including
 * images, a ShapeableImageView, linear layouts, a scroll view, text views, a TtsPlayerProgressView
 * and a SlideForMoreHorizontalGroupView. bind looks each one up by a ResourceIdSlots id in a fixed
 * order and aborts on the first that is absent, so a binding exists only when every field is
 * non-null. The constructor then copies its 38 arguments into the public fields by position. Both
 * inflate overloads inflate ResourceRefSlots.ttsFragmentPlayer and end in bind.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.eva.readUI.ui.tts.player.view.TtsPlayerProgressView;
import com.torbedor.readnovel.book.store.impl.view.SlideForMoreHorizontalGroupView;
import com.torbedor.readnovel.reader.ui.ResourceIdSlots;
import com.torbedor.readnovel.reader.ui.ResourceRefSlots;

public final class TtsFragmentPlayerBinding implements ViewBinding {
    /**
     * The view given to bind, cast to FrameLayout only after all 37 lookups succeed; getRoot
     * returns it.
     */
    private final FrameLayout rootView;
    /**
     * Holds the view found under ResourceIdSlots.playerImage1, the first id bind checks.
     */
    public final ImageView ivBack;
    /**
     * Holds the ImageView found under playerImage2, the second lookup.
     */
    public final ImageView layoutPrev;
    /**
     * Holds the ImageView found under playerImage3.
     */
    public final ImageView layoutNext;
    /**
     * Holds the ImageView found under playerImage4.
     */
    public final ImageView ivPlayIcon;
    /**
     * The only ShapeableImageView field; its lookup under playerShapeableImage casts to that
     * Material type, so a plain ImageView carrying that id throws ClassCastException.
     */
    public final ShapeableImageView ivBookCover;
    /**
     * Holds the ImageView found under playerImage5.
     */
    public final ImageView ivPlayLoading;
    /**
     * Holds the ImageView found under playerImage6.
     */
    public final ImageView iconView2;
    /**
     * Typed ImageView and filled from playerImage7, the seventh image lookup.
     */
    public final ImageView labelText6;
    /**
     * Holds the ImageView found under playerImage8.
     */
    public final ImageView image8;
    /**
     * Found under playerConstraintLayout; the lookup matches at any depth below the root, not only
     * among its direct children.
     */
    public final ConstraintLayout constraintLayout;
    /**
     * Holds the LinearLayout found under playerLayout1.
     */
    public final LinearLayout layoutSpeed;
    /**
     * Holds the LinearLayout found under playerLayout2.
     */
    public final LinearLayout layoutAdd;
    /**
     * Holds the LinearLayout found under playerLayout3.
     */
    public final LinearLayout layoutFeedback;
    /**
     * Holds the LinearLayout found under playerLayout4.
     */
    public final LinearLayout layoutContents;
    /**
     * Holds the LinearLayout found under playerLayout5.
     */
    public final LinearLayout layoutBook;
    /**
     * Holds the LinearLayout found under playerLayout6.
     */
    public final LinearLayout layoutRecommendContainer;
    /**
     * Holds the ImageView found under playerImage9.
     */
    public final ImageView image9;
    /**
     * The FrameLayout found under playerFrameLayout. It is never the same object as rootView,
     * because lookups search only below the root.
     */
    public final FrameLayout layoutPlay;
    /**
     * Holds the ImageView found under playerImage10.
     */
    public final ImageView image10;
    /**
     * Holds the LinearLayout found under playerLayout7.
     */
    public final LinearLayout layout7;
    /**
     * Holds the LinearLayout found under playerLayout8.
     */
    public final LinearLayout layout8;
    /**
     * Holds the LinearLayout found under playerLayout9.
     */
    public final LinearLayout layout9;
    /**
     * The NestedScrollView found under playerScrollView; the views it contains are still reachable
     * because lookups search whole subtrees.
     */
    public final NestedScrollView scrollContent;
    /**
     * Holds the TextView found under playerText1.
     */
    public final TextView tvBookName;
    /**
     * Holds the TextView found under playerText2.
     */
    public final TextView tvAuthor;
    /**
     * Holds the TextView found under playerText3.
     */
    public final TextView tvChapter;
    /**
     * Holds the TextView found under playerText4.
     */
    public final TextView tvLoadingHint;
    /**
     * Holds the TextView found under playerText5.
     */
    public final TextView tvNonVipTip;
    /**
     * Holds the TextView found under playerText6.
     */
    public final TextView tvRecommendMore;
    /**
     * Holds the LinearLayout found under playerLayout10.
     */
    public final LinearLayout layout10;
    /**
     * Holds the TextView found under playerText7.
     */
    public final TextView titleText;
    /**
     * Holds the TextView found under playerText8.
     */
    public final TextView labelText4;
    /**
     * Holds the TextView found under playerText9.
     */
    public final TextView text9;
    /**
     * Holds the TextView found under playerText10.
     */
    public final TextView text10;
    /**
     * Takes the TextView found under ResourceIdSlots.speedText, the same slot
     * TtsItemPlayerSpeedBinding uses for its own speedText field.
     */
    public final TextView labelText7;
    /**
     * Found under playerProgressView and cast to TtsPlayerProgressView, so the layout must use
     * that class for this id.
     */
    public final TtsPlayerProgressView progressView;
    /**
     * Found under playerSlideGroup, the last of the 37 lookups.
     */
    public final SlideForMoreHorizontalGroupView viewRecommendBooks;

    /**
     * Arguments are positional and many share a type, so swapping two ImageView or TextView
     * arguments still compiles but puts views in the wrong fields. The call in bind passes them in
     * lookup order, which matches this parameter order.
     */
    private TtsFragmentPlayerBinding(FrameLayout rootView, ImageView image1, ImageView image2, ImageView image3, ImageView image4, ShapeableImageView shapeableImage, ImageView image5, ImageView image6, ImageView image7, ImageView image8, ConstraintLayout constraintLayout, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4, LinearLayout layout5, LinearLayout layout6, ImageView image9, FrameLayout frameLayout, ImageView image10, LinearLayout layout7, LinearLayout layout8, LinearLayout layout9, NestedScrollView scrollView, TextView text1,
            TextView text2, TextView text3, TextView text4, TextView text5, TextView text6, LinearLayout layout10, TextView text7, TextView text8, TextView text9, TextView text10, TextView speedText, TtsPlayerProgressView progressView, SlideForMoreHorizontalGroupView slideGroup) {
        this.rootView = rootView;
        this.ivBack = image1;
        this.layoutPrev = image2;
        this.layoutNext = image3;
        this.ivPlayIcon = image4;
        this.ivBookCover = shapeableImage;
        this.ivPlayLoading = image5;
        this.iconView2 = image6;
        this.labelText6 = image7;
        this.image8 = image8;
        this.constraintLayout = constraintLayout;
        this.layoutSpeed = layout1;
        this.layoutAdd = layout2;
        this.layoutFeedback = layout3;
        this.layoutContents = layout4;
        this.layoutBook = layout5;
        this.layoutRecommendContainer = layout6;
        this.image9 = image9;
        this.layoutPlay = frameLayout;
        this.image10 = image10;
        this.layout7 = layout7;
        this.layout8 = layout8;
        this.layout9 = layout9;
        this.scrollContent = scrollView;
        this.tvBookName = text1;
        this.tvAuthor = text2;
        this.tvChapter = text3;
        this.tvLoadingHint = text4;
        this.tvNonVipTip = text5;
        this.tvRecommendMore = text6;
        this.layout10 = layout10;
        this.titleText = text7;
        this.labelText4 = text8;
        this.text9 = text9;
        this.text10 = text10;
        this.labelText7 = speedText;
        this.progressView = progressView;
        this.viewRecommendBooks = slideGroup;
    }

    @NonNull
    public static TtsFragmentPlayerBinding bind(@NonNull View view) {
        // i is reassigned just before each lookup, so when a check fails the throw after the nest
        // reads the id that was missing. For example, if playerText3 is absent, the first 25
        // lookups succeed, i becomes playerText3 on the 26th, and the message names it. Views
        // later in the chain are never checked.
        int i = ResourceIdSlots.playerImage1;
        // findChildViewById walks the root's children in order and returns the first match within
        // their subtrees, so a duplicated id resolves to the earliest subtree. A root that is not
        // a ViewGroup yields null here and ends bind at the first id.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ResourceIdSlots.playerImage2;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                i = ResourceIdSlots.playerImage3;
                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView3 != null) {
                    i = ResourceIdSlots.playerImage4;
                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView4 != null) {
                        i = ResourceIdSlots.playerShapeableImage;
                        // Each cast runs before its null check, so a view found with the right id
                        // but the wrong class throws ClassCastException, not the missing-view
                        // NullPointerException.
                        ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, i);
                        if (shapeableImageView != null) {
                            i = ResourceIdSlots.playerImage5;
                            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (imageView5 != null) {
                                i = ResourceIdSlots.playerImage6;
                                ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView6 != null) {
                                    i = ResourceIdSlots.playerImage7;
                                    ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, i);
                                    if (imageView7 != null) {
                                        i = ResourceIdSlots.playerImage8;
                                        ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(view, i);
                                        if (imageView8 != null) {
                                            i = ResourceIdSlots.playerConstraintLayout;
                                            // Only needs the id to exist somewhere beneath the
                                            // root; nesting depth and parent do not matter.
                                            ConstraintLayout cl = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                            if (cl != null) {
                                                i = ResourceIdSlots.playerLayout1;
                                                LinearLayout li = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (li != null) {
                                                    i = ResourceIdSlots.playerLayout2;
                                                    LinearLayout l0 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                    if (l0 != null) {
                                                        i = ResourceIdSlots.playerLayout3;
                                                        LinearLayout l1 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (l1 != null) {
                                                            i = ResourceIdSlots.playerLayout4;
                                                            LinearLayout l2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                            if (l2 != null) {
                                                                i = ResourceIdSlots.playerLayout5;
                                                                LinearLayout l3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                if (l3 != null) {
                                                                    i = ResourceIdSlots.playerLayout6;
                                                                    LinearLayout l4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                    if (l4 != null) {
                                                                        i = ResourceIdSlots.playerImage9;
                                                                        ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                        if (imageView9 != null) {
                                                                            i = ResourceIdSlots.playerFrameLayout;
                                                                            FrameLayout fl = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                                                            if (fl != null) {
                                                                                i = ResourceIdSlots.playerImage10;
                                                                                ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                                if (imageView10 != null) {
                                                                                    i = ResourceIdSlots.playerLayout7;
                                                                                    LinearLayout l5 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                    if (l5 != null) {
                                                                                        i = ResourceIdSlots.playerLayout8;
                                                                                        LinearLayout l6 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                        if (l6 != null) {
                                                                                            i = ResourceIdSlots.playerLayout9;
                                                                                            LinearLayout l7 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                            if (l7 != null) {
                                                                                                i = ResourceIdSlots.playerScrollView;
                                                                                                NestedScrollView ns = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                                                                                                if (ns != null) {
                                                                                                    i = ResourceIdSlots.playerText1;
                                                                                                    TextView tv = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                    if (tv != null) {
                                                                                                        i = ResourceIdSlots.playerText2;
                                                                                                        TextView tv1 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                        if (tv1 != null) {
                                                                                                            i = ResourceIdSlots.playerText3;
                                                                                                            TextView tv2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                            if (tv2 != null) {
                                                                                                                i = ResourceIdSlots.playerText4;
                                                                                                                TextView tv3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                if (tv3 != null) {
                                                                                                                    i = ResourceIdSlots.playerText5;
                                                                                                                    TextView tv4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                    if (tv4 != null) {
                                                                                                                        i = ResourceIdSlots.playerText6;
                                                                                                                        TextView tv5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                        if (tv5 != null) {
                                                                                                                            i = ResourceIdSlots.playerLayout10;
                                                                                                                            LinearLayout l8 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                            if (l8 != null) {
                                                                                                                                i = ResourceIdSlots.playerText7;
                                                                                                                                TextView tv6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                if (tv6 != null) {
                                                                                                                                    i = ResourceIdSlots.playerText8;
                                                                                                                                    TextView tv7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                    if (tv7 != null) {
                                                                                                                                        i = ResourceIdSlots.playerText9;
                                                                                                                                        TextView tv8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                        if (tv8 != null) {
                                                                                                                                            i = ResourceIdSlots.playerText10;
                                                                                                                                            TextView tv9 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                            if (tv9 != null) {
                                                                                                                                                i = ResourceIdSlots.speedText;
                                                                                                                                                TextView tv10 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                if (tv10 != null) {
                                                                                                                                                    i = ResourceIdSlots.playerProgressView;
                                                                                                                                                    // Custom view classes are cast the same way, so
                                                                                                                                                    // changing either class in the layout means changing
                                                                                                                                                    // this cast and the matching field type together.
                                                                                                                                                    TtsPlayerProgressView tp = (TtsPlayerProgressView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                    if (tp != null) {
                                                                                                                                                        i = ResourceIdSlots.playerSlideGroup;
                                                                                                                                                        SlideForMoreHorizontalGroupView sf = (SlideForMoreHorizontalGroupView) ViewBindings.findChildViewById(view, i);
                                                                                                                                                        if (sf != null) {
                                                                                                                                                            // Reached only when all 37 lookups returned
                                                                                                                                                            // non-null. The root is cast to FrameLayout here, so
                                                                                                                                                            // a root of another type fails with
                                                                                                                                                            // ClassCastException only after every child was
                                                                                                                                                            // found.
                                                                                                                                                            return new TtsFragmentPlayerBinding((FrameLayout) view, imageView, imageView2, imageView3, imageView4, shapeableImageView, imageView5, imageView6, imageView7, imageView8, cl, li, l0, l1, l2, l3, l4, imageView9, fl, imageView10, l5, l6, l7, ns, tv, tv1, tv2, tv3, tv4, tv5, l8, tv6, tv7, tv8, tv9, tv10, tp, sf);
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns the id held in i into its full
        // resource name and throws Resources.NotFoundException if the id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TtsFragmentPlayerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TtsFragmentPlayerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false here in every case; the parent is passed only so the inflater can
        // build layout params for the root.
        View root = layoutInflater.inflate(ResourceRefSlots.ttsFragmentPlayer, viewGroup, false);
        // Attaching is done by hand after inflation; a true flag with a null viewGroup fails at
        // addView with NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind runs after any attach, so a missing child throws after the root has already been
        // added to viewGroup.
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
