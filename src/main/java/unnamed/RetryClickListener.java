/*
 * Disagree button handler for the first consent dialog: it closes that dialog and opens the
 * follow-up dialog instead of reporting refusal.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AdjustableDialog dialog;
    final Context context;
    final AgreementChecker.AgreementCallback callback;

    RetryClickListener(AdjustableDialog adjustableDialog, Context context, AgreementChecker.AgreementCallback agreementCallback) {
        this.dialog = adjustableDialog;
        this.context = context;
        this.callback = agreementCallback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // A new dialog is built on every click with the same context and callback, so the final
        // answer still reaches the original listener.
        AgreementChecker.Companion.newPrivacyDialog(AgreementChecker.companion, this.context, this.callback).show();
    }
}
