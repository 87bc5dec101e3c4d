/*
 * Shows chat messages held in a LinkedList as inflated rows with a colored nick and the message
 * text. Callers add or remove messages through getMessages, and the adapter reads that list
 * directly. A change therefore appears only after the caller notifies the list widget. Rows are
 * reported as disabled; on normal screens a click listener is attached to each row instead.
 */
package app.bingo.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chat.ChatMessage;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.bingohd.R;

import java.util.LinkedList;

public class ChatAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    /**
     * Raw list; its entries are cast to ChatMessage in getView.
     */
    private final LinkedList messages = new LinkedList();

    public ChatAdapter(View.OnClickListener onClickListener) {
        setClickListener(onClickListener);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change this adapter's data.
     */
    public LinkedList getMessages() {
        return this.messages;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positional get on a LinkedList walks the list, so the cost grows with the position.
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewGroup itemView;
        if (view == null) {
            itemView = (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.utils_chat_message, null);
        } else {
            itemView = (ViewGroup) view;
        }
        if (ScreenLayout.isNormal()) {
            // Set on every bind, so a recycled row always carries the current listener; other
            // layouts attach none here.
            itemView.setOnClickListener(this.clickListener);
        }
        ChatMessage message = (ChatMessage) this.messages.get(position);
        TextView textView = (TextView) itemView.findViewById(R.id.chatNick);
        textView.setText(message.nick);
        // color is a color resource id, resolved on every bind.
        textView.setTextColor(AppContext.getContext().getResources().getColor(message.color));
        ((TextView) itemView.findViewById(R.id.chatContent)).setText(message.content);
        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
