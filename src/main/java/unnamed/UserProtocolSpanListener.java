/*
 * Adapter that turns a click on the user protocol link span into onUserProtocolClick on the
 * wrapped listener.
 */
package unnamed;

final class UserProtocolSpanListener implements ClickableLinkSpan.OnSpanClickListener {
    final AgreementChecker.SpanClickListener listener;

    UserProtocolSpanListener(AgreementChecker.SpanClickListener spanClickListener) {
        this.listener = spanClickListener;
    }

    @Override
    public final void onSpanClicked() {
        this.listener.onUserProtocolClick();
    }
}
