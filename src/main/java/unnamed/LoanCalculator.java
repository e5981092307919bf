/*
 * Computes mortgage figures by choosing, from the codes on a PlanSummary or LoanInput, which
 * LoanCalculator2 method to call and with which amount and monthly rate. calculate reads loan
 * (from setLoan) and fills the commercial and provident summaries and schedules. calculateSummary
 * reads loanInput (from setLoanInput) and fills summary and combinedSchedule. Each returns without
 * effect if its setter has not supplied a value. Results stay null until a run assigns them, a
 * later run keeps the values it does not overwrite, and clearSchedules drops all three schedules.
 */
package unnamed;

import java.util.List;

public class LoanCalculator {
    private List<PaymentRow> commercialSchedule;

    private List<PaymentRow> providentSchedule;

    private List<PaymentRow> combinedSchedule;

    private LoanSummary commercialResult;

    private LoanSummary providentResult;

    private PlanSummary loan;

    private RepaymentSummary summary;

    /**
     * Working state for the last commercial run, with no getter.
     */
    private double commercialMonthlyRate;

    private double providentMonthlyRate;

    private LoanInput loanInput;

    {
        commercialSchedule = null;
        providentSchedule = null;
        combinedSchedule = null;
        commercialResult = null;
        providentResult = null;
        loanInput = null;
        commercialMonthlyRate = 0;
        providentMonthlyRate = 0;
        loan = null;
        summary = null;
    }

    public LoanSummary getCommercialResult() {
        return commercialResult;
    }

    public void setLoanInput(LoanInput loanInput) {
        this.loanInput = loanInput;
    }

    public void setLoan(PlanSummary loan) {
        this.loan = loan;
    }

    public LoanSummary getProvidentResult() {
        return providentResult;
    }

    public RepaymentSummary getSummary() {
        return this.summary;
    }

    public List<PaymentRow> getCommercialSchedule() {
        return this.commercialSchedule;
    }

    public List<PaymentRow> getCombinedSchedule() {
        return this.combinedSchedule;
    }

    public List<PaymentRow> getProvidentSchedule() {
        return this.providentSchedule;
    }

