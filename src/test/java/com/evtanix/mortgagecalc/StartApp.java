/*
 * Walks one first launch the way a user goes through it, saving a PNG of each screen and printing
 * its texts. The welcome screen and its privacy dialog are captured first, then the OK click is
 * made. Next comes the bridge intent the welcome screen started, with every permission granted in
 * the shadow application before the result is delivered. Last, the calculator intent that follows
 * is built, idled and captured. The fixed qualifiers give a 720×1280 px screen at xhdpi's 2×
 * density, and native graphics mode makes the drawn pixels real.
 */
package com.evtanix.mortgagecalc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.PermissionBridgeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The app's start: does the host's part of a first launch as a person goes through it (welcome
 * screen, privacy dialog, 同意, the three permissions granted, the calculator), writes a PNG of
 * each screen to target/screens/ and prints each screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void firstLaunch() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("1-welcome", welcome.getWindow().getDecorView());

        Dialog privacy = ShadowDialog.getLatestDialog();
        show("2-privacy-dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.ok_btn).performClick();

        Intent bridgeIntent = shadowOf(welcome).getNextStartedActivity();
        Activity bridge = Robolectric.buildActivity(PermissionBridgeActivity.class, bridgeIntent).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CalculatorActivity.requiredPermissions);
        // The three results are 0, which is PERMISSION_GRANTED.
        bridge.onRequestPermissionsResult(1, CalculatorActivity.requiredPermissions, new int[] {0, 0, 0});

        Intent calculatorIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), calculatorIntent.getComponent().getClassName());
        Activity calculator = Robolectric.buildActivity(CalculatorActivity.class, calculatorIntent).setup().get();
        // Idling runs work the calculator posted during setup, so the capture shows its settled
        // state.
        idleMainLooper();
        show("3-calculator", calculator.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // A root with no layout params or a MATCH_PARENT height is forced to exactly 720×1280 px.
        // Any other root is measured AT_MOST, so it keeps only the size it needs, up to the
        // screen.
        boolean fill = root.getLayoutParams() == null
                || root.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // The bitmap takes the measured size, so a smaller root such as a dialog gets a smaller
        // image.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The folder is resolved against the working directory and created on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A root that is not VISIBLE is skipped along with all its children, so hidden texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing; a group's children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
