/*
 * Checks BitGrid against ZXing's ByteMatrix: the same fill, int set and boolean set on a 3 by 2
 * grid must print the same text and read back the same cell value.
 */
package app.grid;

import static org.junit.Assert.assertEquals;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import org.junit.Test;

public class BitGridTest {

    @Test
    public void holdsAndPrintsCellsAsZxingsByteMatrix() {
        BitGrid grid = new BitGrid(3, 2);
        ByteMatrix matrix = new ByteMatrix(3, 2);
        grid.fill((byte) -1);
        matrix.clear((byte) -1);
        grid.set(2, 0, 1);
        matrix.set(2, 0, 1);
        grid.setBit(0, 1, false);
        matrix.set(0, 1, false);
        assertEquals(matrix.toString(), grid.toString());
        assertEquals(matrix.get(2, 0), grid.get(2, 0));
    }
}
