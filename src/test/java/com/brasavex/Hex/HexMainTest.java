/*
 * Tests the number-base converter: a decimal entry fills the binary, octal and hex fields, a copy
 * button puts its field on the clipboard, and the clear button empties all four fields. An entry
 * too large to convert brings up the overflow toast.
 */
package com.brasavex.Hex;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexMainTest {
    @Test
    public void decimalShowsInOtherBasesCopyClearAndOverflow() {
        HexMain a = AppDriver.card(8);
        a.mEditTextTen.requestFocus();
        a.mEditTextTen.setText("255");
        // 255 is 11111111 in binary, 377 in octal and ff in hex.
        assertEquals("11111111 377 ff", a.mEditTextTwo.getText() + " " + a.mEditTextEight.getText() + " " + a.mEditTextSixteen.getText());
        a.mCopyButtonEight.performClick();
        assertEquals("377", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        a.delete.performClick();
        assertEquals("", "" + a.mEditTextTwo.getText() + a.mEditTextEight.getText() + a.mEditTextTen.getText() + a.mEditTextSixteen.getText());
        // Twenty nines are larger than Long.MAX_VALUE, 9223372036854775807, so this entry must
        // produce the overflow toast.
        a.mEditTextTen.setText("99999999999999999999");
        assertEquals("请检查是否数值溢出", AppDriver.toast());
    }
}
