package quickplay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialogs.BaseDialog;
import app.room.view.StakeSelector;

import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.views.GDAnimatedSeekBar;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.bingo.game.VirtualLobby;
import eu.zenlavio.bingohd.R;

import model.Record;

/**
 * Quick play on normal screens, where the lobby shows no stakes: the player moves the stake of the
 * chosen game type (0 for 75, 1 for 90) and plays, which starts the lobby's quick play.
 */
public class PlayRequest extends BaseDialog {

    private final StakeSelector selector;
    private final TextView stakeView;

    public PlayRequest(StakeSelector selector, final int group) {
        super();
        this.selector = selector;
        initDialog();

        View contentView = LayoutInflater.from(MessageQueueHandler.getActivity()).inflate(R.layout.dialog_play_request, null);
        setRootView(contentView);

        stakeView = (TextView) contentView.findViewById(R.id.playRequestStake);

        GDAnimatedSeekBar stakeBar = (GDAnimatedSeekBar) contentView.findViewById(R.id.playRequestStakeBar);
        stakeBar.setFakeMax(selector.stakes.size() - 1);
        stakeBar.setFakeProgressWithAnimation(selector.selectedIndex);
        stakeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The selection follows the player's moves only, as in the lobby on large screens.
                if (fromUser) {
                    PlayRequest.this.selector.selectedIndex = progress;
                    showStake();
                }
            }
        });

        ((GDButton) contentView.findViewById(R.id.playRequestPlay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VirtualLobby) getActivity()).quickPlay(group);
                dismiss();
            }
        });
        ((GDButton) contentView.findViewById(R.id.playRequestCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        showStake();
    }

    /**
     * Shows the stake of the selected entry, as the lobby does on large screens.
     */
    private void showStake() {
        Record record = (Record) selector.getSelectedStakeEntries().get(0);
        stakeView.setText(TextFormat.formatGrouped(record.stake));
    }
}
