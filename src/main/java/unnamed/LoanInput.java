package unnamed;

/**
 * Inputs for calculateSummary. paymentType 0 picks the plain plan. Otherwise dealStyle 0 picks the
 * shorten-term variant and any other value the keep-term one; only those two variants receive
 * prepaymentWan.
 */
public class LoanInput {
    private String beginDate;

    private String planDate;

    private int paymentType;

    private int dealStyle;

    private double prepaymentWan;

    private PlanSummary loan;

    public double getPrepaymentWan() {
        return prepaymentWan;
    }

    public void setPrepaymentWan(double prepaymentWan) {
        this.prepaymentWan = prepaymentWan;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setLoan(PlanSummary loan) {
        this.loan = loan;
    }

    public PlanSummary getLoan() {
        return loan;
    }

    public void setDealStyle(int dealStyle) {
        this.dealStyle = dealStyle;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getPlanDate() {
        return planDate;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getDealStyle() {
        return dealStyle;
    }
}
