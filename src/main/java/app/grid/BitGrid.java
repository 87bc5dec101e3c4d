/*
 * Fixed-size byte grid addressed as x column and y row, stored row by row as cells[y][x], with a
 * text rendering of its contents.
 */
package app.grid;

import java.util.Arrays;

public final class BitGrid {
    private final byte[][] cells;
    private final int width;
    private final int height;

    public BitGrid(int w, int h) {
        this.cells = new byte[h][w];
        this.width = w;
        this.height = h;
    }

    public void fill(byte v) {
        for (byte[] row : this.cells) {
            Arrays.fill(row, v);
        }
    }

    /**
     * There is no bounds check of its own, so an out-of-range x or y throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    /**
     * Returns the live array, so writes through it change the grid.
     */
    public byte[][] getCells() {
        return this.cells;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Stores only the low 8 bits of v; for example, 257 stores 1.
     */
    public void set(int x, int y, int v) {
        this.cells[y][x] = (byte) v;
    }

    public void setBit(int x, int y, boolean v) {
        this.cells[y][x] = (byte) (v ? 1 : 0);
    }

    /**
     * Two characters per cell: " 0" for 0, " 1" for 1 and two spaces for any other value, with a
     * newline after each row. For example, a grid one row high and two wide holding 1 and 5 gives
     * " 1  " followed by a newline.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] buf = this.cells[y];
            for (int x = 0; x < this.width; x++) {
                byte c = buf[x];
                if (c != 0) {
                    if (c != 1) {
                        builder.append("  ");
                    } else {
                        builder.append(" 1");
                    }
                } else {
                    builder.append(" 0");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
