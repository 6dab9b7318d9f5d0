/*
 * Runs fee requests in order on one HandlerThread and keeps per-book caches of the lowest charged
 * chapter and the auto-order flag. Public calls post numbered messages to FeeHandler, which holds
 * at most one front fee in currentFee and background fees in insertion order in pendingFees. A fee
 * first goes to the service API, whose success is handed to the fee processor. A failure from
 * either stage, or the processor's result, reaches notifyResult. notifyResult delivers the result
 * to the intent's callback and the message bus and, once the fee is final, posts cleanup that
 * starts the next queued fee.
 */
package com.torbedor.readFunc.fee.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readFunc.msg.androidx.MsgBusProvider;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import reader.book.BookItem;
import bookservice.BookDao;
import provider.FeeProviders;
import reader.api.FeeProcessor;
import reader.api.ObserverProvider;

// 章节扣费管理
public class FeeManagerImpl implements FeeManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FeeManagerImpl instance;
    private final Object orderLock = new Object();
    private BookDao bookProvider;
    private FeeThread feeThread;
    /**
     * A book with no entry reads as 0, which getMinFeeChapID and setMinFeeChapID treat as unset.
     */
    private SparseIntArray minFeeChapIds = new SparseIntArray();   // key:bookId, value:最低购买章节ID
    /**
     * Cache of each book's mAutoOrder flag, filled lazily from BookDao.
     */
    private ArrayMap autoOrderCache = new ArrayMap();   // key:bookId, value:是否自动订购
    private ObserverProvider msgBus;
    /**
     * Read only in startNextFee, to drop queued cache fees it rejects.
     */
    private ContinueCallback cacheFeeCallback;

    /**
     * The thread starts here, so its handler exists before any public method sends a message to
     * it.
     */
    private FeeManagerImpl() {
        msgBus = new MsgBusProvider();
        feeThread = new FeeThread();
        feeThread.start();
    }

    public static FeeManagerImpl getInstance() {
        if (null == instance) {
            synchronized (FeeManagerImpl.class) {
                if (null == instance) {
                    instance = new FeeManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the order callback when an order fails. The reason travels as an enum ordinal in
     * the message.
     */
    private void cancelFeeInThread(String key, AbsFeeResult.FailReason reason) {
        feeThread.cancelFeeTask(key, reason);
    }

    /**
     * The intent's own callback runs first, then the message bus post. notifyResult calls this for
     * every result, final or not.
     */
    private void dispatchResult(AbsFeeResult result, AbsFeeIntent intent) {
        if (intent.callback != null)
            intent.callback.onFeeResult(result, intent);
        msgBus.postMsg(result, intent, false);
    }

    /**
     * Stamping the key lets onOrderResult match the result against the current front fee.
     */
    private void successOrderFee2(String feeKey, AbsFeeResult result) {
        result.setFeeIntentKey(feeKey);
        feeThread.successOrderFee(result);
    }

    @Override
    public void addObserver(@NonNull LifecycleOwner owner, @NonNull FeeObserver observer, boolean isSticky) {
        msgBus.addObserve(owner, observer, isSticky);
    }

    /**
     * 取消扣费
     */
    @Override
    public void cancelFee(@NonNull String key) {
        // Without a reason, arg1 is -1, so cancelIntent reports FEE_CANCEL.
        feeThread.cancelFeeTask(key);
    }

    /**
     * 获取最低购买章节ID
     */
    @Override
    public int getMinFeeChapID(int bookId) {
        int minFeeChapID = 0;
        if (minFeeChapIds.indexOfKey(bookId) >= 0)
            minFeeChapID = minFeeChapIds.get(bookId);
        return minFeeChapID;
    }

    /**
     * 获取自动订购状态  true--自动  false--非自动
     */
    @Override
    public boolean isAutoOrder(int bookId) {
        // A cache hit returns at once. On a miss, the BookDao is fetched once from the router, the
        // book is read and the flag is cached. If there is no provider or no such book, it returns
        // false without caching, so the next call queries again.
        boolean isAuto = false;
        if (autoOrderCache.containsKey(bookId)) {
            isAuto = Boolean.TRUE.equals(autoOrderCache.get(bookId));
        } else {
            if (bookProvider == null) {
                Object msgObject = Router.getInstance().getProvider("/reader/BookItemProviderImpl");

                if (msgObject instanceof BookDao) {
                    bookProvider = (BookDao) msgObject;
                }
            }

            if (bookProvider != null) {
                BookItem book = bookProvider.queryBookByBookId(bookId);
                if(book == null)
                    return false;
                isAuto = book.mAutoOrder == 1;
                autoOrderCache.put(bookId,isAuto);
            }
        }
        return isAuto;
    }

    @Override
    public void removeObserver(@NonNull FeeObserver observer) {
        msgBus.removeObserver(observer);
    }

    /**
     * 设置自动订购状态
     *
     * @param bookId 书籍ID
     * @param isAuto true--自动订购, false--手动订购
     */
    @Override
    public void setAutoOrder(int bookId, boolean isAuto) {
        // An uncached book never counts as the same, so the first call for a book always writes
        // through to the book record.
        boolean isSame = autoOrderCache.containsKey(bookId) && (isAuto == Boolean.TRUE.equals(autoOrderCache.get(bookId)));
        if (!isSame) {
            // The cache is updated before the book lookup, so it keeps the new value even when the
            // book is not found and nothing is saved.
            autoOrderCache.put(bookId, isAuto);
            if (bookProvider == null) {
                Object msgObject = Router.getInstance().getProvider("/reader/BookItemProviderImpl");

                if (msgObject instanceof BookDao) {
                    bookProvider = (BookDao) msgObject;
                }
            }
            if (bookProvider != null) {
                BookItem book = bookProvider.queryBookByBookId(bookId);
                if(book == null)
                    return;
                book.mAutoOrder = (isAuto ? 1 : 0);
                bookProvider.updateBook(book);
            }
        }
    }

    @Override
    public void setCacheFeeCallback(ContinueCallback continueCallback) {
        this.cacheFeeCallback = continueCallback;
    }

    /**
     * 设置最低购买章节ID
     */
    @Override
    public void setMinFeeChapID(int bookId, int minFeeChapID) {
        // Only a lower chapter replaces a recorded one. For example, with 12 stored, 8 gives 8 and
        // 15 leaves 12. With nothing stored (0), any value is taken.
        int oldMinFeeChapID = getMinFeeChapID(bookId);
        if (oldMinFeeChapID == 0 || minFeeChapID < oldMinFeeChapID) {
            minFeeChapIds.put(bookId, minFeeChapID);
        }
    }

    // 设置订购监听
    @Override
    @MainThread
    public void setOrderListener(@NonNull LifecycleOwner owner, @NonNull OrderListener orderListener) {
        synchronized (orderLock) {
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    synchronized (orderLock) {
                    }
                }

            }
        });
    }

    /**
     * 执行扣费
     *
     * @param feeIntent 扣费意图
     */
    @Override
    public void startFee(@NonNull AbsFeeIntent feeIntent) {
        // This only queues message 0. onFeeAdded on the fee thread decides whether to ignore,
        // queue or start the fee.
        feeThread.addAndStartFee(feeIntent);
    }

    /**
     * 执行fee任务的handler
     */
    class FeeHandler extends Handler {
        /**
         * Turns the processor's untyped callbacks into the typed overloads below. The casts expect
         * an AbsFeeResult and an AbsFeeIntent.
         */
        private final FeeProcessor.FeeCallback protocolCallback = new FeeProcessor.FeeCallback() {
            @Override
            public void onFeeSuccess(Object data, Object intent) {
                onFeeSuccess((AbsFeeResult) data, (AbsFeeIntent) intent);
            }

            @Override
            public void onFeeFail(Object data, Object intent) {
                onFeeFail((AbsFeeResult) data, (AbsFeeIntent) intent);
            }

            @Override
            public void onShowOrder(Object data, Object intent) {
                onShowOrder((AbsFeeResult) data, (AbsFeeIntent) intent);
            }

            public void onFeeFail(AbsFeeResult result, AbsFeeIntent feeIntent) {
                showFrontProgress(feeIntent);
                notifyResult(result, feeIntent);
                // The minimum is recorded after listeners are notified, so they still see the
                // previous minimum.
                updateMinFeeChapId(result, feeIntent);
                LOG.E("FeeManager", "FeeProtocol fail:" + result.getFailReason());
            }

            // Only chapter fees that fail for a reason other than FEE_API_FETCH_ERR count. A
            // chapter 7 fee failing that way lowers the book's recorded minimum to 7, or sets it
            // if none is recorded.
            private void updateMinFeeChapId(AbsFeeResult result, AbsFeeIntent feeIntent) {
                if (result != null) {
                    boolean isChap = feeIntent.getFeeType() == AbsFeeIntent.FeeType.CHAP;
                    boolean isFetchErr = AbsFeeResult.FailReason.FEE_API_FETCH_ERR.equals(result.getFailReason());
                    if (isChap && !isFetchErr) {
                        setMinFeeChapID(feeIntent.getBookId(), feeIntent.getChapId());
                    }
                }
            }

            public void onFeeSuccess(AbsFeeResult result, AbsFeeIntent feeIntent) {
                showFrontProgress(feeIntent);
                notifyResult(result, feeIntent);
            }

            public void onShowOrder(AbsFeeResult result, AbsFeeIntent feeIntent) {
                showFrontProgress(feeIntent);
                synchronized (orderLock) {
                }
                LOG.E("FeeManager", "Fee fail: front fee need show order but no orderListener");
                // The result is rewritten as a FAIL with FEE_NEED_FRONT, so it ends the fee and
                // the queue moves on.
                result.setFeeStatus(AbsFeeResult.FeeStatus.FAIL);
                result.setFailReason(AbsFeeResult.FailReason.FEE_NEED_FRONT);
                notifyResult(result, feeIntent);
            }
        };
        /**
         * The first stage: a service failure is reported directly, and a service success goes on
         * to the processor.
         */
        private final reader.api.FeeManager.FeeResultCallback serviceCallback = new reader.api.FeeManager.FeeResultCallback() {
            @Override
            public void onFail(Object data, Object intent) {
                onFail((AbsFeeResult) data, (AbsFeeIntent) intent);
            }

            @Override
            public void onSuccess(Object data, Object intent) {
                onSuccess(data, (AbsFeeIntent) intent);
            }

            public void onFail(AbsFeeResult result, AbsFeeIntent feeIntent) {
                notifyResult(result, feeIntent);
                LOG.E("FeeManager", "FeeServiceAPI fail:" + result.getFailReason());
            }

            public void onSuccess(Object data, AbsFeeIntent feeIntent) {
                // The service data goes to the processor unchanged. The fee's final result then
                // comes through protocolCallback.
                protocol.doProcess(data, feeIntent, protocolCallback);
            }
        };
        /**
         * Turns an order result into fee-thread messages. Success posts the result (message 3);
         * failure cancels the fee (message 2).
         */
        private final OrderListener.OrderCallback orderCallback = new OrderListener.OrderCallback() {
            private void onOrderFail(String feeKey, AbsFeeResult.FailReason reason) {
                FeeManagerImpl.this.cancelFeeInThread(feeKey, reason == null ? AbsFeeResult.FailReason.FEE_ORDER_FAIL : reason);
                LOG.E("FeeManager", "FeeOrder fail:" + reason);
            }

            private void onOrderSuccess(String feeKey, AbsFeeResult result) {
                FeeManagerImpl.this.successOrderFee2(feeKey, result);
            }

            @Override
            public void onOrderBack(AbsFeeResult result) {
                // A result without a fee key can't be matched to any fee, so it is dropped.
                if (result == null || result.getFeeIntentKey() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    onOrderSuccess(result.getFeeIntentKey(), result);
                    return;
                }
                // A missing reason becomes FEE_ORDER_FAIL in onOrderFail.
                onOrderFail(result.getFeeIntentKey(), result.getFailReason());
            }
        };
        private FeeProcessor protocol;
        private reader.api.FeeManager serviceApi;

        /**
         * 等待中的扣费队列, key为扣费Key
         */
        private LinkedHashMap pendingFees;
        /**
         * The front fee, which is never put into pendingFees. removePending clears it when a
         * result with its key finishes.
         */
        private AbsFeeIntent currentFee;
        /**
         * Set by every startFee2 call. It stops onFeeAdded from starting a background fee while
         * any fee runs, and is cleared only by notifyResult's posted cleanup.
         */
        private boolean feeRunning;
        /**
         * The background fee that was started. It stays set while a front fee takes over, so the
         * front fee's completion does not advance the queue; only this fee's own result does.
         */
        private AbsFeeIntent runningBackFee;

        FeeHandler(Looper looper) {
            super(looper);
            pendingFees = new LinkedHashMap();
            serviceApi = FeeProviders.getFeeServiceApiProvider();
            protocol = FeeProviders.getFeeProtocolProvider();
        }

        /**
         * The service API is told to drop the fee before a FAIL result is reported. That result
         * then goes through notifyResult like any other final result, so the queue moves on.
         */
        private void cancelIntent(AbsFeeIntent intent, AbsFeeResult.FailReason failReason) {
            serviceApi.cancelFee(intent);
            if (failReason == null) {
                failReason = AbsFeeResult.FailReason.FEE_CANCEL;
            }
            AbsFeeResult feeResult = FeeProviders.createFeeResult(AbsFeeResult.FeeStatus.FAIL);
            feeResult.setFailReason(failReason);
            notifyResult(feeResult, intent);
        }

        /**
         * 根据isFrontFee判断是前、后端扣费
         */
        private void onFeeAdded(AbsFeeIntent intent) {
            // For example, while front fee A runs: a new front fee B cancels A with FEE_CANCEL and
            // starts at once, even if a background fee is running. Another intent with A's key is
            // ignored. A background intent whose key is already queued is ignored. A new
            // background key is queued and started only when there is no front fee and nothing is
            // running.
            String chapKey = intent.getKey();
            boolean inBackBusy = pendingFees.containsKey(chapKey);
            boolean inFrontBusy = currentFee != null && currentFee.getKey().equals(chapKey);
            boolean hasInFrontBusy = currentFee != null;
            boolean isFrontFee = intent.isFrontFee();
            boolean doNothing = inFrontBusy || (inBackBusy && !isFrontFee);
            boolean cancelBusyFront = isFrontFee && !inFrontBusy;
            LOG.I("FeeManager", "onFeeAdd chapId:" + intent.getChapId() + ",inFront:" + inFrontBusy +
                    ",inBack:" + inBackBusy + ",isFront:" + isFrontFee);
            if (doNothing) {
                LOG.W("FeeManager", "onFeeAdd doNothing, chapId:" + intent.getChapId() + ",inFront:" + inFrontBusy);
            } else if (cancelBusyFront) {
                if (hasInFrontBusy) {
                    LOG.W("FeeManager", "onFeeAdd cancelBusyFront prev:" + currentFee.getChapId() + ",curt:" + intent.getChapId());
                    cancelIntent(currentFee, null);
                }
                currentFee = intent;
                startFee2(intent);
            } else {
                pendingFees.put(intent.getKey(), intent);
                if (!hasInFrontBusy && !feeRunning) {
                    startFee2(intent);
                }
            }
        }

        /**
         * The front fee is checked before the queue. An unknown key is ignored, so no result is
         * reported for it.
         */
        private void onFeeCancelled(String feeKey, AbsFeeResult.FailReason reason) {
            AbsFeeIntent cancelIntent = null;
            boolean inFront = currentFee != null && currentFee.getKey().equals(feeKey);
            boolean inBackground = pendingFees.containsKey(feeKey);
            if (inFront) {
                cancelIntent = currentFee;
            } else if (inBackground) {
                cancelIntent = (AbsFeeIntent) pendingFees.get(feeKey);
            }
            if (cancelIntent != null) {
                cancelIntent(cancelIntent, reason);
                removePending(feeKey);
            }
        }

        private void removePending(String chapKey) {
            if (currentFee != null && currentFee.getKey().equals(chapKey))
                currentFee = null;
            pendingFees.remove(chapKey);
        }

        /**
         * Only final results, success or failure, trigger cleanup. Other results are delivered
         * only.
         */
        private void notifyResult(AbsFeeResult feeResult, final AbsFeeIntent intent) {
            dispatchResult(feeResult, intent);
            if (feeResult.isSuccess() || feeResult.isFailed()) {
                // 扣费结束，移除当前扣费并开始下一个
                post(new Runnable() {
                    @Override
                    public void run() {
                        removePending(intent.getKey());
                        // The queue moves on only when no background fee is recorded or this
                        // result belongs to it. A finished front fee during a background run just
                        // clears currentFee.
                        if (runningBackFee == null || runningBackFee.getKey().equals(intent.getKey())) {
                            runningBackFee = null;
                            feeRunning = false;
                            startNextFee();
                        }
                    }
                });
            }
        }

        /**
         * 处理protocol进度回调
         */
        private void showFrontProgress(AbsFeeIntent intent) {
            if (intent.isFrontFee()) {
                intent.isShowProgressDialog();
            }
        }

        /**
         * 处理订购结果，仅处理当前前端扣费的结果
         */
        private void onOrderResult(AbsFeeResult data) {
            String resultChapKey = data.getFeeIntentKey();
            if (resultChapKey != null && currentFee != null && currentFee.getKey().equals(resultChapKey)) {
                AbsFeeIntent intent = currentFee;
                notifyResult(data, intent);
            }
        }

        private void startFrontProgress(AbsFeeIntent intent) {
            if (intent.isFrontFee()) {
                intent.isShowProgressDialog();
            }
        }

        private void startFee2(AbsFeeIntent feeIntent) {
            startFrontProgress(feeIntent);
            feeRunning = true;
            // Compared by identity: anything other than the current front fee object is recorded
            // as the running background fee.
            if (feeIntent != currentFee)
                runningBackFee = feeIntent;
            LOG.I("FeeManager", "start Fee:" + feeIntent.getChapId());
            serviceApi.getFee(feeIntent, serviceCallback);
        }

        /**
         * Goes through the queue oldest first and starts only the first eligible fee. That fee
         * stays in pendingFees until its final result, so duplicates are ignored meanwhile. If
         * every entry is skipped, nothing starts and feeRunning stays false.
         */
        private void startNextFee() {
            Iterator<Map.Entry<String, AbsFeeIntent>> iterator = pendingFees.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbsFeeIntent> entry = iterator.next();
                AbsFeeIntent feeIntent = entry.getValue();
                if (feeIntent == null)  // 排除为null的扣费
                    continue;

                boolean needPostMsg = true;
                if (feeIntent.isForCache() && cacheFeeCallback != null) {
                    if (!cacheFeeCallback.continueFee(feeIntent.getChapId())) {
                        needPostMsg = false;
                        LOG.W("FeeManager", "Fee background ignore:" + feeIntent.getChapId());
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // on the LinkedHashMap.
                        iterator.remove();
                    }
                }

                if (needPostMsg) {
                    LOG.I("FeeManager", "start nextFee:" + feeIntent.getChapId());
                    // The start is sent as message 1, so startFee2 runs in a later handler turn
                    // instead of inside this loop.
                    sendMessage(obtainMessage(1, feeIntent));
                    break;
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 添加扣费
                    onFeeAdded((AbsFeeIntent) msg.obj);
                    break;
                case 2: // 取消扣费
                    AbsFeeResult.FailReason failReason = null;
                    if (msg.arg1 != -1) {
                        // This turns the ordinal from cancelFeeTask back into the enum.
                        failReason = AbsFeeResult.FailReason.values()[msg.arg1];
                    }
                    onFeeCancelled((String) msg.obj, failReason);
                    break;
                case 1: // 开始下一个扣费
                    startFee2((AbsFeeIntent) msg.obj);
                    break;
                case 3: // 订购结果
                    onOrderResult((AbsFeeResult) msg.obj);
                    break;
            }
        }
    }

    /**
     * Owns the fee looper. Its methods only wrap arguments into messages for FeeHandler, so
     * callers on any thread never touch the queue state directly.
     */
    class FeeThread extends HandlerThread {
        FeeHandler feeHandler;

        FeeThread() {
            super("FeeTaskManager");
        }

        public void addAndStartFee(AbsFeeIntent intent) {
            Message msg = feeHandler.obtainMessage(0, intent);
            feeHandler.sendMessage(msg);
        }

        public void cancelFeeTask(String feeKey) {
            cancelFeeTask(feeKey, null);
        }

        @Override
        public synchronized void start() {
            super.start();
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // bound to the fee thread.
            feeHandler = new FeeHandler(getLooper());
        }

        public void successOrderFee(AbsFeeResult result) {
            Message msg = feeHandler.obtainMessage(3, result);
            feeHandler.sendMessage(msg);
        }

        public void cancelFeeTask(String feeKey, AbsFeeResult.FailReason reason) {
            Message msg = feeHandler.obtainMessage(2, feeKey);
            msg.arg1 = reason == null ? -1 : reason.ordinal(); // -1表示没有失败原因
            feeHandler.sendMessage(msg);
        }
    }
}
