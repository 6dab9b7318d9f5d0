/*
 * Gets the device OAID along two paths, both started by initOAID on one single-thread scheduler.
 * OaidSdk reports an ID into localOaid, while realInitOAID loads a certificate through CertHelper,
 * initializes MdidSdkHelper and lets SupplierListener take the result. A valid ID sets oaid,
 * stamps oaidGetTime and notifies the identity callback. With no certificate, a download is
 * requested and CertCallback reruns init; a rejected certificate leads to one fallback to the
 * asset copy; an invalid ID schedules retries with growing delays. All state is static and shared
 * by the scheduler tasks and callbacks.
 */
package identity2;

import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import identity.IdentityManager;
import oaid.Logger;
import oaid.OaidGetListener;
import oaid.OaidSdk;

public class OaidHelper {
    /**
     * Set by the first initOAID call in the main process and never reset, so later calls only
     * report the current status.
     */
    private static boolean inited = false;

    /**
     * Zero until an ID is stored; the OaidSdk listener promotes its ID only while this is positive
     * and oaid is still invalid.
     */
    private static long oaidGetTime = 0;
    private static ScheduledExecutorService scheduler = null;
    /**
     * Index into retryDelays; the first initOAID call resets it to 0.
     */
    private static final AtomicInteger retryCount = new AtomicInteger(0);
    private static volatile String oaid = "";
    /**
     * ID from OaidSdk; SupplierListener uses it when the main SDK returns an invalid ID.
     */
    private static volatile String localOaid = "";
    /**
     * Set on code 1008611; from then on scheduleRetry stops retrying and shuts the scheduler down.
     */
    private static boolean manufacturerUnsupported = false;
    private static String errMsg = "";
    /**
     * Written by initCert and initCertFallback, and read by tryInitCert to skip file work once a
     * certificate has been accepted.
     */
    private static volatile boolean certInited = false;
    /**
     * Guards initCertFallback so the asset fallback runs at most once while the class stays
     * loaded.
     */
    private static volatile boolean certFallback = false;
    /**
     * Seconds to wait before each retry; the seven entries allow at most seven scheduled retries
     * after a reset, the first with no delay.
     */
    private static final long[] retryDelays = {0, 3, 6, 10, 15, 30, 60};

    static String readLocalOaid() {
        return localOaid;
    }

    static String setLocalOaid(String value) {
        return localOaid = value;
    }

    static String readOaid() {
        return oaid;
    }

    static String setOaid(String value) {
        return oaid = value;
    }

    public static String getErrMsg() {
        return errMsg;
    }

    public static String getLocalOaid() {
        return localOaid;
    }

    public static String getOAID() {
        return oaid;
    }

    public static long getOaidGetTime() {
        return oaidGetTime;
    }

