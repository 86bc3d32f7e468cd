/*
 * Shows a bottom-sheet form that collects an appointment time, a contact name and a phone number,
 * then hands them to the caller's callback as one JSON string. The base class inflates the layout
 * and runs the handler returned by initDialogView, which binds the views into holder and wires the
 * click listeners. Tapping the time field opens a date picker and then a time picker, which store
 * the result in selectedCalendar and show it as text. Confirm checks that all three fields are
 * filled before building the JSON and closing the dialog.
 */
package cn.valririo.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.EmptyUtils;
import cn.valririo.widget.ActionSheetUtils;

import com.alibaba.fastjson.JSONObject;
import com.beldara.MyApplication;
import com.beldara.R;
import com.jiamm.utils.StringUtils;
import com.jiamm.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JiaYuYueExhibitionHallDialog extends ActionSheetUtils implements View.OnClickListener{
	private WheelViewHolder holder;
	private CallBack callBack;
	private BaseActivity activity;
	/**
	 * Stays null until the user finishes the time picker; it supplies the JSON "time" value as
	 * epoch milliseconds.
	 */
	private Calendar selectedCalendar;
	public JiaYuYueExhibitionHallDialog(CallBack<String> callBack) {
		this.callBack = callBack;
	}

	private class WheelViewHolder implements UnMixable {
		TextView edt_time,tv_cancel,tv_confirm;
		EditText edt_name,edt_phone;
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_yuyue_exhibition_hall_dialog;
	}

	@Override
	protected ViewInitHandler initDialogView(final BaseActivity activity,final Dialog dialog, final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {

			@Override
			public void execute() {
				holder = new WheelViewHolder();
				// Fills holder's fields from the inflated layout; holder is null before this runs.
				ViewUtils.getInstance(JiaYuYueExhibitionHallDialog.this.activity).viewInject(layout,holder);
				setUpListener();
			}
		};
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	private void setUpListener() {
		holder.edt_time.setOnClickListener(this);
		holder.tv_cancel.setOnClickListener(this);
		holder.tv_confirm.setOnClickListener(this);
	}
	/**
	 * Needs holder to exist, so call it only after the dialog view has been initialised; null or
	 * empty input clears the field. Returns this for chaining.
	 */
	public JiaYuYueExhibitionHallDialog setName(String userName){
		holder.edt_name.setText(TextUtils.isEmpty(userName) ? "" : userName);
		return this;
	}
	public JiaYuYueExhibitionHallDialog setPhone(String userMobile){
		holder.edt_phone.setText(TextUtils.isEmpty(userMobile) ? "" : userMobile);
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.edt_time:
			showDateDialog();
			break;
		case R.id.tv_cancel:
			dismiss(dialog);
			// Cancelling also stops the application's location service; confirming does not.
			MyApplication.getInstance().StopLocationService();
			break;
		case R.id.tv_confirm:
			if(!hasError()){
				JSONObject json = new JSONObject();
				json.put("time",selectedCalendar.getTimeInMillis());
				json.put("name",holder.edt_name.getText().toString());
				json.put("phone",holder.edt_phone.getText().toString());
				String text = json.toJSONString();
				callBack.execute(text);
				dismiss(dialog);
			}
			break;
		}
	}

	private void showDateDialog() {
		// Starts at the current moment, so both pickers open on today's date and time.
		final Time t = new Time();
		t.setToNow();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int monthDay) {
				t.year = year;
				// The month is zero-based in DatePicker, Time and Calendar alike, so it is passed
				// through unchanged.
				t.month = month;
				t.monthDay = monthDay;
				TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener(){
					@Override
					public void onTimeSet(TimePicker tp, int hour, int minute) {
						t.hour = hour;
						t.minute = minute;
						selectedCalendar = Calendar.getInstance();
						// This five-argument set keeps the seconds and milliseconds of the current
						// time, so the stored millis are not rounded to the minute.
						selectedCalendar.set(t.year, t.month, t.monthDay, t.hour, t.minute);

						Date date = selectedCalendar.getTime();
						// The month is zero-based but is formatted one-based, so a picked month of
						// 2 shows as "03".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String text = sdf.format(date);
						holder.edt_time.setText(text);
					}
				};
				// The time picker opens only after a date is chosen, in 24-hour mode, starting
				// from the current hour and minute.
				new TimePickerDialog(activity, timeListener, t.hour, t.minute,true).show();
			}
		};
		new DatePickerDialog(activity, R.style.Panel,
				dateListener,t.year, t.month, t.monthDay).show();
	}

	/**
	 * Checks the fields in order: time, then name, then phone. It shows a toast for the first
	 * empty field and returns true; it returns false only when all three have text.
	 */
	private boolean hasError() {
		if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_time))) {
			ToastUtil.showMessage("请选择预约时间");
			return true;
		} else if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_name))) {
			ToastUtil.showMessage("请填写联系人信息");
			return true;
		} else if (EmptyUtils.isEmpty(StringUtils.getString(holder.edt_phone))) {
			ToastUtil.showMessage("请填写联系电话");
			return true;
		}
		return false;
	}
}
