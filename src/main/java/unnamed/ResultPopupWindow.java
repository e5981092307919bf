/*
 * Shows a full-screen result popup with two variants. The first is a loan summary for a
 * commercial, provident-fund or combined loan. The second is a prepayment summary. Each
 * constructor stores its inputs and then calls initView. initView picks the layout according to
 * whether aheadSummary is set, looks up the summary views, hands the detail button to the caller's
 * listener and runs both refresh methods. Each refresh method returns early when its data is
 * missing. A touch released below the result body dismisses the window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.mortgagecalc.R;

/**
 * 计算结果界面
 *
 */
public class ResultPopupWindow extends PopupWindow implements View.OnTouchListener {
    private View contentView = null;
    private TextView totalText = null;//还款总额
    private TextView monthCountText = null;//还款月数
    private TextView interestText = null;//利息总额
    private TextView firstReturnText = null;//每月还款
    private TextView firstReturnLabel = null;//每月还款标签
    private Button detailButton = null;//本息明细
    private LoanSummary commercialPlan = null;//商业贷款
    private LoanSummary fundPlan = null;//公积金
    private int loanType = -1;//贷款类型
    private int repaymentStyle = -1;//还款类型
    private RepaymentSummary aheadSummary = null;//提前还贷结果

    /**
     * Loan summary constructor. The fields are assigned before initView, because initView reads
     * them to pick the layout and fill in the figures.
     */
    public ResultPopupWindow(Context context, View.OnClickListener clickListener, int loanType, int repaymentStyle,
                             LoanSummary commercialPlan, LoanSummary fundPlan) {
        super(context);
        this.loanType = loanType;
        this.repaymentStyle = repaymentStyle;
        this.commercialPlan = commercialPlan;
        this.fundPlan = fundPlan;
        initView(context, clickListener);
    }

    /**
     * Shows one prepayment plan; its own layout holds the plan's figures.
     */
    public ResultPopupWindow(Context context, View.OnClickListener clickListener, int repaymentStyle,
                             RepaymentSummary aheadSummary) {
        // loanType stays -1 here, so refreshResult returns at once and only refreshAheadResult
        // fills in the view.
        super(context);
        this.repaymentStyle = repaymentStyle;
        this.aheadSummary = aheadSummary;
        initView(context, clickListener);
    }

