/*
 * Agree button handler for the first dialog from showIfNeeded; it behaves like AgreeClickListener.
 */
package unnamed;

import android.view.View;

final class AgreeRetryClickListener implements View.OnClickListener {
    final AdjustableDialog dialog;
    final AgreementChecker.AgreementCallback callback;

    AgreeRetryClickListener(AdjustableDialog adjustableDialog, AgreementChecker.AgreementCallback agreementCallback) {
        this.dialog = adjustableDialog;
        this.callback = agreementCallback;
    }

    @Override
    public final void onClick(View view) {
        // Set first, so consent is recorded before onAgree hands control back to the caller.
        PrefsStore.putBoolean("sp_name_privacy_policy", "sp_key_privacy_policy_confirm", true);
        this.dialog.dismiss();
        this.callback.onAgree();
    }
}
