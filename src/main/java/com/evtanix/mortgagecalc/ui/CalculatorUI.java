/*
 * Drives a mortgage calculator screen that is inflated from layout XML. After inflation it binds
 * its child views, loads default rates from string resources and the LprLoader rate table, and
 * restores the last loan amount, term and base-point entry from PrefsStore. Text watchers, a term
 * seek bar and three slip switches keep the shared rate fields (commercialRate, lprFinalRate,
 * fundFinalRate) and the chosen loan type and repayment style in step with what is shown. The
 * calculate button copies those fields into a PlanSummary, runs a LoanCalculator and shows a
 * ResultPopupWindow, whose detail action opens a DetailPopupWindow with the repayment schedule,
 * reporting usage events to MobclickAgent along the way.
 */
package com.evtanix.mortgagecalc.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.mortgagecalc.CalculatorActivity;
import com.evtanix.mortgagecalc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.AppLogger;
import unnamed.DetailPopupWindow;
import unnamed.DialogHelper;
import unnamed.LoanCalculator;
import unnamed.LoanSummary;
import unnamed.LprLoader;
import unnamed.PaymentRow;
import unnamed.PlanSummary;
import unnamed.PrefsStore;
import unnamed.ResultPopupWindow;
import unnamed.StyleChangeListener;
import unnamed.TypeChangeListener;

/**
 * Each of the three constructors sets the same field defaults and builds the same listeners, then
 * creates the model objects. View lookups wait until onFinishInflate, so the listeners that touch
 * views only work once inflation has bound those views.
 */
public class CalculatorUI extends ScrollView {

    /**
     * Context given to the constructor; used for hiding the keyboard, toasts, popups and
     * analytics, while preference reads and writes go through getContext().
     */
    private Context hostContext;

    /**
     * Loan type chosen by the type switch: 0 reads one amount with the LPR or base-rate commercial
     * rate, 1 reads one amount with the fund rate, 2 reads two amounts with both rates. Any other
     * value matches no calculation branch.
     */
    private int calcType;

    /**
     * Repayment style from the style switch, held as 0 or 1; it is written to the PlanSummary,
     * passed to the result popup and picks the style event in reportEvents.
     */
    private int repaymentStyle;

    /**
     * The type and style switches are kept as fields so release can recycle their bitmaps and
     * onTouchEvent can forward finger-up events to them.
     */
    private SlipTypeButton typeSwitch;

    private SlipButton styleSwitch;

    /**
     * Layout holding the LPR/base-rate mode switch; setCalcType hides it for type 1 and shows it
     * for types 0 and 2.
     */
    private RelativeLayout mortgageRateSwitchLayout;

    /**
     * Latest result popup; replaced on each successful calculation, and release only drops the
     * reference.
     */
    private ResultPopupWindow resultPopup;

    /**
     * Latest schedule popup, created anew each time the detail action runs.
     */
    private DetailPopupWindow detailPopup;

    private RelativeLayout mortgageCountLayout;

    private RelativeLayout gjjRateLayout;

    private TextView mortgageNameCountView;

    /**
     * Single amount field used by types 0 and 1; its text is saved by totalCountWatcher and put
     * back by restoreSavedInputs.
     */
    private EditText countInput;

    /**
     * Commercial amount field for type 2; it and the fund amount field below sit inside
     * countInputLayout, which only type 2 shows.
     */
    private EditText businessCountInput;

    private EditText fundCountInput;

    private LinearLayout countInputLayout;

    private TextView commercialRateResult;

    private TextView lprRateResult;

    private TextView fundRateLabel;

    private TextView oldRateLabel;

    private TextView lprLabel;

    /**
     * Editable commercial base rate; each edit recomputes commercialRate through
     * mortgageRateWatcher.
     */
    private EditText mortgageRateInput;

    /**
     * Multiplier on the commercial base rate, watched by timesWatcher.
     */
    private EditText mortgageTimesInput;

    /**
     * Multiplier on the fund base rate. bindGjjRateViews re-points it, together with gjjRateResult
     * and gjjRateLabel, at one of two sets of layout views depending on whether the mixed layout
     * is in use.
     */
    private EditText gjjTimesInput;

    private TextView gjjRateResult;

    private TextView gjjRateLabel;

    /**
     * LPR field and the base-point field below both feed updateLprFinalRate; the base-point text
     * is also saved to preferences.
     */
    private EditText lprRateInput;

    private EditText lprBaseInput;

    private TextView yearResult;

    private RelativeLayout shangyeRateLayout;

    private RelativeLayout lprRateLayout;

    /**
     * Chooses the loan term: progress p means p + 1 years wherever it is read, and each change is
     * saved so the term comes back on the next load.
     */
    private SeekBar yearSeekBar;

    /**
     * View both popups drop down from; set from outside through setZhanweifu.
     */
    private TextView anchorView;


    /**
     * One PlanSummary reused by every calculation; each click overwrites only the fields its
     * branch sets, so values written by earlier clicks of other types stay in it.
     */
    private PlanSummary loanRecord;

    /**
     * Schedules fetched for the detail popup; kept so release can clear them.
     */
    private List<PaymentRow> commercialItems;

    private List<PaymentRow> fundItems;

    /**
     * Created in every constructor through initModels and set to null by release, after which the
     * detail action returns at once.
     */
    private LoanCalculator calculatorModel;

    /**
     * Commercial base rate in percent, taken from the rate field.
     */
    private double commercialBaseRate;

    /**
     * Fund base rate in percent, picked by term in updateYearRates.
     */
    private double fundBaseRate;

    /**
     * Commercial multiplier; 0 while its field is empty or a lone decimal point.
     */
    private double commercialTimes;

    /**
     * Fund multiplier; falls back to the resource default while its field is empty or a lone
     * decimal point.
     */
    private double fundTimes;

    /**
     * LPR in percent, from LprLoader or the LPR field.
     */
    private double lprRate;

    /**
     * Offset in base points, one point adding 0.01 percent; lprBaseWatcher keeps it between -999
     * and 999.
     */
    private double lprBasePoint;

    /**
     * Product of commercialTimes and commercialBaseRate rounded to two decimals; the calculation
     * uses it when useLprRate is false.
     */
    private double commercialRate;

    /**
     * lprRate plus lprBasePoint * 0.01; the calculation uses it when useLprRate is true.
     */
    private double lprFinalRate;

    /**
     * Product of fundTimes and fundBaseRate rounded to two decimals; used by types 1 and 2.
     */
    private double fundFinalRate;

    /**
     * Picks which commercial rate the calculation takes; true at start and set only by
     * switchRateMode.
     */
    private boolean useLprRate;

