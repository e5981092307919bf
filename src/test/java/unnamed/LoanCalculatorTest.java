package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The loan rules behind jobs 4-7, 12 and 13, checked against the textbook formulas worked out
 * here: 100 万元 over 30 years at 4.9%, prepaid in the 13th month (first month 2020-01).
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {
    private static final double P = 1e6;
    private static final double R = 0.049 / 12;
    private static final String FIRST = "2020年01月";
    private static final String PLAN = "2021年01月";

    /** The textbook annuity payment and what is still owed after the 12th and 13th month. */
    private static final double A = P * R / (1 - Math.pow(1 + R, -360));
    private static final double B12 = P * Math.pow(1 + R, 12) - A * (Math.pow(1 + R, 12) - 1) / R;
    private static final double B13 = B12 * (1 + R) - A;
    /** Equal principal: the monthly principal. */
    private static final double PART = P / 360;

    @Test
    public void summariesAndSchedulesOfBothMethods() {
        LoanSummary annuity = LoanCalculator2.annuitySummary(100, R, 360);
        assertEquals("5,307.27", money(annuity.getMonthlyPayment()));
        assertEquals("191.06", wan(annuity.getTotalRepayment()));
        assertEquals("91.06", wan(annuity.getTotalInterest()));
        assertEquals(360, annuity.getMonths());
        List<PaymentRow> rows = LoanCalculator2.annuitySchedule(100, R, 360);
        assertChain(rows, P);
        assertEquals(A, rows.get(359).getPayment(), 1e-6);

        LoanSummary equal = LoanCalculator2.equalPrincipalSummary(100, R, 360);
        assertEquals("6,861.11", money(equal.getMonthlyPayment()));
        assertEquals("173.7", wan(equal.getTotalRepayment()));
        assertEquals("73.7", wan(equal.getTotalInterest()));
        // Interest on P, P - PART, ... PART: P·r·(n+1)/2.
        assertEquals(P * R * 361 / 2, equal.getTotalInterest(), 0.01);
        rows = LoanCalculator2.equalPrincipalSchedule(100, R, 360);
        assertChain(rows, P);
        assertEquals(PART * (1 + R), rows.get(359).getPayment(), 1e-6);
    }

    @Test
    public void calculateUsesTheFieldsEachScreenFills() {
        // 商业贷款 (type 0): amount in interest, rate in remainingBalance; 0 is 等额本息.
        LoanCalculator c = calculate(0, 0, 0, 0, 100, 4.9);
        assertEquals("5,307.27", money(c.getProvidentResult().getMonthlyPayment()));
        assertSameFigures(c.getProvidentResult(), c.getProvidentSchedule());

        // 公积金贷款 (type 1): amount in principal, rate in totalPayment; 1 is 等额本金.
        c = calculate(1, 1, 100, 4.9, 0, 0);
        assertEquals("6,861.11", money(c.getCommercialResult().getMonthlyPayment()));
        assertSameFigures(c.getCommercialResult(), c.getCommercialSchedule());

        // 组合贷款 (type 2): both parts, each from its own amount and rate.
        c = calculate(2, 0, 60, 4.9, 40, 3.25);
        double fundRate = 0.0325 / 12;
        assertEquals(0.6 * A, c.getCommercialResult().getMonthlyPayment(), 1e-6);
        assertEquals(4e5 * fundRate / (1 - Math.pow(1 + fundRate, -360)), c.getProvidentResult().getMonthlyPayment(), 1e-6);
        assertSameFigures(c.getCommercialResult(), c.getCommercialSchedule());
        assertSameFigures(c.getProvidentResult(), c.getProvidentSchedule());
    }

    @Test
    public void fullPayoffPlansOfBothMethods() {
        // Type 0 (commercial) with 等额本息.
        LoanCalculator c = plan(0, 0, 0, 0, 0);
        RepaymentSummary s = c.getSummary();
        List<PaymentRow> rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(A, s.getOriginalMonthlyPayment(), 1e-6);
        assertEquals(12 * A, s.getPaidTotal(), 1e-6);
        assertEquals(12 * A - (P - B12), s.getPaidInterest(), 1e-6);
        assertEquals(B12 * (1 + R), s.getThisMonthPayment(), 1e-6);
        assertEquals(0, s.getNewMonthlyPayment(), 0);
        assertEquals("2049年12月", s.getOriginalLastMonth());
        assertEquals(PLAN, s.getNewLastMonth());
        assertNull(s.getMessage());
        assertEquals(13, rows.size());
        assertChain(rows, P);
        assertSaved(360 * A - P, rows, s);

        // Type 1 (fund) with 等额本金.
        c = plan(1, 1, 0, 0, 0);
        s = c.getSummary();
        rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(PART + P * R, s.getOriginalMonthlyPayment(), 1e-6);
        assertEquals(348 * PART * (1 + R), s.getThisMonthPayment(), 1e-6);
        assertEquals(13, rows.size());
        assertChain(rows, P);
        assertSaved(P * R * 361 / 2, rows, s);
    }

    @Test
    public void shorterTermPlansOfBothMethods() {
        // 等额本息: the same payment clears what is left after a 20 万 lump sum in fewer months.
        double rest = B13 - 200000;
        int months = (int) Math.ceil(-Math.log(1 - rest * R / A) / Math.log(1 + R));
        LoanCalculator c = plan(0, 0, 1, 0, 20);
        RepaymentSummary s = c.getSummary();
        List<PaymentRow> rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(A + 200000, s.getThisMonthPayment(), 1e-6);
        assertEquals(rest * R / (1 - Math.pow(1 + R, -months)), s.getNewMonthlyPayment(), 1e-6);
        assertTrue(s.getNewMonthlyPayment() <= A);
        assertEquals(label(2021 * 12 + months), s.getNewLastMonth());
        assertEquals(13 + months, rows.size());
        assertChain(rows, P);
        assertSaved(360 * A - P, rows, s);

        // 等额本金: the same monthly principal; 20 万 is 72 months of it, so 275 months are left.
        rest = P - 13 * PART - 200000;
        c = plan(1, 1, 1, 0, 20);
        s = c.getSummary();
        rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(PART + 348 * PART * R + 200000, s.getThisMonthPayment(), 1e-6);
        assertEquals(rest / 275 + rest * R, s.getNewMonthlyPayment(), 1e-6);
        assertEquals(label(2021 * 12 + 275), s.getNewLastMonth());
        assertEquals(13 + 275, rows.size());
        assertChain(rows, P);
        assertSaved(P * R * 361 / 2, rows, s);
    }

    @Test
    public void lowerPaymentPlansOfBothMethods() {
        // 等额本息: what is left is spread over the 347 months after this one.
        double rest = B13 - 200000;
        LoanCalculator c = plan(0, 0, 1, 1, 20);
        RepaymentSummary s = c.getSummary();
        List<PaymentRow> rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(rest * R / (1 - Math.pow(1 + R, -347)), s.getNewMonthlyPayment(), 1e-6);
        assertEquals("2049年12月", s.getNewLastMonth());
        assertEquals(360, rows.size());
        assertChain(rows, P);
        assertSaved(360 * A - P, rows, s);

        // 等额本金
        rest = P - 13 * PART - 200000;
        c = plan(1, 1, 1, 1, 20);
        s = c.getSummary();
        rows = new ArrayList<>(c.getCombinedSchedule());
        assertEquals(rest / 347 + rest * R, s.getNewMonthlyPayment(), 1e-6);
        assertEquals("2049年12月", s.getNewLastMonth());
        assertEquals(360, rows.size());
        assertChain(rows, P);
        assertSaved(P * R * 361 / 2, rows, s);
    }

    @Test
    public void lumpSumAboveWhatIsOwedFallsBackToFullPayoff() {
        for (int count = 0; count <= 1; count++) {
            double owedNow = count == 0 ? B12 : 348 * PART;
            for (int rateType = 0; rateType <= 1; rateType++) {
                LoanCalculator c = plan(count, count, 1, rateType, 100);
                RepaymentSummary s = c.getSummary();
                assertEquals("ENOUGH", s.getMessage());
                assertEquals(owedNow * (1 + R), s.getThisMonthPayment(), 1e-6);
                assertEquals(PLAN, s.getNewLastMonth());
                assertEquals(13, c.getCombinedSchedule().size());
                assertChain(new ArrayList<>(c.getCombinedSchedule()), P);
            }
        }
        // Owed after the 13th 等额本金 month: 347 × PART = 963,888.89.
        assertNull(plan(1, 1, 1, 0, 96.38).getSummary().getMessage());
        assertEquals("ENOUGH", plan(1, 1, 1, 0, 96.39).getSummary().getMessage());
    }

    @Test
    public void monthArithmetic() {
        assertEquals(1, LoanCalculator2.monthsBetween("2020年12月", PLAN));
        assertEquals(0, LoanCalculator2.monthsBetween(PLAN, PLAN));
        assertEquals(10, LoanCalculator2.monthsBetween("2020年03月", PLAN));

        // Offset 1 is the month itself.
        assertEquals("2020年12月", LoanCalculator2.monthLabel("2020年12月", 1));
        assertEquals("2020年12月", LoanCalculator2.monthLabel("2020年11月", 2));
        assertEquals("2021年01月", LoanCalculator2.monthLabel("2020年12月", 2));
        assertEquals("2049年12月", LoanCalculator2.monthLabel(FIRST, 360));

        // A 1-year loan from 2020-01 ends in 2020-12; one from 2020-02 in 2021-01.
        assertFalse(LoanCalculator2.isBeyondTerm(FIRST, "2020年12月", 1));
        assertTrue(LoanCalculator2.isBeyondTerm(FIRST, PLAN, 1));
        assertFalse(LoanCalculator2.isBeyondTerm("2020年02月", PLAN, 1));

        assertFalse(LoanCalculator2.isAfter("2020年12月", PLAN));
        assertTrue(LoanCalculator2.isAfter(PLAN, "2020年12月"));
        assertFalse(LoanCalculator2.isAfter(PLAN, PLAN));
    }

    /** LoanCalculator.calculate for 30 years; amount and rate of each part as the screen fills them. */
    private static LoanCalculator calculate(int type, int count, double principal, double principalRate,
                                            double interest, double interestRate) {
        PlanSummary loan = new PlanSummary();
        loan.setLoanType(type);
        loan.setRepaymentStyle(count);
        loan.setYears(30);
        loan.setPrincipal(principal);
        loan.setTotalPayment(principalRate);
        loan.setInterest(interest);
        loan.setRemainingBalance(interestRate);
        LoanCalculator c = new LoanCalculator();
        c.setLoan(loan);
        c.calculate();
        return c;
    }

    /**
     * calculateSummary for 100 万元, 30 years, 4.9%, 2020-01 to 2021-01, filled as
     * AheadCalculatorUI fills type 0 (principal, totalPayment) and type 1 (interest,
     * remainingBalance).
     */
    private static LoanCalculator plan(int type, int count, int paymentType, int rateType, double lumpWan) {
        PlanSummary loan = new PlanSummary();
        loan.setLoanType(type);
        loan.setRepaymentStyle(count);
        loan.setYears(30);
        if (type == 0) {
            loan.setPrincipal(100);
            loan.setTotalPayment(4.9);
        } else {
            loan.setInterest(100);
            loan.setRemainingBalance(4.9);
        }
        LoanInput input = new LoanInput();
        input.setLoan(loan);
        input.setBeginDate(FIRST);
        input.setPlanDate(PLAN);
        input.setPaymentType(paymentType);
        input.setDealStyle(rateType);
        input.setPrepaymentWan(lumpWan);
        LoanCalculator c = new LoanCalculator();
        c.setLoanInput(input);
        c.calculateSummary();
        return c;
    }

    /**
     * Rows numbered from 1; each month's interest is the rate on what was owed before it, its
     * payment is principal plus interest, and the balance falls by the principal to 0.
     */
    private static void assertChain(List<PaymentRow> rows, double principal) {
        double owed = principal;
        for (int i = 0; i < rows.size(); i++) {
            PaymentRow row = rows.get(i);
            assertEquals(i + 1, row.getPeriod());
            assertEquals(owed * R, row.getInterest(), 1e-6);
            assertEquals(row.getPrincipal() + row.getInterest(), row.getPayment(), 1e-6);
            owed -= row.getPrincipal();
            assertEquals(owed, row.getBalance(), 1e-4);
        }
        assertEquals(0, owed, 0.005);
    }

    /** The interest saved is the original plan's interest less the interest the rows charge. */
    private static void assertSaved(double originalInterest, List<PaymentRow> rows, RepaymentSummary s) {
        double charged = 0;
        for (PaymentRow row : rows) {
            charged += row.getInterest();
        }
        assertEquals(originalInterest - charged, s.getSavedInterest(), 0.01);
    }

    /** The schedule has the result's months, first payment and total. */
    private static void assertSameFigures(LoanSummary result, List<PaymentRow> schedule) {
        double total = 0;
        for (PaymentRow row : schedule) {
            total += row.getPayment();
        }
        assertEquals(result.getMonths(), schedule.size());
        assertEquals(result.getMonthlyPayment(), schedule.get(0).getPayment(), 1e-6);
        assertEquals(result.getTotalRepayment(), total, 0.01);
    }

    private static String money(double yuan) {
        return LoanCalculator2.formatMoney(LoanCalculator2.roundToCents(yuan));
    }

    private static String wan(double yuan) {
        return LoanCalculator2.formatMoney(LoanCalculator2.roundToHundreds(yuan));
    }

    /** Label of the month numbered year * 12 + zero-based month. */
    private static String label(int monthNumber) {
        int month = monthNumber % 12 + 1;
        return monthNumber / 12 + "年" + (month < 10 ? "0" : "") + month + "月";
    }
}
