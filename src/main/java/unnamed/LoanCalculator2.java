/*
 * Computes loan repayments for two methods and plans early repayment in the current month. Equal
 * principal repays a fixed principal share plus interest on the balance, and annuity repays one
 * fixed payment. Early repayment is either a full payoff, or a lump sum followed by keeping or
 * shortening the term. Loan and lump amounts arrive as multiples of 10,000, the rate is a monthly
 * fraction, and monthsBetween turns the begin and current date strings into the count of months
 * already paid. Each plan method regenerates the original schedule, sums the paid rows, refills
 * the shared static schedule with those rows, the current month's row and any re-planned rows, and
 * returns a RepaymentSummary; a lump sum larger than the principal still owed makes the keep and
 * shorten methods return the full-payoff plan with a message instead.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LoanCalculator2 {
    /**
     * Message set on the full-payoff result that is returned when a lump sum exceeds the principal
     * still owed.
     */
    private static String notEnoughMessage = "ENOUGH";
    /**
     * Shared by all callers: the plan methods clear and refill it, so after a completed plan call
     * it holds that call's rows; the summary and schedule builders never touch it.
     */
    private static List<PaymentRow> schedule = new ArrayList();

    /**
     * Returns the shared list itself, so callers see the next plan call's rows and their own edits
     * change it.
     */
    public static List<PaymentRow> getSchedule(){
        return schedule;
    }

    /**
     * Adds, month by month, interest on the balance still owed plus a fixed principal share; the
     * monthly payment stored is the first and largest one. Example: loanWan 1, rate 0.01, 2 months
     * gives shares of 5,000, payments 5,100 and 5,050, total 10,150 and interest 150.
     */
    public static LoanSummary equalPrincipalSummary(double loanWan,double monthlyRate,int months){ 
        double loanTotal = loanWan * 10000.0d;
        double principalPerMonth = loanTotal / months;
        double totalRepayment = 0.0d;
        double firstMonthPayment = loanTotal * monthlyRate + principalPerMonth;
        double remainingPrincipal = loanTotal;
        for (int i = 0; i < months; i++) {
            totalRepayment += (remainingPrincipal * monthlyRate) + principalPerMonth;
            remainingPrincipal-=principalPerMonth;
        }
        LoanSummary summary=new LoanSummary();
        summary.setMonthlyPayment(firstMonthPayment);
        summary.setTotalRepayment(totalRepayment);
        summary.setMonths(months);
        summary.setTotalInterest(totalRepayment-loanTotal);
        return summary;
    }

    /**
     * Row balances are what is left after that month's principal; with the example above, row 1 is
     * 5,000 + 100 leaving 5,000 and row 2 is 5,000 + 50 leaving 0, up to floating-point rounding.
     * Zero months gives an empty list.
     */
    public static List<PaymentRow> equalPrincipalSchedule(double loanWan,double monthlyRate,int months){ 
        double remainingPrincipal = loanWan * 10000.0d;

        List<PaymentRow> schedule = new ArrayList();
        double principalPerMonth = remainingPrincipal / months;
        for (int i = 1; i <= months; i++) {
            PaymentRow row=new PaymentRow();
            // Interest is taken before the balance drops, so each month is charged on what was
            // owed at its start.
            double interest = remainingPrincipal * monthlyRate;
            remainingPrincipal-=principalPerMonth;
            row.setPrincipal(principalPerMonth);
            row.setInterest(interest);
            row.setPayment(interest + principalPerMonth);
            row.setPeriod(i);
            row.setBalance(remainingPrincipal);
            schedule.add(row);
        }
        return schedule;
    }

    /**
     * Full payoff this month: the paid rows stay, and month paidCount + 1 pays its installment
     * plus the whole balance left after it. paidCount must lie in 0 to months − 1, or a
     * schedule.get call throws IndexOutOfBoundsException.
     */
    public static RepaymentSummary equalPrincipalPlan(double loanWan,double monthlyRate,int months,String beginDate,String nowDate){ 
        LoanSummary summary = equalPrincipalSummary(loanWan,monthlyRate,months);
        RepaymentSummary result=new RepaymentSummary();
        result.setNewLastMonth(nowDate);
        // monthLabel counts beginDate as month one, so this is the month of the last original
        // installment.
        result.setOriginalLastMonth(monthLabel(beginDate, months));
        result.setOriginalMonthlyPayment(summary.getMonthlyPayment());
        List<PaymentRow> schedule = equalPrincipalSchedule(loanWan,monthlyRate,months);
        int paidCount = monthsBetween(beginDate, nowDate);//还款月数
        LoanCalculator2.schedule.clear();
        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        PaymentRow lastRow=new PaymentRow();
        lastRow.setPeriod(paidCount + 1);
        lastRow.setBalance(0.0d);
        // The closing payment and principal both add that month's remaining balance to the
        // scheduled figures; interest stays as scheduled.
        lastRow.setPayment(schedule.get(paidCount).getPayment() + schedule.get(paidCount).getBalance());
        lastRow.setInterest(schedule.get(paidCount).getInterest());
        lastRow.setPrincipal(schedule.get(paidCount).getBalance() + schedule.get(paidCount).getPrincipal());
        LoanCalculator2.schedule.add(lastRow);

        double paymentTotalInterest = summary.getTotalInterest();
        double hasPayInterest = 0.0d;
        double hasPay = 0.0d;
        for (int i = 0; i < paidCount; i++) {
            hasPayInterest += schedule.get(i).getInterest();
            hasPay += schedule.get(i).getPayment();
        }
        result.setPaidTotal(hasPay);
        result.setPaidInterest(hasPayInterest);
        // The interest saved leaves out this month's interest, because that interest is still
        // charged.
        result.setSavedInterest(paymentTotalInterest -hasPayInterest - schedule.get(paidCount).getInterest());
        result.setNewMonthlyPayment(0);
        result.setThisMonthPayment(schedule.get(paidCount).getBalance() + schedule.get(paidCount).getPayment());
        return result;
    }

    /**
     * prepaymentWan is the extra repayment, in units of 10,000. The monthly principal stays the
     * same and the number of months drops.
     */
    public static RepaymentSummary equalPrincipalPlanShortenTerm(double totalLoan,double monthlyRate,int totalMonth,String beginDate,String nowDate,double prepaymentWan){ //等额本金 缩短年限
        LoanSummary summary = equalPrincipalSummary(totalLoan,monthlyRate,totalMonth);
        RepaymentSummary plan = new RepaymentSummary();
        plan.setOriginalLastMonth(monthLabel(beginDate, totalMonth));
        plan.setOriginalMonthlyPayment(summary.getMonthlyPayment());

        List<PaymentRow> schedule = equalPrincipalSchedule(totalLoan,monthlyRate,totalMonth);
        int paidCount = monthsBetween(beginDate, nowDate);
        double hasPrincipal = 0.0d;
        double hasPay = 0.0d;
        for (int i = 0; i < paidCount; i++) {
            hasPrincipal += schedule.get(i).getPrincipal();
            hasPay += schedule.get(i).getPayment();
        }
        plan.setPaidTotal(hasPay);
        double hasPayInterest = hasPay - hasPrincipal;
        plan.setPaidInterest(hasPayInterest);
        double thisMonthPayment = schedule.get(paidCount).getPayment() + (10000.0d * prepaymentWan);
        // repaidPrincipal is the principal repaid up to and including this month, counting the lump
        // sum.
        double repaidPrincipal = (schedule.get(paidCount).getPrincipal() + hasPrincipal) + (10000.0d * prepaymentWan);
        double loanTotal = totalLoan * 10000.0d;
        // Only a strictly larger amount falls back to full payoff.
        if (repaidPrincipal > loanTotal) {
            RepaymentSummary result=equalPrincipalPlan(totalLoan,monthlyRate,totalMonth,beginDate,nowDate);
            result.setMessage(notEnoughMessage);
            return result;
        }
        // Set only past the fallback check, so the fallback keeps equalPrincipalPlan's own figure.
        plan.setThisMonthPayment(thisMonthPayment);
        double remainingLoan = (totalLoan * 10000.0d) - repaidPrincipal;
        LoanCalculator2.schedule.clear();
        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        PaymentRow row=new PaymentRow();
        row.setPeriod(paidCount + 1);
        row.setBalance(remainingLoan);
        row.setInterest(schedule.get(paidCount).getInterest());
        row.setPrincipal(thisMonthPayment - schedule.get(paidCount).getInterest());
        row.setPayment(thisMonthPayment);
        LoanCalculator2.schedule.add(row);
        int newMonth = 0;
        // Counts the original-size principal shares still needed, with a 1.0 margin for rounding.
        // Example: 10,000 over 12 months (833.33 a month), 2 paid, lump 5,000: repaid is 3 ×
        // 833.33 + 5,000 = 7,500, and three more shares reach 10,000, so newMonth is 3.
        while (repaidPrincipal + 1.0d < loanTotal) {
            repaidPrincipal += schedule.get(paidCount).getPrincipal();
            newMonth++;
        }
        AppLogger.debug("hk", "newMonth = " + newMonth);//预计还款总月数n
        // monthLabel counts nowDate as the first month, so offset newMonth + 1 lands newMonth
        // months later.
        plan.setNewLastMonth(monthLabel(nowDate, newMonth + 1));

        double remainingWan = (remainingLoan / 10000.0d);
        // In the example, 2,500 over 3 months keeps the 833.33 monthly principal.
        LoanSummary newSummary = equalPrincipalSummary(remainingWan,monthlyRate,newMonth);
        List<PaymentRow> newSchedule = equalPrincipalSchedule(remainingWan,monthlyRate,newMonth);
        for (int i = 0; i < newMonth; i++) {
            PaymentRow newRow = newSchedule.get(i);
            // New rows are renumbered to follow the current row, starting at paidCount + 2.
            newRow.setPeriod(paidCount + i + 1 + 1);
            LoanCalculator2.schedule.add(newRow);
        }

        plan.setSavedInterest(summary.getTotalInterest() - newSummary.getTotalInterest() - hasPayInterest - schedule.get(paidCount).getInterest());
        plan.setNewMonthlyPayment(newSummary.getMonthlyPayment());
        return plan;
    }

    /**
     * Reads the year from characters 0–3 and the month from 5–6 and ignores anything after, so
     * both strings need that layout; shorter ones throw StringIndexOutOfBoundsException and
     * non-digits throw NumberFormatException. Example: month 3 of year Y to month 1 of year Y+1
     * gives 12 + (1 − 3) = 10, and an end before the start gives a negative count.
     */
    public static int monthsBetween(String startDate, String endDate) {
        String startYearText = startDate.substring(0, 4);
        String startMonthText = startDate.substring(5, 7);
        String endYearText = endDate.substring(0, 4);
        String endMonthText = endDate.substring(5, 7);
        int startYear = Integer.parseInt(startYearText);
        int startMonth = Integer.parseInt(startMonthText);
        int endYear = Integer.parseInt(endYearText);
        int endMonth = Integer.parseInt(endMonthText);
        return ((endYear - startYear) * 12) + (endMonth - startMonth);
    }

    public static String padTwo(int value) {
        // Return value as string, padding up to 2 digits of 0's.
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * Gives the offset-th month, counting month itself as the first, formatted as year, 年,
     * two-digit month, 月. sum is the target month numbered from January of the start year, and a
     * remainder of 0 means December of the previous year. Example: month 3 of year Y with offset
     * 12 gives sum 14, month 2 of Y+1; month 1 with offset 12 gives sum 12, month 12 of Y.
     */
    public static String monthLabel(String month, int offset) {
        String yearText = month.substring(0, 4);
        String monthText = month.substring(5, 7);
        int year = Integer.parseInt(yearText); // string -> int
        int mon = Integer.parseInt(monthText); // string -> int
        int sum = mon + offset - 1; // 总月份个数
        int resultMonth = sum % 12;
        int resultYear;
        if (resultMonth == 0) {
            resultMonth = 12;
            resultYear = year + sum / 12 - 1;
        } else {
            resultYear = year + sum / 12;
        }
        return resultYear + "年" + padTwo(resultMonth) + "月";
    }

    /**
     * Keeps the original end month and lowers the payment: this month pays the fixed installment
     * plus the lump, and the balance left becomes a new annuity over the months after this one.
     * Example: 12 months with 2 paid gives shortMonth 10, this month included, and remainingMonth
     * 9.
     */
    public static RepaymentSummary annuityPlanKeepTerm(double loanWan,double monthlyRate,int totalMonth,String beginDate,String nowDate,double prepaymentWan){ //等额本息 保持年限
        LoanSummary summary = annuitySummary(loanWan,monthlyRate,totalMonth);
        RepaymentSummary plan = new RepaymentSummary();
        plan.setOriginalLastMonth(monthLabel(beginDate, totalMonth));
        plan.setOriginalMonthlyPayment(summary.getMonthlyPayment());
        int paidCount = monthsBetween(beginDate, nowDate);
        List<PaymentRow> schedule = annuitySchedule(loanWan,monthlyRate,totalMonth);

        double hasPrincipal = 0.0d;
        for (int i = 0; i < paidCount; i++) {
            hasPrincipal += schedule.get(i).getPrincipal();
        }
        // Every past annuity payment is the fixed one, so the paid total is payment × paidCount
        // and the paid interest subtracts the paid principal rows.
        plan.setPaidTotal(summary.getMonthlyPayment() * paidCount);
        plan.setPaidInterest((summary.getMonthlyPayment() * paidCount) - hasPrincipal);
        double thisMonthPayment = summary.getMonthlyPayment() + (10000.0d * prepaymentWan);
        double repaidPrincipal = (schedule.get(paidCount).getPrincipal() + hasPrincipal) + (10000.0d * prepaymentWan);
        double loanTotal = loanWan * 10000.0d;

        if (repaidPrincipal > loanTotal) {
            RepaymentSummary result=annuityPlan(loanWan,monthlyRate,totalMonth,beginDate,nowDate);
            result.setMessage(notEnoughMessage);
            return result;
        }
        plan.setThisMonthPayment(thisMonthPayment);
        int shortMonth = totalMonth - paidCount;
        int remainingMonth = shortMonth - 1;
        double remainingLoan = loanTotal - repaidPrincipal;
        LoanCalculator2.schedule.clear();
        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        PaymentRow lastRow=new PaymentRow();
        lastRow.setPeriod(paidCount + 1);
        lastRow.setBalance(remainingLoan);
        lastRow.setInterest(schedule.get(paidCount).getInterest());
        lastRow.setPrincipal(thisMonthPayment - schedule.get(paidCount).getInterest());
        lastRow.setPayment(thisMonthPayment);
        LoanCalculator2.schedule.add(lastRow);


        // Divided by 10,000 because annuitySchedule multiplies by 10,000 again.
        List<PaymentRow> newSchedule = annuitySchedule(remainingLoan/10000,monthlyRate,remainingMonth);
        for (int i = 0; i < remainingMonth; i++) {
            PaymentRow newRow = newSchedule.get(i);
            newRow.setPeriod(paidCount + i + 1 + 1);
            LoanCalculator2.schedule.add(newRow);
        }
        // Same formula as annuitySummary, applied to remainingLoan; with remainingMonth 0 the
        // denominator is 0.
        double newPayment = ((remainingLoan * monthlyRate) * Math.pow(1.0d + monthlyRate, remainingMonth)) / (Math.pow(1.0d + monthlyRate, remainingMonth) - 1.0d);
        plan.setNewMonthlyPayment(newPayment);
        plan.setNewLastMonth(monthLabel(nowDate, remainingMonth + 1));
        // The old cost of the shortMonth months minus the new cost, lump included; both repay the
        // same principal, so the gap is interest.
        plan.setSavedInterest((summary.getMonthlyPayment() * shortMonth) - thisMonthPayment - (remainingMonth * newPayment));
        return plan;
    }

    /**
     * Payment is P·r·(1+r)^n / ((1+r)^n − 1) with P = loanWan × 10,000. Example: P 10,000, r 0.01,
     * n 2 gives 102.01 / 0.0201 ≈ 5,075.12, a total of ≈ 10,150.25 and interest of ≈ 150.25. A
     * zero rate makes it 0/0, giving NaN.
     */
    public static LoanSummary annuitySummary(double loanWan,double monthRate,int totalMonth){ // 等额本息
        double loanTotal=loanWan*10000.0d;
        LoanSummary summary=new LoanSummary();
        double payment = (loanTotal * monthRate) * Math.pow(1.0d + monthRate, totalMonth);
        payment/=Math.pow(1.0d + monthRate, totalMonth) - 1.0d;
        summary.setMonthlyPayment(payment);
        double totalRepayment = totalMonth * payment;
        summary.setTotalRepayment(totalRepayment);
        summary.setMonths(totalMonth);
        summary.setTotalInterest(totalRepayment - loanTotal);
        return summary;
    }

    /**
     * Rows come from the closed form rather than a running balance: period p repays firstInterest
     * · (1+r)^(p−1) / ((1+r)^n − 1) of principal, and interest is the fixed payment minus that. In
     * the example above, period 1 is ≈ 4,975.12 principal and 100 interest, and period 2 is ≈
     * 5,024.88 and ≈ 50.25, leaving a balance near 0.
     */
    public static List<PaymentRow> annuitySchedule(double loanWan,double monthlyRate,int totalMonth){ //等额本息
        double balance = loanWan * 10000.0d;
        double compoundFactor = Math.pow(1.0d + monthlyRate, totalMonth);
        List<PaymentRow> schedule = new ArrayList<>();
        // 首月利息，按期数放大得到各期本金
        double firstInterest = balance * monthlyRate;
        double payment = firstInterest * compoundFactor;
        payment/=compoundFactor-1.0d;
        for (int period = 1; period <= totalMonth; period++) {
            double principal = (Math.pow(1.0d + monthlyRate, period - 1) * firstInterest) / (compoundFactor - 1.0d);
            balance-=principal;
            PaymentRow row=new PaymentRow();
            row.setPrincipal(principal);
            row.setPeriod(period);
            row.setInterest(payment - principal);
            row.setPayment(payment);
            row.setBalance(balance);
            schedule.add(row);
        }
        return schedule;
    }

    /**
     * Full payoff of an annuity loan this month, built like equalPrincipalPlan. When paidCount
     * reaches the term, it returns with only the month labels, the original payment and the paid
     * total set, and the shared schedule unchanged.
     */
    public static RepaymentSummary annuityPlan(double loanWan,double monthlyRate,int totalMonth,String beginDate,String nowDate){ //等额本息
        LoanSummary summary = annuitySummary(loanWan,monthlyRate,totalMonth);
        RepaymentSummary result=new RepaymentSummary();
        result.setOriginalLastMonth(monthLabel(beginDate, totalMonth));
        result.setNewLastMonth(nowDate);
        result.setOriginalMonthlyPayment(summary.getMonthlyPayment());
        int paidCount = monthsBetween(beginDate, nowDate);
        result.setPaidTotal(summary.getMonthlyPayment() * paidCount);
        List<PaymentRow> schedule = annuitySchedule(loanWan,monthlyRate,totalMonth);
        if (paidCount >= schedule.size()) {
            return result;
        }
        LoanCalculator2.schedule.clear();

        PaymentRow paymentRow;
        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        paymentRow=new PaymentRow();
        paymentRow.setPeriod(paidCount + 1);
        paymentRow.setBalance(0.0d);
        paymentRow.setPayment(summary.getMonthlyPayment() + schedule.get(paidCount).getBalance());
        paymentRow.setPrincipal(schedule.get(paidCount).getPrincipal() + schedule.get(paidCount).getBalance());
        paymentRow.setInterest(schedule.get(paidCount).getInterest());
        LoanCalculator2.schedule.add(paymentRow);
        // Sums the interest of all totalMonth rows, which the schedule always has.
        double paymentTotalInterest = 0.0d;
        int month = 0;
        while (month < totalMonth) {
            paymentTotalInterest += schedule.get(month).getInterest();
            month++;
        }
        double hasPayInterest= 0.0d;
        for (int i = 0; i < paidCount; i++) {
            hasPayInterest += schedule.get(i).getInterest();
        }
        result.setPaidInterest(hasPayInterest);
        result.setSavedInterest(paymentTotalInterest - hasPayInterest - schedule.get(paidCount).getInterest());
        result.setNewMonthlyPayment(0.0d);
        result.setThisMonthPayment(summary.getMonthlyPayment() + schedule.get(paidCount).getBalance());
        return result;
    }

    /**
     * This keeps the monthly payment and shortens the term after a lump-sum repayment of
     * prepaymentWan × 10,000.
     */
    public static RepaymentSummary annuityPlanShortenTerm(double totalLoan,double monthlyRate,int totalMonth,String beginDate,String nowDate,double prepaymentWan){ //等额本息 缩短年限
        LoanSummary summary = annuitySummary(totalLoan,monthlyRate,totalMonth);
        RepaymentSummary plan = new RepaymentSummary();
        plan.setOriginalLastMonth(monthLabel(beginDate, totalMonth));
        plan.setOriginalMonthlyPayment(summary.getMonthlyPayment());
        int paidCount = monthsBetween(beginDate, nowDate);
        List<PaymentRow> schedule = annuitySchedule(totalLoan,monthlyRate,totalMonth);
        // Cleared and refilled with the paid rows before the checks below; the fallback rebuilds
        // it again inside annuityPlan.
        LoanCalculator2.schedule.clear();

        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        double hasPrincipal = 0.0d;
        int month = 0;
        while (month < paidCount) {
            hasPrincipal += schedule.get(month).getPrincipal();
            month++;
        }
        // The copy loop above already reads paidCount rows, so this return only happens when
        // paidCount equals the term; a larger count throws in that loop.
        if (paidCount >= schedule.size()) {
            return plan;
        }
        plan.setPaidTotal(summary.getMonthlyPayment() * paidCount);
        plan.setPaidInterest((summary.getMonthlyPayment() * paidCount) - hasPrincipal);
        double thisMonthPayment = summary.getMonthlyPayment() + (10000.0d * prepaymentWan);
        double repaidPrincipal = (schedule.get(paidCount).getPrincipal() + hasPrincipal) + (10000.0d * prepaymentWan);
        double loanTotal = totalLoan * 10000.0d;
        if (repaidPrincipal > loanTotal) {
            RepaymentSummary result=annuityPlan(totalLoan,monthlyRate,totalMonth,beginDate,nowDate);
            result.setMessage(notEnoughMessage);
            return result;
        }
        plan.setThisMonthPayment(thisMonthPayment);
        int newMonth = 0;
        double remainingLoan = loanTotal - repaidPrincipal;
        PaymentRow paymentRow=new PaymentRow();
        paymentRow.setPeriod(paidCount + 1);
        paymentRow.setInterest(schedule.get(paidCount).getInterest());
        paymentRow.setPrincipal(schedule.get(paidCount).getPrincipal() + (10000.0d * prepaymentWan));
        paymentRow.setPayment(schedule.get(paidCount).getPayment() + (10000.0d * prepaymentWan));
        paymentRow.setBalance(remainingLoan);
        LoanCalculator2.schedule.add(paymentRow);
        // Each simulated month adds the fixed payment minus interest on what is still owed, and
        // newMonth counts those months. The 1.0 margin absorbs rounding.
        while (repaidPrincipal + 1.0d < loanTotal) {
            // Example: 10,000 at 0.01 over 2 months (payment ≈ 5,075.12), none paid, lump 2,000:
            // repaid starts at ≈ 6,975.12, one step adds 5,075.12 − 30.25 and passes 10,000, so
            // newMonth is 1.
            repaidPrincipal = summary.getMonthlyPayment() + repaidPrincipal - (loanTotal - repaidPrincipal) * monthlyRate;
            newMonth++;
        }
        double compoundFactor = Math.pow(1.0d + monthlyRate, newMonth);
        // This is the annuity payment that clears the remaining balance in exactly newMonth months.
        double newPayment = monthlyRate * compoundFactor * remainingLoan / (compoundFactor - 1.0d);
        AppLogger.debug("hk", "newMonth = " + newMonth);
        // In the example, one new row of ≈ 3,055.13 clears the 3,024.88 left.
        List<PaymentRow> newSchedule = annuitySchedule(remainingLoan/10000,monthlyRate,newMonth);
        int i = 0;
        while (i < newMonth) {
            PaymentRow newRow = newSchedule.get(i);
            newRow.setPeriod(paidCount + i + 1 + 1);
            LoanCalculator2.schedule.add(newRow);
            i++;
        }
        plan.setNewMonthlyPayment(newPayment);
        plan.setNewLastMonth(monthLabel(nowDate, newMonth + 1));
        // Same comparison as the keep-term method; the example gives 2 × 5,075.12 − 7,075.12 −
        // 3,055.13 ≈ 20, which is one month's interest on the 2,000 lump.
        plan.setSavedInterest((summary.getMonthlyPayment() * (totalMonth - paidCount)) - thisMonthPayment - (newMonth * newPayment));
        return plan;
    }

    /**
     * Keeps the original end month and re-spreads the balance left after this month's installment
     * plus lump as equal principal over totalMonth − paidCount − 1 months. Example: 10,000 over 12
     * months, 2 paid, lump 5,000 leaves 2,500 over 9 months, ≈ 277.78 principal a month instead of
     * 833.33.
     */
    public static RepaymentSummary equalPrincipalPlanKeepTerm(double totalLoan,double monthlyRate,int totalMonth,String beginDate,String nowDate,double prepaymentWan){ //等额本金 保持年限
        LoanSummary summary = equalPrincipalSummary(totalLoan,monthlyRate,totalMonth);
        RepaymentSummary plan = new RepaymentSummary();
        plan.setOriginalLastMonth(monthLabel(beginDate, totalMonth));
        plan.setOriginalMonthlyPayment(summary.getMonthlyPayment());
        int paidCount = monthsBetween(beginDate, nowDate);
        List<PaymentRow> schedule = equalPrincipalSchedule(totalLoan,monthlyRate,totalMonth);
        double hasPrincipal = 0.0d;
        double hasPay = 0.0d;
        for (int i = 0; i < paidCount; i++) {
            hasPrincipal += schedule.get(i).getPrincipal();
            hasPay += schedule.get(i).getPayment();
        }
        plan.setPaidTotal(hasPay);
        double hasPayInterest = hasPay - hasPrincipal;
        plan.setPaidInterest(hasPayInterest);
        double thisMonthPayment = schedule.get(paidCount).getPayment() + (10000.0d * prepaymentWan);
        double repaidPrincipal = (schedule.get(paidCount).getPrincipal() + hasPrincipal) + (10000.0d * prepaymentWan);
        double loanTotal = totalLoan * 10000.0d;
        if (repaidPrincipal > loanTotal) {
            RepaymentSummary result=equalPrincipalPlan(totalLoan,monthlyRate,totalMonth,beginDate,nowDate);
            result.setMessage(notEnoughMessage);
            return result;
        }
        plan.setThisMonthPayment(thisMonthPayment);
        int remainingMonth = totalMonth - paidCount - 1;
        double remainingLoan = loanTotal - repaidPrincipal;
        LoanCalculator2.schedule.clear();
        for (int i = 0; i < paidCount; i++) {
            LoanCalculator2.schedule.add(schedule.get(i));
        }
        PaymentRow row=new PaymentRow();
        row.setPeriod(paidCount + 1);
        row.setBalance(remainingLoan);
        row.setInterest(schedule.get(paidCount).getInterest());
        row.setPrincipal(thisMonthPayment - schedule.get(paidCount).getInterest());
        row.setPayment(thisMonthPayment);
        LoanCalculator2.schedule.add(row);

        double remainingWan = (remainingLoan / 10000.0d);
        List<PaymentRow> newSchedule = equalPrincipalSchedule(remainingWan,monthlyRate,remainingMonth);
        for (int i = 0; i < remainingMonth; i++) {
            PaymentRow newRow = newSchedule.get(i);
            newRow.setPeriod(paidCount + i + 1 + 1);
            LoanCalculator2.schedule.add(newRow);
        }
        // nowDate plus remainingMonth months is the same month as the original last one.
        plan.setNewLastMonth(monthLabel(nowDate, remainingMonth + 1));
        LoanSummary newSummary = equalPrincipalSummary(remainingWan,monthlyRate,remainingMonth);
        plan.setSavedInterest(summary.getTotalInterest() - newSummary.getTotalInterest() - hasPayInterest - schedule.get(paidCount).getInterest());
        plan.setNewMonthlyPayment(newSummary.getMonthlyPayment());
        return plan;
    }

    /**
     * Dividing by 100 on both sides of Math.round gives the amount in units of 10,000 with two
     * decimals. Example: 123,456 → round(1,234.56) = 1,235 → 12.35.
     */
    public static double roundToHundreds(double money) {
        return Math.round(money / 100.0d) / 100.0d;
    }

    /**
     * Example: 1,234.567 → round(123,456.7) = 123,457 → 1,234.57.
     */
    public static double roundToCents(double money) {
        return Math.round(money * 100.0d) / 100.0d;
    }

    /**
     * 检测此日期是否在指定日期之后
     *
     * @param lastTime      检测的时间
     * @param beforeDateStr 指定时间
     */
    public static boolean isAfter(String lastTime, String beforeDateStr) {
        // Lexicographic order matches date order only when both strings share one zero-padded
        // layout; equal strings give false.
        int result = lastTime.compareTo(beforeDateStr);
        return result > 0;
    }

    /**
     * The count includes both end months, so equal months give 1, and totalTerm is in years.
     * Example: totalTerm 1 allows 12 months, and a 13th is beyond.
     */
    public static boolean isBeyondTerm(String firstTime, String lastTime, int totalTerm) {
        int term = monthsBetween(firstTime, lastTime) + 1;
        return term > totalTerm * 12;
    }

    /**
     * Groups digits in threes and keeps at most two fraction digits, dropping trailing zeros, with
     * DecimalFormat's default half-even rounding and the default locale's symbols.
     */
    public static String formatMoney(double num){
        DecimalFormat df=new DecimalFormat(",###.##");
        return df.format(num);
    }

}
