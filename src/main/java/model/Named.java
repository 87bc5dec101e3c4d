package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * A stage bonus at its index: type (1 numbers, 2 lines), how many, before which ball, its
 * colour, its state (0 not gained, 1 gained, 3 can be gained) and its place on the progress bar.
 */
public class Named
{
    public final int index;
    public final int type;
    public final int count;
    public final int balls;
    public final int color;
    public final int state;
    public final int position;

    public Named(DataReader reader, int index)
    {
        this.index = index;
        type = reader.readInt();
        count = reader.readInt();
        balls = reader.readInt();
        color = reader.readInt();
        state = reader.readInt();
        position = reader.readInt();
    }
}
