/*
 * Carries a given string under id 10001; unlike the other messages, it is built from a String and
 * not from a reader.
 */
package app.wire;

import eu.zenlavio.androidlib.IdentifiedMessage;

public class StringMessage extends IdentifiedMessage {
    public final String text;

    public StringMessage(String text) {
        setMessageId(10001);
        this.text = text;
    }
}
