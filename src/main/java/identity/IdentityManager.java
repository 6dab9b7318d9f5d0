package identity;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import identifier.DeviceIdentifiers;
import identity2.OaidHelper;

import oaid.Logger;
import oaid.Prefs;

/**
 * @Description: ID管理类
 */
public class IdentityManager {
    private static Context context;
    private static boolean debugMode;
    /**
     * Reads as true until init sets it; context and debugMode start as null and false.
     */
    private static boolean mainProcess = true;
    private static IdentityCallback identityCallback;

    public static Context getApplication() {
        return context;
    }

    /**
     * Call before the getters are used. Saved IMEI and OAID values are restored only after Logger
     * and Prefs are set up.
     */
    public static void init(@NonNull Application application, boolean debug, boolean mainProcess, String lastIMEI, String lastIMEI2, String lastOAID, final @NonNull IdentityCallback identityCallback) {
        context = application;
        debugMode = debug;
        IdentityManager.mainProcess = mainProcess;
        IdentityManager.identityCallback = identityCallback;
        Logger.init(debug);
        Prefs.init(application);
        DeviceIdentifiers.restoreIMEI(lastIMEI, lastIMEI2);
        OaidHelper.restoreOAID(lastOAID);
        Logger.I("Identity-", "初始化完成");
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static void loadLibrary() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            // Any Throwable, including UnsatisfiedLinkError, is rethrown unchecked, with the
            // library name in the message.
            throw new RuntimeException(new Exception("Identity-loadLibrary(msaoaidsec)", e));
        }
    }

    public static IdentityCallback getIdentityCallback() {
        return identityCallback;
    }

    /** What the app hands to init: it hears of a new OAID, reports failures and names the server. */
    public interface IdentityCallback {

        void onOaidSuccess(String oaid);

        void uploadException(Exception exception);

        /** The address of the server's certificate-address endpoint. */
        String getCertUrlApi();
    }
}