    /**
     * Reports -101 outside the main process, and -102 on a repeat call while no valid OAID exists.
     * A repeat call with a valid OAID gets onSuccess at once. The first call only starts two
     * tasks and never invokes oaidCallback.
     */
    public static void initOAID(final OaidCallback oaidCallback) {
        Logger.I("Identity-OAIDHelper-", "开始获取oaid");
        if (!IdentityManager.isMainProcess()) {
            Logger.I("Identity-OAIDHelper-", "非主进程 不初始化");
            oaidCallback.onError(-101, "当前进程非主进程");
        } else if (inited) {
            if (isOAIDValid(oaid)) {
                oaidCallback.onSuccess(oaid);
            } else {
                oaidCallback.onError(-102, "已经执行了初始化，禁止重复初始化");
            }
        } else {
            // Set before the tasks are submitted, so later calls take the repeat branch even while
            // those tasks run.
            inited = true;
            retryCount.set(0);
            ensureScheduler();
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.E("Identity-OAIDHelper-", "OAIDHelper.initOAID rom 方法 开始");
                    try {
                        // This task only feeds localOaid; its error callback and exceptions
                        // trigger no action.
                        OaidSdk.create(IdentityManager.getApplication(), new OaidGetListener() {
                            @Override
                            public void onOAIDGetComplete(String sdkOaid, String channel) {
                                Logger.E("Identity-OAIDHelper-", "OAIDHelper.initOAID onOAIDGetComplete() oaid：" + sdkOaid);
                                if (OaidHelper.isOAIDValid(sdkOaid)) {
                                    OaidHelper.setLocalOaid(sdkOaid);
                                    if (OaidHelper.oaidGetTime > 0L && !OaidHelper.isOAIDValid(OaidHelper.readOaid())) {
                                        OaidHelper.onSuccess(sdkOaid);
                                    }
                                }
                            }

                            @Override
                            public void onOAIDGetError(Exception exc) {
                            }
                        });
                    } catch (Exception unused) {
                    }
                }
            });
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.E("Identity-OAIDHelper-", "OAIDHelper.initOAID oaid sdk 方法 开始");
                    // With allowDownload true, a missing certificate may start a download; with a
                    // null callback, results reach only the identity callback.
                    OaidHelper.realInitOAID(true, null);
                }
            });
        }
    }

    public static boolean isInited() {
        return inited;
    }

    public static boolean isOAIDValid(String id) {
        // Rejects empty, "0" and the two all-zero forms, with and without dashes.
        return (TextUtils.isEmpty(id) || id.equals("0") || id.equals("00000000-0000-0000-0000-000000000000") || id.equals("00000000000000000000000000000000")) ? false : true;
    }

    private static int fetchOAID(OaidCallback oaidCallback) {
        Logger.I("Identity-OAIDHelper-", "fetchOAID");
        SupplierListener listener = new SupplierListener(oaidCallback);
        // The return code picks the path. 1008610 and 1008614 only log; a certificate rejection
        // tries the asset fallback once; the other listed failures hand a fresh IdSupplierImpl to
        // the listener, whose getOAID then decides between localOaid and a retry.
        int code = MdidSdkHelper.InitSdk(IdentityManager.getApplication(), IdentityManager.isDebug(), listener);
        IdSupplierImpl idSupplierImpl = new IdSupplierImpl();
        if (code == 1008616) {
            Log.w("Identity-OAIDHelper-", "cert not init or check not pass");
            errMsg = "证书未初始化或证书无效";
            if (certFallback) {
                listener.onSupport(idSupplierImpl);
            } else {
                // First rejection: the fallback loads the asset certificate and calls fetchOAID
                // again; certFallback is now true, so a second rejection goes to the listener
                // instead.
                initCertFallback(oaidCallback);
            }
        } else if (code == 1008612) {
            Log.w("Identity-OAIDHelper-", "device not supported");
            errMsg = "不支持的设备";
            listener.onSupport(idSupplierImpl);
        } else if (code == 1008613) {
            Log.w("Identity-OAIDHelper-", "failed to load config file");
            errMsg = "加载配置文件出错";
            listener.onSupport(idSupplierImpl);
        } else if (code == 1008611) {
            Log.w("Identity-OAIDHelper-", "manufacturer not supported");
            errMsg = "不支持的设备厂商";
            // Makes scheduleRetry stop all further retries.
            manufacturerUnsupported = true;
            listener.onSupport(idSupplierImpl);
        } else if (code == 1008615) {
            Log.w("Identity-OAIDHelper-", "sdk call error");
            errMsg = "sdk调用出错";
            listener.onSupport(idSupplierImpl);
        } else if (code == 1008614) {
            Log.i("Identity-OAIDHelper-", "result delay (async)");
        } else if (code == 1008610) {
            Log.i("Identity-OAIDHelper-", "result ok (sync)");
        } else {
            // Unknown codes neither notify anyone nor schedule a retry.
            Log.w("Identity-OAIDHelper-", "getDeviceIds: unknown code: " + code);
        }
        return code;
    }

    private static void initCert(String certContent) {
        Logger.I("Identity-OAIDHelper-", "开始使用证书初始化SDK");
        boolean initResult = MdidSdkHelper.InitCert(IdentityManager.getApplication(), certContent);
        // Stored even on failure, so tryInitCert tries loading a certificate again next time.
        certInited = initResult;
        if (!initResult) {
            Logger.I("Identity-OAIDHelper-", "开始使用证书初始化SDK--失败!!!!!");
            return;
        }
        Logger.I("Identity-OAIDHelper-", "开始使用证书初始化SDK--成功");
    }

    /**
     * Runs only while certFallback is false. It loads the bundled assets certificate, clears the
     * daily request stamp and fetches again.
     */
    private static void initCertFallback(OaidCallback oaidCallback) {
        if (!certFallback) {
            Logger.E("Identity-OAIDHelper-", "兜底方案 用assets目录里的证书进行初始化");
            certFallback = true;
            String parseCert = CertHelper.getInstance().parseCert(CertHelper.getCertName());
            if (!TextUtils.isEmpty(parseCert)) {
                // certInited stays unchanged when the asset copy is empty or cannot be read.
                certInited = MdidSdkHelper.InitCert(IdentityManager.getApplication(), parseCert);
            }
            // Zeroing the stamp lets the next successful onSupport request a new download URL on
            // the same day.
            CertHelper.getInstance().clearRequestSp();
            fetchOAID(oaidCallback);
        }
    }

    private static void ensureScheduler() {
        ScheduledExecutorService scheduledExecutorService = scheduler;
        // Builds a new executor after shutdownScheduler has nulled the field, so later retries and
        // tasks still have a thread.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    private static void onIdsFail(int code, String msg, OaidCallback oaidCallback) {
        Logger.I("Identity-OAIDHelper-", "onSupport失败_onIdsFail: " + code + ", " + msg);
        scheduleRetry(code, msg, oaidCallback);
    }

    private static void scheduleRetry(int code, String msg, OaidCallback oaidCallback) {
        if (!manufacturerUnsupported) {
            AtomicInteger atomicInteger = retryCount;
            if (atomicInteger.get() < retryDelays.length) {
                ensureScheduler();
                // Example: the third failure reads index 2 and waits 6 seconds; after seven
                // scheduled retries the else branch shuts the scheduler down.
                final long delaySeconds = retryDelays[atomicInteger.getAndIncrement()];
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        OaidHelper.retryInit(null);
                    }
                }, delaySeconds, TimeUnit.SECONDS);
                Logger.I("Identity-OAIDHelper-", "onIdsFail 延迟重试执行: " + delaySeconds + "秒");
            } else {
                Logger.I("Identity-OAIDHelper-", "onIdsFail 不再延迟执行 结束");
                // Delayed tasks already queued still run after shutdown under the executor's
                // default policy; the field is then nulled.
                shutdownScheduler();
            }
        } else {
            Logger.I("Identity-OAIDHelper-", "onIdsFail 不再延迟执行 结束");
            shutdownScheduler();
        }
        // A non-null callback hears about each failure, whether or not a retry was scheduled.
        if (oaidCallback != null) {
            oaidCallback.onError(code, msg);
        }
    }

    /**
     * Does the same three things as SupplierListener's success branch, except that branch also
     * runs the daily certificate check.
     */
    public static void onSuccess(String newOaid) {
        oaid = newOaid;
        oaidGetTime = System.currentTimeMillis();
        IdentityManager.getIdentityCallback().onOaidSuccess(newOaid);
    }

    /**
     * allowDownload is false only when called from CertCallback after a download, and in that mode
     * a missing or unreadable certificate does not trigger another download.
     */
    private static void realInitOAID(boolean allowDownload, OaidCallback oaidCallback) {
        Logger.E("Identity-OAIDHelper-", "realInitOAID() ------");
        try {
            if (!tryInitCert(allowDownload, oaidCallback)) {
                errMsg = "证书未初始化或证书无效";
            } else {
                fetchOAID(oaidCallback);
            }
        } catch (Throwable th) {
            // Any throw, including one from MdidSdkHelper, ends this attempt with the certificate
            // error message and schedules no retry.
            Logger.E("Identity-OAIDHelper-", th.getMessage());
            errMsg = "证书未初始化或证书无效";
        }
    }

    /**
     * Queues a fresh attempt that may download a certificate again.
     */
    private static synchronized void retryInit(OaidCallback oaidCallback) {
        ensureScheduler();
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                OaidHelper.realInitOAID(true, null);
            }
        });
    }

    private static void shutdownScheduler() {
        ExecutorService executorService = scheduler;
        if (executorService != null) {
            try {
                executorService.shutdown();
            } catch (Throwable unused) {
            }
            scheduler = null;
        }
    }

    public static void restoreOAID(String savedOaid) {
        // An invalid saved value leaves oaid unchanged; oaidGetTime is not stamped in either case.
        if (isOAIDValid(savedOaid)) {
            oaid = savedOaid;
        }
        Logger.I("Identity-OAIDHelper-", "恢复之前保存的oaid: " + savedOaid);
    }

    /**
     * Once certInited is true, returns at once without touching files. When allowDownload is true
     * and no usable certificate exists, it requests a download and returns false, so fetchOAID is
     * skipped this round.
     */
    private static boolean tryInitCert(boolean allowDownload, OaidCallback oaidCallback) {
        Logger.E("Identity-OAIDHelper-", "tryInitCert() " + certInited);
        if (!certInited) {
            // An empty path means neither the cache copy nor the asset copy could be opened.
            String certFilePath = CertHelper.getInstance().getCertFilePath();
            Logger.E("Identity-OAIDHelper-", "tryInitCert()   certFilePath  : " + certFilePath);
            if (TextUtils.isEmpty(certFilePath)) {
                if (!allowDownload) {
                    Logger.I("Identity-OAIDHelper-", "SDK证书,获取本地证书存储路径失败");
                    IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-OAIDHelper-SDK证书,获取本地证书存储路径失败"));
                    return false;
                }
                Logger.I("Identity-OAIDHelper-", "本地不存在证书需要去下载");
                CertHelper.getInstance().requestCertDownloadUrl(new CertCallback(oaidCallback));
            } else {
                String parseCert = CertHelper.getInstance().parseCert(certFilePath);
                Logger.E("Identity-OAIDHelper-", "tryInitCert()   certContent  : " + parseCert);
                if (TextUtils.isEmpty(parseCert)) {
                    if (!allowDownload) {
                        Logger.I("Identity-OAIDHelper-", "SDK证书解析失败");
                        IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-OAIDHelper-SDK证书解析失败"));
                        return false;
                    }
                    Logger.I("Identity-OAIDHelper-", "解析证书失败需要去下载");
                    CertHelper.getInstance().requestCertDownloadUrl(new CertCallback(oaidCallback));
                } else {
                    // The result lands in certInited, which the return below reports.
                    initCert(parseCert);
                }
            }
        }
        return certInited;
    }

    public static void setCertDownloadUrl(String url) {
        // downloadCert reads this static field.
        CertHelper.certDownloadUrl = url;
    }

    public static void setErrMsg(String msg) {
        errMsg = msg;
    }

    public interface OaidCallback {
        void onSuccess(String oaid);

        void onError(int code, String msg);
    }

    /**
     * Outcomes go to the identity callback, or to onIdsFail with a null callback.
     */
    private static class SupplierListener implements IIdentifierListener {
        public SupplierListener(OaidCallback oaidCallback) {
        }

        @Override
        public void onSupport(IdSupplier supplier) {
            if (supplier == null) {
                // A null supplier counts as failure -1 and goes through the retry schedule.
                OaidHelper.onIdsFail(-1, "", null);
                return;
            }
            try {
                String oaidValue = supplier.getOAID();
                if (!OaidHelper.isOAIDValid(oaidValue)) {
                    // The OaidSdk ID is tried before a failure is counted; onSuccess stores it as
                    // oaid.
                    if (OaidHelper.isOAIDValid(OaidHelper.readLocalOaid())) {
                        OaidHelper.onSuccess(OaidHelper.readLocalOaid());
                        return;
                    }
                    // Any invalid ID is reported as code 1008612, with the raw value as the
                    // message.
                    OaidHelper.onIdsFail(1008612, oaidValue, null);
                    return;
                }
                Logger.I("Identity-OAIDHelper-", "onSupport成功_OAID: " + oaidValue);
                OaidHelper.setOaid(oaidValue);
                OaidHelper.oaidGetTime = System.currentTimeMillis();
                // Success also runs the once-a-day request for a fresh certificate download.
                CertHelper.getInstance().getDownloadRequest();
                IdentityManager.getIdentityCallback().onOaidSuccess(oaidValue);
            } catch (Throwable th) {
                // Exceptions, including those from the identity callback, are reported and
                // schedule no retry.
                IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-OAIDHelper-onSupport", th));
            }
        }
    }

    /**
     * Invoked after a certificate download, and it reruns init with allowDownload false so a second
     * failure does not start another download.
     */
    private static class CertCallback implements CertHelper.CertDownloadListener {
        public CertCallback(OaidCallback oaidCallback) {
        }

        @Override
        public void certDownloadSuccess() {
            // Passes a null callback, so the outcome reaches only the identity callback and the
            // retry path.
            OaidHelper.realInitOAID(false, null);
        }
    }
}
