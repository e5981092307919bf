package unnamed;

/**
 * Inputs for calculateSummary. paymentType 0 picks the plain plan. Otherwise rateType 0 picks the
 * shorten-term variant and any other value the keep-term one; only those two variants receive
 * interestRate.
 */
public class LoanInput {
    private String borrowerName;

    private String coBorrowerName;

    private int paymentType;

    private int rateType;

    private double interestRate;

    private PlanSummary loan;

    public double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setBorrowerName(String borrowerName) {
        this.borrowerName = borrowerName;
    }

    public void setLoan(PlanSummary loan) {
        this.loan = loan;
    }

    public PlanSummary getLoan() {
        return loan;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public void setCoBorrowerName(String coBorrowerName) {
        this.coBorrowerName = coBorrowerName;
    }

    public String getBorrowerName() {
        return borrowerName;
    }

    public String getCoBorrowerName() {
        return coBorrowerName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getRateType() {
        return rateType;
    }
}
