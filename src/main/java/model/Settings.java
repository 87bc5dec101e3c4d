package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * A part that no reader uses; it takes no bytes of the frame.
 */
public class Settings
{
    public Settings(DataReader reader)
    {
    }
}
