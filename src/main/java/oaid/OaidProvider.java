/*
 * Fetches a device's OAID advertising identifier through vendor-specific channels. Some methods
 * read it synchronously from a content provider, a vendor SDK or reflection, and return an empty
 * string when that fails. Others bind to a vendor service and report through an OaidCallback: they
 * pass a vendor label, an Intent and a function that turns the service IBinder into an id to
 * OaidServiceBinder.bind. One shared instance holds the context. The context-based methods check
 * it first, and the callback methods also check the listener, returning silently when either is
 * null.
 */
package oaid;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.IBinder;

import androidx.ads.identifier.provider.IAdvertisingIdService;

import com.android.creator.IdsSupplier;
import com.asus.msa.SupplementaryDID.IDidAidlInterface;
import com.coolpad.deviceidsupport.IDeviceIdManager;
import com.heytap.openid.IOpenID;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.samsung.android.deviceidservice.IDeviceIdService;
import com.zui.deviceidservice.IDeviceidInterface;

import identity.IdentityManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OaidProvider {
    private final Context context;
    /**
     * The first call's context is kept. Later getInstance calls return the same instance whatever
     * context they pass.
     */
    private static OaidProvider instance;

    private OaidProvider(Context context) {
        this.context = context;
    }

    public static OaidProvider getInstance(Context context) {
        if (instance == null) {
            instance = new OaidProvider(context);
        }
        return instance;
    }

    /**
     * Uses the HMS AdvertisingIdClient with the application from IdentityManager rather than the
     * stored context, so it skips the context null check. It returns empty when the service is
     * unavailable, the info is null, or a call throws.
     */
    public String getHuaweiOAID() {
        try {
            if (AdvertisingIdClient.isAdvertisingIdAvailable(IdentityManager.getApplication())) {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(IdentityManager.getApplication());
                if (info != null) {
                    return info.getId();
                }
                return "";
            }
        } catch (Exception exception) {
            Logger.I("Identity-GetChannelOAIDUtil-", "Huawei OAID获取异常: " + exception.getMessage());
        }
        return "";
    }

    public void getOppoOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        // The binder function identifies this app by package name and certificate hash. Any
        // exception inside it is logged and yields an empty id.
        OaidServiceBinder.bind(context, "OPPO", intent, listener, binder -> {
            try {
                return getOppoOaidFromBinder(binder);
            } catch (Exception exception) {
                Logger.I("Identity-GetChannelOAIDUtil-", "Oppo OAID获取异常: " + exception.getMessage());
                return "";
            }
        });
    }

    public void getCoolpadOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
        // A bound method reference is used because the Coolpad lookup needs this instance's
        // context for the package name.
        OaidServiceBinder.bind(context, "酷派", intent, listener, this::getCoolpadOaidFromBinder);
    }

    public void getSamsungOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        // A static reference is enough here, since the Samsung lookup needs no context.
        OaidServiceBinder.bind(context, "三星", intent, listener, OaidProvider::getSamsungOaidFromBinder);
    }

    /**
     * Queries the Vivo provider and reads the "value" column of the first row. A null cursor gives
     * an empty string. An empty cursor, or a missing column, makes getString throw, and the catch
     * turns that into an empty string.
     */
    public String getVivoOAID() {
        if (context == null) {
            return "";
        }
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception exception) {
            Logger.I("Identity-GetChannelOAIDUtil-", "Vivo OAID获取异常: " + exception.getMessage());
        }
        return "";
    }

    /**
     * Calls the provider's getOAID method and accepts the id only when the bundle's code is 0. A
     * missing code reads as -1, and a null bundle throws; both end in an empty string. The client
     * is closed in the finally block whether or not call throws.
     */
    public String getNubiaOAID() {
        if (context == null) {
            return "";
        }
        try {
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                return "";
            }

            BaseBundle bundle;
            try {
                bundle = client.call("getOAID", null, null);
            } finally {
                client.close();
            }

            if (bundle.getInt("code", -1) == 0) {
                return bundle.getString("id");
            }
            return "";
        } catch (Exception exception) {
            Logger.I("Identity-GetChannelOAIDUtil-", "Nubia OAID获取异常: " + exception.getMessage());
            return "";
        }
    }

    /**
     * Passes "oaid" as the selection argument and reads the "value" column of the first row, with
     * the same empty-string fallbacks as the Vivo lookup.
     */
    public String getMeizuOAID() {
        if (context == null) {
            return "";
        }
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception exception) {
            Logger.I("Identity-GetChannelOAIDUtil-", "Meizu OAID获取异常: " + exception.getMessage());
        }
        return "";
    }

    public void getLenovoOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        // The static lookup returns empty when the binder yields no matching interface.
        OaidServiceBinder.bind(context, "联想", intent, listener, OaidProvider::getLenovoOaidFromBinder);
    }

    public void getFreemeOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        // Binds by action and package only, so the system resolves the service class within
        // com.android.creator.
        Intent intent = new Intent("android.service.action.msa");
        intent.setPackage("com.android.creator");
        OaidServiceBinder.bind(context, "卓易", intent, listener, OaidProvider::getFreemeOaidFromBinder);
    }

    public void getASUSOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        OaidServiceBinder.bind(context, "华硕", intent, listener, OaidProvider::getAsusOaidFromBinder);
    }

    /**
     * Loads the vendor's IdProviderImpl by reflection, creates it with its no-argument constructor
     * and calls getOAID(Context). A missing class or method, or any other failure, is logged and
     * gives an empty string. A null return from getOAID is passed through as null.
     */
    public String getXiaomiOAID() {
        if (context == null) {
            return "";
        }

        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object object = clazz.newInstance();
            Method method = clazz.getMethod("getOAID", new Class[]{Context.class});
            return (String) method.invoke(object, new Object[]{context});
        } catch (Exception exception) {
            Logger.I("Identity-GetChannelOAIDUtil-", "Xiaomi OAID获取异常: " + exception.getMessage());
            return "";
        }
    }

    /**
     * Binds to the Google Play services advertising id service and returns its id, or an empty
     * string when the binder exposes no matching interface.
     */
    public void getGMSOAID(OaidCallback listener) {
        if (context == null || listener == null) {
            return;
        }

        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        OaidServiceBinder.bind(context, "谷歌框架", intent, listener, binder -> {
            IAdvertisingIdService service = IAdvertisingIdService.Stub.asInterface(binder);
            if (service != null) {
                return service.getId();
            }
            return "";
        });
    }

    /**
     * Invokes a no-argument method named obtainOaid on the runtime KeyguardManager class and
     * returns its result as a string. If the method is absent or throws, or returns null, the
     * result stays empty.
     */
    public String getChooseaOAID() {
        if (context == null) {
            return "";
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return "";
        }

        String result = "";
        try {
            Class<?> aClass = keyguardManager.getClass();
            // getDeclaredMethod searches only the runtime class itself, so a method declared on a
            // superclass is not found and the result stays empty.
            Method obtainOaidMock = aClass.getDeclaredMethod("obtainOaid");
            Object invoke = obtainOaidMock.invoke(keyguardManager);
            if (invoke != null) {
                result = invoke.toString();
            }
        } catch (Exception e) {
            Logger.I("Identity-GetChannelOAIDUtil-", "获取酷赛手机 OAID获取异常: " + e.getMessage());
        }
        return result;
    }

    /**
     * Asks the OpenID service for an id, passing the fixed key OUID with the caller's package name
     * and signature hash. Returns an empty string when the binder exposes no such interface.
     */
    private String getOaidFromOpenId(IBinder binder, String pkgName, String sign) {
        IOpenID asInterface = IOpenID.Stub.asInterface(binder);
        if (asInterface != null) {
            return asInterface.getSerID(pkgName, sign, "OUID");
        }

        return "";
    }

    /**
     * Generated Stub.asInterface returns null for a null binder, which this helper and the other
     * static helpers map to an empty string.
     */
    private static String getAsusOaidFromBinder(IBinder binder) {
        IDidAidlInterface asInterface = IDidAidlInterface.Stub.asInterface(binder);
        if (asInterface != null) {
            return asInterface.getOAID();
        }

        return "";
    }

    /**
     * Passes this app's package name to the Coolpad service, which is why this helper is an
     * instance method.
     */
    private String getCoolpadOaidFromBinder(IBinder binder) {
        IDeviceIdManager iService = IDeviceIdManager.Stub.asInterface(binder);
        if (iService != null) {
            return iService.getOAID(context.getPackageName());
        }

        return "";
    }

    private static String getFreemeOaidFromBinder(IBinder binder) {
        IdsSupplier asInterface = IdsSupplier.Stub.asInterface(binder);
        if (asInterface != null) {
            return asInterface.getOAID();
        }

        return "";
    }

    private static String getLenovoOaidFromBinder(IBinder binder) {
        IDeviceidInterface idInterface = IDeviceidInterface.Stub.asInterface(binder);
        if (idInterface != null) {
            return idInterface.getOAID();
        }

        return "";
    }

    /**
     * Hashes the first signing certificate with SHA-1 and hex-encodes it for the OpenID request. A
     * missing package or algorithm throws to the caller's catch.
     */
    private String getOppoOaidFromBinder(IBinder binder) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        String result = "";
        if (context == null) {
            return result;
        }

        String pkgName = context.getPackageName();
        byte[] bytes = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        MessageDigest instance = MessageDigest.getInstance("SHA1");
        byte[] digest = instance.digest(bytes);
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : digest) {
            // OR-ing with 256 forces three hex digits, so substring(1, 3) keeps exactly two. For
            // example, byte 0x0A becomes 0x10A, which prints as "10a" and keeps "0a". Byte -1
            // masks to 0xFF, prints as "1ff" and keeps "ff".
            String hex = Integer.toHexString(b & 255 | 256);
            stringBuilder.append(hex.substring(1, 3));
        }
        result = getOaidFromOpenId(binder, pkgName, stringBuilder.toString());
        return result;
    }

    private static String getSamsungOaidFromBinder(IBinder binder) {
        IDeviceIdService iService = IDeviceIdService.Stub.asInterface(binder);
        if (iService != null) {
            return iService.getOAID();
        }

        return "";
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
