package zxing.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {
    /**
     * Only AZTEC is encoded; any other format throws IllegalArgumentException. i3 and i4 are
     * passed to the encoder unchanged.
     */
    private static BitMatrix encodeInternal(String str, BarcodeFormat barcodeFormat, int i, int i2, Charset charset, int i3, int i4) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderMatrix(Encoder.encode(str.getBytes(charset), i3, i4), i, i2);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
    }

    /**
     * Scales by the largest whole factor that fits and centres the result. Example: a 23x23 code
     * into 100x80 gives factor min(4,3)=3, with offsets 15 and 5. The output is never smaller than
     * the code itself.
     */
    private static BitMatrix renderMatrix(AztecCode aztecCode, int i, int i2) {
        BitMatrix matrix = aztecCode.getMatrix();
        if (matrix != null) {
            int i3 = 0;
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int max = Math.max(i, width);
            int max2 = Math.max(i2, height);
            int min = Math.min(max / width, max2 / height);
            int i4 = (max - (width * min)) / 2;
            int i5 = (max2 - (height * min)) / 2;
            BitMatrix bitMatrix = new BitMatrix(max, max2);
            int i6 = i5;
            while (i3 < height) {
                int i7 = i4;
                int i8 = 0;
                while (i8 < width) {
                    if (matrix.get(i8, i3)) {
                        bitMatrix.setRegion(i7, i6, min, min);
                    }
                    i8++;
                    i7 += min;
                }
                i3++;
                i6 += min;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }

    @Override // com.google.zxing.Writer
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2) {
        return encode(str, barcodeFormat, i, i2, null);
    }

    @Override // com.google.zxing.Writer
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map map) {
        // Defaults apply when map is null or a hint is absent. Hint values are read through
        // toString, so a non-numeric one throws NumberFormatException.
        Charset charset = StandardCharsets.ISO_8859_1;
        int i3 = 33;
        int i4 = 0;
        if (map != null) {
            if (map.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                i3 = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (map.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                i4 = Integer.parseInt(map.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeInternal(str, barcodeFormat, i, i2, charset, i3, i4);
    }
}
