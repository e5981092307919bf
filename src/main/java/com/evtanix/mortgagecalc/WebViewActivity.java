/*
 * Shows a web page in an embedded Browser view below a title bar, with a back icon that finishes
 * the activity. onCreate inflates page_webview, sets a transparent status bar in light mode, binds
 * the views, sets the listener and colours, and then reads the "protocol_title" and "protocol_url"
 * extras from the launching intent. An empty or missing extra leaves the layout's default title or
 * loads no page.
 */
package com.evtanix.mortgagecalc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.mortgagecalc.common.Browser;

import unnamed.WindowStyleHelper;

public class WebViewActivity extends AppCompatActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView backImage;
    private void onBackClick(View view){
        finish();
    }
    private void applyTheme() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.dialog_standrad_bg_color));
        titleView.setTextColor(getResources().getColor(R.color.dialog_standrad_text_color));
        backImage.setImageResource(R.drawable.icon_forward);
    }
    private Browser browser;
    /**
     * Must run before setListeners, applyTheme and loadIntentContent, which all use these fields.
     * Each lookup searches inside rootLayout.
     */
    private void bindViews(){
        backImage=rootLayout.findViewById(R.id.back_img);
        titleView=rootLayout.findViewById(R.id.title);
        browser=rootLayout.findViewById(R.id.browser);
    }
    private void setListeners(){
        backImage.setOnClickListener(view -> onBackClick(view));
    }
    private void loadIntentContent(){
        Intent intent=getIntent();
        if(intent!=null){
            String title=intent.getStringExtra("protocol_title");
            String url=intent.getStringExtra("protocol_url");
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            if(!TextUtils.isEmpty(url)){
                browser.loadUrl(url);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and kept in rootLayout so that bindViews and
        // applyTheme can search it.
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.page_webview, null);
        setContentView(rootLayout);
        WindowStyleHelper.setTransparentStatusBar(this);
        WindowStyleHelper.setStatusBarLightMode(this, true);
        bindViews();
        setListeners();
        applyTheme();
        loadIntentContent();
    }
}
