package model;

import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.DataReader;

/**
 * The round's game type (mode 0: 75-ball, 1: 90-ball), stage (1 buying, 2 drawing, 3 over) and,
 * for 75-ball, the winning pattern over the 24 numbered cells.
 */
public class Container
{
    public final int mode;
    public final int stage;
    public final BitSet32 pattern;

    public Container(DataReader reader)
    {
        mode = reader.readInt();
        stage = reader.readInt();
        pattern = reader.readBitSet32();
    }
}
