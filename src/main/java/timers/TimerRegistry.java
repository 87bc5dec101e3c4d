package timers;

import android.os.Handler;
import android.os.Looper;

import app.bingo.dispatch.GameMessageHandler;
import app.wire.TimedMessage;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.bingo.utils.NetLib;

/**
 * Holds a timed launch message (84) until its time (server time, in seconds) and then offers it
 * as the pending launch message, telling the current activity as an untimed 84 would.
 */
public class TimerRegistry {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void register(final TimedMessage msg) {
        long delay = (msg.timestamp - NetLib.getServerTimeInSeconds()) * 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameMessageHandler.reincarnation = msg;
                GanymedeActivity activity = MessageQueueHandler.getActivity();
                if (activity != null) {
                    activity.onSessionStateChanged(msg.getMessageId());
                }
            }
        }, Math.max(0L, delay));
    }
}
