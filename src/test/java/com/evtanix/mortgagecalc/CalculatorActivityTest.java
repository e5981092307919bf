/*
 * Robolectric tests that launch CalculatorActivity on a fixed 360x640dp xhdpi screen and drive it
 * as a user would, through clicks, menu selections, key events and layout changes. Each step is
 * followed by idleMainLooper so that posted work runs before the checks. Results are read from the
 * intent the activity starts, the latest toast or dialog, and the children of its containers.
 */
package com.evtanix.mortgagecalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.mortgagecalc.ui.AheadCalculatorUI;
import com.evtanix.mortgagecalc.ui.CalculatorUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import cn.domob.android.ads.DomobAdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 11 and 14-17 on the calculator screen: switching calculators, help, check for update,
 * leaving with back and the ad banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorActivityTest {

    @Test
    public void helpIconOpensHelpWhoseBackButtonCloses() {
        Activity calculator = launch();
        calculator.findViewById(R.id.appHelp).performClick();
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // The help screen must open with the push_right_in enter animation.
        assertEquals(R.anim.push_right_in, shadowOf(calculator).getPendingTransitionEnterAnimationResourceId());

        Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // hasText needs the help text in a visible TextView somewhere under the decor view.
        assertTrue(hasText(help.getWindow().getDecorView(), help.getString(R.string.help_content)));
        help.findViewById(R.id.helpBack).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void checkUpdateToastsAgentAnswerOrNoNetwork() {
        Activity calculator = launch();
        calculator.openOptionsMenu();
        // Idling lets the options menu get built; its first item is the update check.
        idleMainLooper();
        MenuItem item = shadowOf(calculator).getOptionsMenu().getItem(0);
        assertEquals("检查更新", item.getTitle().toString());

        calculator.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idleMainLooper();
        // With the default network the check answers with one toast, and with no active network it
        // shows a different one, so two toasts are shown in all.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) calculator.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        calculator.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idleMainLooper();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // Installed for the whole test, so an early exit fails the test instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so that only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throws instead of exiting, so the second back press comes out as this exception
                // inside assertThrows.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Activity calculator = launch();
            pressBack(calculator);
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(calculator.isFinishing());

            // The second press within two seconds finishes the activity and tries to exit, and no
            // new toast is shown.
            assertThrows(SecurityException.class, () -> pressBack(calculator));
            assertTrue(calculator.isFinishing());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void adShownOnlyWithPermissionsAndHiddenWhileKeyboardOpen() {
        ViewGroup noAd = launch().findViewById(R.id.advContainer);
        assertEquals(0, noAd.getChildCount());

        // Granting CalculatorActivity.requiredPermissions makes the activity add exactly one ad
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CalculatorActivity.requiredPermissions);
        Activity calculator = launch();
        ViewGroup adContainer = calculator.findViewById(R.id.advContainer);
        assertEquals(1, adContainer.getChildCount());
        View ad = adContainer.getChildAt(0);
        assertTrue(ad instanceof DomobAdView);
        assertEquals(View.VISIBLE, adContainer.getVisibility());

        View main = calculator.findViewById(R.id.mainRelative);
        int rootHeight = main.getRootView().getHeight();
        // Shrinking main to 101 px below the root view's height hides the container and the ad,
        // and at 100 px below both show again, so the threshold lies between those two heights.
        setHeight(main, rootHeight - 101);
        assertEquals(View.GONE, adContainer.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());

        setHeight(main, rootHeight - 100);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void pickerSwapsCalculatorOnlyForTheOther() {
        Activity calculator = launch();
        ViewGroup content = calculator.findViewById(R.id.calContent);
        TextView title = calculator.findViewById(R.id.title);
        View first = content.getChildAt(0);
        assertTrue(first instanceof CalculatorUI);

        // Picking the calculator already shown must keep the same view instance and title.
        title.performClick();
        pick(0);
        assertSame(first, content.getChildAt(0));
        assertEquals("房贷计算器", title.getText().toString());

        // The drop-down arrow opens the same picker, and choosing the other entry replaces the
        // content's single child with an AheadCalculatorUI.
        calculator.findViewById(R.id.dropDown).performClick();
        pick(1);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof AheadCalculatorUI);
        assertEquals("提前还贷计算器", title.getText().toString());
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Runs the work posted during creation before the test looks at any view.
        idleMainLooper();
        return activity;
    }

    /** Checks the latest picker's entries, taps the entry at position and checks it closed. */
    private static void pick(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        assertEquals(2, list.getCount());
        assertEquals("房贷计算器", list.getItemAtPosition(0));
        assertEquals("提前还贷计算器", list.getItemAtPosition(1));
        // performItemClick needs a row view, so one is built from the list's adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /** Lays main out at the given height inside the window, as an open or closed keyboard does. */
    private static void setHeight(View main, int height) {
        main.getLayoutParams().height = height;
        main.requestLayout();
        // Advancing 100 ms lets the layout pass, and anything reacting to it, run before the
        // caller checks visibility.
        idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void pressBack(Activity activity) {
        // A single ACTION_DOWN back event is what these tests count as one press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // A matching TextView counts only when it is visible itself; its parents' visibility
            // is not checked.
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
