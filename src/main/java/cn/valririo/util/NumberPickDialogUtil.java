/*
 * Shows a dialog with three number pickers, each limited to 1 through 5, and reports which button
 * closed it. Each picker writes its current value into a matching label as it changes. The Set
 * button sends true to the DialogReturn callback and the Cancel button sends false. The caller
 * then reads the chosen numbers with GetNumViewVal, which needs the pickers that
 * createNumberPicKDialog creates.
 */
package cn.valririo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.valririo.common.Utils;

import com.beldara.R;

public class NumberPickDialogUtil implements  NumberPicker.OnValueChangeListener {
	private Activity activity;
	private TextView mNumView1;
	private TextView mNumView2;
	private TextView mNumView3;
	private NumberPicker mNp1;
	private NumberPicker mNp2;
	private NumberPicker mNp3;
	/**
	 * These values only seed the pickers and labels; later picks live in the pickers and are never
	 * copied back here.
	 */
	private int mNum1Val;
	private int mNum2Val;
	private int mNum3Val;
	/**
	 * May stay null, in which case both buttons close the dialog without a callback.
	 */
	private DialogReturn mDlgReturn;
	
	public NumberPickDialogUtil(Activity activity, int num1, int num2, int num3){
		this.activity = activity;
		this.mNum1Val = num1;
		this.mNum2Val = num2;
		this.mNum3Val = num3;
	}
	
	/**
	 * Must run before GetNumViewVal or onValueChange can use the pickers, because they are only
	 * assigned here.
	 */
	public AlertDialog createNumberPicKDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.common_number,
				null);
		mNp1 = (NumberPicker) mainView.findViewById(R.id.common_np1);
		mNp1.setMinValue(1);//取值最小值
		mNp1.setMaxValue(5);//最大取值
		mNp1.setValue(mNum1Val);//设置当前值
		mNp1.setOnValueChangedListener(this);//当内容发生变化时会自动的调用
		
		mNp2 = (NumberPicker) mainView.findViewById(R.id.common_np2);
		mNp2.setMinValue(1);//取值最小值
		mNp2.setMaxValue(5);//最大取值
		mNp2.setValue(mNum2Val);//设置当前值
		mNp2.setOnValueChangedListener(this);//当内容发生变化时会自动的调用
		
		mNp3 = (NumberPicker) mainView.findViewById(R.id.common_np3);
		mNp3.setMinValue(1);//取值最小值
		mNp3.setMaxValue(5);//最大取值
		mNp3.setValue(mNum3Val);//设置当前值
		mNp3.setOnValueChangedListener(this);//当内容发生变化时会自动的调用
		
		mNumView1 = (TextView)mainView.findViewById(R.id.room_num1);
		mNumView2 = (TextView)mainView.findViewById(R.id.room_num2);
		mNumView3 = (TextView)mainView.findViewById(R.id.room_num3);
		
		// The labels show the constructor values as given rather than reading them back from the
		// pickers.
		mNumView1.setText(String.valueOf(mNum1Val));
		mNumView2.setText(String.valueOf(mNum2Val));
		mNumView3.setText(String.valueOf(mNum3Val));
		
		// show() both builds and displays the dialog, so the returned dialog is already on screen.
		return new AlertDialog.Builder(activity)
				.setTitle("")
				.setView(mainView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(mDlgReturn != null){
							mDlgReturn.onDialogCompleted(true);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(mDlgReturn != null){
							mDlgReturn.onDialogCompleted(false);
						}
					}
				}).show();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Matches the picker by reference to choose which label to update; a picker not created
		// here changes nothing.
		if(picker==mNp1){
			Utils.hideInputMethod(mNp1);
			mNumView1.setText(String.valueOf(mNp1.getValue()));		
		}else if(picker==mNp2){
			Utils.hideInputMethod(mNp2);
			mNumView2.setText(String.valueOf(mNp2.getValue()));		
		}else if(picker==mNp3){
			Utils.hideInputMethod(mNp3);
			mNumView3.setText(String.valueOf(mNp3.getValue()));		
		}
	}
	
	/**
	 * Accepts 1, 2 or 3; any other index returns 0, for example GetNumViewVal(4) gives 0.
	 */
	public int GetNumViewVal(int i){
		int iRet = 0;
		switch(i){
		case 1:
			iRet = mNp1.getValue();
			break;
		case 2:
			iRet = mNp2.getValue();
			break;
		case 3:
			iRet = mNp3.getValue();
			break;
		}
		return iRet;
	}

	/**
	 * Can be set before or after the dialog is built, because the buttons read the field only when
	 * clicked.
	 */
	public void setDlgListener(DialogReturn dlgReturn) {
		mDlgReturn = dlgReturn;
	}
	
	public interface DialogReturn{
		void onDialogCompleted(boolean bComplete);
	}
	
	
}
