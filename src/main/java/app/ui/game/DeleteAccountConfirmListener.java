/*
 * Carries the fragment, activity and settings view into the delete-account dialog. Choosing yes
 * starts AccountDeletionCheck with a DeleteAccountCallback that later reads these three fields;
 * choosing no does nothing.
 */
package app.ui.game;

import android.view.View;

import eu.zenlavio.androidlib.AccountDeletionCheck;
import eu.zenlavio.bingo.game.GameActivity;

import listeners.ConfirmListener;

class DeleteAccountConfirmListener implements ConfirmListener {
    final PlayerInfoFragment fragment;
    final GameActivity activity;
    final View settingsView;


    DeleteAccountConfirmListener(PlayerInfoFragment fragment,GameActivity activity,View settingsView){
        this.fragment = fragment;
        this.activity = activity;
        this.settingsView = settingsView;
    }

    @Override
    public void onNo() {
    }

    @Override
    public void onYes() {
        AccountDeletionCheck.checkAccountDeleted(new DeleteAccountCallback(this));
    }
}
