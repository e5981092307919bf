/*
 * Disagree button handler for the follow-up dialog: it closes the dialog, reports refusal through
 * onDisagree and then finishes the hosting activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AdjustableDialog dialog;
    final AgreementChecker.AgreementCallback callback;
    final Context context;

    CancelClickListener(AdjustableDialog adjustableDialog, AgreementChecker.AgreementCallback agreementCallback, Context context) {
        this.dialog = adjustableDialog;
        this.callback = agreementCallback;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.callback.onDisagree();
        // Only an Activity can be finished; for any other context the handler stops after
        // reporting refusal.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
