/*
 * Parses a body of eight model objects, each built in turn from the same reader. Their
 * construction order here is therefore the order of the parts on the wire.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Badge;
import model.Header;
import model.Label;
import model.Layer;
import model.Marker;
import model.Settings;
import model.Title;

public class CompositeMessage extends IdentifiedMessage {
    public final Header header;
    public final Layer primaryLayer;
    public final Layer secondaryLayer;
    public final Settings settings;
    public final Label sorter;
    public final Marker marker;
    public final Title label;
    public final Badge badge;

    public CompositeMessage(DataReader reader) {
        setMessageId(25);
        header = new Header(reader);
        primaryLayer = new Layer(reader);
        // The second Layer follows the first directly, so swapping these two lines or reordering
        // any of the calls would misalign every later part.
        secondaryLayer = new Layer(reader);
        settings = new Settings(reader);
        sorter = new Label(reader);
        marker = new Marker(reader);
        label = new Title(reader);
        badge = new Badge(reader);
    }
}
