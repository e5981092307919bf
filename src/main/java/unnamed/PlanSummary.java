package unnamed;

/**
 * A plain holder of plan values. All fields start at 0 until they are set.
 */
public class PlanSummary {
    private int period;
    private double interest;
    private double principal;
    private int count;
    /**
     * totalPayment and remainingBalance are stored exactly as given, with no check against
     * principal or interest.
     */
    private double totalPayment;
    private double remainingBalance;
    /**
     * months and count are separate fields, and neither setter relates one to the other.
     */
    private int months;

    public int getPeriod() {
        return period;
    }
    public double getInterest() {
        return interest;
    }

    public double getTotalPayment() {
        return totalPayment;
    }

    public int getCount() {
        return count;
    }

    public int getMonths() {
        return months;
    }

    public double getPrincipal() {
        return principal;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalPayment(double totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setRemainingBalance(double remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    public void setMonths(int months) {
        this.months = months;
    }
}
