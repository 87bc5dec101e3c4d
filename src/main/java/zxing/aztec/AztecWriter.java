/*
 * Renders text as an Aztec barcode with the zxing encoder and scales its module grid into a bit
 * matrix at least as large as requested. encode reads charset, error-correction percentage and
 * layer count from the optional hints, encodeInternal checks the format and encodes the bytes, and
 * renderMatrix enlarges each module by a whole-number factor and centres the result.
 */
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
     * Only AZTEC is encoded; any other format throws IllegalArgumentException. eccPercent and
     * layers are passed to the encoder unchanged.
     */
    private static BitMatrix encodeInternal(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int eccPercent, int layers) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
    }

    /**
     * The output is never smaller than the code, since each side is the larger of the requested
     * and the code's size. The scale is the largest whole factor that fits both sides, and the
     * space left over is split as padding.
     */
    private static BitMatrix renderMatrix(AztecCode aztecCode, int width, int height) {
        BitMatrix matrix = aztecCode.getMatrix();
        if (matrix != null) {
            int inputY = 0;
            int inputWidth = matrix.getWidth();
            int inputHeight = matrix.getHeight();
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // Example: a 15x15 code into 100x80 gives multiple min(6, 5) = 5, a 75x75 image,
            // padding (100-75)/2 = 12 left and (80-75)/2 = 2 top; odd leftovers round down, so the
            // spare pixel falls right or bottom.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (matrix.get(inputX, inputY)) {
                        // Each set module fills a multiple-by-multiple square; unset ones stay
                        // clear, because a new BitMatrix starts with every bit off.
                        bitMatrix.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }

    @Override // com.google.zxing.Writer
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) {
        // Same as passing null hints, so every default applies.
        return encode(contents, barcodeFormat, width, height, null);
    }

    @Override // com.google.zxing.Writer
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map hints) {
        // Defaults apply when hints is null or a hint is absent. Hint values are read through
        // toString, so a non-numeric one throws NumberFormatException.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = Encoder.DEFAULT_EC_PERCENT;
        int layers = Encoder.DEFAULT_AZTEC_LAYERS;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for an unknown or unsupported name.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeInternal(contents, barcodeFormat, width, height, charset, eccPercent, layers);
    }
}
