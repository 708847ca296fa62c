/*
 * Builds a dialog with a six-slot keypad for typing a numeric password. Every keypad button shares
 * one click listener. Digit buttons call addPassword, which masks the next empty slot with an
 * asterisk and keeps the real digit in a StringBuilder, and delete undoes the last slot and digit
 * together. The OK button passes the six-digit string to the OnInputPasswordState callback and
 * resets the slots; the cancel button only notifies it. The callback has to be set with
 * setOnInputPasswordState before cancel or a full OK press is handled.
 */
package com.zalnovel.aijizhang;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class InputpasswordDialog extends AlertDialog.Builder{

	private OnInputPasswordState onInput;
	/**
	 * The six visible slots, which show "*" or nothing; they act as the cursor for where the next
	 * digit goes.
	 */
	private TextView tv[] = new TextView[6];
	/**
	 * The typed digits; its length stays equal to the number of filled slots, because addPassword
	 * and deletPassword change both together.
	 */
	private StringBuilder str = null;
	
	
	public InputpasswordDialog(Context context) {
		super(context);
		str = new StringBuilder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_inputpassword, null);
		tv[0] = (TextView)view.findViewById(R.id.dialog_input1);
		tv[1] = (TextView)view.findViewById(R.id.dialog_input2);
		tv[2] = (TextView)view.findViewById(R.id.dialog_input3);
		tv[3] = (TextView)view.findViewById(R.id.dialog_input4);
		tv[4] = (TextView)view.findViewById(R.id.dialog_input5);
		tv[5] = (TextView)view.findViewById(R.id.dialog_input6);
		view.findViewById(R.id.dialog_input_btn1).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn2).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn3).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn4).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn5).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn6).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn7).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn8).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn9).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn0).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btndelet).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btnok).setOnClickListener(onClick);
		view.findViewById(R.id.dialog_input_btn_tu).setOnClickListener(onClick);
		setView(view);
	}
	
	public View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_input_btn1:
				addPassword("1");
				break;
			case R.id.dialog_input_btn2:
				addPassword("2");
				break;
			case R.id.dialog_input_btn3:
				addPassword("3");
				break;
			case R.id.dialog_input_btn4:
				addPassword("4");
				break;
			case R.id.dialog_input_btn5:
				addPassword("5");
				break;
			case R.id.dialog_input_btn6:
				addPassword("6");
				break;
			case R.id.dialog_input_btn7:
				addPassword("7");
				break;
			case R.id.dialog_input_btn8:
				addPassword("8");
				break;
			case R.id.dialog_input_btn9:
				addPassword("9");
				break;
			case R.id.dialog_input_btn0:
				addPassword("0");
				break;
			case R.id.dialog_input_btn_tu:
				onInput.clickCancel();
				break;
			case R.id.dialog_input_btndelet:
				deletPassword();
				break;
			case R.id.dialog_input_btnok:
				if (onClick!=null) {
					// OK is ignored until exactly six digits have been entered, so a partial entry
					// is never reported.
					if (str.length()==6) {
						onInput.clickOk(str.toString());
						// Clearing both the digits and the slots lets the same dialog take a fresh
						// entry after the callback has run.
						str.delete(0,str.length());
						for(int i=0;i<tv.length;i++){
							tv[i].setText("");
						}
					}
				}
				break;
			}
		}
	};
	
	//添加密码
	public void addPassword(String password){
		// Scans left to right for the first empty slot; once all six are full the loop finds none,
		// so extra digits are dropped and the length never exceeds six.
		for(int i=0;i<tv.length;i++){
			if (tv[i].getText().toString().equals("")) {
				tv[i].setText("*");
				str.append(password);
				break;
			}
		}
	}
	
	//删除上一个密码位
	public void deletPassword(){
		// Scans right to left for the last filled slot; with no digits entered nothing matches, so
		// the builder is never trimmed below empty.
		for(int i=tv.length-1;i>=0;i--){
			if (!tv[i].getText().toString().equals("")) {
				tv[i].setText("");
				str.delete(str.length()-1, str.length());
				break;
			}
		}
	}
	
	public void setOnInputPasswordState(OnInputPasswordState onInput){
		this.onInput = onInput;
	}
	
	/**
	 * Receives the finished six-digit string on OK, or a plain notification on cancel.
	 */
	public interface OnInputPasswordState{
		public void clickOk(String password);
		public void clickCancel();
	}
	
}
