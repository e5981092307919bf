/*
 * Implements a scrollable loan form that takes a term, an interest rate, a start date, a planned
 * date and a repayment choice, then shows the results from LoanCalculator in popup windows.
 * Listeners fed by switches, the seek bar, text fields, date pickers and radio groups keep a set
 * of shared fields current, such as the rates, dates, type and style. The calculate button reads
 * those fields, checks them, packs them into a PlanSummary inside a LoanInput and hands that to
 * the calculator. The ResultPopupWindow it opens has a click listener that opens a
 * DetailPopupWindow with the calculator's combined schedule. The views are set up in
 * onFinishInflate in a fixed order: bind the views, load the defaults, then reset the form.
 * release drops the calculator.
 */
package com.evtanix.mortgagecalc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.mortgagecalc.CalculatorActivity;
import com.evtanix.mortgagecalc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.DetailPopupWindow;
import unnamed.DialogHelper;
import unnamed.LoanCalculator;
import unnamed.LoanCalculator2;
import unnamed.LoanInput;
import unnamed.LprLoader;
import unnamed.RepaymentSummary;
import unnamed.PlanSummary;
import unnamed.ResultPopupWindow;
import unnamed.StyleChangeListener;
import unnamed.YearMonthDatePickerDialog;

public class AheadCalculatorUI extends ScrollView {
    /**
     * calculatorType picks the rate path in calculateClickListener. Case 0 uses the LPR or
     * commercial rate and case 1 uses gjjResultRate; with any other value neither case runs, and
     * only reportCalculateClick fires.
     */
    private int calculatorType = 0;
    private int calculatorStyle = 0;
    /**
     * returnStyle is 0 when allAheadReturn is checked and 1 otherwise. Only 1 makes the calculate
     * handler require returnAmountInput. dealStyle is 0 for returnStyle1 and 1 for any other
     * choice in dealStyleGroup.
     */
    private int returnStyle = 0;
    private int dealStyle = 0;
    private SlipButton2 typeSwitch = null;
    private SlipButton styleSwitch = null;
    private android.widget.EditText countInput = null;
    private TextView yearResultView = null;
    private SeekBar yearSeekBar = null;
    private TextView fundRateView = null;
    private TextView oldRateView = null;
    private TextView resultRateView = null;
    private android.widget.EditText rateInput = null;
    private android.widget.EditText timesInput = null;
    private Button startDateButton = null;
    private Button planDateButton = null;
    private RadioGroup styleGroup = null;
    private RelativeLayout dealStyleLayout = null;
    private RadioGroup dealStyleGroup = null;
    private ImageView dividerImage = null;
    /**
     * Both popups drop down below this view. It is null until setZhanweifu is called.
     */
    private TextView anchorView = null;
    private android.widget.EditText returnAmountInput = null;
    private TextView nameView = null;
    private Button calculateButton = null;
    private ResultPopupWindow resultPopup = null;
    private DetailPopupWindow yearPopup = null;
    /**
     * resultRate is kept as round(rateTimes × baseRate × 100) / 100 by the two commercial
     * watchers. calculateClickListener reads it only when isLprRate is false.
     */
    private double baseRate = 0.0;
    private double rateTimes = 0.0;
    private double resultRate = 0.0;
    /**
     * The months are zero-based, as Calendar and DatePicker give them. One is added only when they
     * are formatted for the buttons.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    private int planYear = 0;
    private int planMonth = 0;
    private int planDay = 0;
    private Context context = null;
    private YearMonthDatePickerDialog startDatePickerDialog;
    private YearMonthDatePickerDialog planDatePickerDialog;
    private LoanCalculator calculator = null;
    private RelativeLayout mortgageRateSwitchLayout = null;
    private TextView lprRateResultView = null;
    private TextView mortgageLprView = null;
    private RelativeLayout gjjRateLayout = null;
    private TextView gjjRateResultView = null;
    private TextView gjjRateView = null;
    /**
     * gjjResultRate is the gjj rate times its multiplier, rounded to two decimals by calcGjjRate.
     * It is the rate used for calculatorType 1.
     */
    private double gjjRate = 0.0;
    private double gjjRateTimes = 0.0;
    private double gjjResultRate = 0.0;
    private android.widget.EditText lprRateInput = null;
    private android.widget.EditText lprBumpInput = null;
    private RelativeLayout commercialRateLayout = null;
    private RelativeLayout lprRateLayout = null;
    /**
     * lprBaseRate is a percent and lprBump is in basis points. calcTotalRate combines them into
     * totalRate, which is shown with two decimals.
     */
    private double lprBaseRate = 0.0;
    private double lprBump = 0.0;
    private double totalRate = 0.0;
    /**
     * This starts true, so type 0 uses totalRate until the rate switch sets it to false through
     * switchRateMode.
     */
    private boolean isLprRate = true;
    /**
     * Type 0 shows either the LPR or the commercial layout, depending on isLprRate, plus
     * the rate switch. Any other type shows only the fund layout.
     */
    StyleChangeListener typeChangeListener = new StyleChangeListener() {
        @Override
        public void onStyleChanged(int _style) {
            AheadCalculatorUI.this.calculatorType = _style;
            // Hiding the keyboard and moving focus to nameView takes focus away from whichever
            // input is being edited. nameView is made focusable in bindViews for this.
            CalculatorActivity.hideKeyboard(AheadCalculatorUI.this.context, AheadCalculatorUI.this.nameView);
            AheadCalculatorUI.this.nameView.requestFocus();
            AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator" + "type :" + _style);
            if (_style == 0) {
                AheadCalculatorUI.this.commercialRateLayout.setVisibility(AheadCalculatorUI.this.isLprRate ? View.GONE : View.VISIBLE);
                AheadCalculatorUI.this.lprRateLayout.setVisibility(AheadCalculatorUI.this.isLprRate ? View.VISIBLE : View.GONE);
                AheadCalculatorUI.this.mortgageRateSwitchLayout.setVisibility(View.VISIBLE);
                AheadCalculatorUI.this.gjjRateLayout.setVisibility(View.GONE);
            } else {
                AheadCalculatorUI.this.gjjRateLayout.setVisibility(View.VISIBLE);
                AheadCalculatorUI.this.commercialRateLayout.setVisibility(View.GONE);
                AheadCalculatorUI.this.lprRateLayout.setVisibility(View.GONE);
                AheadCalculatorUI.this.mortgageRateSwitchLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The stored style is later passed both to PlanSummary.setRepaymentStyle and to the
     * ResultPopupWindow constructor.
     */
    StyleChangeListener styleChangeListener = new StyleChangeListener() {
        @Override
        public void onStyleChanged(int _style) {
            AheadCalculatorUI.this.calculatorStyle = _style;
            AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator" + "style :" + _style);
        }
    };
    /**
     * The rate switch value is passed straight to switchRateMode: 0 selects LPR and any other
     * value selects the commercial base rate.
     */
    StyleChangeListener rateSwitchListener = (style) -> {
        AheadCalculatorUI.this.switchRateMode(style);
    };
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar _seekBar, int progress, boolean fromUser) {
            AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator" + "onProgressChanged progress :" + progress);
            // This fires for both user drags and programmatic setProgress calls, so initDefaults
            // also reaches updateYearDisplay through it.
            AheadCalculatorUI.this.updateYearDisplay(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    TextWatcher gjjTimesWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.logInfo("AheadCalculatorUI", "gjjTimesWatcher times after = " + s.toString());
            // Empty text and a lone "." are caught before parseDouble because both would throw
            // NumberFormatException.
            if (!s.toString().equals("") && !s.toString().equals(".")) {
                AheadCalculatorUI.this.gjjRateTimes = Double.parseDouble(s.toString());
            } else {
                // Unlike the commercial times watcher, which falls back to 0, an empty or "."
                // multiplier here falls back to the default multiplier resource. As a result,
                // gjjResultRate stays above zero while the field is blank.
                AheadCalculatorUI.this.gjjRateTimes = Double.parseDouble(AheadCalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));
            }
            AheadCalculatorUI.this.calcGjjRate();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    TextWatcher commercialRateWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable _editable) {
            // The same empty-or-"." guard as the other watchers keeps parseDouble from throwing on
            // a half-typed number.
            if (!_editable.toString().equals("") && !_editable.toString().equals(".")) {
                AheadCalculatorUI.this.baseRate = Double.parseDouble(_editable.toString());
            } else {
                AheadCalculatorUI.this.baseRate = Double.parseDouble(AheadCalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_5));
                AheadCalculatorUI.this.baseRate = 0.0;
            }

            // The product is rounded to two decimals by scaling by 100. For example, with times
            // 1.1 and base 4.9, 4.9 × 1.1 × 100 = 539.0, which rounds to 539 and gives 5.39, shown
            // as "5.39%".
            AheadCalculatorUI.this.resultRate = Math.round(AheadCalculatorUI.this.rateTimes * AheadCalculatorUI.this.baseRate * 100.0) / 100.0;
            AheadCalculatorUI.this.resultRateView.setText(AheadCalculatorUI.this.resultRate + "%");
        }

        @Override
        public void beforeTextChanged(CharSequence _charSequence, int _start, int _count, int _after) {
        }

        @Override
        public void onTextChanged(CharSequence _charSequence, int _start, int _before, int _count) {
        }
    };
    TextWatcher commercialTimesWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable _editable) {
            if (!_editable.toString().equals("") && !_editable.toString().equals(".")) {
                AheadCalculatorUI.this.rateTimes = Double.parseDouble(_editable.toString());
            } else {
                // A blank multiplier gives a zero resultRate, which the calculate handler then
                // rejects with the no-rate toast.
                AheadCalculatorUI.this.rateTimes = 0.0;
            }

            // This recomputes the result with the current baseRate, so editing either the rate or
            // the times field updates the shown rate.
            AheadCalculatorUI.this.resultRate = Math.round(AheadCalculatorUI.this.rateTimes * AheadCalculatorUI.this.baseRate * 100.0) / 100.0;
            AheadCalculatorUI.this.resultRateView.setText(AheadCalculatorUI.this.resultRate + "%");
        }

        @Override
        public void beforeTextChanged(CharSequence _charSequence, int _start, int _count, int _after) {
        }

        @Override
        public void onTextChanged(CharSequence _charSequence, int _start, int _before, int _count) {
        }
    };
    TextWatcher lprRateWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable _editable) {
            if (!_editable.toString().equals("") && !_editable.toString().equals(".")) {
                AheadCalculatorUI.this.lprBaseRate = Double.parseDouble(_editable.toString());
            } else {
                // A blank LPR field counts as 0. calcTotalRate then shows only the bump, and if
                // that is negative it resets both fields.
                AheadCalculatorUI.this.lprBaseRate = 0.0;
            }

            AheadCalculatorUI.this.calcTotalRate();
        }

        @Override
        public void beforeTextChanged(CharSequence _charSequence, int _start, int _count, int _after) {
        }

        @Override
        public void onTextChanged(CharSequence _charSequence, int _start, int _before, int _count) {
        }
    };
    TextWatcher lprBumpWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable _editable) {
            if (!_editable.toString().equals("") && !_editable.toString().equals(".")) {
                // A lone "-" or "-." gets past the empty check but fails parseDouble. The catch
                // below turns such text into a zero bump instead of an exception.
                String text = _editable.toString();

                try {
                    AheadCalculatorUI.this.lprBump = Double.parseDouble(text);
                    // The bump is accepted only in the range -999 to 999, which is at most ±9.99
                    // percentage points after the ×0.01 in calcTotalRate. Out-of-range text sets
                    // the bump to 0 and clears the field.
                    if (AheadCalculatorUI.this.lprBump < -999.0 || AheadCalculatorUI.this.lprBump > 999.0) {
                        AheadCalculatorUI.this.lprBump = 0.0;
                        DialogHelper.clearBaseInput(AheadCalculatorUI.this.lprBumpInput);
                    }
                } catch (NumberFormatException _e) {
                    // A parse failure leaves the text as typed while the bump counts as 0 for
                    // totalRate.
                    AheadCalculatorUI.this.lprBump = 0.0;
                }
            } else {
                AheadCalculatorUI.this.lprBump = 0.0;
            }

            AheadCalculatorUI.this.calcTotalRate();
        }

        @Override
        public void beforeTextChanged(CharSequence _charSequence, int _start, int _count, int _after) {
        }

        @Override
        public void onTextChanged(CharSequence _charSequence, int _start, int _before, int _count) {
        }
    };
    /**
     * Only countInput uses this listener.
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View _view, boolean _hasFocus) {
            android.widget.EditText editText = (android.widget.EditText) _view;
            if (editText == null) {
                return;
            }

            // On focus gain, the hint text is saved in the view's tag and then blanked. On focus
            // loss it is read back from the tag, so a loss must follow a gain that stored it.
            if (_hasFocus) {
                editText.setTag(editText.getHint().toString());
                editText.setHint("");
            } else {
                editText.setHint(editText.getTag().toString());
            }

        }
    };
    /**
     * One listener serves both date buttons. The start button's id picks picker 1, and any other
     * view, in practice the plan button, picks picker 2.
     */
    OnClickListener dateClickListener = new OnClickListener() {
        @Override
        public void onClick(View _view) {
            if (_view.getId() == R.id.textMortgageTimestart) {
                AheadCalculatorUI.this.showDatePicker(1);
            } else {
                AheadCalculatorUI.this.showDatePicker(2);
            }

        }
    };
    android.app.DatePickerDialog.OnDateSetListener startDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker _view, int _year, int _monthOfYear, int _dayOfMonth) {
            AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator aheadFirstRetrun " + _year + "-" + (_monthOfYear + 1) + "-" + _dayOfMonth);
            // The dialog is dismissed explicitly before the fields are updated. The new values
            // become the initial date the next time showDatePicker opens this picker.
            AheadCalculatorUI.this.startDatePickerDialog.dismiss();
            AheadCalculatorUI.this.startYear = _year;
            AheadCalculatorUI.this.startMonth = _monthOfYear;
            AheadCalculatorUI.this.startDay = _dayOfMonth;
            // The button shows the year, the one-based month padded to two digits by padTwo, and
            // fixed suffix characters. For example, a zero-based month 2 becomes "03". The
            // calculate handler later reads this text back as the start date.
            AheadCalculatorUI.this.startDateButton.setText(AheadCalculatorUI.this.startYear + "\u5e74" + LoanCalculator2.padTwo(AheadCalculatorUI.this.startMonth + 1) + "\u6708");
        }
    };
    android.app.DatePickerDialog.OnDateSetListener planDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker _view, int _year, int _monthOfYear, int _dayOfMonth) {
            AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator aheadPlanRetrun " + _year + "-" + (_monthOfYear + 1) + "-" + _dayOfMonth);
            AheadCalculatorUI.this.planDatePickerDialog.dismiss();
            AheadCalculatorUI.this.planYear = _year;
            AheadCalculatorUI.this.planMonth = _monthOfYear;
            AheadCalculatorUI.this.planDay = _dayOfMonth;
            // The plan date button text is built the same way as the start button's, and
            // LoanCalculator2 compares the two texts on calculate.
            AheadCalculatorUI.this.planDateButton.setText(AheadCalculatorUI.this.planYear + "\u5e74" + LoanCalculator2.padTwo(AheadCalculatorUI.this.planMonth + 1) + "\u6708");
        }
    };
    RadioGroup.OnCheckedChangeListener returnCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            // A full return disables the amount field and hides the deal-style choices. A partial
            // return shows the choices and enables the field, and the calculate handler then
            // requires an amount.
            if (radioButtonId == R.id.allAheadReturn) {
                AheadCalculatorUI.this.returnStyle = 0;
                AheadCalculatorUI.this.dealStyleLayout.setVisibility(View.GONE);
                AheadCalculatorUI.this.dividerImage.setVisibility(View.GONE);
                AheadCalculatorUI.this.returnAmountInput.setEnabled(false);
            } else {
                AheadCalculatorUI.this.returnStyle = 1;
                AheadCalculatorUI.this.dealStyleLayout.setVisibility(View.VISIBLE);
                AheadCalculatorUI.this.dividerImage.setVisibility(View.VISIBLE);
                AheadCalculatorUI.this.returnAmountInput.setEnabled(true);
            }

        }
    };
    RadioGroup.OnCheckedChangeListener dealCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            // Any checked id other than returnStyle1 counts as dealStyle 1.
            if (radioButtonId == R.id.returnStyle1) {
                AheadCalculatorUI.this.dealStyle = 0;
            } else {
                AheadCalculatorUI.this.dealStyle = 1;
            }

        }
    };
    OnClickListener calculateClickListener = new OnClickListener() {
        @Override
        public void onClick(View _view) {
            // The years are progress + 1, so seek bar progress 19 means a 20-year term.
            CalculatorActivity.hideKeyboard(AheadCalculatorUI.this.context, _view);
            PlanSummary loan = new PlanSummary();
            loan.setLoanType(AheadCalculatorUI.this.calculatorType);
            loan.setRepaymentStyle(AheadCalculatorUI.this.calculatorStyle);
            loan.setYears(AheadCalculatorUI.this.yearSeekBar.getProgress() + 1);
            LoanInput input = new LoanInput();
            String startDateText = AheadCalculatorUI.this.startDateButton.getText().toString();
            String planDateText = AheadCalculatorUI.this.planDateButton.getText().toString();
            // The dates are checked first: a start after the plan date, or a plan date past the
            // term, shows a toast and stops before any amount or rate is read.
            if (LoanCalculator2.isAfter(startDateText, planDateText)) {
                AheadCalculatorUI.this.showTimeInputToast();
            } else if (LoanCalculator2.isBeyondTerm(startDateText, planDateText, AheadCalculatorUI.this.yearSeekBar.getProgress() + 1)) {
                AheadCalculatorUI.this.showBeyondTermToast();
            } else {
                input.setBeginDate(startDateText);
                input.setPlanDate(planDateText);
                input.setDealStyle(AheadCalculatorUI.this.dealStyle);
                input.setPaymentType(AheadCalculatorUI.this.returnStyle);
                // In partial mode the amount text must be non-empty and not a lone "." before it
                // is parsed. Each failure returns early, so no analytics event is sent.
                if (AheadCalculatorUI.this.returnStyle == 1) {
                    String amountText = AheadCalculatorUI.this.returnAmountInput.getText().toString();
                    if (amountText.equals("")) {
                        AheadCalculatorUI.this.showAheadNoInputToast();
                        return;
                    }

                    if (amountText.equals(".")) {
                        AheadCalculatorUI.this.showAheadFormatToast();
                        return;
                    }

                    input.setPrepaymentWan(Double.parseDouble(amountText));
                }

                String countStr;
                RepaymentSummary summary;
                // In both cases the principal must be non-empty, not ".", and not zero, and the
                // rate must be greater than 0 and at most 100 before the calculator runs. Toasts
                // inside the cases that do not return still fall through to reportCalculateClick.
                switch (AheadCalculatorUI.this.calculatorType) {
                    case 0:
                        // isLprRate is true when the LPR layout is shown (see
                        // switchRateMode), and then the LPR total is used. Otherwise the
                        // base-times-multiplier rate is used.
                        double interestRate = AheadCalculatorUI.this.isLprRate ? AheadCalculatorUI.this.totalRate : AheadCalculatorUI.this.resultRate;
                        // An empty principal goes to the no-input toast at the end of this case. A
                        // "." goes to the format toast, and a value that parses to 0 goes to
                        // DialogHelper's error toast.
                        countStr = AheadCalculatorUI.this.countInput.getText().toString();
                        if (!countStr.equals("")) {
                            if (countStr.equals(".")) {
                                AheadCalculatorUI.this.showFormatToast();
                            } else if (Double.parseDouble(countStr) == 0.0) {
                                DialogHelper.showErrorToast(AheadCalculatorUI.this.context);
                            } else {
                                loan.setPrincipal(Double.parseDouble(countStr));
                                loan.setTotalPayment(interestRate);
                                // The rate checks run after the loan object is filled in. On
                                // failure the early return throws away loan and input, so this
                                // order does not matter.
                                if (interestRate == 0.0) {
                                    AheadCalculatorUI.this.showNoRateToast();
                                    return;
                                }

                                if (interestRate > 100.0) {
                                    AheadCalculatorUI.this.showRateTooLargeToast();
                                    return;
                                }

                                AppLogger.logInfo("AheadCalculatorUI", "Ahead onClick Type: " + AheadCalculatorUI.this.calculatorType + " Style: " + AheadCalculatorUI.this.calculatorStyle + " Year: " + (AheadCalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + countStr + " Rate: " + interestRate + " startyear " + startDateText + " planYear " + planDateText + "returnStyle " + AheadCalculatorUI.this.returnStyle + " dealStyle " + AheadCalculatorUI.this.dealStyle);
                                input.setLoan(loan);
                                // The calculator must get its input before calculateSummary, and
                                // getSummary must be read after it. The new ResultPopupWindow
                                // replaces any earlier one held in resultPopup.
                                AheadCalculatorUI.this.calculator.setLoanInput(input);
                                AheadCalculatorUI.this.calculator.calculateSummary();
                                summary = AheadCalculatorUI.this.calculator.getSummary();
                                AheadCalculatorUI.this.resultPopup = new ResultPopupWindow(AheadCalculatorUI.this.context, AheadCalculatorUI.this.resultClickListener, AheadCalculatorUI.this.calculatorStyle, summary);
                                AheadCalculatorUI.this.resultPopup.showAsDropDown(AheadCalculatorUI.this.anchorView);
                            }
                        } else {
                            AheadCalculatorUI.this.showNoInputToast();
                        }
                        break;
                    case 1:
                        // This path uses the same principal checks as case 0 but a different rate
                        // source, gjjResultRate.
                        countStr = AheadCalculatorUI.this.countInput.getText().toString();
                        if (!countStr.equals("")) {
                            if (countStr.equals(".")) {
                                AheadCalculatorUI.this.showFormatToast();
                            } else if (Double.parseDouble(countStr) == 0.0) {
                                DialogHelper.showErrorToast(AheadCalculatorUI.this.context);
                            } else {
                                // The rate checks run before any loan field is set for this type.
                                double fundRate = AheadCalculatorUI.this.gjjResultRate;
                                if (fundRate == 0.0) {
                                    AheadCalculatorUI.this.showNoRateToast();
                                    return;
                                }

                                if (fundRate > 100.0) {
                                    AheadCalculatorUI.this.showRateTooLargeToast();
                                    return;
                                }

                                loan.setInterest(Double.parseDouble(countStr));
                                // For the fund type, the rounded fund rate goes through
                                // setRemainingBalance and the amount through setInterest.
                                loan.setRemainingBalance(fundRate);
                                AppLogger.logInfo("AheadCalculatorUI", "Ahead onClick Type: " + AheadCalculatorUI.this.calculatorType + " Style: " + AheadCalculatorUI.this.calculatorStyle + " Year: " + (AheadCalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + countStr + " Rate: " + fundRate + "startyear " + startDateText + " planYear " + planDateText + "returnStyle " + AheadCalculatorUI.this.returnStyle + " dealStyle " + AheadCalculatorUI.this.dealStyle);
                                input.setLoan(loan);
                                AheadCalculatorUI.this.calculator.setLoanInput(input);
                                AheadCalculatorUI.this.calculator.calculateSummary();
                                summary = AheadCalculatorUI.this.calculator.getSummary();
                                AheadCalculatorUI.this.resultPopup = new ResultPopupWindow(AheadCalculatorUI.this.context, AheadCalculatorUI.this.resultClickListener, AheadCalculatorUI.this.calculatorStyle, summary);
                                AheadCalculatorUI.this.resultPopup.showAsDropDown(AheadCalculatorUI.this.anchorView);
                            }
                        } else {
                            AheadCalculatorUI.this.showNoInputToast();
                        }
                }

                // This runs on every path through the switch that does not return early, including
                // paths that only showed a validation toast.
                AheadCalculatorUI.this.reportCalculateClick();
            }
        }
    };
    OnClickListener resultClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The null check covers the state after release, which sets calculator to null.
            if (AheadCalculatorUI.this.calculator != null) {
                AheadCalculatorUI.this.yearPopup = new DetailPopupWindow(AheadCalculatorUI.this.context);
                // The detail popup gets the schedule from the last calculateSummary run. The 0 and
                // null arguments are passed as they stand.
                AheadCalculatorUI.this.yearPopup.setData(0, AheadCalculatorUI.this.calculator.getCombinedSchedule(), null);
                AheadCalculatorUI.this.yearPopup.showAsDropDown(AheadCalculatorUI.this.anchorView);
            }
        }
    };

    /**
     * Every constructor stores the context and creates the calculator. View lookups wait until
     * onFinishInflate, which runs only when the view is inflated from a layout.
     */
    public AheadCalculatorUI(Context _context, AttributeSet _attrs, int defStyle) {
        super(_context, _attrs, defStyle);
        this.context = _context;
        this.initCalculator();
    }

    public AheadCalculatorUI(Context _context, AttributeSet _attr) {
        super(_context, _attr);
        this.context = _context;
        this.initCalculator();
    }

    public AheadCalculatorUI(Context _context) {
        super(_context);
        this.context = _context;
        this.initCalculator();
    }

    /**
     * The display shows progress + 1 years; for example, progress 0 shows one year.
     */
    private void updateYearDisplay(int progress) {
        this.yearResultView.setText(progress + 1 + "\u5e74");
        // Progress 0 to 4, that is terms of 1 to 5 years, uses the low gjj rate string, and longer
        // terms use the normal one. The same text feeds both labels and gjjRate before calcGjjRate
        // recomputes the result.
        String fundRateText = progress >= 0 && progress <= 4 ? this.getResources().getString(R.string.mortgage_cal_gongjijin_rate_low) : this.getResources().getString(R.string.mortgage_cal_gongjijin_rate);
        this.gjjRateView.setText(fundRateText + "%");
        this.fundRateView.setText(fundRateText + "%");
        this.gjjRate = Double.parseDouble(fundRateText);
        this.calcGjjRate();
        // The LPR default is index 1 of the loader's rates for every term except progress 0, which
        // switches to index 0 below.
        String baseLprRatePercent = String.valueOf(LprLoader.INSTANCE.getRates()[1]);
        String commercialRateText;

        // The commercial rate string is chosen by tier: progress 0, then 1–2, then 3–4, then 5 and
        // above. For example, progress 2, a 3-year term, picks the 1_3_year string.
        if (progress == 0) {
            commercialRateText = this.getResources().getString(R.string.mortgage_cal_shangye_1_year);
            baseLprRatePercent = String.valueOf(LprLoader.INSTANCE.getRates()[0]);
        } else if (progress > 0 && progress <= 2) {
            commercialRateText = this.getResources().getString(R.string.mortgage_cal_shangye_1_3_year);
        } else if (progress > 2 && progress <= 4) {
            commercialRateText = this.getResources().getString(R.string.mortgage_cal_shangye_3_5_year);
        } else {
            commercialRateText = this.getResources().getString(R.string.mortgage_cal_shangye_5);
        }

        // resultRate and resultRateView are set directly here. The setText calls that follow fire
        // the commercial and LPR watchers, which recompute resultRate, totalRate and the shown
        // texts.
        this.resultRate = Double.parseDouble(commercialRateText);
        this.resultRateView.setText(commercialRateText);
        this.oldRateView.setText(commercialRateText + "%");
        // The rate text is set before the times text. The rate watcher runs with the old
        // rateTimes, and then the times watcher resets rateTimes to the default and recomputes,
        // leaving resultRate as the tier rate times the default multiplier.
        this.rateInput.setText(commercialRateText);
        this.timesInput.setText(this.getResources().getString(R.string.mortgage_cal_shangye_times));
        this.lprRateInput.setText(baseLprRatePercent);
        this.mortgageLprView.setText(baseLprRatePercent + "%");
    }

    /**
     * The constructors call this, so calculator exists from construction until release sets it to
     * null.
     */
    private void initCalculator() {
        this.calculator = new LoanCalculator();
    }

    /**
     * Each call builds a new dialog, themed through ContextThemeWrapper and starting at the last
     * chosen date. Indices other than 1 and 2 do nothing.
     */
    private void showDatePicker(int _index) {
        AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator showDialog index :" + _index);
        switch (_index) {
            case 1:
                this.startDatePickerDialog = new YearMonthDatePickerDialog(new ContextThemeWrapper(this.context, R.style.AlertDialogCustom), this.startDateSetListener, this.startYear, this.startMonth, this.startDay);
                this.startDatePickerDialog.show();
                break;
            case 2:
                this.planDatePickerDialog = new YearMonthDatePickerDialog(new ContextThemeWrapper(this.context, R.style.AlertDialogCustom), this.planDateSetListener, this.planYear, this.planMonth, this.planDay);
                this.planDatePickerDialog.show();
        }

    }

    /**
     * This must run after initDefaults because the date buttons are filled from the start and plan
     * fields set there. The form starts in full-return mode with the gjj layout hidden.
     */
    private void resetForm() {
        this.gjjRateLayout.setVisibility(View.GONE);
        this.returnStyle = 0;
        this.dealStyleLayout.setVisibility(View.GONE);
        this.dividerImage.setVisibility(View.GONE);
        this.returnAmountInput.setEnabled(false);
        this.dealStyle = 0;
        this.yearResultView.setText(this.getResources().getString(R.string.year_default));
        this.startDateButton.setText(this.startYear + "\u5e74" + LoanCalculator2.padTwo(this.startMonth + 1) + "\u6708");
        this.planDateButton.setText(this.planYear + "\u5e74" + LoanCalculator2.padTwo(this.planMonth + 1) + "\u6708");
    }

    /**
     * Besides swapping the visible rate layout, each branch sends a distinct Umeng analytics event
     * through MobclickAgent.
     */
    private void switchRateMode(int _style) {
        AppLogger.logInfo("AheadCalculatorUI", "aheadCalculator style :" + _style);
        if (_style == 0) {
            this.isLprRate = true;
            this.lprRateLayout.setVisibility(View.VISIBLE);
            this.commercialRateLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(this.getContext(), "lprll");
        } else {
            this.isLprRate = false;
            this.lprRateLayout.setVisibility(View.GONE);
            this.commercialRateLayout.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(this.getContext(), "jbjz");
        }

    }

    /**
     * Each watcher and listener is attached before the first programmatic setText on its field.
     * This way setting the initial LPR text below already runs lprRateWatcher and calcTotalRate,
     * whose views are bound by then.
     */
    private void bindViews() {
        this.typeSwitch = (SlipButton2) this.findViewById(R.id.slipTypeAhead);
        this.styleSwitch = (SlipButton) this.findViewById(R.id.slipStyleAhead);
        this.lprRateInput = (android.widget.EditText) this.findViewById(R.id.lprRate);
        this.lprBumpInput = (android.widget.EditText) this.findViewById(R.id.lprBaseValueView);
        this.mortgageLprView = (TextView) this.findViewById(R.id.mortgageLpr);
        this.lprRateResultView = (TextView) this.findViewById(R.id.lprRateResult);
        DialogHelper.bindDialogTriggers(this);
        SlipButton busRateSlipButton = (SlipButton) this.findViewById(R.id.busRateSwitch);
        this.mortgageRateSwitchLayout = (RelativeLayout) this.findViewById(R.id.mortgageRateSwitch);
        busRateSlipButton.setOnChangedListener(this.rateSwitchListener);
        this.lprRateInput.addTextChangedListener(this.lprRateWatcher);
        this.lprBumpInput.addTextChangedListener(this.lprBumpWatcher);
        this.lprRateLayout = (RelativeLayout) this.findViewById(R.id.rlLprRate);
        this.lprBaseRate = LprLoader.INSTANCE.getRates()[0];
        // lprBaseRate is set from index 0 of the loader's rates. The setText that follows fires
        // lprRateWatcher, which parses the same value back and computes totalRate.
        this.mortgageLprView.setText(this.lprBaseRate + "%");
        this.lprRateInput.setText(String.valueOf(this.lprBaseRate));
        this.gjjRateLayout = (RelativeLayout) this.findViewById(R.id.rlGJJRate);
        this.gjjRateResultView = (TextView) this.findViewById(R.id.gjjRateResult);
        this.gjjRateView = (TextView) this.findViewById(R.id.gjjRate);
        android.widget.EditText gjjRateResultTimesView = (android.widget.EditText) this.findViewById(R.id.gjjRateResultTimes);
        gjjRateResultTimesView.addTextChangedListener(this.gjjTimesWatcher);
        this.nameView = (TextView) this.findViewById(R.id.aheadName);
        // The type and style switches report through the listeners defined above, which store
        // calculatorType and calculatorStyle for the calculate handler.
        this.typeSwitch.setOnChangedListener(this.typeChangeListener);
        this.styleSwitch.setOnChangedListener(this.styleChangeListener);
        this.commercialRateLayout = (RelativeLayout) this.findViewById(R.id.shangyeRateAhead);
        this.countInput = (android.widget.EditText) this.findViewById(R.id.countInput_ahead);
        this.countInput.setOnFocusChangeListener(this.focusListener);
        this.yearResultView = (TextView) this.findViewById(R.id.aheadYearResult);
        this.yearSeekBar = (SeekBar) this.findViewById(R.id.yearSeekbarAhead);
        this.yearSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.resultRateView = (TextView) this.findViewById(R.id.textMortgageRateResultAhead2);
        this.rateInput = (android.widget.EditText) this.findViewById(R.id.textMortgageRateAhead);
        this.timesInput = (android.widget.EditText) this.findViewById(R.id.textMortgageTimesAhead);
        this.rateInput.addTextChangedListener(this.commercialRateWatcher);
        this.timesInput.addTextChangedListener(this.commercialTimesWatcher);
        this.fundRateView = (TextView) this.findViewById(R.id.mortgageFundRate);
        this.oldRateView = (TextView) this.findViewById(R.id.mortgageOldRate);
        this.startDateButton = (Button) this.findViewById(R.id.textMortgageTimestart);
        this.planDateButton = (Button) this.findViewById(R.id.textMortgageTimeAhead);
        this.startDateButton.setOnClickListener(this.dateClickListener);
        this.planDateButton.setOnClickListener(this.dateClickListener);
        this.styleGroup = (RadioGroup) this.findViewById(R.id.radioGroupStyle);
        this.styleGroup.setOnCheckedChangeListener(this.returnCheckListener);
        this.dealStyleLayout = (RelativeLayout) this.findViewById(R.id.mortgageaheadDealStyle_ahead);
        this.dealStyleGroup = (RadioGroup) this.findViewById(R.id.radioGroupdealStyle);
        this.dealStyleGroup.setOnCheckedChangeListener(this.dealCheckListener);
        this.dividerImage = (ImageView) this.findViewById(R.id.partLine5_ahead);
        this.returnAmountInput = (android.widget.EditText) this.findViewById(R.id.radioCountInput);
        this.calculateButton = (Button) this.findViewById(R.id.calculatorAhead);
        this.calculateButton.setOnClickListener(this.calculateClickListener);
        // nameView is made focusable and given focus so the form does not start with an input
        // field focused. typeChangeListener later moves focus back here.
        this.nameView.setFocusable(true);
        this.nameView.setFocusableInTouchMode(true);
        this.nameView.requestFocus();
    }

    /**
     * This depends on bindViews having run, because it writes to bound views and relies on the
     * attached listeners firing.
     */
    private void initDefaults() {
        // The maximum and default progress come from integer resource strings. setProgress can
        // fire seekBarListener, and so updateYearDisplay, before the rate fields below are set.
        this.yearSeekBar.setMax(Integer.parseInt(this.getResources().getString(R.string.mortgage_cal_year_max)));
        int yearIndex = Integer.parseInt(this.getResources().getString(R.string.mortgage_cal_year_default));
        this.yearSeekBar.setProgress(yearIndex);
        // These fields are overwritten after the seek bar call. The final updateYearDisplay call
        // brings the labels, inputs and rates back in line with the current progress.
        this.baseRate = Double.parseDouble(this.getResources().getString(R.string.mortgage_cal_shangye_5));
        this.rateTimes = Double.parseDouble(this.getResources().getString(R.string.mortgage_cal_shangye_times));
        this.resultRate = this.baseRate * this.rateTimes;
        this.gjjRate = Double.parseDouble(this.getResources().getString(R.string.mortgage_cal_gongjijin_rate));
        this.gjjRateTimes = Double.parseDouble(this.getResources().getString(R.string.mortgage_cal_shangye_times));
        this.fundRateView.setText(this.getResources().getString(R.string.mortgage_help4));
        this.gjjResultRate = this.gjjRate * this.gjjRateTimes;
        this.gjjRateView.setText(this.gjjRate + "%");
        // calcGjjRate replaces the unrounded product assigned just above with the value rounded to
        // two decimals.
        this.calcGjjRate();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        // MONTH is zero-based. The planned date defaults to one year after today.
        this.startYear = calendar.get(Calendar.YEAR);
        this.startMonth = calendar.get(Calendar.MONTH);
        this.startDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.planYear = this.startYear + 1;
        this.planMonth = this.startMonth;
        this.planDay = this.startDay;
        // Setting rateInput fires commercialRateWatcher, which sets baseRate from this text and
        // recomputes resultRate before updateYearDisplay applies the tier for the chosen term.
        this.oldRateView.setText(this.getResources().getString(R.string.mortgage_cal_shangye_5) + "%");
        this.rateInput.setText(this.getResources().getString(R.string.mortgage_cal_shangye_5));
        this.updateYearDisplay(yearIndex);
    }

    private void calcGjjRate() {
        // Rounding works as in the commercial watchers. For example, times 1.1 and rate 3.25 give
        // 357.5, which Math.round makes 358, so the result is 3.58.
        this.gjjResultRate = Math.round(this.gjjRateTimes * this.gjjRate * 100.0) / 100.0;
        this.gjjRateResultView.setText(this.gjjResultRate + "%");
    }

    private void calcTotalRate() {
        // LPR plus the bump entered in basis points
        this.totalRate = this.lprBaseRate + this.lprBump * 0.01;
        // A negative total, for example base 3.0 with bump -500 giving -2.0, clears both inputs
        // and shows an error toast instead of keeping the rate.
        if (this.totalRate < 0.0) {
            this.resetRateInputs();
        }

        // The shown text is always formatted to two decimals, so base 4.2 with bump 30 shows
        // "4.50%".
        this.lprRateResultView.setText(String.format("%.2f", this.totalRate) + "%");
    }

    private void resetRateInputs() {
        // Both fields are zeroed before the texts are cleared. The setText calls fire
        // lprBumpWatcher and lprRateWatcher, which call calcTotalRate again, and those nested
        // calls must see zeros so they land on 0 and do not reset again.
        this.lprBaseRate = 0.0;
        this.lprBump = 0.0;
        this.lprBumpInput.setText("");
        this.lprRateInput.setText("");
        // The toast comes only from the outer call, because the nested calcTotalRate calls
        // triggered by the cleared texts compute 0, which is not negative.
        Toast.makeText(this.getContext(), this.getContext().getResources().getString(R.string.error_input_rate_num_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of these helpers shows one short toast from a string resource. The calculate handler
     * picks which one fits the failed check.
     */
    private void showNoInputToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_noinput), Toast.LENGTH_SHORT).show();
    }

    private void showAheadNoInputToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_ahead_noinput), Toast.LENGTH_SHORT).show();
    }

    private void showNoRateToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_noinput_rate), Toast.LENGTH_SHORT).show();
    }

    private void showRateTooLargeToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_input_rate_large), Toast.LENGTH_SHORT).show();
    }

    private void showAheadFormatToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_ahead_format_input), Toast.LENGTH_SHORT).show();
    }

    private void showFormatToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_format_input), Toast.LENGTH_SHORT).show();
    }

    private void showTimeInputToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_time_input), Toast.LENGTH_SHORT).show();
    }

    private void showBeyondTermToast() {
        Toast.makeText(this.context, this.getResources().getString(R.string.error_time_input_2), Toast.LENGTH_SHORT).show();
    }

    /**
     * This is the analytics event sent after a calculate click gets through the date and amount
     * checks.
     */
    private void reportCalculateClick() {
        MobclickAgent.onEvent(this.context, "tqhdID");
    }

    /**
     * After this call, resultClickListener stops at its null check on calculator. The popup fields
     * are only set to null here, not dismissed.
     */
    public void release() {
        if (this.typeSwitch != null) {
            this.typeSwitch.recycleBitmaps();
        }

        if (this.styleSwitch != null) {
            this.styleSwitch.recycleBitmaps();
        }

        if (this.resultPopup != null) {
            this.resultPopup = null;
        }

        if (this.yearPopup != null) {
            this.yearPopup = null;
        }

        // The calculator's schedules are cleared before the reference is dropped.
        if (this.calculator != null) {
            this.calculator.clearSchedules();
            this.calculator = null;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: bindViews supplies the views and listeners that initDefaults writes
        // through, and resetForm reads the dates that initDefaults sets.
        this.bindViews();
        this.initDefaults();
        this.resetForm();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finger-up events that reach this scroll view are also forwarded to both switches, with
        // no view argument.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.styleSwitch.dispatchTouch(null, event);
            this.typeSwitch.dispatchTouch(null, event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Both ResultPopupWindow and DetailPopupWindow drop down from this view, so it must be set
     * before a calculation or detail view is opened.
     */
    public void setZhanweifu(TextView anchor) {
        this.anchorView = anchor;
    }
}
