/*
 * TextWatcher for one HexMain field. On each change it parses that field's text in the field's own
 * base and writes the value in the other three bases into HexMain's result strings and fields.
 * Only the focused field converts, so the setText calls it makes on the other fields re-enter
 * their watchers without converting again. Malformed digits and values beyond the range of long
 * throw, and the catch then clears all four fields and shows a toast.
 */
package com.brasavex.Hex;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dorraria.brasavex.R;

import java.math.BigInteger;

public class Test implements TextWatcher {
	private EditText editText;
	private boolean conversionEnabled=true;
	private HexMain activity;

	public Test(EditText editText,HexMain activity){
		this.editText=editText;
		this.activity=activity;
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		try{
			// 只处理用户正在编辑的输入框，避免互相触发
			if(editText.isFocused()&&conversionEnabled){
				switch(editText.getId()){
				case R.id.hex_main_shiliu:InitText(s);break;
				case R.id.hex_main_shi:InitText(s);break;
				case R.id.hex_main_ba:InitText(s);break;
				case R.id.hex_main_er:InitText(s);break;
				}
			}
		}catch(Exception e){
			// A NumberFormatException from any parse lands here, for example a '9' typed into the
			// octal field or a 'g' typed into the hex field.
			activity.mEditTextTwo.setText("");
			activity.mEditTextTen.setText("");
			activity.mEditTextEight.setText("");
			activity.mEditTextSixteen.setText("");
			Toast.makeText(activity, "请检查是否数值溢出", Toast.LENGTH_LONG).show();
		}
	}

	public void InitText(CharSequence s) {
		String trim = s.toString();
		// Empty text is read as 0, so emptying a field by hand sets the other three to "0".
		if(trim==null||"".equals(trim))trim="0";
		switch(editText.getId()){
		case R.id.hex_main_shiliu:
			// Example: "ff" gives "11111111", "377" and "255". Hex above 7fffffffffffffff throws.
			activity.mResult2=Long.toBinaryString(Long.valueOf(trim,16));
			activity.mResult8=Long.toOctalString(Long.valueOf(trim,16));
			activity.mResult10=Long.valueOf(trim,16).toString();

			activity.mEditTextTwo.setText(activity.mResult2);
			activity.mEditTextEight.setText(activity.mResult8);
			activity.mEditTextTen.setText(activity.mResult10);
			break;
		case R.id.hex_main_shi:
			// Decimal input may carry a leading minus, and negative values come out in 64-bit
			// two's complement: "-1" gives sixty-four ones in binary and "ffffffffffffffff" in
			// hex.
			activity.mResult2=Long.toBinaryString(Long.parseLong(trim));
			activity.mResult8=Long.toOctalString(Long.parseLong(trim));
			activity.mResult16=Long.toHexString(Long.parseLong(trim));

			activity.mEditTextTwo.setText(activity.mResult2);
			activity.mEditTextEight.setText(activity.mResult8);
			activity.mEditTextSixteen.setText(activity.mResult16);
			break;
		case R.id.hex_main_ba:
			// Example: "17" gives "1111", "f" and "15".
			activity.mResult2=Long.toBinaryString(Long.valueOf(trim,8));
			activity.mResult16=Long.toHexString(Long.valueOf(trim,8));
			activity.mResult10=Long.valueOf(trim,8).toString();

			activity.mEditTextTwo.setText(activity.mResult2);
			activity.mEditTextTen.setText(activity.mResult10);
			activity.mEditTextSixteen.setText(activity.mResult16);
			break;
		case R.id.hex_main_er:
			// Example: "1010" gives "12", "a" and "10"; a 64-digit value starting with 1 exceeds
			// Long.MAX_VALUE and throws.
			activity.mResult8=Long.toOctalString(Long.parseLong(trim,2));
			activity.mResult16=Long.toHexString(Long.parseLong(trim,2));
			activity.mResult10=Long.valueOf(trim,2).toString();

			activity.mEditTextTen.setText(activity.mResult10);
			activity.mEditTextEight.setText(activity.mResult8);
			activity.mEditTextSixteen.setText(activity.mResult16);
			break;
		}
	}

	/**
	 * 把单个十六进制字符（0-9、a-f）转换为对应的十进制数字字符串，无法识别时返回"0"
	 */
	public String formatting(String trim) {//参数是一个字符串
		// Compares against "0" through "9" and then lowercase "a" through "f"; uppercase letters
		// and multi-character input such as "10" match nothing and leave 0.
		long decimal=0;
		for (int i = 0; i < 10; i++) {
			if(trim.equals(String.valueOf(i))){
				decimal=i;
			}
		}
		if(trim.equals("a"))decimal=10;
		if(trim.equals("b"))decimal=11;
		if(trim.equals("c"))decimal=12;
		if(trim.equals("d"))decimal=13;
		if(trim.equals("e"))decimal=14;
		if(trim.equals("f"))decimal=15;

		return decimal+"";//返回的字符串就是对应的十进制数字[字符串]
	}

	/**
	 * 借助BigInteger把二进制字符串转换为十进制整数
	 */
	public int binaryToDecimal(String binaryString) {
		// Example: "101" gives 5. Binary values above 2147483647 still parse as BigInteger but
		// make Integer.parseInt throw NumberFormatException.
		BigInteger bi = new BigInteger(binaryString, 2);
		return Integer.parseInt(bi.toString());
	}
	
}
