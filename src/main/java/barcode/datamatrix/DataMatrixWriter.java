/*
 * Encodes a string as a Data Matrix symbol using ZXing's encoder steps and returns it as a
 * BitMatrix of the requested size. encode validates the input, picks a symbol shape from the hints
 * and turns the text into codewords. It then looks up a symbol size that fits, adds ECC200 error
 * correction and lets DefaultPlacement lay the codeword bits over the data area. placeModules
 * writes those bits into a full-size BitGrid, framing each data region with its finder and timing
 * borders. scaleToFit then enlarges the grid by a whole-number factor and centers it.
 */
package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Dimension;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import app.grid.BitGrid;

public final class DataMatrixWriter implements Writer {
    /**
     * Scales each module to a square whose side is multiple, the largest whole factor that fits
     * both requested sides, and centers the result.
     */
    private static BitMatrix scaleToFit(BitGrid bitGrid, int requestedWidth, int requestedHeight) {
        BitMatrix bitMatrix;
        int width = bitGrid.getWidth();
        int height = bitGrid.getHeight();
        int outputWidth = Math.max(requestedWidth, width);
        int outputHeight = Math.max(requestedHeight, height);
        // Example: a 12 by 12 grid asked for 100 by 50 gives multiple min(8, 4) = 4, left (100 -
        // 48) / 2 = 26 and top (50 - 48) / 2 = 1.
        int multiple = Math.min(outputWidth / width, outputHeight / height);
        int left = (outputWidth - (width * multiple)) / 2;
        int top = (outputHeight - (height * multiple)) / 2;
        // Falls back to the unscaled grid size when the requested size is too small.
        if (requestedHeight >= height && requestedWidth >= width) {
            bitMatrix = new BitMatrix(requestedWidth, requestedHeight);
        } else {
            bitMatrix = new BitMatrix(width, height);
            left = 0;
            top = 0;
        }
        bitMatrix.clear();
        int row = 0;
        while (row < height) {
            int x = left;
            int col = 0;
            while (col < width) {
                if (bitGrid.get(col, row) == 1) {
                    // Each dark module fills a multiple by multiple square at the current x and
                    // top.
                    bitMatrix.setRegion(x, top, multiple, multiple);
                }
                col++;
                x += multiple;
            }
            row++;
            top += multiple;
        }
        return bitMatrix;
    }

    /**
     * Walks the data area row by row, inserting the border modules around each region of
     * matrixWidth by matrixHeight data modules.
     */
    private static BitMatrix placeModules(DefaultPlacement defaultPlacement, SymbolInfo symbolInfo, int requestedWidth, int requestedHeight) {
        int dataColumns = symbolInfo.getSymbolDataWidth();
        int dataRows = symbolInfo.getSymbolDataHeight();
        BitGrid bitGrid = new BitGrid(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixRow = 0;
        for (int row = 0; row < dataRows; row++) {
            // At the start of each region row comes a top border across the full symbol width:
            // dark on even columns, light on odd ones.
            if (row % symbolInfo.matrixHeight == 0) {
                int matrixCol = 0;
                for (int col = 0; col < symbolInfo.getSymbolWidth(); col++) {
                    bitGrid.setBit(matrixCol, matrixRow, col % 2 == 0);
                    matrixCol++;
                }
                matrixRow++;
            }
            int matrixCol = 0;
            for (int col = 0; col < dataColumns; col++) {
                // A solid dark column opens each region on the left.
                if (col % symbolInfo.matrixWidth == 0) {
                    bitGrid.setBit(matrixCol, matrixRow, true);
                    matrixCol++;
                }
                bitGrid.setBit(matrixCol, matrixRow, defaultPlacement.getBit(col, row));
                matrixCol++;
                int regionColumns = symbolInfo.matrixWidth;
                // After the last data column of a region comes the right border: dark on even data
                // rows, light on odd ones.
                if (col % regionColumns == regionColumns - 1) {
                    bitGrid.setBit(matrixCol, matrixRow, row % 2 == 0);
                    matrixCol++;
                }
            }
            matrixRow++;
            int regionRows = symbolInfo.matrixHeight;
            // After the last data row of a region comes a solid dark bottom border across the full
            // width.
            if (row % regionRows == regionRows - 1) {
                int borderCol = 0;
                for (int col = 0; col < symbolInfo.getSymbolWidth(); col++) {
                    bitGrid.setBit(borderCol, matrixRow, true);
                    borderCol++;
                }
                matrixRow++;
            }
        }
        return scaleToFit(bitGrid, requestedWidth, requestedHeight);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        // Checks run in order: empty contents, then wrong format, then negative sizes. Zero sizes
        // pass and yield the unscaled symbol.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }
        if (width >= 0 && height >= 0) {
            // Without a shape hint, any symbol shape may be chosen.
            SymbolShapeHint symbolShapeHint = SymbolShapeHint.FORCE_NONE;
            if (hints != null) {
                SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    symbolShapeHint = requestedShape;
                }
                // The size hints are type-checked only; their values are not used.
                Dimension minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
                Dimension maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
            }
            String encodeText = HighLevelEncoder.encodeHighLevel(contents, symbolShapeHint, null, null);
            // Picks a symbol size from the codeword count; the final true makes lookup throw,
            // instead of returning null, when no size fits.
            SymbolInfo symbolInfo = SymbolInfo.lookup(encodeText.length(), symbolShapeHint, null, null, true);
            String encodeCodewords = ErrorCorrection.encodeECC200(encodeText, symbolInfo);
            DefaultPlacement defaultPlacement = new DefaultPlacement(encodeCodewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            defaultPlacement.place();
            // The requested width and height only affect scaling; the symbol size comes from the
            // data.
            return placeModules(defaultPlacement, symbolInfo, width, height);
        }
        throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }
}
