/*
 * Base presenter that binds itself to a non-null view at construction and drops the view in
 * destroyUI, after which getView returns null and isViewAttached returns false.
 */
package com.torbedor.component.reader.browser.ui.base;

/**
 * 抽象的presenter
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public BasePresenter(V view) {
        if (view == null) {
            throw new NullPointerException("View cannot be null!");
        }
        mView = view;
        mView.setPresenter(this);
    }

    public final void destroyUI() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
