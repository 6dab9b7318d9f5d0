/*
 * Router provider contract for the reader's loading dialog: showProgressDialog shows it with a
 * message and a cancel listener, and hideProgressDialog removes it.
 */
package com.torbedor.component.reader.impl.api;

import com.torbedor.router.api.IProvider;

/**
 * 阅读器的加载对话框（/reader/ProgressDialogProviderImpl）
 */
public interface IProgressDialogProvider extends IProvider {

    void showProgressDialog(String message, OnDialogEventListener listener, Object param);

    void hideProgressDialog();

    interface OnDialogEventListener {
        void onCancel(Object param);
    }
}
