/*
 * Chooses how to read the device's OAID from the lower-cased manufacturer name. For makers whose
 * OaidProvider getter returns a value directly, the listener is called at once with that value and
 * the manufacturer name as its channel. The other listed makers hand the listener to an
 * OaidProvider method, which reports on its own. Any maker not listed takes the GMS route.
 */
package oaid;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Reads the OAID through the device maker's own route ({@link OaidProvider}), chosen by
 * {@link Build#MANUFACTURER}; other makers go through the Google advertising id service.
 */
public final class OaidSdk {
    private OaidSdk() {
    }

    public static void create(Context context, OaidGetListener listener) {
        OaidProvider provider = OaidProvider.getInstance(context);
        // Locale.ROOT keeps the lower-casing the same under every device locale; a null
        // manufacturer matches no case and takes the default route.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "huawei":
            case "honor":
                listener.onOAIDGetComplete(provider.getHuaweiOAID(), maker);
                break;
            case "xiaomi":
            case "redmi":
            case "blackshark":
                listener.onOAIDGetComplete(provider.getXiaomiOAID(), maker);
                break;
            case "vivo":
                listener.onOAIDGetComplete(provider.getVivoOAID(), maker);
                break;
            case "meizu":
                listener.onOAIDGetComplete(provider.getMeizuOAID(), maker);
                break;
            case "nubia":
                listener.onOAIDGetComplete(provider.getNubiaOAID(), maker);
                break;
            case "coosea":
                listener.onOAIDGetComplete(provider.getChooseaOAID(), maker);
                break;
            // These makers pass the listener itself, so both the value and the channel it gets
            // come from OaidProvider.
            case "oppo":
            case "realme":
            case "oneplus":
                provider.getOppoOAID(listener);
                break;
            case "samsung":
                provider.getSamsungOAID(listener);
                break;
            case "lenovo":
            case "motorola":
                provider.getLenovoOAID(listener);
                break;
            case "asus":
                provider.getASUSOAID(listener);
                break;
            case "coolpad":
                provider.getCoolpadOAID(listener);
                break;
            case "freemeos":
            case "ssui":
                provider.getFreemeOAID(listener);
                break;
            default:
                provider.getGMSOAID(listener);
        }
    }
}
