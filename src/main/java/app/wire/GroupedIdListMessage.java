package app.wire;

import java.util.ArrayList;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

/**
 * Reads count groups, each a type, a long and a run of int ids; only types 0 to 3 are kept.
 */
public class GroupedIdListMessage extends IdentifiedMessage
{
    public ArrayList typedIds;

    public ArrayList friendIds;

    /**
     * Either list stays null when no group of its type arrives.
     */
    public GroupedIdListMessage(DataReader reader)
    {
        setMessageId(43);
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            int type = reader.readInt();
            // the group's long value is read and ignored
            reader.readLong();
            int itemCount = reader.readInt();

            // groups of any other type are read but not kept; a list is made by its first group and
            // later groups add to it
            switch (type)
            {
                case 0:
                case 2:
                case 3:
                    if (friendIds == null)
                        friendIds = new ArrayList();
                    break;
                case 1:
                    if (typedIds == null)
                        typedIds = new ArrayList();
                    break;
            }

            // Ids of unkept types are still read so the next group starts in the right place.
            for (int j = 0; j < itemCount; j++)
            {
                int id = reader.readInt();
                switch (type)
                {
                    case 0:
                    case 2:
                    case 3:
                        friendIds.add(id);
                        break;

                    case 1:
                        typedIds.add(id);
                        break;
                }
            }
        }
    }
}
