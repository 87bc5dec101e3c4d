package model;

import eu.zenlavio.androidlib.BitSet128;
import eu.zenlavio.androidlib.DataReader;

/**
 * One coupon: its numbers in card order and the same numbers as a set.
 */
public class CouponHost
{
    public final int numberCount;
    public final int[] numbers;
    public final BitSet128 numberSource = new BitSet128();

    public CouponHost(DataReader reader)
    {
        numberCount = reader.readInt();
        numbers = new int[numberCount];
        for (int i = 0; i < numberCount; i++)
        {
            numbers[i] = reader.readUnsignedByte();
            numberSource.set(numbers[i]);
        }
    }
}
