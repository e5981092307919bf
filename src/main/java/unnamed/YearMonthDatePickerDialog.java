/*
 * A DatePickerDialog meant for choosing only a year and month. The constructor turns off the
 * calendar view and sets a fixed title. Once the dialog is shown, the show listener uses
 * reflection on private fields of DatePickerDialog and DatePicker. It hides the day spinner and
 * closes the keyboard attached to the month spinner's text field. Dismissing hides the month and
 * year spinners before closing, and every date change resets the title.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class YearMonthDatePickerDialog extends DatePickerDialog {
  private Context context = null;
  /**
   * Runs after the dialog is shown, when the picker's spinner views are attached and their text
   * field has a window token.
   */
  DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
          hideDayPickerAndKeyboard();
      }
  };
	public YearMonthDatePickerDialog(Context context, OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		// initPickers runs before context is assigned; it never uses context, which is read only
		// later in the show listener.
		this.initPickers(year, monthOfYear, dayOfMonth);
		this.context = context;
		setOnShowListener(showListener);
	}

	@SuppressLint("NewApi")
	private void disableCalendarView() {
		// setCalendarViewShown exists only from Honeycomb on, so earlier versions skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getDatePicker().setCalendarViewShown(false);
		}
	}

	private void initPickers(int year, int monthOfYear, int dayOfMonth) {
		disableCalendarView();
		setDefaultTitle();
	}

	private void setDefaultTitle() {
		setTitle("请设置时间");
	}

	@SuppressLint("DefaultLocale")
	private void hideDayPickerAndKeyboard() {
		try {
			// The search starts at the direct superclass. If no field named mDatePicker is found,
			// nothing is hidden and no error is raised.
			Class<?> superclass = getClass().getSuperclass();
			for (Field mDatePickerField : superclass.getDeclaredFields()) {
				if (mDatePickerField.getName().equals("mDatePicker")) {
					mDatePickerField.setAccessible(true);
					DatePicker mDatePicker = (DatePicker) mDatePickerField
							.get(this);
					for (Field field : mDatePickerField.getType()
							.getDeclaredFields()) {
						// Each spinner is matched under either of two field names, so either
						// naming of the picker's internals is found.
						if ("mDayPicker".equals(field.getName())
								|| "mDaySpinner".equals(field.getName())) {
							field.setAccessible(true);
							Object dayPicker = field.get(mDatePicker);
							((View) dayPicker).setVisibility(View.GONE);
						} else if ("mMonthPicker".equals(field.getName())
								|| "mMonthSpinner".equals(field.getName())) {
							field.setAccessible(true);
							Object monthPicker = field.get(mDatePicker);
							for (Field f : ((View) monthPicker).getClass()
									.getDeclaredFields()) {
								// The keyboard is closed through the window token of the month
								// spinner's text field, which is found under either name.
								if ("mInputText".equals(f.getName())
										|| "mText".equals(f.getName())) {
									f.setAccessible(true);
									Object mInputText = f.get(monthPicker);
									InputMethodManager imm = (InputMethodManager) context
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											((EditText) mInputText).getWindowToken(), 0);
								}
							}
						}
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// Reflection failures are only printed. The dialog stays open, and anything hidden
			// before the failure stays hidden.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the month and year spinners through the same reflective lookup used when the dialog is
	 * shown.
	 */
	private void hideMonthYearPickers() {
		try {
			// 在parent中找到DatePicker，分别得到月，年的Picker，更改可见性
			Class<?> superclass = getClass().getSuperclass();
			for (Field mDatePickerField : superclass.getDeclaredFields()) {
				if (mDatePickerField.getName().equals("mDatePicker")) {
					mDatePickerField.setAccessible(true);
					DatePicker mDatePicker = (DatePicker) mDatePickerField.get(this);
					for (final Field field : mDatePickerField.getType().getDeclaredFields()) {
						if ("mMonthPicker".equals(field.getName()) || "mMonthSpinner".equals(field.getName())) {
							// INVISIBLE keeps the space the spinners occupy, unlike the GONE used
							// for the day spinner, so the layout does not shift.
							field.setAccessible(true);
							Object monthPicker = field.get(mDatePicker);
							((View) monthPicker).setVisibility(View.INVISIBLE);
						}
						if ("mYearPicker".equals(field.getName()) || "mYearSpinner".equals(field.getName())) {
							field.setAccessible(true);
							Object yearPicker = field.get(mDatePicker);
							((View) yearPicker).setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is caught here, including a ClassCastException from an unexpected
			// field type, so dismiss still reaches super.dismiss.
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// 消失，都不显示
		hideMonthYearPickers();
		super.dismiss();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// The superclass call may retitle the dialog with the chosen date, so the fixed title is
		// set again afterwards.
		super.onDateChanged(view, year, month, day);
		setDefaultTitle();
	}
}
