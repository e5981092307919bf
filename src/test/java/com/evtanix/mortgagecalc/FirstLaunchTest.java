/*
 * Drives WelcomeActivity under Robolectric through a first launch and a later launch, and checks
 * what it shows, what it stores and what it starts. Each test builds the welcome screen and takes
 * the dialog it left open from ShadowDialog. It then clicks buttons or link spans and reads the
 * started intents from the shadow's queue in order. answerBridge plays the permission bridge's
 * part and returns whatever was started after it. Consent is the boolean
 * sp_key_privacy_policy_confirm in the preferences file sp_name_privacy_policy, which the
 * later-launch test presets before building the activity.
 */
package com.evtanix.mortgagecalc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.PermissionBridgeActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 1-3: the welcome screen, the privacy dialogs, consent, the permission request through the
 * bridge and the policy documents opened from the dialog's links.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * One application instance serves both the preferences checks and the shadow permission
     * grants, so both see the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAgreeStoresConsentAndOpensCalculatorWhenGranted() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策和用户协议", text(dialog, R.id.dialog_title));
        assertTrue(tipsView(dialog).getText().toString().startsWith("感谢您信任并使用房贷计算器"));
        assertEquals("不同意", text(dialog, R.id.cancel_btn));
        assertEquals("同意", text(dialog, R.id.ok_btn));
        // Showing the dialog alone writes no consent; only a button click may.
        assertFalse(consentStored());

        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(consentStored());
        // With all three permissions granted, the intent that follows the bridge must be the
        // calculator's.
        assertCalculatorOpened(welcome, answerBridge(welcome, true));
    }

    @Test
    public void disagreeThenAgreeInSecondDialogOpensCalculatorWhenDenied() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog second = disagree();
        assertEquals("不同意并退出", text(second, R.id.cancel_btn));
        assertEquals("同意", text(second, R.id.ok_btn));
        assertEquals(View.GONE, second.findViewById(R.id.dialog_title).getVisibility());
        linkSpan(tipsView(second), "《隐私政策》");
        linkSpan(tipsView(second), "《用户协议》");

        second.findViewById(R.id.ok_btn).performClick();
        assertFalse(second.isShowing());
        assertTrue(consentStored());
        // All three permissions are denied here and the calculator still opens, so the permission
        // result does not decide whether it starts.
        assertCalculatorOpened(welcome, answerBridge(welcome, false));
    }

    @Test
    public void disagreeAndExitFinishesWithoutConsent() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog second = disagree();
        second.findViewById(R.id.cancel_btn).performClick();
        assertFalse(second.isShowing());
        assertTrue(welcome.isFinishing());
        assertFalse(consentStored());
        // Exiting leaves the start queue empty: neither the bridge nor the calculator was started.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void laterLaunchSwallowsBackWaitsOneSecondAndSkipsBridgeWhenGranted() {
        // Consent preset means no dialog is shown, and the permissions are granted first so that
        // the bridge is skipped.
        prefs().edit().putBoolean("sp_key_privacy_policy_confirm", true).commit();
        shadowOf(app).grantPermissions(CalculatorActivity.requiredPermissions);
        // Robolectric's clock only advances when told, so setupTime is the virtual time that
        // passed while the delayed task was already counting.
        long before = SystemClock.uptimeMillis();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long setupTime = SystemClock.uptimeMillis() - before;
        assertNull(ShadowDialog.getLatestDialog());

        // A full back press (down then up) must not finish the welcome screen while it waits.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(welcome.isFinishing());

        // The task was posted during setup: nothing before one second, the calculator after it.
        idleMainLooper(999 - setupTime, TimeUnit.MILLISECONDS);
        // Worked example: if setup took 0 ms, 999 ms have passed and the task is still pending;
        // the next idle of 1 ms reaches 1000 ms and runs it.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idleMainLooper(setupTime + 1, TimeUnit.MILLISECONDS);
        assertCalculatorOpened(welcome, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void dialogLinksOpenTheDocumentsInWebView() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView tips = tipsView(ShadowDialog.getLatestDialog());
        // Each row holds the link text in the dialog, the title WebViewActivity must show, and the
        // URL from string resources it must load.
        String[][] links = {
                {"《隐私政策》", "隐私政策", app.getString(R.string.privacypolicy)},
                {"《用户协议》", "用户协议", app.getString(R.string.disclaimer_url)}};
        for (String[] link : links) {
            linkSpan(tips, link[0]).onClick(tips);
            Intent intent = shadowOf(welcome).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

            // The recorded intent is built into a real WebViewActivity, because the shadow only
            // records the intent and starts nothing.
            Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(link[1], text(page.getWindow().getDecorView(), R.id.title));
            WebView browser = page.findViewById(R.id.browser);
            assertEquals(link[2], shadowOf(browser).getLastLoadedUrl());
            // The back image finishes only the document page; the check after the loop shows the
            // welcome screen stays open.
            page.findViewById(R.id.back_img).performClick();
            assertTrue(page.isFinishing());
        }
        assertFalse(welcome.isFinishing());
    }

    /** Taps 不同意 in the first dialog and returns the second dialog it shows. */
    private static Dialog disagree() {
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.cancel_btn).performClick();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        // The second dialog must be a new instance, not the first one shown again.
        assertTrue(second != first && second.isShowing());
        assertTrue(tipsView(second).getText().toString().startsWith("请同意《隐私政策》和《用户协议》"));
        return second;
    }

    /**
     * Checks that the welcome screen started the bridge, which asks for the three permissions,
     * answers it (all granted or all denied) and returns what the welcome screen started next.
     */
    private Intent answerBridge(Activity welcome, boolean grant) {
        Intent bridgeIntent = shadowOf(welcome).getNextStartedActivity();
        // The bridge is recognised by its intent action, not by a component class name.
        assertEquals("com.evtanix.mortgagecalc.andpermission.bridge", bridgeIntent.getAction());
        Activity bridge = Robolectric.buildActivity(PermissionBridgeActivity.class, bridgeIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertArrayEquals(CalculatorActivity.requiredPermissions, request.requestedPermissions);
        // The next queued intent is the platform permission request the bridge made, so the start
        // queue read here also holds the bridge's own starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());

        // A new int array is all zeros, which equals PERMISSION_GRANTED; the denied branch
        // overwrites every entry with PERMISSION_DENIED.
        int[] results = new int[3];
        if (grant) {
            // The grant is also applied to the shadow application, so a permission check made by
            // the bridge agrees with the results passed below.
            shadowOf(app).grantPermissions(CalculatorActivity.requiredPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The recorded request code is passed back so that the result matches the request the
        // bridge made.
        bridge.onRequestPermissionsResult(request.requestCode, CalculatorActivity.requiredPermissions, results);
        assertTrue(bridge.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static void assertCalculatorOpened(Activity welcome, Intent next) {
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Nothing else may be started after the calculator.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** The span over linkText, checked to cover exactly that text. */
    private static ClickableSpan linkSpan(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(linkText);
        // Spans overlapping the link's first character are taken. For example, in 请同意《隐私政策》…,
        // 《隐私政策》 starts at 3, so the single span must cover 3 to 9.
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + linkText.length(), text.getSpanEnd(spans[0]));
        return spans[0];
    }

    /** The dialog's text: the TextView whose text carries the clickable links. */
    private static TextView tipsView(Dialog dialog) {
        TextView found = findLinked(dialog.getWindow().getDecorView());
        assertTrue(found != null);
        return found;
    }

    /**
     * Depth-first search in child order: returns the first TextView whose Spanned text carries at
     * least one ClickableSpan, or null if none does.
     */
    private static TextView findLinked(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findLinked(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("sp_name_privacy_policy", 0);
    }

    private boolean consentStored() {
        // A missing key defaults to false and so counts as no consent.
        return prefs().getBoolean("sp_key_privacy_policy_confirm", false);
    }
}
