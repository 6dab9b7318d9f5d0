/*
 * Holds the data for one fee request: its type (chapter, book or pack), the book, chapter and
 * chapter count, an optional result callback, and flags for front or background charging, cache
 * requests, auto-fee and order support. Each constructor calls the shorter one and adds one field,
 * so chapId and chapCount stay 0 when a shorter constructor is used. getKey joins the type and the
 * three numbers. FeeManagerImpl uses that key to find duplicate, running and cancelled requests.
 */
package com.torbedor.readFunc.fee.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public abstract class AbsFeeIntent {
    /**
     * This is an opaque object set through setDownIntent. Fee code here only stores it and returns
     * it.
     */
    Object downloadIntent;
    /**
     * This may be null. FeeManagerImpl.dispatchResult then skips the callback and only posts to
     * the message bus.
     */
    FeeCallback callback;
    public boolean forCache;           // 是否是缓存请求
    public boolean autoFee;            // 是否是自动扣费
    boolean supportOrder;       // 是否支持订购
    public boolean frontFee;           // 是否前端扣费
    boolean forBackground;
    int bookId;
    int chapId;
    int chapCount;
    protected String progressDialogMsg;
    String feeUrl;
    FeeType feeType;
    /**
     * Set through setExtMap as String pairs and stored in a raw Map. This class never reads it.
     */
    Map extMap;

    public AbsFeeIntent(@NonNull FeeType type, boolean forBackground, int bookId, @Nullable FeeCallback callback) {
        this.feeType = type;
        this.bookId = bookId;
        this.callback = callback;
        this.forBackground = forBackground;
        // Every new intent is a front fee unless setFrontFee(false) is called. FeeManagerImpl
        // starts a front fee at once and cancels the current one.
        frontFee = true;
    }

    public AbsFeeIntent(@NonNull FeeType type, boolean forBackground, int bookId, int chapId, @Nullable FeeCallback callback) {
        this(type, forBackground, bookId, callback);
        this.chapId = chapId;
    }

    public AbsFeeIntent(@NonNull FeeType type, boolean forBackground, int bookId, int chapId, int chapCount,
                        @Nullable FeeCallback callback) {
        this(type, forBackground, bookId, chapId, callback);
        this.chapCount = chapCount;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapCount() {
        return chapCount;
    }

    public int getChapId() {
        return chapId;
    }

    public Object getDownloadIntent() {
        return downloadIntent;
    }

    public FeeType getFeeType() {
        return feeType;
    }

    public String getFeeUrl() {
        return feeUrl;
    }

    /**
     * For example, a CHAP intent for book 100, chapter 5 with no count gives "CHAP|100|5|0".
     * Intents with equal fields share a key and are treated as the same fee.
     */
    public String getKey() {
        return feeType.name() + "|" + bookId + "|" + chapId + "|" + chapCount;
    }

    public String getProgressDialogMsg() {
        return progressDialogMsg;
    }

    public boolean isAutoFee() {
        return autoFee;
    }

    public boolean isForCache() {
        return forCache;
    }

    public boolean isFrontFee() {
        return frontFee;
    }

    /**
     * Any non-null message, including an empty one, counts as a request for the dialog.
     */
    public boolean isShowProgressDialog() {
        return progressDialogMsg != null;
    }

    public boolean isSupportOrder() {
        return supportOrder;
    }

    public void setAutoFee(boolean autoFee) {
        this.autoFee = autoFee;
    }

    public void setDownIntent(Object downIntent) {
        this.downloadIntent = downIntent;
    }

    public void setExtMap(Map<String, String> extMap) {
        this.extMap = extMap;
    }

    public void setFeeUrl(String feeUrl) {
        this.feeUrl = feeUrl;
    }

    public void setForCache(boolean forCache) {
        this.forCache = forCache;
    }

    public void setFrontFee(boolean frontFee) {
        this.frontFee = frontFee;
    }

    public void setSupportOrder(boolean supportOrder) {
        this.supportOrder = supportOrder;
    }

    public enum FeeType {
        CHAP, BOOK, PACK,
    }
}
