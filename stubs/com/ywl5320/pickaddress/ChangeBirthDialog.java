// Stand-in for the ywl5320 pickaddress library: a dialog that picks a day ("今天" or "M月D日"), an hour and a minute.
package com.ywl5320.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class ChangeBirthDialog extends Dialog {

	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private OnBirthListener listener;

	/**
	 * Told the pick on OK: the day label ("今天" or "M月D日"), the hour ("HH") and the minute with
	 * seconds ("mm:00"), so that hour + ":" + minute reads as HH:mm:ss.
	 */
	public interface OnBirthListener {

		void onClick(String year, String month, String day);
	}

	public ChangeBirthDialog(Context context) {
		super(context);
		dayPicker = new NumberPicker(context);
		hourPicker = twoDigitPicker(context, 23);
		minutePicker = twoDigitPicker(context, 59);
		setDays(0);

		LinearLayout pickers = new LinearLayout(context);
		pickers.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(dayPicker.getDisplayedValues()[dayPicker.getValue()],
							twoDigits(hourPicker.getValue()), twoDigits(minutePicker.getValue()) + ":00");
				}
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pickers);
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Offers today and the next {@code days} days, starting at today, {@code hour}:{@code minute}.
	 * The last argument is not needed by this dialog.
	 */
	public void setDate(int days, int hour, int minute, String title, boolean flag) {
		setTitle(title);
		setDays(Math.max(0, days));
		hourPicker.setValue(Math.min(Math.max(hour, 0), 23));
		minutePicker.setValue(Math.min(Math.max(minute, 0), 59));
	}

	/** The year of the picked day. */
	public int getYear() {
		return pickedDay().get(Calendar.YEAR);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.listener = listener;
	}

	private void setDays(int days) {
		String[] labels = new String[days + 1];
		Calendar day = Calendar.getInstance();
		labels[0] = "今天";
		for (int i = 1; i <= days; i++) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			labels[i] = (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
		}
		// The old labels go first, as the picker checks the labels against the range.
		dayPicker.setDisplayedValues(null);
		dayPicker.setMinValue(0);
		dayPicker.setMaxValue(days);
		dayPicker.setDisplayedValues(labels);
		dayPicker.setValue(0);
		dayPicker.setWrapSelectorWheel(false);
	}

	private Calendar pickedDay() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
		return day;
	}

	private static NumberPicker twoDigitPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		String[] labels = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			labels[i] = twoDigits(i);
		}
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setDisplayedValues(labels);
		return picker;
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
