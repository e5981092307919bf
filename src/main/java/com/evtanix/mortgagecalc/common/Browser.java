package com.evtanix.mortgagecalc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of layout page_webview, in which WebViewActivity loads the policy documents.
 */
public class Browser extends WebView
{
    public Browser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
