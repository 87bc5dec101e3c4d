/*
 * Checks that this package's AztecWriter yields the same matrices as ZXing's own writer for the
 * same text, size and hints. It also checks that formats other than AZTEC are rejected with
 * ZXing's message.
 */
package zxing.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {

    @Test
    public void drawsWhatZxingsWriterDraws() {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, 50);
        hints.put(EncodeHintType.AZTEC_LAYERS, -3);
        // Null hints and full hints are each tried at sizes 0 and 100, with height set to size
        // plus 7 so that width and height differ.
        for (Map<EncodeHintType, ?> given : new Map[] { null, hints }) {
            for (int size : new int[] { 0, 100 }) {
                assertEquals(size + " " + given,
                        new com.google.zxing.aztec.AztecWriter().encode("Bingo \u00e9 75", BarcodeFormat.AZTEC, size, size + 7, given),
                        new AztecWriter().encode("Bingo \u00e9 75", BarcodeFormat.AZTEC, size, size + 7, given));
            }
        }
    }

    @Test
    public void otherFormatsThrow() {
        try {
            // Even the overload without hints must reject a format that is not AZTEC.
            new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Can only encode AZTEC, but got QR_CODE", e.getMessage());
        }
    }
}
