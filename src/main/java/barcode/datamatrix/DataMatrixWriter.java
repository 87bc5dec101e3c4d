package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.e_2;

import java.util.Map;

import k6.b_2;

import app.grid.BitGrid;
import encoding.EncodeUtil;

public final class DataMatrixWriter implements e_2 {
    /**
     * Uses the largest whole scale factor that fits and centers the result. E.g. a 10x10 grid
     * asked for at 35x30 gets factor 3 and margins of 2 left and 0 top.
     */
    private static b_2 scaleToFit(BitGrid bitGrid, int requestedWidth, int requestedHeight) {
        b_2 bitMatrix;
        int width = bitGrid.getWidth();
        int height = bitGrid.getHeight();
        int max = Math.max(requestedWidth, width);
        int max2 = Math.max(requestedHeight, height);
        int min = Math.min(max / width, max2 / height);
        int left = (max - (width * min)) / 2;
        int top = (max2 - (height * min)) / 2;
        // Falls back to the unscaled grid size when the requested size is too small.
        if (requestedHeight >= height && requestedWidth >= width) {
            bitMatrix = new b_2(requestedWidth, requestedHeight);
        } else {
            bitMatrix = new b_2(width, height);
            left = 0;
            top = 0;
        }
        bitMatrix.d();
        int row = 0;
        while (row < height) {
            int x = left;
            int col = 0;
            while (col < width) {
                if (bitGrid.get(col, row) == 1) {
                    // Each set module becomes a square block, factor by factor in size, at the
                    // running offset.
                    bitMatrix.q(x, top, min, min);
                }
                col++;
                x += min;
            }
            row++;
            top += min;
        }
        return bitMatrix;
    }

    /**
     * Interleaves border modules with data bits. Each region gets an alternating top row, a solid
     * left column, an alternating right column and a solid bottom row.
     */
    private static b_2 placeModules(n6.e_2 defaultPlacement, n6.k_2 symbolInfo, int requestedWidth, int requestedHeight) {
        int dataColumns = symbolInfo.h();
        int dataRows = symbolInfo.g();
        BitGrid bitGrid = new BitGrid(symbolInfo.j(), symbolInfo.i());
        int matrixRow = 0;
        for (int row = 0; row < dataRows; row++) {
            // Top edge of a region band: even columns set, odd columns clear.
            if (row % symbolInfo.e == 0) {
                int matrixCol = 0;
                for (int col = 0; col < symbolInfo.j(); col++) {
                    bitGrid.setBit(matrixCol, matrixRow, col % 2 == 0);
                    matrixCol++;
                }
                matrixRow++;
            }
            int matrixCol = 0;
            for (int col = 0; col < dataColumns; col++) {
                // The left edge of each region column is solid.
                if (col % symbolInfo.d == 0) {
                    bitGrid.setBit(matrixCol, matrixRow, true);
                    matrixCol++;
                }
                bitGrid.setBit(matrixCol, matrixRow, defaultPlacement.e(col, row));
                matrixCol++;
                int regionColumns = symbolInfo.d;
                // The right edge alternates with the row and is set on even rows.
                if (col % regionColumns == regionColumns - 1) {
                    bitGrid.setBit(matrixCol, matrixRow, row % 2 == 0);
                    matrixCol++;
                }
            }
            matrixRow++;
            int regionRows = symbolInfo.e;
            // The bottom edge of each region band is solid.
            if (row % regionRows == regionRows - 1) {
                int borderCol = 0;
                for (int col = 0; col < symbolInfo.j(); col++) {
                    bitGrid.setBit(borderCol, matrixRow, true);
                    borderCol++;
                }
                matrixRow++;
            }
        }
        return scaleToFit(bitGrid, requestedWidth, requestedHeight);
    }

    @Override
    public b_2 a(String str, BarcodeFormat format, int width, int height, Map map) {
        // Empty content is rejected before format or hints are checked.
        if (str.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }
        // Zero is accepted; scaleToFit then falls back to the grid's own size.
        if (width >= 0 && height >= 0) {
            n6.l_2 symbolShapeHint = n6.l_2.FORCE_NONE;
            if (map != null) {
                n6.l_2 requestedShape = (n6.l_2) map.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    symbolShapeHint = requestedShape;
                }
                // The size hints are type-checked only; their values are not used.
                android.support.v4.media.a_2.a(map.get(EncodeHintType.MIN_SIZE));
                android.support.v4.media.a_2.a(map.get(EncodeHintType.MAX_SIZE));
            }
            // Symbol size depends on the encoded length, so the text must be encoded before the
            // size is chosen.
            String encodeText = EncodeUtil.encodeText(str, symbolShapeHint, null, null);
            n6.k_2 symbolInfo = n6.k_2.l(encodeText.length(), symbolShapeHint, null, null, true);
            String encodeCodewords = n6.i_2.c(encodeText, symbolInfo);
            n6.e_2 defaultPlacement = new n6.e_2(encodeCodewords, symbolInfo.h(), symbolInfo.g());
            defaultPlacement.h();
            return placeModules(defaultPlacement, symbolInfo, width, height);
        }
        throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }
}
