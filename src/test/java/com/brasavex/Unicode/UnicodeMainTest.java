/*
 * Tests the Chinese-to-Unicode-escape converter in both directions, with an error on the input
 * field when it is empty.
 */
package com.brasavex.Unicode;

import static org.junit.Assert.assertEquals;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnicodeMainTest {
    @Test
    public void chineseToEscapesAndBack() {
        UnicodeMain a = AppDriver.card(5);
        MaterialEditText in = a.findViewById(R.id.unicode_main_in), out = a.findViewById(R.id.unicode_main_out);
        in.setText("牛奶侠");
        a.findViewById(R.id.unicode_main_tou).performClick();
        assertEquals("\\u725b\\u5976\\u4fa0", out.getText().toString());
        // The output is fed back in so that the reverse conversion is checked as an exact round
        // trip.
        in.setText(out.getText());
        a.findViewById(R.id.unicode_main_toz).performClick();
        assertEquals("牛奶侠", out.getText().toString());
        in.setText("");
        a.findViewById(R.id.unicode_main_toz).performClick();
        assertEquals("请输入内容", in.getError());
    }
}
