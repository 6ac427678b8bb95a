/*
 * Stand-in for the Gregorian/lunar calendar library's date dialog (the library is not served
 * here): a dialog with Android's DatePicker and a confirm button. initCalendar sets the shown
 * date; confirm hands the chosen date to the listener as a Calendar and dismisses.
 */
package cn.carbs.android.gregorianlunarcalendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.minolio.inteface.DialogListener;

import java.util.Calendar;

public class DialogGLC extends Dialog {
	private final DatePicker picker;

	public DialogGLC(Context context, final DialogListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		picker = new DatePicker(context);
		layout.addView(picker);
		Button confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				listener.refreshActivity(calendar);
				dismiss();
			}
		});
		layout.addView(confirm);
		setContentView(layout);
	}

	public void initCalendar(Calendar calendar) {
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
