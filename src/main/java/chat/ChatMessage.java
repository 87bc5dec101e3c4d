package chat;

import eu.zenlavio.bingohd.R;

/**
 * One chat line: the sender's nick, the text, and the colour resource the nick is drawn in.
 */
public class ChatMessage {
    public final String nick;
    public final String content;
    public int color = R.color.MainColorDark;

    public ChatMessage(String nick, String content) {
        this.nick = nick;
        this.content = content;
    }
}
