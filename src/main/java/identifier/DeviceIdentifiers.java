package identifier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.runtime.AppContext;

/**
 * The device's IMEIs of both slots. Values saved by an earlier run are restored first; otherwise
 * they are read once from the phone service, which answers only with the phone-state permission.
 */
public class DeviceIdentifiers {
    private static volatile String imei = "";
    private static volatile String imei2 = "";

    public static void restoreIMEI(String lastIMEI, String lastIMEI2) {
        if (!TextUtils.isEmpty(lastIMEI)) imei = lastIMEI;
        if (!TextUtils.isEmpty(lastIMEI2)) imei2 = lastIMEI2;
    }

    public static String getIMEI() {
        if (TextUtils.isEmpty(imei)) imei = readImei(0);
        return imei;
    }

    public static String getIMEI_2() {
        if (TextUtils.isEmpty(imei2)) imei2 = readImei(1);
        return imei2;
    }

    private static String readImei(int slot) {
        Context context = AppContext.getContext();
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = tm == null ? null : tm.getImei(slot);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
