/*
 * Parses a body of an int, a string and an int, read in that order into code, name and size, under
 * message id 19.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class CodedNameMessage extends IdentifiedMessage
{
    public final int code;
    public final String name;
    public final int size;

    public CodedNameMessage(DataReader reader)
    {
        setMessageId(19);
        code = reader.readInt();
        name = reader.readString();
        size = reader.readInt();
    }
}
