package barcode;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The scan request of ZXing's embedded scanner (zxing-android-embedded): starts its capture screen
 * for a result, which comes back in the caller's onActivityResult under "SCAN_RESULT".
 */
public class ScanIntegrator extends IntentIntegrator {

    public ScanIntegrator(Activity activity) {
        super(activity);
    }
}
