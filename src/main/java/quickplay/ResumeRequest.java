package quickplay;

import app.dialogs.ConfirmDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import listeners.ConfirmListener;

/**
 * Offers a player who still holds a seat at a table to return to that game. Yes asks the server to
 * reconnect to the table (its answer, message 29, reopens the room); No gives the seat up.
 */
public class ResumeRequest extends ConfirmDialog {

    public ResumeRequest() {
        super(MessageQueueHandler.getActivity(), AppContext.getString(R.string.QP_Return_to_your_game),
                AppContext.getString(R.string.ADGC_Yes), AppContext.getString(R.string.ADGC_No),
                new ConfirmListener() {
                    @Override
                    public void onYes() {
                        NetLib.reconnectToOwnTable();
                    }

                    @Override
                    public void onNo() {
                        NetLib.leaveCurrentTable();
                    }
                });
    }

    /**
     * True while the native side reports a table for the player (-1 means none).
     */
    public static boolean isPending() {
        return NetLib.getCurrentTableId() != -1;
    }
}