    /**
     * 刷新提前还贷计算结果
     */
    private void refreshAheadResult() {
        // aheadSummary stays null when the loan summary constructor is used, so no prepayment
        // figures are written.
        if (aheadSummary == null) {
            return;
        }
        setMoney(R.id.aheadOriginalMonthly, aheadSummary.getOriginalMonthlyPayment());//原月还款额
        setMoney(R.id.aheadPaid, aheadSummary.getPaidTotal());//已还款总额
        setMoney(R.id.aheadPaidInterest, aheadSummary.getPaidInterest());//已还利息额
        setMoney(R.id.aheadThisMonth, aheadSummary.getThisMonthPayment());//该月一次还款额
        setMoney(R.id.aheadNewMonthly, aheadSummary.getNewMonthlyPayment());//下月起月还款额
        setMoney(R.id.aheadSavedInterest, aheadSummary.getSavedInterest());//节省利息支出
        ((TextView) contentView.findViewById(R.id.aheadOriginalLast)).setText(aheadSummary.getOriginalLastMonth());
        ((TextView) contentView.findViewById(R.id.aheadNewLast)).setText(aheadSummary.getNewLastMonth());
        // A non-null message only turns on a fixed notice; the message text itself is never
        // displayed.
        if (aheadSummary.getMessage() != null) {
            TextView messageText = (TextView) contentView.findViewById(R.id.aheadMessage);
            messageText.setText("提前还款额已够还清剩余贷款，按一次提前还清计算");
            messageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds the amount to cents and formats it. The id must name a TextView in the inflated
     * layout.
     */
    private void setMoney(int id, double money) {
        ((TextView) contentView.findViewById(id)).setText(LoanCalculator2.formatMoney(LoanCalculator2.roundToCents(money)));
    }

    /**
     * 刷新计算结果
     */
    private void refreshResult() {
        // Both values are -1 unless the loan summary constructor set them; if either is unset, no
        // figures are written.
        if (loanType == -1 || repaymentStyle == -1) {
            return;
        }

        // Style 0 labels the amount as the monthly payment. Any other style labels it as the first
        // month's payment.
        if (repaymentStyle == 0) {
            firstReturnLabel.setText("每月还款");
        } else {
            firstReturnLabel.setText("首月还款");
        }
        // Case 0 needs commercialPlan, case 1 needs fundPlan, and case 2 needs both to be non-null.
        switch (loanType) {
            // The total and interest go through roundToHundreds, while the monthly amount goes
            // through roundToCents.
            case 0://商业贷款
                /**
                 * 还款总额、月数、利息、每月还款
                 */
                totalText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(commercialPlan.getTotalRepayment())));
                monthCountText.setText("" + commercialPlan.getMonths());
                interestText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(commercialPlan.getTotalInterest())));
                firstReturnText.setText(LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToCents(commercialPlan.getMonthlyPayment())) + "");
                break;
            case 1://公积金
                /**
                 * 还款总额、月数、利息、每月还款
                 */
                totalText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(fundPlan.getTotalRepayment())));
                monthCountText.setText("" + fundPlan.getMonths());
                interestText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(fundPlan.getTotalInterest())));
                firstReturnText.setText(LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToCents(fundPlan.getMonthlyPayment())) + "");
                break;
            // Each figure adds the commercial and fund plans. For example, monthly payments of
            // 3000.00 and 1500.00 show as 4500.00.
            case 2://组合贷款
                /**
                 * 还款总额、月数、利息、每月还款
                 */
                totalText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(commercialPlan.getTotalRepayment() + fundPlan.getTotalRepayment())));
                // The term is taken from fundPlan alone.
                monthCountText.setText("" + fundPlan.getMonths());
                interestText.setText("" + LoanCalculator2.formatMoney(LoanCalculator2
                        .roundToHundreds(commercialPlan.getTotalInterest() + fundPlan.getTotalInterest())));
                firstReturnText.setText(LoanCalculator2
                        .formatMoney(LoanCalculator2.roundToCents(commercialPlan.getMonthlyPayment() + fundPlan.getMonthlyPayment())) + "");
                break;
            // Any other loan type leaves the text views as the layout defines them.
            default:
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initView(Context context, View.OnClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout depends on aheadSummary, so the constructor must set it before this runs.
        contentView = inflater.inflate(aheadSummary == null ? R.layout.result : R.layout.ahead_result, null);
        totalText = (TextView) contentView.findViewById(R.id.numTotal);
        monthCountText = (TextView) contentView
                .findViewById(R.id.mouthTotal);
        interestText = (TextView) contentView
                .findViewById(R.id.interestTotal);
        firstReturnText = (TextView) contentView
                .findViewById(R.id.firstReturn);

        firstReturnLabel = (TextView) contentView
                .findViewById(R.id.textFirstReturnName);
        detailButton = (Button) contentView
                .findViewById(R.id.resultDetaill);
        // The caller's listener handles the detail button; this window does not open the detail
        // list itself.
        detailButton.setOnClickListener(clickListener);
        // Both refreshes run for either constructor, because each returns early when its data is
        // absent.
        refreshResult();
        refreshAheadResult();
        setContentView(contentView);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimBottom);
        // 0xb0000000 is black with alpha 0xb0, which dims the screen around the result body.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // The window fills the screen, so no area lies outside it. onTouch handles dismissal when
        // the blank part is tapped.
        contentView.setOnTouchListener(this);
    }

    /**
     * 点击空白处消失
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch's y value is compared with the bottom of resultBody. For example, with a
        // bottom of 800, releasing at y 950 dismisses the window and releasing at 600 does not.
        int height = contentView.findViewById(R.id.resultBody).getBottom();
        int posy = (int) event.getY();
        AppLogger.log("ResultPopupWindow", "onTouch height = " + height + " posY = " + posy);
        // Only the release is tested, so a drag that ends inside the body keeps the window open.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (posy > height) {
                dismiss();
            }
        }
        // Consumes every event that reaches contentView, whether or not it dismisses the window.
        return true;
    }
}
