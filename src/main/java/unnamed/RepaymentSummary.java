/*
 * Plain holder for the figures and labels of one repayment plan: LoanCalculator.calculateSummary
 * gets one back from LoanCalculator2, and callers read it through getSummary, with no logic of its
 * own.
 */
package unnamed;

/**
 * Holds one repayment plan's figures. savedInterest is not derived here from the monthly payments.
 */
public class RepaymentSummary {
    /**
     * The double fields default to 0.0, so a figure that was never set reads as 0.
     */
    private double originalMonthlyPayment;

    private double newMonthlyPayment;

    private double thisMonthPayment;

    private double paidInterest;

    private double paidTotal;

    private double savedInterest;

    /**
     * Month labels, as LoanCalculator2.monthLabel gives them; null until set.
     */
    private String originalLastMonth;

    /**
     * Null until setNewLastMonth is called.
     */
    private String newLastMonth;

    /**
     * Stored exactly as given; null until set.
     */
    private String averagePaymentText;

    /**
     * "ENOUGH" when the lump sum covers all that is owed and the plan falls back to paying
     * everything off; null otherwise.
     */
    private String message;

    public double getOriginalMonthlyPayment() {
        return originalMonthlyPayment;
    }

    public void setOriginalLastMonth(String originalLastMonth) {
        this.originalLastMonth = originalLastMonth;
    }

    public void setOriginalMonthlyPayment(double originalMonthlyPayment) {
        this.originalMonthlyPayment = originalMonthlyPayment;
    }

    public double getNewMonthlyPayment() {
        return newMonthlyPayment;
    }

    public void setNewLastMonth(String newLastMonth) {
        this.newLastMonth = newLastMonth;
    }

    public void setNewMonthlyPayment(double newMonthlyPayment) {
        this.newMonthlyPayment = newMonthlyPayment;
    }

    public double getThisMonthPayment() {
        return thisMonthPayment;
    }

    public void setAveragePaymentText(String averagePaymentText) {
        this.averagePaymentText = averagePaymentText;
    }

    public void setThisMonthPayment(double thisMonthPayment) {
        this.thisMonthPayment = thisMonthPayment;
    }

    public double getPaidInterest() {
        return paidInterest;
    }

    public void setPaidInterest(double paidInterest) {
        this.paidInterest = paidInterest;
    }

    public double getPaidTotal() {
        return paidTotal;
    }

    public void setPaidTotal(double paidTotal) {
        this.paidTotal = paidTotal;
    }

    public double getSavedInterest() {
        return savedInterest;
    }

    public void setSavedInterest(double savedInterest) {
        this.savedInterest = savedInterest;
    }

    public String getOriginalLastMonth() {
        return originalLastMonth;
    }

    public String getNewLastMonth() {
        return newLastMonth;
    }

    public String getAveragePaymentText() {
        return averagePaymentText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
