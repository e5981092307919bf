/*
 * Adapter that turns a click on the privacy link span into onPrivacyClick on the wrapped
 * AgreementChecker listener.
 */
package unnamed;

final class PrivacySpanListener implements ClickableLinkSpan.OnSpanClickListener {
    final AgreementChecker.SpanClickListener listener;

    PrivacySpanListener(AgreementChecker.SpanClickListener spanClickListener) {
        this.listener = spanClickListener;
    }

    @Override
    public final void onSpanClicked() {
        this.listener.onPrivacyClick();
    }
}
