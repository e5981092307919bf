/*
 * Opens the page behind each link in the consent text in WebViewActivity, taking the page title
 * and url from string resources of the held context.
 */
package unnamed;

import android.content.Context;

import com.evtanix.mortgagecalc.R;

public final class ProtocolSpanListener implements AgreementChecker.SpanClickListener {
    /**
     * Used both to read resources and to start the activity, so it must stay valid as long as the
     * dialog's links can be tapped.
     */
    final Context context;

    ProtocolSpanListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPrivacyClick() {
        AgreementChecker.Companion companion = AgreementChecker.companion;
        String title = context.getResources().getString(R.string.privacy);
        ParamCheck.checkValueNotNull(title, "context.resources.getString(R.string.privacy)");
        String url = this.context.getResources().getString(R.string.privacypolicy);
        ParamCheck.checkValueNotNull(url, "context.resources.getStr\u2026g(R.string.privacypolicy)");
        companion.openWebView(context, title, url);
    }

    @Override
    public void onUserProtocolClick() {
        AgreementChecker.Companion companion = AgreementChecker.companion;
        String title = context.getResources().getString(R.string.user_protrocol);
        ParamCheck.checkValueNotNull(title, "context.resources.getStr\u2026(R.string.user_protrocol)");
        String url = this.context.getResources().getString(R.string.disclaimer_url);
        ParamCheck.checkValueNotNull(url, "context.resources.getStr\u2026(R.string.disclaimer_url)");
        companion.openWebView(context, title, url);
    }
}
