/*
 * Keeps DRM auth bytes and a server clock in shared preferences. setDrmCore stores each auth blob
 * Base64-encoded under a prefixed key, and getDrmCore copies it back into a caller-sized array.
 * Server time is kept as a pair of server value and SystemClock.elapsedRealtime anchor, both in
 * static fields and in preferences, so getServerTime can move it forward from elapsed time alone.
 * The instance side fetches a timestamp asynchronously through a router provider and hands the
 * result to a listener, which has to be registered before the callback arrives.
 */
package com.torbedor.component.reader.drm;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.torbedor.component.reader.util.SPUtil;
import com.torbedor.router.api.Router;

import reader.api.ReaderTokenProvider;

import org.json.JSONObject;

import app.callback.TaskCallback;

public class DRMHelperPlugin {

    public static final String SERVER_TIME = "server_time";
    public static final String SERVER_TIME_ELAPSED = "server_time_elapsed";
    public static final String SP_KEY_DRM_PREFIX = "DRM_CORE_PREFIX_";
    /**
     * A value of zero means no server time has been set in this process yet, and getServerTime
     * then falls back to preferences.
     */
    public static long sServerTime;
    /**
     * The elapsedRealtime reading taken when sServerTime was set, used as the base for
     * elapsed-time arithmetic.
     */
    public static long sElapsed;
    private TaskCallback mTimeStampListener;

    /**
     * 供加密模块读取AUTH
     *
     * @param key 与{@link #setDrmCore(String, byte[])}的形参key相同
     * @param var 必须和setDrmCore形参var的数组长度相同
     * @return true：表示获取成功；false：表示获取失败
     */
    @Keep
    public static boolean getDrmCore(String key, byte[] var) {
        // Returns false for an empty key, a null array, a missing entry or a decoded length that
        // differs from var; only an exact length match fills var.
        if (!TextUtils.isEmpty(key) && var != null) {
            String spKey = SP_KEY_DRM_PREFIX + key;
            String baseEn = SPUtil.Companion.getString(spKey, null);
            if (baseEn == null) {
                return false;
            }
            // Base64.DEFAULT matches the flags setDrmCore encodes with, so the stored line breaks
            // decode back to the original bytes.
            byte[] in = Base64.decode(baseEn, Base64.DEFAULT);
            if (in.length != var.length) {
                return false;
            }
            System.arraycopy(in, 0, var, 0, var.length);
            return true;
        }
        return false;
    }

    public static long getServerTime() {
        if (sServerTime!=0) {
            // Server time plus the milliseconds elapsed since the anchor. For example, 1,000,000
            // stored at elapsed 5,000 and read at elapsed 8,000 gives 1,003,000.
            long elapsed = SystemClock.elapsedRealtime() - sElapsed;
            return sServerTime+elapsed;
        }else {
            return getServerTimeFromSP();
        }
    }

    public static long getServerTimeFromSP() {
        long serverTime = SPUtil.Companion.getLong(SERVER_TIME, 0);
        long elapse = SPUtil.Companion.getLong(SERVER_TIME_ELAPSED, 0);
        // Uses the saved elapsedRealtime anchor, which only makes sense within the same boot,
        // since elapsedRealtime counts from boot.
        long current = serverTime + SystemClock.elapsedRealtime() - elapse;
        if (serverTime > 0 && elapse > 0 && current > 0) {
            // After a reboot the current elapsed time can be below the saved anchor, which pushes
            // current under serverTime. For example, 1,000,000 saved at 5,000 and read at 2,000
            // gives 997,000, so -1 is returned.
            if (current >= serverTime) {
                return current;
            }
        }
        // -1 signals that no usable server time is available: nothing stored, non-positive parts,
        // or a result earlier than the stored time.
        return -1L;
    }

    private String parseDRMTimeStamp(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("code");
            // A timestamp is returned only for code 0 with body.timeStamp present; any other code,
            // or any parse exception, gives null.
            if (resultCode == 0) {
                JSONObject data = json.getJSONObject("body");
                return data.getString("timeStamp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 供加密模块，存储AUTH
     */
    @Keep
    public static void setDrmCore(String key, byte[] var) {
        String spKey = SP_KEY_DRM_PREFIX + key;
        // Base64.DEFAULT inserts line breaks, which the matching decode in getDrmCore accepts.
        String baseEn = new String(Base64.encode(var, Base64.DEFAULT));
        SPUtil.Companion.setString(spKey, baseEn);
    }

    /**
     * 供加密模块设置ServerTime
     */
    public static void setServerTime(long serverTime) {
        // Only the first non-zero server time in a process is kept; later calls change neither the
        // memory nor the preferences. A call with 0 leaves the slot open.
        if (sServerTime==0) {
            sServerTime = serverTime;
            sElapsed = SystemClock.elapsedRealtime();
            setServerTime2SP(serverTime);
        }
    }

    public static void setServerTime2SP(long serverTime) {
        SPUtil.Companion.setLong(SERVER_TIME, serverTime);
        // The anchor is captured separately from setServerTime's own reading, so the two anchors
        // can differ by a few milliseconds.
        SPUtil.Companion.setLong(SERVER_TIME_ELAPSED, SystemClock.elapsedRealtime());
    }

    public void getTimeStamp() {
        ((ReaderTokenProvider) Router.getInstance().getProvider("/reader/DrmServiceProviderImpl")).getTimeStamp(new ReaderTokenProvider.TimeStampCallback() {

            @Override
            public void onFail() {
                // Without a registered listener both the failure and the success are dropped; a
                // failure is reported as an empty error string.
                if (mTimeStampListener != null) {
                    mTimeStampListener.onError("");
                }
            }

            @Override
            public void onSuccess(@NonNull String body) {
                if (mTimeStampListener != null) {
                    mTimeStampListener.onComplete(body);
                }
            }
        });
    }

    public void setDRMTimeStampListener(TaskCallback timeStampListener) {
        this.mTimeStampListener = timeStampListener;
    }
}
