/*
 * Base conversion screen with four fields for binary, octal, decimal and hexadecimal. Each field
 * gets a Test watcher that converts its text when that field has focus and writes the results into
 * the other three. Each field also gets a copy button wired to OnClickListeners, which copies that
 * field's text. The delete button empties all four. initview must run before the listeners are
 * attached, since it assigns every view these calls use, including delete.
 */
package com.brasavex.Hex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorraria.brasavex.R;

public class HexMain extends AppCompatActivity {
	/**
	 * Public so that Test and OnClickListeners can read and set these fields directly through the
	 * activity reference.
	 */
	public EditText mEditTextTwo;
	public EditText mEditTextEight;
	public EditText mEditTextTen;
	public EditText mEditTextSixteen;
	/**
	 * Latest converted strings; Test stores each result here before setting it into its field.
	 */
	public String mResult2;
	public String mResult8;
	public String mResult10;
	public String mResult16;
	public Button mCopyButtonTwo;
	public Button mCopyButtonEight;
	public Button mCopyButtonTen;
	public Button mCopyButtonSixteen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hex_main);
		initview();
		setTitle("进制转换");
		mEditTextTwo.addTextChangedListener(new Test(mEditTextTwo,HexMain.this));
        mEditTextTen.addTextChangedListener(new Test(mEditTextTen,HexMain.this));
        mEditTextEight.addTextChangedListener(new Test(mEditTextEight,HexMain.this));
        mEditTextSixteen.addTextChangedListener(new Test(mEditTextSixteen,HexMain.this));
        
        mCopyButtonTwo.setOnClickListener(new OnClickListeners(mEditTextTwo,HexMain.this));
        mCopyButtonEight.setOnClickListener(new OnClickListeners(mEditTextEight,HexMain.this));
        mCopyButtonTen.setOnClickListener(new OnClickListeners(mEditTextTen,HexMain.this));
        mCopyButtonSixteen.setOnClickListener(new OnClickListeners(mEditTextSixteen,HexMain.this));
        
        // Clearing the focused field fires its watcher, which reads empty as 0 and writes 0 into
        // the others; so it is cleared first, and the others after it.
        delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The array order does not matter, because focus alone decides which loop clears
				// each field.
				EditText[] fields = {mEditTextSixteen, mEditTextEight, mEditTextTen, mEditTextTwo};
				for (EditText e : fields) if (e.isFocused()) e.setText("");
				for (EditText e : fields) if (!e.isFocused()) e.setText("");
			}
		});
        
	}
	private void initview() {
		mEditTextSixteen=(EditText) findViewById(R.id.hex_main_shiliu);
		mEditTextTen=(EditText) findViewById(R.id.hex_main_shi);
		mEditTextEight=(EditText) findViewById(R.id.hex_main_ba);
		mEditTextTwo=(EditText) findViewById(R.id.hex_main_er);
		
		mCopyButtonSixteen=(Button) findViewById(R.id.hex_main_shiliubt);
		mCopyButtonTen=(Button) findViewById(R.id.hex_main_shibt);
		mCopyButtonEight=(Button) findViewById(R.id.hex_main_babt);
		mCopyButtonTwo=(Button) findViewById(R.id.hex_main_erbt);
		delete=(Button) findViewById(R.id.hex_main_delete);
	}
	/**
	 * Assigned in initview and used by the delete handler in onCreate.
	 */
	public Button delete;

}
