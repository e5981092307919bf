/*
 * Shows a privacy consent dialog until the user agrees, and reports the choice.
 * showPrivacyIfNeeded returns true when consent is already stored. Otherwise it shows a first
 * dialog and returns false, and the answer arrives later through AgreementCallback. Agreeing on
 * either dialog stores the flag and calls onAgree. Disagreeing on the first dialog opens a second
 * one built by createPrivacyDialog, where disagreeing calls onDisagree and finishes the activity.
 * Both dialogs show a text whose two clickable links, placed by fixed character ranges, open the
 * privacy or user protocol page in WebViewActivity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.mortgagecalc.R;
import com.evtanix.mortgagecalc.WebViewActivity;

public final class AgreementChecker {
    /**
     * Shared instance through which the static methods, ProtocolSpanListener and
     * RetryClickListener reach the dialog helpers.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Both agree buttons call onAgree, and only the follow-up dialog's disagree button calls
     * onDisagree.
     */
    public interface AgreementCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * Receives taps on the two links; PrivacySpanListener and UserProtocolSpanListener route span
     * clicks to these methods.
     */
    public interface SpanClickListener {
        void onPrivacyClick();

        void onUserProtocolClick();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Static bridge to the private createPrivacyDialog, used by RetryClickListener; the
         * returned dialog is not yet shown.
         */
        public static final Dialog newPrivacyDialog(Companion companion, Context context, AgreementCallback callback) {
            return companion.createPrivacyDialog(context, callback);
        }

        /**
         * Builds the follow-up dialog shown after a first refusal, with an empty title, the tips
         * text with links, a disagree-and-exit button and an agree button.
         */
        private final Dialog createPrivacyDialog(final Context context, final AgreementCallback listener) {
            Resources resources = context.getResources();
            TextView tipsView = createTipsView(context);
            SpanClickListener spanClickListener = createSpanListener(context);
            String tipsText = resources.getString(R.string.privacy_policy_disagree_alert);
            ParamCheck.checkValueNotNull(tipsText, "tipsText");
            // tipsHighlight places the two links, so the tips string must be at least 16
            // characters long or setSpan throws.
            applyHighlight(tipsText, tipsView, AgreementChecker.getTipsHighlight(), spanClickListener);
            AdjustableDialog dialog = DialogHelper2.createDialog(context, "", tipsView, resources.getString(R.string.disagree_policy_and_exit), resources.getString(R.string.agree_policy), true);
            if (dialog != null) {
                // Neither back nor an outside tap closes the dialog, so the user must press one of
                // its two buttons to leave it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
                // The cancel button reports refusal and finishes the activity when the context is
                // one.
                cancelBtn.setOnClickListener(new CancelClickListener(dialog, listener, context));
                TextView okBtn = (TextView) dialog.findViewById(R.id.ok_btn);
                okBtn.setTextColor(context.getResources().getColor(R.color.dialog_standrad_red_btn_color));
                okBtn.setOnClickListener(new AgreeClickListener(dialog, listener));
            }
            ParamCheck.checkValueNotNull(dialog, "dialog");
            return dialog;
        }

        private final TextView createTipsView(Context context) {
            // A null context gives a null view, and applyHighlight then skips setting the text.
            if (context == null) {
                return null;
            }
            Resources resources = context.getResources();
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Pixels, because getDimensionPixelSize already converted the dimen.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dp_17));
            textView.setTextColor(context.getResources().getColor(R.color.text_dark_color));
            textView.setPadding(resources.getDimensionPixelSize(R.dimen.dp_24), 0, resources.getDimensionPixelSize(R.dimen.dp_24), 0);
            return textView;
        }

        public final SpanClickListener createSpanListener(Context context) {
            ParamCheck.checkParameterNotNull(context, "context");
            return new ProtocolSpanListener(context);
        }

        /**
         * Starts WebViewActivity with the title and url as extras; ProtocolSpanListener calls it
         * for both links.
         */
        public final void openWebView(Context context, String title, String url) {
            ParamCheck.checkParameterNotNull(context, "context");
            ParamCheck.checkParameterNotNull(title, "title");
            ParamCheck.checkParameterNotNull(url, "url");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("protocol_title", title);
            intent.putExtra("protocol_url", url);
            context.startActivity(intent);
        }

        /**
         * highLightPositionArray holds the start and end of the privacy link, then of the user
         * protocol link, with exclusive ends; with contentHighlight, characters 44 to 49 become
         * the privacy link and 51 to 56 the user protocol link.
         */
        public final void applyHighlight(String tipsString, TextView textView, int[] highLightPositionArray, SpanClickListener spanClickListener) {
            ParamCheck.checkParameterNotNull(tipsString, "tipsString");
            ParamCheck.checkParameterNotNull(highLightPositionArray, "highLightPositionArray");
            ParamCheck.checkParameterNotNull(spanClickListener, "spanClickListener");
            SpannableString spannableString = new SpannableString(tipsString);
            ClickableLinkSpan privacySpan = new ClickableLinkSpan(new PrivacySpanListener(spanClickListener));
            ClickableLinkSpan userProtocolSpan = new ClickableLinkSpan(new UserProtocolSpanListener(spanClickListener));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
            spannableString.setSpan(privacySpan, highLightPositionArray[0], highLightPositionArray[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(userProtocolSpan, highLightPositionArray[2], highLightPositionArray[3], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes clickable spans in a TextView respond to taps; without it
            // the links would not react.
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (textView != null) {
                textView.setText(spannableString);
            }
        }

        /**
         * Reads the flag that the agree buttons write, and defaults to false when nothing is
         * stored.
         */
        public final boolean isPolicyConfirmed() {
            return PrefsStore.getBoolean("sp_name_privacy_policy", "sp_key_privacy_policy_confirm", false);
        }

        /**
         * A false result only means the dialog was shown, so callers must wait for listener before
         * continuing.
         */
        public final boolean showIfNeeded(final Context context, final AgreementCallback listener) {
            ParamCheck.checkParameterNotNull(context, "context");
            ParamCheck.checkParameterNotNull(listener, "listener");
            if (isPolicyConfirmed()) {
                return true;
            }
            Resources resources = context.getResources();
            TextView tipsView = createTipsView(context);
            SpanClickListener spanClickListener = createSpanListener(context);
            String tipsText = resources.getString(R.string.privacy_policy_content);
            ParamCheck.checkValueNotNull(tipsText, "tipsText");
            // contentHighlight requires privacy_policy_content to be at least 57 characters long.
            applyHighlight(tipsText, tipsView, AgreementChecker.getContentHighlight(), spanClickListener);
            AdjustableDialog dialog = DialogHelper2.createDialog(context, resources.getString(R.string.privacy_policy_dialog_title), tipsView, resources.getString(R.string.disagree_policy), resources.getString(R.string.agree_policy), true);
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
                // Refusing here does not end the flow: the handler closes this dialog and shows
                // the follow-up from createPrivacyDialog.
                cancelBtn.setOnClickListener(new RetryClickListener(dialog, context, listener));
                TextView okBtn = (TextView) dialog.findViewById(R.id.ok_btn);
                okBtn.setTextColor(resources.getColor(R.color.dialog_standrad_red_btn_color));
                okBtn.setOnClickListener(new AgreeRetryClickListener(dialog, listener));
                // The dialog is shown only when createDialog returned one; a null result still
                // returns false.
                dialog.show();
            }
            return false;
        }
    }

    // Span ranges (start, end, start, end) of the two links in the tips texts.
    private static final int[] contentHighlight = {44, 50, 51, 57};
    /**
     * Same layout for the follow-up text: the privacy link covers 3 to 8 and the user protocol
     * link 10 to 15.
     */
    private static final int[] tipsHighlight = {3, 9, 10, 16};

    /**
     * Static entry point with the same result as showIfNeeded on the shared companion.
     */
    public static final boolean showPrivacyIfNeeded(Context context, AgreementCallback listener) {
        return companion.showIfNeeded(context, listener);
    }

    /**
     * Returns the array itself, so a caller writing into it moves the links in every later dialog.
     */
    public static final int[] getContentHighlight() {
        return contentHighlight;
    }

    public static final int[] getTipsHighlight() {
        return tipsHighlight;
    }
}
