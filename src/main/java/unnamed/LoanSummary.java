/*
 * Plain holder for one loan's totals as filled by the calculator's summary methods: monthly
 * payment, total repayment, total interest and term in months, with no checks or derived values.
 */
package unnamed;

public class LoanSummary {
    private double totalRepayment;
    private int months;
    /**
     * Annuity summaries store their fixed payment here as well.
     */
    private double monthlyPayment;
    private double totalInterest;

    public double getMonthlyPayment() {
        return monthlyPayment;//第一个月月供
    }

    public double getTotalRepayment() {
        return totalRepayment;
    }

    public int getMonths() {
        return months;
    }

    public double getTotalInterest() {
        return totalInterest;
    }

    public void setMonthlyPayment(double monthlyPayment) {
        this.monthlyPayment = monthlyPayment;
    }

    public void setMonths(int months) {
        this.months = months;
    }
    public void setTotalInterest(double totalInterest) {
        this.totalInterest = totalInterest;
    }

    public void setTotalRepayment(double totalRepayment) {
        this.totalRepayment = totalRepayment;
    }
}