    /**
     * Saves each usable amount the user enters so restoreSavedInputs can fill it in next time. ""
     * and "." are not saved.
     */
    TextWatcher totalCountWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
            String text = s.toString();
            if (!text.equals("") && !text.equals(".")) {
                // Runs on every edit, so the stored value follows the latest usable text, partial
                // numbers such as "12." included.
                PrefsStore.putString(CalculatorUI.this.getContext(), "sp_name_total_count", "sp_key_total_count", text);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    /**
     * The listeners below are built in every constructor; bindViews attaches them to the views it
     * finds after inflation.
     */
    TypeChangeListener typeChangedListener;

    StyleChangeListener styleChangedListener;

    /**
     * Handles the LPR/base-rate switch by handing the new mode to switchRateMode.
     */
    StyleChangeListener busRateChangedListener;

    TextWatcher lprRateWatcher;

    TextWatcher lprBaseWatcher;

    TextWatcher mortgageRateWatcher;

    /**
     * timesWatcher serves the commercial multiplier field and gjjTimesWatcher the fund one; they
     * treat an empty field differently.
     */
    TextWatcher timesWatcher;

    TextWatcher gjjTimesWatcher;

    /**
     * Shared by the three amount fields to hide each field's hint while it has focus.
     */
    View.OnFocusChangeListener focusHintListener;

    SeekBar.OnSeekBarChangeListener yearSeekListener;

    /**
     * showDetailClickListener is handed to every ResultPopupWindow, so the schedule view opens
     * from inside the result popup.
     */
    View.OnClickListener calculateClickListener;

    View.OnClickListener showDetailClickListener;

    /**
     * Used when the view is created in code. Sets every field to its starting value, builds all
     * listeners, then records the context and creates the model objects; the two constructors
     * below repeat these steps with the other superclass constructors.
     */
    public CalculatorUI(Context context)
    {
        super(context);

        // Starts on type 0 with style 0, the same state resetInputs sets after inflation.
        this.calcType = 0;

        this.repaymentStyle = 0;

        this.typeSwitch = null;

        this.styleSwitch = null;

        this.mortgageRateSwitchLayout = null;

        this.resultPopup = null;

        this.detailPopup = null;

        this.mortgageCountLayout = null;

        this.gjjRateLayout = null;

        this.mortgageNameCountView = null;

        this.countInput = null;

        this.businessCountInput = null;

        this.fundCountInput = null;

        this.countInputLayout = null;

        this.commercialRateResult = null;

        this.lprRateResult = null;

        this.fundRateLabel = null;

        this.oldRateLabel = null;

        this.lprLabel = null;

        this.mortgageRateInput = null;

        this.mortgageTimesInput = null;

        this.gjjTimesInput = null;

        this.gjjRateResult = null;

        this.gjjRateLabel = null;

        this.lprRateInput = null;

        this.lprBaseInput = null;

        this.yearResult = null;

        this.shangyeRateLayout = null;

        this.lprRateLayout = null;

        this.yearSeekBar = null;

        this.anchorView = null;

        this.loanRecord = null;

        this.commercialItems = null;

        this.fundItems = null;

        this.calculatorModel = null;

        this.commercialBaseRate = 0.0D;

        this.fundBaseRate = 0.0D;

        this.commercialTimes = 0.0D;

        this.fundTimes = 0.0D;

        this.lprRate = 0.0D;

        this.lprBasePoint = 0.0D;

        this.commercialRate = 0.0D;

        this.lprFinalRate = 0.0D;

        this.fundFinalRate = 0.0D;

        // Starts in LPR mode, so calculations take lprFinalRate until the rate switch changes the
        // mode.
        this.useLprRate = true;

        // Type changes go straight to setCalcType, which also rearranges the layout.
        this.typeChangedListener = this::setCalcType;

        this.styleChangedListener = new StyleChangeListener()
        {
            // Any style other than 0 is stored as 1, so repaymentStyle only ever holds those two
            // values.
            public void onStyleChanged(int style)
            {
                AppLogger.log("CalculatorUI", "calculator style :" + style);
                if (style == 0) {
                    CalculatorUI.this.repaymentStyle = 0;
                } else {
                    CalculatorUI.this.repaymentStyle = 1;
                }
            }
        };

        this.busRateChangedListener = this::switchRateMode;

        this.lprRateWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // An empty field or a lone decimal point counts as an LPR of 0 instead of being
                // parsed.
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    CalculatorUI.this.lprRate = Double.parseDouble(s.toString());
                }
                else
                {
                    CalculatorUI.this.lprRate = 0.0D;
                }
                // Recomputing on every edit keeps lprFinalRate and its result view in step with
                // the field.
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };

