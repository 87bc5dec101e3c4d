package model;

import eu.zenlavio.androidlib.BitSet128;
import eu.zenlavio.androidlib.DataReader;

/**
 * One coupon: its numbers in card order (rowCounts) and the same numbers as a set.
 */
public class CouponHost
{
    public final int numberCount;
    public final int[] rowCounts;
    public final BitSet128 numberSource = new BitSet128();

    public CouponHost(DataReader reader)
    {
        numberCount = reader.readInt();
        rowCounts = new int[numberCount];
        for (int i = 0; i < numberCount; i++)
        {
            rowCounts[i] = reader.readUnsignedByte();
            numberSource.set(rowCounts[i]);
        }
    }
}
