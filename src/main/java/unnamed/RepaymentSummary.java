package unnamed;

/**
 * Holds one repayment plan's figures. Numbers and their text forms are set separately, so changing
 * a payment does not update its text. totalPayment is not derived here from totalPrincipal and
 * totalInterest.
 */
public class RepaymentSummary {
    private double totalPrincipal;

    private double totalInterest;

    private double firstPayment;

    private double lastPayment;

    private double averagePayment;

    private double totalPayment;

    /**
     * Text forms of the first, last and average payment; null until set.
     */
    private String firstPaymentText;

    private String lastPaymentText;

    private String averagePaymentText;

    /**
     * "ENOUGH" when the lump sum covers all that is owed and the plan falls back to paying
     * everything off; null otherwise.
     */
    private String message;

    public double getTotalPrincipal() {
        return totalPrincipal;
    }

    public void setFirstPaymentText(String firstPaymentText) {
        this.firstPaymentText = firstPaymentText;
    }

    public void setTotalPrincipal(double totalPrincipal) {
        this.totalPrincipal = totalPrincipal;
    }

    public double getTotalInterest() {
        return totalInterest;
    }

    public void setLastPaymentText(String lastPaymentText) {
        this.lastPaymentText = lastPaymentText;
    }

    public void setTotalInterest(double totalInterest) {
        this.totalInterest = totalInterest;
    }

    public double getFirstPayment() {
        return firstPayment;
    }

    public void setAveragePaymentText(String averagePaymentText) {
        this.averagePaymentText = averagePaymentText;
    }

    public void setFirstPayment(double firstPayment) {
        this.firstPayment = firstPayment;
    }

    public double getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(double lastPayment) {
        this.lastPayment = lastPayment;
    }

    public double getAveragePayment() {
        return averagePayment;
    }

    public void setAveragePayment(double averagePayment) {
        this.averagePayment = averagePayment;
    }

    public double getTotalPayment() {
        return totalPayment;
    }

    public void setTotalPayment(double totalPayment) {
        this.totalPayment = totalPayment;
    }

    public String getFirstPaymentText() {
        return firstPaymentText;
    }

    public String getLastPaymentText() {
        return lastPaymentText;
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