        this.lprBaseWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Empty or lone-point text sets the offset to 0 without touching preferences.
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    String basePointStr = s.toString();
                    try
                    {
                        // A sign alone, such as "-", fails to parse and ends in the catch below
                        // with an offset of 0.
                        CalculatorUI.this.lprBasePoint = Double.parseDouble(basePointStr);
                        // Values outside -999 to 999 base points are dropped: the offset goes back
                        // to 0 and DialogHelper clears the field. Only in-range values are saved
                        // for restoreSavedInputs.
                        if ((CalculatorUI.this.lprBasePoint < -999.0D) || (CalculatorUI.this.lprBasePoint > 999.0D))
                        {
                            CalculatorUI.this.lprBasePoint = 0.0D;
                            DialogHelper.clearBaseInput(CalculatorUI.this.lprBaseInput);
                        }
                        else
                        {
                            PrefsStore.putString(CalculatorUI.this.getContext(), "sp_name_base_point", "sp_key_base_point", basePointStr);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        CalculatorUI.this.lprBasePoint = 0.0D;
                    }
                }
                else
                {
                    CalculatorUI.this.lprBasePoint = 0.0D;
                }
                // Runs after every branch, so a rejected or cleared offset also refreshes the
                // shown LPR result.
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };

        this.mortgageRateWatcher = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s)
            {
                // An empty field or lone point ends with a base rate of 0, which makes
                // commercialRate 0 and, in base-rate mode, makes a calculate click show the
                // no-rate toast for types 0 and 2.
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_5));

                    CalculatorUI.this.commercialBaseRate = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(s.toString());
                }
                // Rounded to two decimals: multiplier 1.1 and base 4.9 give 5.39, times 100 rounds
                // to 539, so commercialRate is 5.39.
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                // A Double prints with at least one decimal, so a whole rate shows as 5.0%.
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }
        };

        this.timesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "timesWatcher times after = " + s.toString());
                // Empty or lone-point text gives a multiplier of 0, which makes commercialRate 0
                // as well.
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));

                    CalculatorUI.this.commercialTimes = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(s.toString());
                }
                // Same rounding as mortgageRateWatcher, so editing either field gives the same
                // rate for the same pair of values.
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };

        this.gjjTimesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "gjjTimesWatcher times after = " + s.toString());
                // Unlike the commercial multiplier, an empty fund multiplier falls back to the
                // default from resources instead of 0.
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.fundTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));
                }
                else {
                    CalculatorUI.this.fundTimes = Double.parseDouble(s.toString());
                }
                // updateGjjRate rounds fundTimes * fundBaseRate and writes it to whichever result
                // view bindGjjRateViews bound last.
                CalculatorUI.this.updateGjjRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        this.focusHintListener = new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                EditText etText = (EditText)v;
                if (hasFocus)
                {
                    // The hint is parked in the view's tag while focused and put back on blur, so
                    // any field given this listener needs a hint set and its tag is overwritten on
                    // each focus.
                    etText.setTag(etText.getHint().toString());
                    etText.setHint("");
                }
                else
                {
                    etText.setHint(etText.getTag().toString());
                }
            }
        };
        this.yearSeekListener = new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                AppLogger.log("CalculatorUI", "onProgressChanged progress: " + progress);
                // Every progress change, whether from the user or from setProgress, saves the term
                // and reloads all term-based rates.
                CalculatorUI.this.updateYearRates(progress, true);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        this.calculateClickListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                // The keyboard is hidden before any check, so it closes even when the input is
                // rejected.
                CalculatorActivity.hideKeyboard(CalculatorUI.this.hostContext, v);

                // Type, style and term are written before validation, so a rejected click still
                // leaves them in loanRecord.
                CalculatorUI.this.loanRecord.setLoanType(CalculatorUI.this.calcType);
                CalculatorUI.this.loanRecord.setRepaymentStyle(CalculatorUI.this.repaymentStyle);
                // Progress is zero-based: progress 19 is stored as 20 years.
                CalculatorUI.this.loanRecord.setYears(CalculatorUI.this.yearSeekBar.getProgress() + 1);


                // Commercial rate for types 0 and 2: lprFinalRate in LPR mode, commercialRate in
                // base-rate mode.
                double commercialRateInUse = CalculatorUI.this.useLprRate ? CalculatorUI.this.lprFinalRate : CalculatorUI.this.commercialRate;

                String inputStr;
                String inputBussiness;
                String inputGongjijin;
                // Each branch rejects an empty amount, then a lone decimal point, then an amount
                // of zero, before checking its rate; only a branch that passes every check
                // calculates and shows a popup.
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                // An amount that parses to 0, such as "0" or "0.00", gets
                                // DialogHelper's error toast instead of a calculation.
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                // The amount is written before the rate check, so it stays in
                                // loanRecord even when the check below fails.
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputStr));

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + commercialRateInUse);
                                // The return on a zero rate skips reportEvents at the end, while
                                // the empty, format and zero-amount errors fall through to it.
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                } else {
                                    // The chosen commercial rate goes in through
                                    // setRemainingBalance.
                                    CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);

                                    // setLoan has to come before calculate so the model works on
                                    // the values just written.
                                    CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                    CalculatorUI.this.calculatorModel.calculate();

                                    // Type 0 reads getProvidentResult and passes it as the first
                                    // result argument, leaving the second null.
                                    LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                    // A new popup replaces the previous reference; the detail
                                    // listener goes in with it so the popup can open the schedule.
                                    CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, null);

                                    CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                                }
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 1:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                // Type 1 checks the fund rate before writing its amount and rate,
                                // so a zero rate leaves those fields of loanRecord as they were.
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                // The amount goes through setPrincipal and the fund rate through
                                // setTotalPayment.
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputStr));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + CalculatorUI.this.fundFinalRate);

                                CalculatorUI.this.calculatorModel.calculate();

                                // Type 1 reads getCommercialResult and passes it as the second
                                // result argument, with the first null.
                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();

                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, null, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 2:
                        // Type 2 reads its two separate fields and needs both filled; one empty
                        // field rejects the whole click.
                        inputBussiness = CalculatorUI.this.businessCountInput.getText().toString();
                        inputGongjijin = CalculatorUI.this.fundCountInput.getText().toString();
                        if ((!inputBussiness.equals("")) && (!inputGongjijin.equals("")))
                        {
                            // A lone decimal point in either field is a format error.
                            if ((inputBussiness.equals(".")) || (inputGongjijin.equals(".")))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if ((Double.parseDouble(inputBussiness) == 0.0D) || (Double.parseDouble(inputGongjijin) == 0.0D))
                            {
                                // Either amount being zero rejects the click.
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                // Commercial amount and rate are written before the commercial
                                // rate check, so they stay in loanRecord even when that check
                                // fails.
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputBussiness));

                                CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                // Fund amount and rate are written before the fund rate check; a
                                // zero commercial rate has already returned before this point.
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputGongjijin));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                // Both halves are in loanRecord by now, so one setLoan covers
                                // them.
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputBussiness: " + inputBussiness + " Rate: " + commercialRateInUse);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputGongjijin: " + inputGongjijin + " Rate: " + CalculatorUI.this.fundFinalRate);

                                // One calculate call fills both results, which the two getters
                                // below read.
                                CalculatorUI.this.calculatorModel.calculate();

                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();
                                LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                // The getProvidentResult value goes first and the
                                // getCommercialResult value second, the same places types 0 and 1
                                // use.
                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                }
                // Reached after every branch that does not return early, including the
                // empty-input, format and zero-amount errors.
                CalculatorUI.this.reportEvents();
            }
        };
        this.showDetailClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // After release the model is null, so the detail action stops here without
                // reporting.
                if (CalculatorUI.this.calculatorModel == null) {
                    return;
                }
                // The detail event is sent before the type check, so it is counted even for a type
                // value that returns below.
                CalculatorUI.this.reportRepayment();
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        // Type 0 shows getProvidentSchedule, the same side its result came from.
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, null);

                        break;
                    case 1:
                        // Type 1 shows getCommercialSchedule, matching the getCommercialResult
                        // used for its result.
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.fundItems, null);

                        break;
                    case 2:
                        // Type 2 passes both schedules to setData, the one from
                        // getCommercialSchedule first.
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, CalculatorUI.this.fundItems);

                        break;
                    // Other type values show no popup.
                    default:
                        return;
                }

                // Every click builds a new DetailPopupWindow and replaces the previous reference.
                CalculatorUI.this.detailPopup.showAsDropDown(CalculatorUI.this.anchorView);
            }
        };
        // The context is stored after the listeners are built; they read it only when they run.
        this.hostContext = context;

        AppLogger.log("CalculatorUI", " CalculatorUI super(context)");
        // The model objects must exist before the first calculate click, which writes into
        // loanRecord without a null check.
        initModels();
    }

    /**
     * Used when inflated from layout XML, the path on which onFinishInflate runs. Performs the
     * same setup as the one-argument constructor, step for step, apart from its log message.
     */
    public CalculatorUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.calcType = 0;

        this.repaymentStyle = 0;

        this.typeSwitch = null;

        this.styleSwitch = null;

        this.mortgageRateSwitchLayout = null;

        this.resultPopup = null;

        this.detailPopup = null;

        this.mortgageCountLayout = null;

        this.gjjRateLayout = null;

        this.mortgageNameCountView = null;

        this.countInput = null;

        this.businessCountInput = null;

        this.fundCountInput = null;

        this.countInputLayout = null;

        this.commercialRateResult = null;

        this.lprRateResult = null;

        this.fundRateLabel = null;

        this.oldRateLabel = null;

        this.lprLabel = null;

        this.mortgageRateInput = null;

        this.mortgageTimesInput = null;

        this.gjjTimesInput = null;

        this.gjjRateResult = null;

        this.gjjRateLabel = null;

        this.lprRateInput = null;

        this.lprBaseInput = null;

        this.yearResult = null;

        this.shangyeRateLayout = null;

        this.lprRateLayout = null;

        this.yearSeekBar = null;

        this.anchorView = null;

        this.loanRecord = null;

        this.commercialItems = null;

        this.fundItems = null;

        this.calculatorModel = null;

        this.commercialBaseRate = 0.0D;

        this.fundBaseRate = 0.0D;

        this.commercialTimes = 0.0D;

        this.fundTimes = 0.0D;

        this.lprRate = 0.0D;

        this.lprBasePoint = 0.0D;

        this.commercialRate = 0.0D;

        this.lprFinalRate = 0.0D;

        this.fundFinalRate = 0.0D;

        // As in the first constructor, LPR mode is the starting rate mode.
        this.useLprRate = true;

        this.typeChangedListener = this::setCalcType;

        this.styleChangedListener = new StyleChangeListener()
        {
            public void onStyleChanged(int style)
            {
                AppLogger.log("CalculatorUI", "calculator style :" + style);
                if (style == 0) {
                    CalculatorUI.this.repaymentStyle = 0;
                } else {
                    CalculatorUI.this.repaymentStyle = 1;
                }
            }
        };

        // The rate-mode switch is handled by switchRateMode here as well.
        this.busRateChangedListener = this::switchRateMode;

        this.lprRateWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    CalculatorUI.this.lprRate = Double.parseDouble(s.toString());
                }
                else
                {
                    CalculatorUI.this.lprRate = 0.0D;
                }
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };

        this.lprBaseWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    String basePointStr = s.toString();
                    try
                    {
                        CalculatorUI.this.lprBasePoint = Double.parseDouble(basePointStr);
                        // The same -999 to 999 base-point bound applies; out-of-range input is
                        // cleared rather than saved.
                        if ((CalculatorUI.this.lprBasePoint < -999.0D) || (CalculatorUI.this.lprBasePoint > 999.0D))
                        {
                            CalculatorUI.this.lprBasePoint = 0.0D;
                            DialogHelper.clearBaseInput(CalculatorUI.this.lprBaseInput);
                        }
                        else
                        {
                            PrefsStore.putString(CalculatorUI.this
                                    .getContext(), "sp_name_base_point", "sp_key_base_point", basePointStr);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        CalculatorUI.this.lprBasePoint = 0.0D;
                    }
                }
                else
                {
                    CalculatorUI.this.lprBasePoint = 0.0D;
                }
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        this.mortgageRateWatcher = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s)
            {
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_5));

                    CalculatorUI.this.commercialBaseRate = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }
        };
        this.timesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "timesWatcher times after = " + s.toString());
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));

                    CalculatorUI.this.commercialTimes = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        this.gjjTimesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "gjjTimesWatcher times after = " + s.toString());
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    // An empty fund multiplier falls back to the resource default, while an empty
                    // commercial multiplier above gives 0.
                    CalculatorUI.this.fundTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));
                }
                else {
                    CalculatorUI.this.fundTimes = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.updateGjjRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        this.focusHintListener = new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Hint and tag swap on focus, as in the first constructor.
                EditText etText = (EditText)v;
                if (hasFocus)
                {
                    etText.setTag(etText.getHint().toString());
                    etText.setHint("");
                }
                else
                {
                    etText.setHint(etText.getTag().toString());
                }
            }
        };
        this.yearSeekListener = new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                AppLogger.log("CalculatorUI", "onProgressChanged progress: " + progress);
                CalculatorUI.this.updateYearRates(progress, true);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        this.calculateClickListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                CalculatorActivity.hideKeyboard(CalculatorUI.this.hostContext, v);

                CalculatorUI.this.loanRecord.setLoanType(CalculatorUI.this.calcType);
                CalculatorUI.this.loanRecord.setRepaymentStyle(CalculatorUI.this.repaymentStyle);
                // Term written to loanRecord is seek progress plus one.
                CalculatorUI.this.loanRecord.setYears(CalculatorUI.this.yearSeekBar.getProgress() + 1);


                // LPR mode selects lprFinalRate, otherwise commercialRate.
                double commercialRateInUse = CalculatorUI.this.useLprRate ? CalculatorUI.this.lprFinalRate : CalculatorUI.this.commercialRate;

                String inputStr;
                String inputBussiness;
                String inputGongjijin;
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputStr));

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + commercialRateInUse);
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                } else {
                                    CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);

                                    CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                    CalculatorUI.this.calculatorModel.calculate();

                                    LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                    CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, null);

                                    CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                                }
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 1:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputStr));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + CalculatorUI.this.fundFinalRate);

                                CalculatorUI.this.calculatorModel.calculate();

                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();

                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, null, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 2:
                        inputBussiness = CalculatorUI.this.businessCountInput.getText().toString();
                        inputGongjijin = CalculatorUI.this.fundCountInput.getText().toString();
                        if ((!inputBussiness.equals("")) && (!inputGongjijin.equals("")))
                        {
                            if ((inputBussiness.equals(".")) || (inputGongjijin.equals(".")))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if ((Double.parseDouble(inputBussiness) == 0.0D) || (Double.parseDouble(inputGongjijin) == 0.0D))
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputBussiness));

                                CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);
                                // A zero commercial rate returns before the fund amount is
                                // written.
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputGongjijin));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputBussiness: " + inputBussiness + " Rate: " + commercialRateInUse);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputGongjijin: " + inputGongjijin + " Rate: " + CalculatorUI.this.fundFinalRate);

                                CalculatorUI.this.calculatorModel.calculate();

                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();
                                LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                }
                // Analytics run on every path except the zero-rate returns.
                CalculatorUI.this.reportEvents();
            }
        };
        this.showDetailClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A null model after release stops the detail action.
                if (CalculatorUI.this.calculatorModel == null) {
                    return;
                }
                CalculatorUI.this.reportRepayment();
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, null);

                        break;
                    case 1:
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.fundItems, null);

                        break;
                    case 2:
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, CalculatorUI.this.fundItems);

                        break;
                    default:
                        return;
                }

                CalculatorUI.this.detailPopup.showAsDropDown(CalculatorUI.this.anchorView);
            }
        };
        this.hostContext = context;

        AppLogger.log("CalculatorUI", "CalculatorUI super(context,attrs)");
        initModels();
    }

    /**
     * Used when inflated with a default style attribute; performs the same setup as the other two
     * constructors.
     */
    public CalculatorUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.calcType = 0;

        this.repaymentStyle = 0;

        this.typeSwitch = null;

        this.styleSwitch = null;

        this.mortgageRateSwitchLayout = null;

        this.resultPopup = null;

        this.detailPopup = null;

        this.mortgageCountLayout = null;

        this.gjjRateLayout = null;

        this.mortgageNameCountView = null;

        this.countInput = null;

        this.businessCountInput = null;

        this.fundCountInput = null;

        this.countInputLayout = null;

        this.commercialRateResult = null;

        this.lprRateResult = null;

        this.fundRateLabel = null;

        this.oldRateLabel = null;

        this.lprLabel = null;

        this.mortgageRateInput = null;

        this.mortgageTimesInput = null;

        this.gjjTimesInput = null;

        this.gjjRateResult = null;

        this.gjjRateLabel = null;

        this.lprRateInput = null;

        this.lprBaseInput = null;

        this.yearResult = null;

        this.shangyeRateLayout = null;

        this.lprRateLayout = null;

        this.yearSeekBar = null;

        this.anchorView = null;

        this.loanRecord = null;

        this.commercialItems = null;

        this.fundItems = null;

        this.calculatorModel = null;

        this.commercialBaseRate = 0.0D;

        this.fundBaseRate = 0.0D;

        this.commercialTimes = 0.0D;

        this.fundTimes = 0.0D;

        this.lprRate = 0.0D;

        this.lprBasePoint = 0.0D;

        this.commercialRate = 0.0D;

        this.lprFinalRate = 0.0D;

        this.fundFinalRate = 0.0D;

        // LPR mode is again the starting rate mode.
        this.useLprRate = true;

        this.typeChangedListener = this::setCalcType;

        this.styleChangedListener = new StyleChangeListener()
        {
            public void onStyleChanged(int style)
            {
                AppLogger.log("CalculatorUI", "calculator style :" + style);
                if (style == 0) {
                    CalculatorUI.this.repaymentStyle = 0;
                } else {
                    CalculatorUI.this.repaymentStyle = 1;
                }
            }
        };

        this.busRateChangedListener = this::switchRateMode;

        this.lprRateWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    CalculatorUI.this.lprRate = Double.parseDouble(s.toString());
                }
                else
                {
                    CalculatorUI.this.lprRate = 0.0D;
                }
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        this.lprBaseWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                if ((!s.toString().equals("")) && (!s.toString().equals(".")))
                {
                    String basePointStr = s.toString();
                    try
                    {
                        CalculatorUI.this.lprBasePoint = Double.parseDouble(basePointStr);
                        // Out-of-range offsets reset to 0 and are not saved.
                        if ((CalculatorUI.this.lprBasePoint < -999.0D) || (CalculatorUI.this.lprBasePoint > 999.0D))
                        {
                            CalculatorUI.this.lprBasePoint = 0.0D;
                            DialogHelper.clearBaseInput(CalculatorUI.this.lprBaseInput);
                        }
                        else
                        {
                            PrefsStore.putString(CalculatorUI.this.getContext(), "sp_name_base_point", "sp_key_base_point", basePointStr);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        CalculatorUI.this.lprBasePoint = 0.0D;
                    }
                }
                else
                {
                    CalculatorUI.this.lprBasePoint = 0.0D;
                }
                CalculatorUI.this.updateLprFinalRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        this.mortgageRateWatcher = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s)
            {
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    // Empty or lone-point text ends with a base rate of 0.
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_5));

                    CalculatorUI.this.commercialBaseRate = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialBaseRate = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }
        };
        this.timesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "timesWatcher times after = " + s.toString());
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));

                    CalculatorUI.this.commercialTimes = 0.0D;
                }
                else
                {
                    CalculatorUI.this.commercialTimes = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.commercialRate = (Math.round(CalculatorUI.this.commercialTimes * CalculatorUI.this.commercialBaseRate * 100.0D) / 100.0D);
                CalculatorUI.this.commercialRateResult.setText(CalculatorUI.this.commercialRate + "%");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        this.gjjTimesWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s) {
                AppLogger.log("CalculatorUI", "gjjTimesWatcher times after = " + s.toString());
                if ((s.toString().equals("")) || (s.toString().equals(".")))
                {
                    // Empty fund multiplier text takes the resource default.
                    CalculatorUI.this.fundTimes = Double.parseDouble(CalculatorUI.this.getResources().getString(R.string.mortgage_cal_shangye_times));
                }
                else {
                    CalculatorUI.this.fundTimes = Double.parseDouble(s.toString());
                }
                CalculatorUI.this.updateGjjRate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        this.focusHintListener = new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                EditText etText = (EditText)v;
                if (hasFocus)
                {
                    // The hint moves into the tag while the field is focused.
                    etText.setTag(etText.getHint().toString());
                    etText.setHint("");
                }
                else
                {
                    etText.setHint(etText.getTag().toString());
                }
            }
        };
        this.yearSeekListener = new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                AppLogger.log("CalculatorUI", "onProgressChanged progress: " + progress);
                CalculatorUI.this.updateYearRates(progress, true);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        this.calculateClickListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                CalculatorActivity.hideKeyboard(CalculatorUI.this.hostContext, v);

                CalculatorUI.this.loanRecord.setLoanType(CalculatorUI.this.calcType);
                CalculatorUI.this.loanRecord.setRepaymentStyle(CalculatorUI.this.repaymentStyle);
                // Term is progress plus one, as in the other constructors.
                CalculatorUI.this.loanRecord.setYears(CalculatorUI.this.yearSeekBar.getProgress() + 1);


                // Rate mode picks which commercial rate types 0 and 2 use.
                double commercialRateInUse = CalculatorUI.this.useLprRate ? CalculatorUI.this.lprFinalRate : CalculatorUI.this.commercialRate;

                String inputStr;
                String inputBussiness;
                String inputGongjijin;
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputStr));

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + commercialRateInUse);
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                } else {
                                    CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);

                                    CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                    CalculatorUI.this.calculatorModel.calculate();

                                    LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                    CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, null);

                                    CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                                }
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 1:
                        inputStr = CalculatorUI.this.countInput.getText().toString();
                        if (!inputStr.equals(""))
                        {
                            if (inputStr.equals("."))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if (Double.parseDouble(inputStr) == 0.0D)
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                // The fund rate is checked before any amount is written for type
                                // 1.
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputStr));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputStr: " + inputStr + " Rate: " + CalculatorUI.this.fundFinalRate);

                                CalculatorUI.this.calculatorModel.calculate();

                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();

                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, null, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                    case 2:
                        inputBussiness = CalculatorUI.this.businessCountInput.getText().toString();
                        inputGongjijin = CalculatorUI.this.fundCountInput.getText().toString();
                        if ((!inputBussiness.equals("")) && (!inputGongjijin.equals("")))
                        {
                            if ((inputBussiness.equals(".")) || (inputGongjijin.equals(".")))
                            {
                                CalculatorUI.this.showFormatError();
                            }
                            else if ((Double.parseDouble(inputBussiness) == 0.0D) || (Double.parseDouble(inputGongjijin) == 0.0D))
                            {
                                DialogHelper.showErrorToast(CalculatorUI.this.hostContext);
                            }
                            else
                            {
                                CalculatorUI.this.loanRecord.setInterest(Double.parseDouble(inputBussiness));

                                // The commercial rate is written before its zero check.
                                CalculatorUI.this.loanRecord.setRemainingBalance(commercialRateInUse);
                                if (commercialRateInUse == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.loanRecord.setPrincipal(Double.parseDouble(inputGongjijin));
                                CalculatorUI.this.loanRecord.setTotalPayment(CalculatorUI.this.fundFinalRate);
                                if (CalculatorUI.this.fundFinalRate == 0.0D)
                                {
                                    CalculatorUI.this.showNoRateError();
                                    return;
                                }
                                CalculatorUI.this.calculatorModel.setLoan(CalculatorUI.this.loanRecord);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputBussiness: " + inputBussiness + " Rate: " + commercialRateInUse);

                                AppLogger.log("CalculatorUI", "onClick Type: " + CalculatorUI.this.calcType + " Style: " + CalculatorUI.this.repaymentStyle + " Year: " + (CalculatorUI.this.yearSeekBar.getProgress() + 1) + " inputGongjijin: " + inputGongjijin + " Rate: " + CalculatorUI.this.fundFinalRate);

                                CalculatorUI.this.calculatorModel.calculate();

                                LoanSummary fundResult = CalculatorUI.this.calculatorModel.getCommercialResult();
                                LoanSummary commercialResult = CalculatorUI.this.calculatorModel.getProvidentResult();

                                CalculatorUI.this.resultPopup = new ResultPopupWindow(CalculatorUI.this.hostContext, CalculatorUI.this.showDetailClickListener, CalculatorUI.this.calcType, CalculatorUI.this.repaymentStyle, commercialResult, fundResult);

                                CalculatorUI.this.resultPopup.showAsDropDown(CalculatorUI.this.anchorView);
                            }
                        }
                        else
                        {
                            CalculatorUI.this.showNoInputError();
                        }
                        break;
                }
                // Skipped only by the zero-rate returns.
                CalculatorUI.this.reportEvents();
            }
        };
        this.showDetailClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Returns at once after release.
                if (CalculatorUI.this.calculatorModel == null) {
                    return;
                }
                CalculatorUI.this.reportRepayment();
                switch (CalculatorUI.this.calcType)
                {
                    case 0:
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, null);

                        break;
                    case 1:
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.fundItems, null);

                        break;
                    case 2:
                        CalculatorUI.this.commercialItems = CalculatorUI.this.calculatorModel.getCommercialSchedule();
                        CalculatorUI.this.fundItems = CalculatorUI.this.calculatorModel.getProvidentSchedule();

                        CalculatorUI.this.detailPopup = new DetailPopupWindow(CalculatorUI.this.hostContext);
                        CalculatorUI.this.detailPopup.setData(CalculatorUI.this.calcType, CalculatorUI.this.commercialItems, CalculatorUI.this.fundItems);

                        break;
                    default:
                        return;
                }

                CalculatorUI.this.detailPopup.showAsDropDown(CalculatorUI.this.anchorView);
            }
        };
        this.hostContext = context;

        AppLogger.log("CalculatorUI", "CalculatorUI super(context,attrs,defstyle)");
        initModels();
    }


    /**
     * Puts saved entries back: term, base-point offset and single amount; called only from
     * loadDefaults after the default rates are set. Setting the progress runs yearSeekListener
     * when the value changes, which saves the term and reloads the term rates; setting the
     * base-point text runs lprBaseWatcher, which saves a valid value again and updates
     * lprFinalRate.
     */
    private void restoreSavedInputs(int lastYearIndex)
    {
        AppLogger.log("CalculatorUI", "setProgress" + lastYearIndex);
        this.yearSeekBar.setProgress(lastYearIndex);
        // Shown as progress + 1 followed by the year suffix, so progress 9 shows 10年.
        this.yearResult.setText(lastYearIndex + 1 + "年");

        // With no saved offset the field gets "0", which parses to an offset of 0.
        String basePointStr = PrefsStore.getString(getContext(), "sp_name_base_point", "sp_key_base_point", "0");
        this.lprBaseInput.setText(basePointStr);

        String totalCountStr = PrefsStore
                .getString(getContext(), "sp_name_total_count", "sp_key_total_count", "");
        // An empty saved amount leaves the field empty; totalCountWatcher ignores that text, so
        // nothing is written back.
        this.countInput.setText("" + totalCountStr);
    }

    /**
     * Refreshes everything that depends on the term: the year label, the fund base rate, the
     * commercial base rate and the LPR. save is false only for the call from loadDefaults, so that
     * call itself stores nothing.
     */
    private void updateYearRates(int progress, boolean save) {
        this.yearResult.setText(progress + 1 + "年");
        if (save) {
            PrefsStore.putInt(getContext(), "sp_name_progress_year", "sp_key_progress_year", progress);
        }
        String gjjRateStr;
        // Progress 0 to 4 (1 to 5 years) takes the lower fund rate; 5 or more (6 years and up)
        // takes the standard one.
        if ((progress >= 0) && (progress <= 4))
        {
            gjjRateStr = getResources().getString(R.string.mortgage_cal_gongjijin_rate_low);
        }
        else
        {
            gjjRateStr = getResources().getString(R.string.mortgage_cal_gongjijin_rate);
        }
        this.fundBaseRate = Double.parseDouble(gjjRateStr);
        // Both fund rate labels show the base rate; updateGjjRate then applies the current fund
        // multiplier.
        this.gjjRateLabel.setText(gjjRateStr + "%");

        this.fundRateLabel.setText(gjjRateStr + "%");
        updateGjjRate();
        // LPR defaults to the second entry of the loader's table; only progress 0, a one-year
        // term, takes the first.
        String lprStr = String.valueOf(LprLoader.INSTANCE.getRates()[1]);
        String oldRateStr;
        // Commercial base rate bands by progress: 0 uses the one-year resource, 1 to 2 the 1_3
        // resource, 3 to 4 the 3_5 resource, anything higher the 5 resource. Progress 3, a
        // four-year term, picks the 3_5 rate.
        if (progress == 0)
        {
            oldRateStr = getResources().getString(R.string.mortgage_cal_shangye_1_year);

            lprStr = String.valueOf(LprLoader.INSTANCE.getRates()[0]);
        }
        else if ((progress > 0) && (progress <= 2))
        {
            oldRateStr = getResources().getString(R.string.mortgage_cal_shangye_1_3_year);
        }
        else if ((progress > 2) && (progress <= 4))
        {
            oldRateStr = getResources().getString(R.string.mortgage_cal_shangye_3_5_year);
        }
        else
        {
            oldRateStr = getResources().getString(R.string.mortgage_cal_shangye_5);
        }
        // This direct value is short-lived: setting mortgageRateInput below runs
        // mortgageRateWatcher, which recomputes commercialRate as the rounded product with
        // commercialTimes, and resetting the multiplier field recomputes it once more.
        this.commercialRate = Double.parseDouble(oldRateStr);

        // mortgageRateWatcher then rewrites this view with a percent sign, replacing the bare
        // value.
        this.commercialRateResult.setText(oldRateStr);
        this.oldRateLabel.setText(oldRateStr + "%");
        this.mortgageRateInput.setText(oldRateStr);

        // Setting the LPR field runs lprRateWatcher, which updates lprRate and lprFinalRate to the
        // term's LPR.
        this.lprRateInput.setText(lprStr);
        this.lprLabel.setText(lprStr + "%");

        // The multiplier goes back to its default on every term change, so an edited commercial
        // multiplier does not survive moving the seek bar.
        this.mortgageTimesInput.setText(getResources().getString(R.string.mortgage_cal_shangye_times));
    }

    /**
     * Points the fund rate views at either the mixed-layout set (mix true, used by type 2) or the
     * single set, carrying the multiplier text across. The old field's text is read before the
     * fields are re-pointed; on the first call the field is still null and nothing is carried.
     */
    private void bindGjjRateViews(boolean mix) {
        String inputGjjTimes = null;
        if (this.gjjTimesInput != null) {
            inputGjjTimes = this.gjjTimesInput.getText().toString();
        }
        if (mix)
        {
            this.gjjRateResult = ((TextView)findViewById(R.id.gjjRateResultMix));
            this.gjjRateLabel = ((TextView)findViewById(R.id.gjjRateMix));
            this.gjjTimesInput = ((EditText)findViewById(R.id.gjjRateResultTimesMix));
        }
        else
        {
            this.gjjRateResult = ((TextView)findViewById(R.id.gjjRateResult));
            this.gjjRateLabel = ((TextView)findViewById(R.id.gjjRate));
            this.gjjTimesInput = ((EditText)findViewById(R.id.gjjRateResultTimes));
        }
        // The watcher is attached before the carried text is set, so setText updates fundTimes
        // from the newly bound field.
        this.gjjTimesInput.addTextChangedListener(this.gjjTimesWatcher);
        if (inputGjjTimes != null) {
            this.gjjTimesInput.setText(inputGjjTimes);
        }
        // The label prints fundBaseRate as a Double, such as 3.25%, and updateGjjRate then fills
        // the result view just bound.
        this.gjjRateLabel.setText(this.fundBaseRate + "%");

        updateGjjRate();
    }

    /**
     * Starts an LprLoader load whose callback reruns loadDefaults on success, so the fields pick
     * up the refreshed rate table.
     */
    private void registerRefreshCallback()
    {
        LprLoader.loadRates((refreshed) -> onRatesReloaded(refreshed));
    }

    /**
     * Mode 0 selects LPR and shows its block; any other mode selects the base-rate block. The
     * calculate click reads useLprRate, so only the visible block's rate is used.
     */
    private void switchRateMode(int mode)
    {
        AppLogger.log("CalculatorUI", "calculator style :" + mode);
        if (mode == 0)
        {
            this.useLprRate = true;
            this.lprRateLayout.setVisibility(View.VISIBLE);
            this.shangyeRateLayout.setVisibility(View.GONE);

            MobclickAgent.onEvent(getContext(), "lprll");
        }
        else
        {
            this.useLprRate = false;
            this.lprRateLayout.setVisibility(View.GONE);
            this.shangyeRateLayout.setVisibility(View.VISIBLE);

            MobclickAgent.onEvent(getContext(), "jbjz");
        }
    }

    /**
     * A failed load leaves every current value in place.
     */
    private void onRatesReloaded(boolean isSuccess)
    {
        if (isSuccess) {
            loadDefaults();
        }
    }

    /**
     * Finds every child view and attaches the listeners built in the constructor. It must run
     * before loadDefaults, which writes into these views and relies on the watchers attached here.
     */
    private void bindViews()
    {
        this.typeSwitch = (SlipTypeButton)findViewById(R.id.slipType);
        this.styleSwitch = (SlipButton)findViewById(R.id.slipStyle);
        SlipButton busRateSwitch = (SlipButton)findViewById(R.id.busRateSwitch);
        DialogHelper.bindDialogTriggers(this);

        this.mortgageRateSwitchLayout = ((RelativeLayout)findViewById(R.id.mortgageRateSwitch));
        this.typeSwitch.setOnChangedListener(this.typeChangedListener);
        this.styleSwitch.setOnChangedListener(this.styleChangedListener);
        busRateSwitch.setOnChangedListener(this.busRateChangedListener);

        this.mortgageNameCountView = ((TextView)findViewById(R.id.mortgageNameCount));

        this.mortgageCountLayout = ((RelativeLayout)findViewById(R.id.mortgageCount));
        this.countInput = ((EditText)findViewById(R.id.count_input));
        this.businessCountInput = ((EditText)findViewById(R.id.count_input1));
        this.fundCountInput = ((EditText)findViewById(R.id.count_input2));
        // Only the single amount field is saved; the two type-2 amount fields have no text
        // watcher.
        this.countInput.addTextChangedListener(this.totalCountWatcher);
        this.countInput.setOnFocusChangeListener(this.focusHintListener);
        this.businessCountInput.setOnFocusChangeListener(this.focusHintListener);
        this.fundCountInput.setOnFocusChangeListener(this.focusHintListener);

        this.countInputLayout = ((LinearLayout)findViewById(R.id.countInput));

        // Binds the single-layout fund views first, so loadDefaults and updateGjjRate have result
        // views to write to.
        bindGjjRateViews(false);

        this.gjjRateLayout = ((RelativeLayout)findViewById(R.id.rlGJJRate));

        this.commercialRateResult = ((TextView)findViewById(R.id.shanyeRateResult));
        this.lprRateResult = ((TextView)findViewById(R.id.lprRateResult));

        this.yearResult = ((TextView)findViewById(R.id.textMortgageYearResult));
        this.mortgageRateInput = ((EditText)findViewById(R.id.textMortgageRate));
        this.lprRateInput = ((EditText)findViewById(R.id.lprRate));
        this.lprBaseInput = ((EditText)findViewById(R.id.lprBaseValueView));
        this.fundRateLabel = ((TextView)findViewById(R.id.mortgageFundRate));
        this.oldRateLabel = ((TextView)findViewById(R.id.mortgageOldRate));
        this.lprLabel = ((TextView)findViewById(R.id.mortgageLpr));

        // These watchers are attached before loadDefaults sets the fields, so the default rates
        // reach the rate fields through them.
        this.mortgageRateInput.addTextChangedListener(this.mortgageRateWatcher);
        this.lprRateInput.addTextChangedListener(this.lprRateWatcher);
        this.lprBaseInput.addTextChangedListener(this.lprBaseWatcher);
        this.mortgageTimesInput = ((EditText)findViewById(R.id.textMortgageTimes));
        this.mortgageTimesInput.addTextChangedListener(this.timesWatcher);

        this.shangyeRateLayout = ((RelativeLayout)findViewById(R.id.shangyeRate));
        this.lprRateLayout = ((RelativeLayout)findViewById(R.id.rlLprRate));
        this.yearSeekBar = ((SeekBar)findViewById(R.id.yearSeekbar));
        // Attached before restoreSavedInputs sets the progress, so restoring a saved term also
        // saves it and reloads the rates.
        this.yearSeekBar.setOnSeekBarChangeListener(this.yearSeekListener);

        Button calculatorBtn = (Button)findViewById(R.id.calculator);
        calculatorBtn.setOnClickListener(this.calculateClickListener);


        // Giving focus to this label takes it away from the amount fields at start.
        this.mortgageNameCountView.setFocusable(true);
        this.mortgageNameCountView.setFocusableInTouchMode(true);
        this.mortgageNameCountView.requestFocus();
    }

    /**
     * Switches loan type and rearranges the form. Type 0 shows the single amount and the
     * commercial block for the current rate mode; type 1 shows the single amount and the fund
     * block and hides the rate-mode switch; type 2 shows the two amounts with the mixed fund
     * views. Other values are stored but change no layout.
     */
    private void setCalcType(int newType) {
        this.calcType = newType;
        AppLogger.log("CalculatorUI", "calculator type :" + newType);

        // Hides the keyboard and moves focus to the label so no amount field keeps focus across
        // the layout change.
        CalculatorActivity.hideKeyboard(this.hostContext, this.mortgageNameCountView);
        this.mortgageNameCountView.requestFocus();
        if (newType == 0)
        {
            this.mortgageCountLayout.setVisibility(View.VISIBLE);
            this.mortgageNameCountView.setText("贷款总额");

            this.countInputLayout.setVisibility(View.GONE);
            this.countInput.setVisibility(View.VISIBLE);

            this.gjjRateLayout.setVisibility(View.GONE);

            // 8 and 0 are View.GONE and View.VISIBLE, so the block matching useLprRate is the one
            // shown.
            this.shangyeRateLayout.setVisibility(this.useLprRate ? 8 : 0);
            this.lprRateLayout.setVisibility(this.useLprRate ? 0 : 8);
        }
        else if (newType == 1)
        {
            // Type 1 rebinds the single-layout fund views so fundFinalRate follows their
            // multiplier.
            bindGjjRateViews(false);

            this.mortgageCountLayout.setVisibility(View.VISIBLE);
            this.mortgageNameCountView.setText("贷款总额");

            this.countInputLayout.setVisibility(View.GONE);
            this.countInput.setVisibility(View.VISIBLE);

            this.gjjRateLayout.setVisibility(View.VISIBLE);

            this.shangyeRateLayout.setVisibility(View.GONE);
            this.lprRateLayout.setVisibility(View.GONE);

            this.mortgageRateSwitchLayout.setVisibility(View.GONE);

            // Returns early so the line at the end, which shows the rate-mode switch, is skipped
            // for type 1.
            return;
        }
        else if (newType == 2)
        {
            // Type 2 rebinds to the mixed-layout views, carrying the multiplier text over from the
            // previous field.
            bindGjjRateViews(true);

            this.mortgageCountLayout.setVisibility(View.GONE);
            this.mortgageNameCountView.setText("商业贷款");

            this.countInputLayout.setVisibility(View.VISIBLE);
            this.countInput.setVisibility(View.GONE);

            this.gjjRateLayout.setVisibility(View.GONE);

            this.shangyeRateLayout.setVisibility(this.useLprRate ? 8 : 0);
            this.lprRateLayout.setVisibility(this.useLprRate ? 0 : 8);
        }
        else
        {
            return;
        }
        // Reached only for types 0 and 2.
        this.mortgageRateSwitchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets every rate field from resources and LprLoader, restores the saved entries and then
     * applies the saved term. Runs after bindViews in onFinishInflate and again whenever LprLoader
     * reports a successful reload.
     */
    private void loadDefaults()
    {
        this.commercialBaseRate = Double.parseDouble(getResources().getString(R.string.mortgage_cal_shangye_5));
        this.fundBaseRate = Double.parseDouble(getResources().getString(R.string.mortgage_cal_gongjijin_rate));
        this.commercialTimes = Double.parseDouble(getResources().getString(R.string.mortgage_cal_shangye_times));
        this.lprRate = LprLoader.INSTANCE.getRates()[0];
        this.fundTimes = Double.parseDouble(getResources().getString(R.string.mortgage_cal_shangye_times));
        // These products are unrounded, unlike the watchers; the field updates further down
        // replace commercialRate and fundFinalRate with rounded values.
        this.commercialRate = (this.commercialBaseRate * this.commercialTimes);
        this.fundFinalRate = (this.fundBaseRate * this.fundTimes);
        // lprBasePoint holds whatever the field last produced (0 on the first load); a saved
        // offset restored below is applied through lprBaseWatcher.
        this.lprFinalRate = (this.lprRate + this.lprBasePoint * 0.01D);
        // Saved seek progress, defaulting to the resource value when none is stored.
        int lastYearIndex = PrefsStore.getInt(getContext(), "sp_name_progress_year", "sp_key_progress_year", Integer
                .parseInt(getResources().getString(R.string.mortgage_cal_year_default)));

        restoreSavedInputs(lastYearIndex);

        // fundRateLabel first gets the help text; updateYearRates below replaces it with the
        // term's fund rate.
        this.fundRateLabel.setText(getResources().getString(R.string.mortgage_help4));
        this.oldRateLabel.setText(getResources().getString(R.string.mortgage_cal_shangye_5) + "%");
        this.commercialRateResult.setText(getResources().getString(R.string.mortgage_cal_shangye_5) + "%");

        this.gjjRateResult.setText(getResources().getString(R.string.mortgage_cal_gongjijin_rate) + "%");

        this.lprLabel.setText(this.lprRate + "%");
        // Setting the LPR field runs lprRateWatcher; for any term longer than one year
        // updateYearRates then replaces it with the second table entry.
        this.lprRateInput.setText(String.valueOf(this.lprRate));

        // Applied last so the term's rates override the generic defaults above; false because the
        // term was read from storage rather than changed.
        updateYearRates(lastYearIndex, false);
    }

    /**
     * Returns the form to type 0 and style 0 after inflation without going through setCalcType, so
     * the single-layout fund views stay bound and the switches' own state is left as it is.
     */
    private void resetInputs()
    {
        this.countInputLayout.setVisibility(View.GONE);
        this.mortgageNameCountView.setText("贷款总额");
        this.countInput.setVisibility(View.VISIBLE);

        this.gjjRateLayout.setVisibility(View.GONE);

        this.repaymentStyle = 0;

        this.calcType = 0;
    }

    /**
     * Called from every constructor; loanRecord is reused by each calculation, and calculatorModel
     * by each calculation and detail action.
     */
    private void initModels() {
        this.loanRecord = new PlanSummary();
        this.calculatorModel = new LoanCalculator();
    }

    /**
     * Recomputes the LPR-mode rate: LPR 4.2 with 30 base points gives 4.2 + 0.3 = 4.5, shown as
     * 4.50%.
     */
    private void updateLprFinalRate() {
        // LPR plus the base points, one point being 0.01%
        this.lprFinalRate = (this.lprRate + this.lprBasePoint * 0.01D);
        // A negative total, such as LPR 3.0 with -400 base points giving -1.0, resets both inputs;
        // clearing the fields runs both LPR watchers, which leave lprFinalRate at 0 before the
        // result view below is set.
        if (this.lprFinalRate < 0.0D) {
            resetInvalidRate();
        }
        // Formatted to two decimals here, while the other result views print the raw Double.
        this.lprRateResult.setText(String.format("%.2f", this.lprFinalRate) + "%");
    }

    /**
     * Zeroes both parts before clearing the fields, so the watchers that the clears trigger
     * recompute lprFinalRate from zeroed values.
     */
    private void resetInvalidRate() {
        this.lprRate = 0.0D;
        this.lprBasePoint = 0.0D;
        this.lprBaseInput.setText("");
        this.lprRateInput.setText("");
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_input_rate_num_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rounds to two decimals like the commercial watchers: multiplier 1.2 and base 3.25 give 3.9,
     * shown as 3.9%.
     */
    private void updateGjjRate() {
        this.fundFinalRate = (Math.round(this.fundTimes * this.fundBaseRate * 100.0D) / 100.0D);
        this.gjjRateResult.setText(this.fundFinalRate + "%");
    }

    /**
     * Sends one event for the loan type, one for the repayment style, a fixed event, the term in
     * years and the commercial multiplier as text. A type outside 0 to 2 sends no type event.
     */
    private void reportEvents() {
        switch (this.calcType)
        {
            case 0:
                MobclickAgent.onEvent(this.hostContext, "sydkID");
                break;
            case 1:
                MobclickAgent.onEvent(this.hostContext, "gjjID");
                break;
            case 2:
                MobclickAgent.onEvent(this.hostContext, "zhdkID");
        }
        if (this.repaymentStyle == 0)
        {
            MobclickAgent.onEvent(this.hostContext, "debxID");
        }
        else
        {
            MobclickAgent.onEvent(this.hostContext, "debjID");
        }
        MobclickAgent.onEvent(this.hostContext, "fdID");

        // The term is sent as progress + 1, the same value written to loanRecord.
        MobclickAgent.onEvent(this.hostContext, "nxID", this.yearSeekBar.getProgress() + 1);

        // The commercial multiplier is sent for every type, type 1 included.
        MobclickAgent.onEvent(this.hostContext, "beishuID", this.commercialTimes + "");
    }

    /**
     * Counts each use of the detail action; sent before the schedule is fetched.
     */
    private void reportRepayment() {
        MobclickAgent.onEvent(this.hostContext, "xxhk");
    }

    /**
     * Shown when a required amount field is empty.
     */
    private void showNoInputError() {
        Toast.makeText(this.hostContext, getResources().getString(R.string.error_noinput), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the rate the chosen branch needs is 0.
     */
    private void showNoRateError()
    {
        Toast.makeText(this.hostContext, getResources().getString(R.string.error_noinput_rate), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when an amount is only a decimal point.
     */
    private void showFormatError() {
        Toast.makeText(this.hostContext, getResources().getString(R.string.error_format_input), Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets go of what this view holds: switch bitmaps, popup references, cached schedules and the
     * model's schedules. Afterwards the detail action returns at once because calculatorModel is
     * null.
     */
    public void release()
    {
        if (this.typeSwitch != null) {
            this.typeSwitch.recycleBitmaps();
        }
        if (this.styleSwitch != null) {
            this.styleSwitch.recycleBitmaps();
        }
        if (this.resultPopup != null) {
            this.resultPopup = null;
        }
        if (this.detailPopup != null) {
            this.detailPopup = null;
        }
        if (this.commercialItems != null)
        {
            // These lists were fetched from calculatorModel; they are cleared before
            // clearSchedules runs on the model.
            this.commercialItems.clear();
            this.commercialItems = null;
        }
        if (this.fundItems != null)
        {
            this.fundItems.clear();
            this.fundItems = null;
        }
        if (this.calculatorModel != null)
        {
            this.calculatorModel.clearSchedules();
            this.calculatorModel = null;
        }
    }

    /**
     * Runs once the layout's children exist: the LPR load is started, the views are bound,
     * defaults loaded, and the form reset to type 0. bindViews has to precede loadDefaults, which
     * writes into the bound views.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        registerRefreshCallback();

        bindViews();

        loadDefaults();

        resetInputs();
    }

    /**
     * Passes finger-up events on to both slip switches so each can settle its position.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            this.typeSwitch.handleTouch(null, event);

            this.styleSwitch.dispatchTouch(null, event);
        }
        // The forwarded calls do not affect the return value; ScrollView's own handling decides
        // it.
        return super.onTouchEvent(event);
    }

    /**
     * Both the result popup and the detail popup are shown as drop-downs beneath the view set
     * here.
     */
    public void setZhanweifu(TextView anchor) {
        this.anchorView = anchor;
    }
}
