/*
 * Mutable record of one schedule row: its period number, the principal and interest parts, the
 * total payment and the balance left. The calculator builds rows, reuses them across schedules and
 * overwrites their period when it renumbers re-planned rows.
 */
package unnamed;

public class PaymentRow {

    private int period;
    private double principal;
    private double interest;
    /**
     * Balance still owed after this row's principal is repaid.
     */
    private double balance;
    private double payment;

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getPrincipal() {
        return principal;
    }

    public double getPayment() {
        return payment;
    }

    public double getBalance() {
        return balance;
    }

    public double getInterest() {
        return interest;
    }
}
