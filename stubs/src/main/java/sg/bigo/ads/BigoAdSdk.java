// Stand-in for the Bigo Ads SDK (not served on Maven Central): keeps the user's consents.
package sg.bigo.ads;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public final class BigoAdSdk {
    private static final Map<ConsentOptions, Boolean> CONSENTS = new EnumMap<>(ConsentOptions.class);

    private BigoAdSdk() { }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        synchronized (CONSENTS) { CONSENTS.put(option, consent); }
    }

    public static Boolean getUserConsent(ConsentOptions option) {
        synchronized (CONSENTS) { return CONSENTS.get(option); }
    }
}
