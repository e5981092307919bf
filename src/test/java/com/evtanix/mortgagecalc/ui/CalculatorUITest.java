package com.evtanix.mortgagecalc.ui;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtanix.mortgagecalc.CalculatorActivity;
import com.evtanix.mortgagecalc.R;
import com.evtanix.mortgagecalc.common.textview.AutoScaleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DialogHelper2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The house-loan calculator inside CalculatorActivity (jobs 4-10 and 18): amounts typed into the
 * real fields, the slide switches touched, 开始计算 clicked, and the result read from the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorUITest {

    private ActivityController<CalculatorActivity> controller;
    private CalculatorUI ui;

    // job 4: commercial loan, LPR 3.5 + 140 base points = 4.9%, 30 years, both repayment styles
    @Test
    public void commercialLoanInLprModeGivesAnnuityThenEqualPrincipal() {
        launch();
        // Drags that a scrolling parent cancels leave both switches as they were, even when a
        // later finger-up reaches the calculator.
        for (int id : new int[] {R.id.slipStyle, R.id.slipType}) {
            View slip = ui.findViewById(id);
            slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
            slip.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_CANCEL, 2, 2, 0));
        }
        ui.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5000, 2, 0));
        years(30);
        type(R.id.lprBaseValueView, "140");
        assertEquals("4.90%", text(ui, R.id.lprRateResult));
        type(R.id.count_input, "100");
        assertResult(calculate(), "191.06", "360", "91.06", "每月还款", "5,307.27");

        slide(R.id.slipStyle, 1, 2);
        assertResult(calculate(), "173.7", "360", "73.7", "首月还款", "6,861.11");
    }

    // job 4's other rate mode: 基准利率 × multiplier is used, the LPR fields are not
    @Test
    public void baseRateModeUsesBaseRateTimesMultiplier() {
        launch();
        years(30);
        slide(R.id.busRateSwitch, 1, 2);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.shangyeRate).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.rlLprRate).getVisibility());
        assertEquals("4.90", text(ui, R.id.textMortgageRate));
        type(R.id.textMortgageTimes, "1.1");
        assertEquals("5.39%", text(ui, R.id.shanyeRateResult));
        type(R.id.lprRate, "0");
        type(R.id.count_input, "100");
        assertResult(calculate(), "201.93", "360", "101.93", "每月还款", "5,609.07");
    }

    // job 5: provident-fund loan at the fund rate for 30 years (2.60 × 1.0)
    @Test
    public void fundLoanUsesFundRate() {
        launch();
        slide(R.id.slipType, 1, 3);
        years(30);
        assertEquals("2.6%", text(ui, R.id.gjjRateResult));
        type(R.id.count_input, "100");
        assertResult(calculate(), "144.12", "360", "44.12", "每月还款", "4,003.4");
    }

    // job 6: combined loan, 100 commercial at 4.9% + 100 fund at 2.60%, summed before rounding
    @Test
    public void combinedLoanSumsBothParts() {
        launch();
        slide(R.id.slipType, 2, 3);
        years(30);
        type(R.id.lprBaseValueView, "140");
        type(R.id.count_input1, "100");
        type(R.id.count_input2, "100");
        assertResult(calculate(), "335.18", "360", "135.18", "每月还款", "9,310.66");
    }

    // job 7: 本息明细 lists one row per month; a combined loan's rows are the sums of both parts
    @Test
    public void scheduleHasOneRowPerMonthAndSumsCombinedRows() {
        launch();
        years(30);
        type(R.id.lprBaseValueView, "140");
        type(R.id.count_input, "100");
        ListView list = openSchedule(calculate());
        assertEquals(360, list.getAdapter().getCount());
        assertRow(list, 0, "1", "5,307.27", "1,223.93", "4,083.33", "998,776.07");
        assertRow(list, 359, "360", "5,307.27", "5,285.68", "21.58", "0");

        slide(R.id.slipType, 2, 3);
        type(R.id.count_input1, "100");
        type(R.id.count_input2, "100");
        list = openSchedule(calculate());
        assertEquals(360, list.getAdapter().getCount());
        assertRow(list, 0, "1", "9,310.66", "3,060.66", "6,250", "1,996,939.34");
        assertEquals("0", rowTexts(list, 359)[4]);

        // A cell narrower than its padding shrinks its text only down to the minimum size, and a
        // view without a maximum size keeps its own size.
        TextView cell = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textDetaill4);
        cell.setPadding(50, 0, 50, 0);
        drawAt(cell, 60);
        assertEquals(9, cell.getTextSize(), 0.21);
        TextView plain = new AutoScaleTextView(ui.getContext());
        float size = plain.getTextSize();
        plain.setText("1");
        drawAt(plain, 100);
        assertEquals(size, plain.getTextSize(), 0);
    }

    // job 8: amount and zero-rate errors are toasts and show no result
    @Test
    public void amountAndZeroRateErrorsShowToasts() {
        launch();
        type(R.id.count_input, "");
        assertToastAfterCalculate(R.string.error_noinput);
        type(R.id.count_input, ".");
        assertToastAfterCalculate(R.string.error_format_input);
        type(R.id.count_input, "0");
        assertToastAfterCalculate(R.string.error_count);
        type(R.id.count_input, "100");
        type(R.id.lprRate, "0");
        assertToastAfterCalculate(R.string.error_noinput_rate);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    // job 8: base points outside ±999 and a negative LPR + base points clear the fields
    @Test
    public void badBasePointsAndNegativeRateClearTheFields() {
        launch();
        type(R.id.lprBaseValueView, "999");
        assertEquals("13.49%", text(ui, R.id.lprRateResult));

        type(R.id.lprBaseValueView, "1000");
        assertEquals(ui.getResources().getString(R.string.error_input_base_num_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(ui, R.id.lprBaseValueView));
        assertEquals("3.50%", text(ui, R.id.lprRateResult));

        type(R.id.lprBaseValueView, "-400");
        assertEquals(ui.getResources().getString(R.string.error_input_rate_num_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(ui, R.id.lprBaseValueView));
        assertEquals("", text(ui, R.id.lprRate));
        assertEquals("0.00%", text(ui, R.id.lprRateResult));
    }

    // job 9: the term sets its rates; term, base points and amount come back on the next launch
    @Test
    public void termSetsRatesAndInputsAreRestoredOnNextLaunch() {
        launch();
        assertEquals("20年", text(ui, R.id.textMortgageYearResult));
        years(1);
        assertTermRates("1年", "3.0", "4.35%", "2.10%");
        years(5);
        assertTermRates("5年", "3.5", "4.75%", "2.10%");
        years(6);
        assertTermRates("6年", "3.5", "4.90%", "2.60%");

        years(10);
        type(R.id.lprBaseValueView, "25");
        type(R.id.count_input, "88");
        controller.pause().stop().destroy();

        launch();
        assertEquals("10年", text(ui, R.id.textMortgageYearResult));
        assertEquals(9, ((SeekBar) ui.findViewById(R.id.yearSeekbar)).getProgress());
        assertEquals("25", text(ui, R.id.lprBaseValueView));
        assertEquals("88", text(ui, R.id.count_input));
        assertEquals("3.75%", text(ui, R.id.lprRateResult));
    }

    // job 10: the LPR tip and the base-point tip dialogs, each closed with its button
    @Test
    public void tipDialogsShowAndClose() {
        launch();
        ui.findViewById(R.id.lprSubTip).performClick();
        Dialog lprTip = ShadowDialog.getLatestDialog();
        assertTrue(lprTip.isShowing());
        assertEquals("最新LPR：一年期3.0%，五年期3.5%", text(lprTip.getWindow().getDecorView(), R.id.tv_new_lpr_rate));
        lprTip.findViewById(R.id.cancel_btn).performClick();
        assertFalse(lprTip.isShowing());

        ui.findViewById(R.id.baseSubTip).performClick();
        Dialog baseTip = ShadowDialog.getLatestDialog();
        assertTrue(baseTip.isShowing());
        assertEquals(ui.getResources().getString(R.string.base_dialog_content),
                text(baseTip.getWindow().getDecorView(), R.id.prompt_content));
        // The prompt wraps again for a new width, draws a one-line text centered and later
        // lines of several from the left, and gives a character wider than its area a line.
        TextView prompt = (TextView) baseTip.findViewById(R.id.prompt_content);
        int padding = prompt.getPaddingLeft() + prompt.getPaddingRight();
        prompt.setText("ab");
        assertTrue(drawAt(prompt, padding + 40).getDrawnTextEvent(0).x > prompt.getPaddingLeft());
        prompt.setText("abcdef\nc");
        assertEquals(prompt.getPaddingLeft(), drawAt(prompt, padding + 40).getDrawnTextEvent(0).x, 0);
        assertEquals(prompt.getPaddingLeft(), drawAt(prompt, padding + 4).getDrawnTextEvent(4).x, 0);
        assertEquals(7, drawAt(prompt, padding - 1).getTextHistoryCount());
        baseTip.findViewById(R.id.ok_btn).performClick();
        assertFalse(baseTip.isShowing());

        Dialog linked = DialogHelper2.createPromptDialog(ui.getContext(), "t", "见 https://example.com", "ok");
        assertEquals(1, ((TextView) linked.findViewById(R.id.prompt_content)).getUrls().length);
    }

    // job 18: the quotes fill the LPR field at start, and the reload resets a rate the user changed
    @Test
    public void lprReloadResetsChangedRates() {
        create();
        assertEquals("3.5", text(ui, R.id.lprRate));
        type(R.id.lprRate, "4.2");
        type(R.id.textMortgageTimes, "1.2");
        assertEquals("4.20%", text(ui, R.id.lprRateResult));

        controller.start().postCreate(null).resume().visible();
        awaitReload(R.id.textMortgageTimes, "1.0");
        assertEquals("3.5", text(ui, R.id.lprRate));
        assertEquals("3.5%", text(ui, R.id.mortgageLpr));
        assertEquals("3.50%", text(ui, R.id.lprRateResult));
    }

    /**
     * Starts the calculator and waits for the LPR reload it starts when inflated, so that the
     * reload does not reset what the test types later. The multiplier field is set aside before
     * the first idle and the reload puts it back.
     */
    private void launch() {
        create();
        type(R.id.textMortgageTimes, "");
        controller.start().postCreate(null).resume().visible();
        awaitReload(R.id.textMortgageTimes, "1.0");
    }

    /** Creates the activity (no looper idle yet) and finds the calculator inside calContent. */
    private void create() {
        controller = Robolectric.buildActivity(CalculatorActivity.class).create();
        ui = (CalculatorUI) ((ViewGroup) controller.get().findViewById(R.id.calContent)).getChildAt(0);
    }

    /** Idles the main looper until the field shows the value, for at most 5 s. */
    private void awaitReload(int id, String expected) {
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(text(ui, id)) && System.currentTimeMillis() < end) {
            idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("the LPR reload did not run", expected, text(ui, id));
    }

    private void type(int id, String value) {
        ((EditText) ui.findViewById(id)).setText(value);
    }

    private void years(int years) {
        ((SeekBar) ui.findViewById(R.id.yearSeekbar)).setProgress(years - 1);
    }

    /** A finger put down and lifted over the given part (of parts) of a slide switch. */
    private void slide(int id, int part, int parts) {
        View slip = ui.findViewById(id);
        int width = BitmapFactory.decodeResource(ui.getResources(), R.drawable.slip_bg).getWidth();
        float x = width * (2 * part + 1) / (2f * parts);
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 2, 0));
    }

    /** Clicks 开始计算 and returns the popup it shows. */
    private PopupWindow calculate() {
        ui.findViewById(R.id.calculator).performClick();
        idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void assertResult(PopupWindow popup, String total, String months, String interest,
                              String paymentLabel, String payment) {
        View root = popup.getContentView();
        assertEquals(total, text(root, R.id.numTotal));
        assertEquals(months, text(root, R.id.mouthTotal));
        assertEquals(interest, text(root, R.id.interestTotal));
        assertEquals(paymentLabel, text(root, R.id.textFirstReturnName));
        assertEquals(payment, text(root, R.id.firstReturn));
        popup.dismiss();
    }

    private ListView openSchedule(PopupWindow result) {
        result.getContentView().findViewById(R.id.resultDetaill).performClick();
        result.dismiss();
        idleMainLooper();
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(detail.isShowing());
        return (ListView) detail.getContentView().findViewById(R.id.detaillListView);
    }

    private static String[] rowTexts(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return new String[] {text(row, R.id.textDetaill0), text(row, R.id.textDetaill1),
                text(row, R.id.textDetaill2), text(row, R.id.textDetaill3), text(row, R.id.textDetaill4)};
    }

    private static void assertRow(ListView list, int position, String... expected) {
        assertArrayEquals(expected, rowTexts(list, position));
    }

    private void assertToastAfterCalculate(int message) {
        ShadowToast.reset();
        ui.findViewById(R.id.calculator).performClick();
        assertEquals(ui.getResources().getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void assertTermRates(String term, String lpr, String baseRate, String fundRate) {
        assertEquals(term, text(ui, R.id.textMortgageYearResult));
        assertEquals(lpr, text(ui, R.id.lprRate));
        assertEquals(baseRate, text(ui, R.id.mortgageOldRate));
        assertEquals(fundRate, text(ui, R.id.mortgageFundRate));
    }

    /** Lays the view out at the width and draws it; the canvas lists the texts drawn. */
    private static ShadowCanvas drawAt(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
