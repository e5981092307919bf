/*
 * Static helpers for user feedback: a toast for a counting error, a toast that follows clearing an
 * invalid base input, and click handlers on two hint labels that open explanatory dialogs.
 * bindDialogTriggers looks up both labels inside the given view once. Each click builds a fresh
 * dialog through DialogHelper2, wires its button to dismiss it, shows it and records an analytics
 * event with MobclickAgent. The LPR dialog text is filled from the first two entries of
 * LprLoader.INSTANCE's rate array, read at click time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.mortgagecalc.R;
import com.umeng.analytics.MobclickAgent;

public final class DialogHelper {

    public static final void showErrorToast(Context context) {
        ParamCheck.requireParam(context, "context");
        Toast.makeText(context, context.getResources()
                .getString(R.string.error_count), Toast.LENGTH_SHORT).show();
    }

    public static final void clearBaseInput(TextView baseTextView) {
        ParamCheck.requireParam(baseTextView, "baseTextView");
        // Empties the field first, then shows a toast explaining that the input was rejected.
        baseTextView.setText("");
        Toast.makeText(baseTextView.getContext(), baseTextView.getResources()
                .getString(R.string.error_input_base_num_error), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetTextI18n")
    public static final void bindDialogTriggers(final View referView) {
        // Both hint labels must exist inside referView. The handlers capture referView to reach
        // its context and resources.
        TextView refLprView = (TextView) referView.findViewById(R.id.lprSubTip);
        refLprView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                View view = LayoutInflater.from(referView.getContext()).inflate(R.layout.lpr_dialog_layout, null, false);
                TextView tvNewLprRate = (TextView) view.findViewById(R.id.tv_new_lpr_rate);
                ParamCheck.checkParam(tvNewLprRate, "tvNewLprRate");
                // Index 0 is shown as the one-year rate and index 1 as the five-year rate, so
                // getRates must return at least two entries.
                tvNewLprRate.setText("最新LPR：一年期" + LprLoader.INSTANCE.getRates()[0] + "%，五年期" + LprLoader.INSTANCE.getRates()[1] + "%");
                final AdjustableDialog dialog = DialogHelper2.createDialog(referView.getContext(), referView.getResources().getString(R.string.lpr_dialog_title), view, referView.getResources()
                        .getString(R.string.get));
                // When createDialog returns null, nothing is shown and no event is logged.
                if(null == dialog) return;
                Button cancel = (Button)dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The event is recorded only after show has been called.
                MobclickAgent.onEvent(referView.getContext(),"lprzs");
            }
        });
        TextView refBaseView = (TextView) referView.findViewById(R.id.baseSubTip);
        refBaseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                final AdjustableDialog tipDialog = DialogHelper2.createPromptDialog(referView.getContext(), referView.getResources().getString(R.string.base_dialog_title), referView.getResources()
                        .getString(R.string.base_dialog_content), referView.getResources().getString(R.string.get));
                // When no dialog is built, the click is ignored and no event is logged.
                if (null == tipDialog) {
                    return;
                }
                Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
                TextView promptView = (TextView) tipDialog.findViewById(R.id.prompt_content);
                // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX. Passing
                // it as sp or dp would scale it a second time.
                promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, referView.getResources().getDimension(R.dimen.dp_16));
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
                MobclickAgent.onEvent(referView.getContext(),"jdzs");
            }
        });
    }

    /**
     * The private constructor stops outside instantiation. All helpers are static, and instance is
     * the only object created here.
     */
    private DialogHelper() {

    }

    public static final DialogHelper instance = new DialogHelper();
}
