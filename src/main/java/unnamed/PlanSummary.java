/*
 * Mutable bean for a loan plan: two int codes for loan type and repayment style, a term in years,
 * and amounts for interest, principal, total payment and remaining balance. Each accessor only
 * stores or returns its field, so nothing is validated or computed from another field.
 */
package unnamed;

public class PlanSummary {
    /**
     * Any int is stored as given; no range is checked for either code.
     */
    private int loanType;
    private double interest;
    private double principal;
    private int repaymentStyle;
    private double totalPayment;
    private double remainingBalance;
    /**
     * years and repaymentStyle are separate fields, and neither setter relates one to the other.
     */
    private int years;

    public int getLoanType() {
        return loanType;
    }
    public double getInterest() {
        return interest;
    }

    public double getTotalPayment() {
        return totalPayment;
    }

    public int getRepaymentStyle() {
        return repaymentStyle;
    }

    public int getYears() {
        return years;
    }

    public double getPrincipal() {
        return principal;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public void setRepaymentStyle(int repaymentStyle) {
        this.repaymentStyle = repaymentStyle;
    }

    public void setTotalPayment(double totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setRemainingBalance(double remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    public void setYears(int years) {
        this.years = years;
    }
}
