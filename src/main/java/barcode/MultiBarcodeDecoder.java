package barcode;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.Map;

import decoding.BarcodeBitmap;
import decoding.Result2;

/**
 * Decodes every barcode found in one image rather than only the first.
 */
public interface MultiBarcodeDecoder {
    Result2[] decodeMultiple(BarcodeBitmap image) throws NotFoundException;

    /**
     * The hints map tunes decoding. NotFoundException signals that no barcode was found.
     */
    Result2[] decodeMultiple(BarcodeBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException;

}

/*------------------------------------------ END OF FILE ---------------------------------------*/
