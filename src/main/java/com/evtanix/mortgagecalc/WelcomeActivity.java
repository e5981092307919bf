/*
 * Launch screen that waits for the privacy agreement, then requests the permissions listed in
 * CalculatorActivity and opens the calculator whether they are granted or denied. It finishes
 * itself so that Back from the calculator does not return here. When AgreementChecker reports that
 * no check is needed, the request starts after a one-second delay; otherwise it starts only from
 * onAgree, and onDisagree leaves the screen as it is.
 */
package com.evtanix.mortgagecalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.List;

import unnamed.AgreementChecker;
import unnamed.DelayedTaskHelper;
import unnamed.PermissionRequest;

public class WelcomeActivity extends Activity {
    private void requestPermissionsAndProceed(){
        // Both the granted and the denied outcome navigate on; the lists they receive are not
        // used.
        PermissionRequest.createRequest(this).createRequest().permissions(CalculatorActivity.requiredPermissions).onGranted(list -> onPermissionsGranted(list)).onDenied(list -> onPermissionsDenied(list)).start();
    }
    private void onPermissionsDenied(List list){
        navigateToCalculator();
    }
    private void navigateToCalculator(){
        startActivity(new Intent(this,CalculatorActivity.class));
        // finish removes this screen from the back stack once the calculator has been started.
        finish();
    }
    private void onPermissionsGranted(List list){
        navigateToCalculator();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-2);

        setContentView(R.layout.welcome);
        boolean noNeedCheckAgreement=AgreementChecker.showPrivacyIfNeeded(this, new AgreementChecker.AgreementCallback() {
            @Override
            public void onAgree() {
                requestPermissionsAndProceed();
            }

            @Override
            public void onDisagree() {

            }
        });
        // When the flag is true, the permission request is scheduled from here after 1000 ms
        // rather than from the agreement callback.
        if(noNeedCheckAgreement){
            DelayedTaskHelper.postDelayed(() -> requestPermissionsAndProceed(), 1000);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the screen cannot be left with Back during the agreement
        // and permission steps.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

}
