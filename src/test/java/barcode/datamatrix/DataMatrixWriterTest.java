/*
 * Checks this package's DataMatrixWriter against zxing's own writer, call for call. The same
 * contents, sizes and hints go to both writers and their matrices must be equal, and the two
 * rejected calls must throw IllegalArgumentException with exactly the expected messages.
 */
package barcode.datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class DataMatrixWriterTest {

    @Test
    public void drawsWhatZxingsWriterDraws() {
        // Forces a rectangular symbol, so the rectangle code paths are compared as well as the
        // default.
        Map<EncodeHintType, ?> rectangle = Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
        // A null map is passed as is, so both writers must accept hints being absent.
        for (Map<EncodeHintType, ?> hints : Arrays.asList(null, rectangle)) {
            for (String contents : new String[] { "Bingo 75 HD", "ROOM 42 TABLE 7 SEAT 3", "abc\u00e9 {x}" }) {
                // Width 0 and 100 with height size + 7, so neither case asks for a square area.
                for (int size : new int[] { 0, 100 }) {
                    // The message joins contents, size and hints, naming the case that differs.
                    assertEquals(contents + size + hints,
                            new com.google.zxing.datamatrix.DataMatrixWriter().encode(contents, BarcodeFormat.DATA_MATRIX, size, size + 7, hints),
                            new DataMatrixWriter().encode(contents, BarcodeFormat.DATA_MATRIX, size, size + 7, hints));
                }
            }
        }
    }

    @Test
    public void emptyContentsAndOtherFormatsThrow() {
        // Each row holds the contents, the format and the exact message expected.
        for (Object[] call : new Object[][] { { "", BarcodeFormat.DATA_MATRIX, "Found empty contents" },
                { "x", BarcodeFormat.QR_CODE, "Can only encode DATA_MATRIX, but got QR_CODE" } }) {
            try {
                // Uses the four-argument overload, without hints.
                new DataMatrixWriter().encode((String) call[0], (BarcodeFormat) call[1], 10, 10);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals(call[2], e.getMessage());
            }
        }
    }
}
