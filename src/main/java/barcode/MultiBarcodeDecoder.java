/*
 * Declares a decoder that returns every barcode found in one binarized image, with an optional
 * hint map to steer how decoding is done.
 */
package barcode;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;

public interface MultiBarcodeDecoder {
    Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException;

    Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException;

}

/*------------------------------------------ END OF FILE ---------------------------------------*/
