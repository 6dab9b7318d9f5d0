/*
 * Routes UI and ad events from the reading engine to listeners the host registers.
 * DelegateCoreDrawListener handles UI events: highlight and TTS events go to their own listener
 * when one is set and otherwise to the general core-draw listener, and other events go only to the
 * general one. An event with no listener is dropped, except a toast, which falls back to a short
 * system toast. DelegateListener handles ad events: it keeps maps keyed by ad id, and either picks
 * the entry for the item's adId or calls every entry. mCore and mBrowserData are only read in this
 * class, so setAdItemCallback has no effect until a subclass sets mCore.
 */
package com.torbedor.component.reader.impl;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.component.reader.api.IAdDrawListener;
import com.torbedor.component.reader.api.ICoreDrawListenerMgr;
import com.torbedor.component.reader.api.ICoreDrawUIListener;
import com.torbedor.component.reader.api.IHighLightUIListener;
import com.torbedor.component.reader.api.ITTSUIListener;
import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;

import java.util.HashMap;

import app.runtime.ToastUtils;

public class DefaultCoreDrawListenerMgr implements ICoreDrawListenerMgr {
    /**
     * These two are never assigned in this class; they stay null until a subclass sets them.
     */
    protected IBrowserData           mBrowserData;
    protected LayoutCore             mCore;
    /**
     * This class only stores the single ad listener; a subclass decides how it relates to the
     * per-id listeners in mDelegateListener.
     */
    protected IAdDrawListener        mAdDrawListener;
    /**
     * Both delegates are created up front, so listeners can be registered before any core exists
     * and the getter below never returns null.
     */
    protected DelegateListener       mDelegateListener              = new DelegateListener();
    protected DelegateCoreDrawListener mCoreDrawUIListener          = new DelegateCoreDrawListener();

    @Override
    public void addAdDrawListener(int adId, @NonNull IAdDrawListener listener) {
        // The map is keyed by ad id, so registering a second listener under the same adId replaces
        // the first.
        mDelegateListener.addListener(adId, listener);
    }

    @Override
    public void addAdItemCallback(int adId, @NonNull JNIAdItemCallback callback) {
        mDelegateListener.addCallback(adId, callback);
    }

    @Nullable
    @Override
    public ICoreDrawUIListener getCoreDrawUIListener() {
        // Returns the delegate rather than the host's listener, so engine calls always go through
        // the fallback routing; despite the annotation the value is never null.
        return mCoreDrawUIListener;
    }

    @Override
    public void setAdDrawListener(@NonNull IAdDrawListener lis) {
        mAdDrawListener = lis;
    }

    @Override
    public void setAdItemCallback(@NonNull JNIAdItemCallback callback) {
        // The callback goes straight to the core and is not recorded in the per-id map; while
        // mCore is null it is not kept anywhere for later.
        if (mCore != null) {
            mCore.setAdItemCallback(callback);
        }
    }

    @Override
    public void setCoreDrawUIListener(@NonNull ICoreDrawUIListener listener) {
        // This changes only the delegate's target; the object the engine calls stays the same, so
        // the switch takes effect on the next event.
        mCoreDrawUIListener.setListener(listener);
    }

    @Override
    public void setHighLightUIListener(@NonNull IHighLightUIListener listener) {
        mCoreDrawUIListener.setHighLightUIListener(listener);
    }

    @Override
    public void setTTSUIListener(@NonNull ITTSUIListener listener) {
        mCoreDrawUIListener.setTTSUIListener(listener);
    }

    /**
     * Holds three optional targets: a general listener plus dedicated highlight and TTS listeners
     * that, when set, take those events away from the general one.
     */
    public class DelegateCoreDrawListener implements ICoreDrawUIListener {
        ICoreDrawUIListener       mCoreDrawUIListener;
        IHighLightUIListener      mHighLightUIListener;
        ITTSUIListener            mTTSUIListener;

        @Override
        public void closeHighLightWindow(boolean isSetting) {
            // Highlight events reach exactly one listener: the highlight listener if it is set,
            // otherwise the general one, never both.
            if (mHighLightUIListener != null) {
                mHighLightUIListener.closeHighLightWindow(isSetting);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.closeHighLightWindow(isSetting);
            }
        }

