package com.evtanix.mortgagecalc.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtanix.mortgagecalc.CalculatorActivity;
import com.evtanix.mortgagecalc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.YearMonthDatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 12 and 13: the 提前还贷计算器 reached through the title's picker, filled in and run as a
 * user does; the figures are checked against the textbook formulas worked out here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AheadCalculatorUITest {
    /** 4.9% a year, per month. */
    private static final double R49 = 0.049 / 12;

    private Activity activity;

    @Before
    public void openPrepaymentCalculator() {
        activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        activity.findViewById(R.id.title).performClick();
        idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleMainLooper();
        assertEquals("提前还贷计算器", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void fullPayoffShowsWhatIsPaidAndSaved() {
        // Drags that a scrolling parent cancels leave both switches as they were, even when a
        // later finger-up reaches the calculator.
        long now = SystemClock.uptimeMillis();
        for (int id : new int[] {R.id.slipTypeAhead, R.id.slipStyleAhead}) {
            View slip = activity.findViewById(id);
            slip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            slip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        }
        ((ViewGroup) activity.findViewById(R.id.calContent)).getChildAt(0)
                .onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5000, 5, 0));
        fill("100", 29, "4.9", 2020, 2021);
        click(R.id.calculatorAhead);

        View popup = window(R.id.aheadOriginalMonthly);
        double a = payment(1e6, R49, 360);
        double b12 = balance(1e6, R49, a, 12);
        double paidInterest = 12 * a - (1e6 - b12);
        assertEquals("5,307.27", text(popup, R.id.aheadOriginalMonthly));
        assertMoney(12 * a, popup, R.id.aheadPaid);
        assertMoney(paidInterest, popup, R.id.aheadPaidInterest);
        // This month: its interest plus everything still owed.
        assertMoney(b12 * (1 + R49), popup, R.id.aheadThisMonth);
        assertEquals("0", text(popup, R.id.aheadNewMonthly));
        assertMoney(360 * a - 1e6 - paidInterest - b12 * R49, popup, R.id.aheadSavedInterest);
        assertEquals("2049年12月", text(popup, R.id.aheadOriginalLast));
        assertEquals("2021年01月", text(popup, R.id.aheadNewLast));
    }

    @Test
    public void partialPrepaymentShortensTermOrLowersPaymentAndListsTheNewPlan() {
        fill("100", 29, "4.9", 2020, 2021);
        click(R.id.partAheadReturn);
        ((TextView) activity.findViewById(R.id.radioCountInput)).setText("20");
        double a = payment(1e6, R49, 360);
        // Owed after month 13 (its normal payment and the 20 万 lump sum paid).
        double rest = balance(1e6, R49, a, 13) - 200000;

        // 缩短还款年限: the same payment clears the rest in fewer months.
        click(R.id.calculatorAhead);
        View popup = window(R.id.aheadOriginalMonthly);
        int months = (int) Math.ceil(-Math.log(1 - rest * R49 / a) / Math.log(1 + R49));
        assertMoney(a + 200000, popup, R.id.aheadThisMonth);
        assertMoney(payment(rest, R49, months), popup, R.id.aheadNewMonthly);
        assertEquals(label(2021 * 12 + months), text(popup, R.id.aheadNewLast));

        // Job 13: 本息明细 lists the 12 paid months, the lump-sum month and the new plan.
        popup.findViewById(R.id.resultDetaill).performClick();
        ListView list = (ListView) window(R.id.detaillListView).findViewById(R.id.detaillListView);
        Adapter rows = list.getAdapter();
        assertEquals(12 + 1 + months, rows.getCount());
        assertEquals("5,307.27", cell(list, 0, R.id.textDetaill1));
        assertMoney(a + 200000, rows.getView(12, null, list), R.id.textDetaill1);
        assertMoney(rest, rows.getView(12, null, list), R.id.textDetaill4);
        assertEquals(String.valueOf(13 + months), cell(list, 12 + months, R.id.textDetaill0));
        assertEquals("0", cell(list, 12 + months, R.id.textDetaill4));

        // 减少月还款: the rest is spread over the 347 months left, the last month stays.
        click(R.id.returnStyle2);
        click(R.id.calculatorAhead);
        popup = window(R.id.aheadOriginalMonthly);
        assertMoney(payment(rest, R49, 347), popup, R.id.aheadNewMonthly);
        assertEquals("2049年12月", text(popup, R.id.aheadNewLast));
    }

    @Test
    public void fundLoanWithEqualPrincipalAndTooLargeALumpSum() {
        fill("100", 29, null, 2020, 2021);
        drag(R.id.slipTypeAhead);
        drag(R.id.slipStyleAhead);
        // 30 years: fund rate 2.60% × 1.0.
        assertEquals("2.6%", text(activity.getWindow().getDecorView(), R.id.gjjRateResult));
        // 200 万 is more than is owed: the plan pays everything off and says so.
        click(R.id.partAheadReturn);
        ((TextView) activity.findViewById(R.id.radioCountInput)).setText("200");
        click(R.id.calculatorAhead);

        View popup = window(R.id.aheadOriginalMonthly);
        double r = 0.026 / 12;
        double part = 1e6 / 360;
        // First month of equal principal; 12 months paid, so 348 months' principal is still owed.
        assertMoney(part + 1e6 * r, popup, R.id.aheadOriginalMonthly);
        assertMoney(12 * part + r * part * (360 + 349) * 12 / 2, popup, R.id.aheadPaid);
        assertMoney(348 * part * (1 + r), popup, R.id.aheadThisMonth);
        assertEquals("2021年01月", text(popup, R.id.aheadNewLast));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.aheadMessage).getVisibility());
    }

    @Test
    public void inputErrorsShowToasts() {
        fill("100", 0, "4.9", 2021, 2020);
        assertToast(R.string.error_time_input);

        // A 1-year loan from 2020-01 ends in 2020-12.
        pickDate(R.id.textMortgageTimestart, 2020, 0);
        pickDate(R.id.textMortgageTimeAhead, 2021, 0);
        assertToast(R.string.error_time_input_2);

        pickDate(R.id.textMortgageTimeAhead, 2020, 6);
        click(R.id.partAheadReturn);
        assertToast(R.string.error_ahead_noinput);
        ((TextView) activity.findViewById(R.id.radioCountInput)).setText(".");
        assertToast(R.string.error_ahead_format_input);

        ((TextView) activity.findViewById(R.id.radioCountInput)).setText("1");
        ((TextView) activity.findViewById(R.id.lprRate)).setText("0");
        assertToast(R.string.error_noinput_rate);
        ((TextView) activity.findViewById(R.id.lprRate)).setText("101");
        assertToast(R.string.error_input_rate_large);
    }

    /**
     * Amount in 万元, term as the seek bar's position (years - 1), the LPR rate (null keeps the
     * default), then the first and the planned month, both January.
     */
    private void fill(String amount, int termIndex, String rate, int firstYear, int planYear) {
        ((TextView) activity.findViewById(R.id.countInput_ahead)).setText(amount);
        ((SeekBar) activity.findViewById(R.id.yearSeekbarAhead)).setProgress(termIndex);
        if (rate != null) {
            ((TextView) activity.findViewById(R.id.lprRate)).setText(rate);
        }
        pickDate(R.id.textMortgageTimestart, firstYear, 0);
        pickDate(R.id.textMortgageTimeAhead, planYear, 0);
    }

    /** Opens the date button's year/month dialog, turns it to the month and taps the OK button. */
    private void pickDate(int buttonId, int year, int month) {
        click(buttonId);
        YearMonthDatePickerDialog dialog = (YearMonthDatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getDatePicker().updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(year + "年" + (month < 9 ? "0" : "") + (month + 1) + "月",
                ((TextView) activity.findViewById(buttonId)).getText().toString());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    /** Drags a slide switch from its left end to past its right end. */
    private void drag(int id) {
        View slip = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5000, 5, 0));
        idleMainLooper();
    }

    private void assertToast(int messageId) {
        ShadowToast.reset();
        click(R.id.calculatorAhead);
        assertEquals(activity.getString(messageId), ShadowToast.getTextOfLatestToast());
        assertNull(window(R.id.aheadOriginalMonthly));
    }

    /** The root of the newest window (popups included) that holds the view with this id. */
    private static View window(int id) {
        List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).findViewById(id) != null) {
                return roots.get(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String cell(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The shown amount (grouped, at most two decimals) is the figure to the cent. */
    private static void assertMoney(double expected, View root, int id) {
        assertEquals(expected, Double.parseDouble(text(root, id).replace(",", "")), 0.006);
    }

    /** Annuity payment for principal p at monthly rate r over n months. */
    private static double payment(double p, double r, int n) {
        return p * r / (1 - Math.pow(1 + r, -n));
    }

    /** Annuity balance after k payments of a. */
    private static double balance(double p, double r, double a, int k) {
        double grown = Math.pow(1 + r, k);
        return p * grown - a * (grown - 1) / r;
    }

    /** Label of the month numbered year * 12 + zero-based month. */
    private static String label(int monthNumber) {
        int month = monthNumber % 12 + 1;
        return monthNumber / 12 + "年" + (month < 10 ? "0" : "") + month + "月";
    }
}