    /**
     * getLoanType picks the parts: 1 commercial only, 2 both, 0 provident only (the screen's
     * commercial loan fills interest and remainingBalance). Other values, or a null loan, change
     * nothing. A zero getRepaymentStyle (等额本息) picks annuity formulas; any other picks equal
     * principal.
     */
    public void calculate() {
        if (loan == null) {
            return;
        }
        int type = loan.getLoanType();
        // Fields that the chosen case does not assign keep their earlier values. For example,
        // providentResult from an earlier type 2 run survives a type 1 run.
        switch (type) {
        case 1:
            // getTotalPayment is read as an annual percent: 4.9 gives 4.9 / 12 / 100 ≈ 0.004083
            // per month. getYears() * 12 is the number of periods, so 30 gives 360.
            commercialMonthlyRate = loan.getTotalPayment() / 12.0 / 100;
            if (loan.getRepaymentStyle() == 0) {
                commercialResult = LoanCalculator2.annuitySummary(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                commercialSchedule = LoanCalculator2.annuitySchedule(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
            } else {
                commercialResult = LoanCalculator2.equalPrincipalSummary(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                commercialSchedule = LoanCalculator2.equalPrincipalSchedule(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
            }
            break;
        // Both parts run over the same getYears() * 12 periods. The commercial part uses
        // getPrincipal at getTotalPayment and the provident part uses getInterest at
        // getRemainingBalance.
        case 2:
            providentMonthlyRate = loan.getRemainingBalance() / 12.0 / 100;

            commercialMonthlyRate = loan.getTotalPayment() / 12.0 / 100;
            if (loan.getRepaymentStyle() == 0) {
                commercialResult = LoanCalculator2.annuitySummary(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                providentResult = LoanCalculator2.annuitySummary(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);

                commercialSchedule = LoanCalculator2.annuitySchedule(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                providentSchedule = LoanCalculator2.annuitySchedule(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
            } else {
                commercialResult = LoanCalculator2.equalPrincipalSummary(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                providentResult = LoanCalculator2.equalPrincipalSummary(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);

                commercialSchedule = LoanCalculator2.equalPrincipalSchedule(loan.getPrincipal(), commercialMonthlyRate, loan.getYears() * 12);
                providentSchedule = LoanCalculator2.equalPrincipalSchedule(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
            }
            break;
        case 0:
            providentMonthlyRate = loan.getRemainingBalance() / 12.0 / 100;

            if (loan.getRepaymentStyle() == 0) {
                providentResult = LoanCalculator2.annuitySummary(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
                providentSchedule = LoanCalculator2.annuitySchedule(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
            } else {
                providentResult = LoanCalculator2.equalPrincipalSummary(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
                providentSchedule = LoanCalculator2.equalPrincipalSchedule(loan.getInterest(), providentMonthlyRate, loan.getYears() * 12);
            }
            break;
        }
    }

    /**
     * The codes here differ from calculate: 0 takes the commercial amount and rate (getPrincipal,
     * getTotalPayment) and 1 takes the provident ones (getInterest, getRemainingBalance). Any
     * other value returns with summary and combinedSchedule unchanged. loanInput.getLoan() must
     * not be null.
     */
    public void calculateSummary() {
        if (loanInput == null) {
            return;
        }
        PlanSummary inputLoan = loanInput.getLoan();
        int type = inputLoan.getLoanType();

        switch (type) {
        case 0:
            // Same rate and term rules as calculate: the annual percent is divided by 12 and by
            // 100, over getYears() * 12 periods.
            commercialMonthlyRate = inputLoan.getTotalPayment() / 12.0 / 100;
            if (inputLoan.getRepaymentStyle() == 0) {
                if (loanInput.getPaymentType() == 0) {
                    summary = LoanCalculator2.annuityPlan(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate());
                } else {
                    if (loanInput.getDealStyle() == 0) {
                        summary = LoanCalculator2.annuityPlanShortenTerm(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    } else {
                        summary = LoanCalculator2.annuityPlanKeepTerm(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    }
                }
            } else {
                if (loanInput.getPaymentType() == 0) {
                    summary = LoanCalculator2.equalPrincipalPlan(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate());
                } else {
                    if (loanInput.getDealStyle() == 0) {
                        summary = LoanCalculator2.equalPrincipalPlanShortenTerm(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    } else {
                        summary = LoanCalculator2.equalPrincipalPlanKeepTerm(inputLoan.getPrincipal(), commercialMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    }
                }
            }
            break;
        case 1:
            // The provident rate comes from getRemainingBalance and is read as an annual percent,
            // the same way as the commercial rate.
            providentMonthlyRate = inputLoan.getRemainingBalance() / 12.0 / 100;
            if (inputLoan.getRepaymentStyle() == 0) {
                if (loanInput.getPaymentType() == 0) {
                    summary = LoanCalculator2.annuityPlan(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate());
                } else {
                    if (loanInput.getDealStyle() == 0) {
                        summary = LoanCalculator2.annuityPlanShortenTerm(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    } else {
                        summary = LoanCalculator2.annuityPlanKeepTerm(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    }
                }
            } else {
                if (loanInput.getPaymentType() == 0) {
                    summary = LoanCalculator2.equalPrincipalPlan(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate());
                } else {
                    if (loanInput.getDealStyle() == 0) {
                        summary = LoanCalculator2.equalPrincipalPlanShortenTerm(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    } else {
                        summary = LoanCalculator2.equalPrincipalPlanKeepTerm(inputLoan.getInterest(), providentMonthlyRate, inputLoan.getYears() * 12, loanInput.getBeginDate(), loanInput.getPlanDate(), loanInput.getPrepaymentWan());
                    }
                }

            }
            break;
        default:
            return;
        }

        // Read only after one of the plan calls above has run; the default branch returns before
        // it.
        combinedSchedule = LoanCalculator2.getSchedule();
    }

    /**
     * clear() empties the list objects themselves, so any list a caller got from a getter becomes
     * empty too; the fields are then set to null.
     */
    public void clearSchedules() {

        if (commercialSchedule != null) {
            commercialSchedule.clear();
            commercialSchedule = null;
        }

        if (providentSchedule != null) {
            providentSchedule.clear();
            providentSchedule = null;
        }

        if (combinedSchedule != null) {
            combinedSchedule.clear();
            combinedSchedule = null;
        }

    }
}