        @Override
        public void createHighLight(int clickedAction) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.createHighLight(clickedAction);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.createHighLight(clickedAction);
            }
        }

        @Override
        public void onAudioClick(@NonNull String clickString, @NonNull String name) {
            // Audio, gallery, link, image, note, video, HTML and info-bar events have no dedicated
            // listener and are dropped when the general listener is null.
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onAudioClick(clickString, name);
            }
        }

        @Override
        public void onGalleryClick(int type, int index, @NonNull Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryClick(type, index, rect);
            }
        }

        @Override
        public void onGalleryScroll(int type, int index, @NonNull Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryScroll(type, index, rect);
            }
        }

        @Override
        public void onGalleryTwoPress(int type, int index, @NonNull Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onGalleryTwoPress(type, index, rect);
            }
        }

        @Override
        public void onHighLightClick(@NonNull Rect rect, int type) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.onHighLightClick(rect, type);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHighLightClick(rect, type);
            }
        }

        @Override
        public void onHighLightTriggerClick(@NonNull Rect rect, int type) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.onHighLightTriggerClick(rect, type);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHighLightTriggerClick(rect, type);
            }
        }

        @Override
        public void onHtmlCodeClick(@NonNull String linkString,@NonNull Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onHtmlCodeClick(linkString, rect);
            }
        }

        @Override
        public void onImageClick(@NonNull String clickString, @NonNull String name, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onImageClick(clickString, name, rect);
            }
        }

        @Override
        public void onImageTwoPress(@NonNull String clickString, @NonNull String name, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onImageTwoPress(clickString, name, rect);
            }
        }

        @Override
        public void onInfoBarIdeaClick() {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onInfoBarIdeaClick();
            }
        }

        @Override
        public void onLinkClick(@NonNull String clickString, @NonNull Point point) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onLinkClick(clickString, point);
            }
        }

        @Override
        public void onNoteClick(@NonNull String noteGuid, @Nullable Rect rect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onNoteClick(noteGuid, rect);
            }
        }

        @Override
        public void onTTSDoubleTap(@Nullable String text) {
            // TTS gestures follow the same precedence as highlight events; the text may be null
            // and is passed on unchanged.
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSDoubleTap(text);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSDoubleTap(text);
            }
        }

        @Override
        public void onTTSLongPressDown() {
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSLongPressDown();
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSLongPressDown();
            }
        }

        @Override
        public void onTTSLongPressUp(@Nullable String text) {
            if (mTTSUIListener != null) {
                mTTSUIListener.onTTSLongPressUp(text);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onTTSLongPressUp(text);
            }
        }

        @Override
        public void onVideoClick(@NonNull String videoUrl, @NonNull String thumbnailUrl, @Nullable Rect imageRect) {
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.onVideoClick(videoUrl, thumbnailUrl, imageRect);
            }
        }

        @Override
        public void showHighLightWindow(@NonNull TwoPointF left) {
            if (mHighLightUIListener != null) {
                mHighLightUIListener.showHighLightWindow(left);
            }else if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.showHighLightWindow(left);
            }
        }

        @Override
        public void showToast(@NonNull String str) {
            // A toast is the one event that is never dropped: without a general listener it falls
            // back to a short system toast.
            if (mCoreDrawUIListener != null) {
                mCoreDrawUIListener.showToast(str);
            }else {
                ToastUtils.showShort(str);
            }
        }

        /**
         * Passing null here sends highlight events back to the general listener; the same holds
         * for the TTS setter below.
         */
        public void setHighLightUIListener(IHighLightUIListener listener) {
            mHighLightUIListener = listener;
        }

        public void setListener(ICoreDrawUIListener listener) {
            mCoreDrawUIListener = listener;
        }

        public void setTTSUIListener(ITTSUIListener listener) {
            mTTSUIListener = listener;
        }
    }

    /**
     * Acts as both the ad draw listener and the ad item callback handed to the core. Each event
     * either looks up one entry by the item's adId or, when it carries no item, goes to every
     * registered entry.
     */
    public class DelegateListener implements IAdDrawListener, JNIAdItemCallback {
        protected HashMap<Integer, IAdDrawListener> mAdDrawDelegateMap = new HashMap<>();
        protected HashMap<Integer, JNIAdItemCallback> mAdItemCallbackMap = new HashMap<>();

        @Nullable
        private JNIAdItemCallback getAdItemCallback(@Nullable JNIAdItem item) {
            if (item != null) {
                return mAdItemCallbackMap.get(item.adId);
            }
            return null;
        }

        @Nullable
        private IAdDrawListener getDrawListener(@Nullable JNIAdItem item) {
            if (item != null) {
                return mAdDrawDelegateMap.get(item.adId);
            }
            return null;
        }

        @Override
        public void activeAdImageRect(@Nullable RectF rect) {
            // There is no item to pick an entry by, so every registered draw listener gets the
            // rect, in HashMap iteration order, which is unspecified.
            for (IAdDrawListener listener : mAdDrawDelegateMap.values()) {
                if (listener != null) {
                    listener.activeAdImageRect(rect);
                }
            }
        }

        public void addCallback(int adId, @NonNull JNIAdItemCallback callback) {
            // Like addListener, this replaces any callback already registered for the same adId.
            mAdItemCallbackMap.put(adId, callback);
        }

        public void addListener(int adId, @NonNull IAdDrawListener listener) {
            mAdDrawDelegateMap.put(adId, listener);
        }

        @Override
        public void onDestory(JNIAdItem item) {
            // The entry is not removed after onDestory, so the callback stays in the map and still
            // gets broadcast events such as onManageDetailPage.
            JNIAdItemCallback callback = getAdItemCallback(item);
            if (callback != null) {
                callback.onDestory(item);
            }
        }

        @Override
        public void onDrawPageAdItem(@Nullable PageView pageView, @Nullable JNIAdItem adItem) {
            IAdDrawListener listener = getDrawListener(adItem);
            if (listener != null) {
                listener.onDrawPageAdItem(pageView, adItem);
            }
        }

        @Override
        public void onHide(JNIAdItem item) {
            JNIAdItemCallback callback = getAdItemCallback(item);
            if (callback != null) {
                callback.onHide(item);
            }
        }

        @Override
        public void onManageDetailPage() {
            // Broadcasts to every registered callback, because this event carries no ad item to
            // choose by.
            for (JNIAdItemCallback callback : mAdItemCallbackMap.values()) {
                if (callback != null) {
                    callback.onManageDetailPage();
                }
            }
        }

        @Override
        public void onShow(JNIAdItem item) {
            JNIAdItemCallback callback = getAdItemCallback(item);
            if (callback != null) {
                callback.onShow(item);
            }
        }
    }
}
