/*
 * Copies the text of the one EditText it was built with to the clipboard and shows a toast when
 * one of HexMain's four copy buttons is clicked.
 */
package com.brasavex.Hex;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorraria.brasavex.R;

public class OnClickListeners implements View.OnClickListener {
	private EditText editText;
	private HexMain activity;

	public OnClickListeners(EditText editText,HexMain activity){
		this.editText=editText;
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored, and all four ids copy the same bound field.
		switch(v.getId()){
		case R.id.hex_main_erbt:Copy();break;
		case R.id.hex_main_babt:Copy();break;
		case R.id.hex_main_shibt:Copy();break;
		case R.id.hex_main_shiliubt:Copy();break;
		}
	}

	@SuppressLint("NewApi") public void Copy() {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The field is read at click time, so the clipboard gets its current value.
		cm.setText(editText.getText().toString());
		Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
	}

}
