package model;

import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.DataReader;

/**
 * What each seat may do now (bit 8 buy, bits 9-11 report), and the state of a seat not listed.
 */
public class SeatStates
{
    public final BitSet32 defaultState;
    public final BitSet32[] positionStates;

    public SeatStates(DataReader reader)
    {
        defaultState = reader.readBitSet32();
        positionStates = new BitSet32[reader.readInt()];
        for (int i = 0; i < positionStates.length; i++)
            positionStates[i] = reader.readBitSet32();
    }
}
