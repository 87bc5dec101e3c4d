/*
 * Reacts to the result of the account-deletion check. Nothing happens while the account is still
 * active; once it is deleted, the activity's onReady runs and the overlay holding the settings
 * view is hidden.
 */
package app.ui.game;

import android.view.View;

import eu.zenlavio.androidlib.AccountDeletionCheck;

class DeleteAccountCallback implements AccountDeletionCheck.AccountCheckListener {
    final DeleteAccountConfirmListener listener;

    DeleteAccountCallback(DeleteAccountConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccountActive() {
    }

    @Override
    public void onAccountDeleted() {
        this.listener.activity.onReady();
        this.listener.fragment.hideOverlay((View) this.listener.settingsView.getParent());
    }
}
