/*
 * Tests the encode and decode screens reached from card 6's menu: MD5, Base64, a keyed XOR, and
 * DES. row opens a menu entry and remembers the started screen in a, and f, go and xor all act on
 * that screen. The DES checks cover a round trip and the field errors for missing text and a
 * missing key.
 */
package com.brasavex.enAndde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnAnddeTest {
    Activity menu, a;

    /**
     * Each call replaces a, so the helpers below always act on the screen opened last.
     */
    Activity row(int i) {
        AppDriver.click((ListView) menu.findViewById(R.id.enandde_main_listView1), i);
        return a = AppDriver.next(menu);
    }

    EditText f(int id) {
        return a.findViewById(id);
    }

    /**
     * Types into one field, presses a button and returns another field's text.
     */
    String go(int in, String s, int bt, int out) {
        f(in).setText(s);
        a.findViewById(bt).performClick();
        return f(out).getText().toString();
    }

    /**
     * The first button opens a key dialog. The button pressed in that dialog picks the direction:
     * yhjm_b1 encodes and yhjm_b2 decodes.
     */
    String xor(String s, String key, int bt) {
        go(R.id.yhjmed1, s, R.id.yhjmbt1, R.id.yhjmed2);
        Dialog d = AppDriver.dialog();
        ((EditText) d.findViewById(R.id.yhjm_ed1)).setText(key);
        d.findViewById(bt).performClick();
        return f(R.id.yhjmed2).getText().toString();
    }

    @Test
    public void md5Base64XorAndDes() {
        menu = AppDriver.card(6);
        row(0);
        // This is the standard MD5 test vector for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", go(R.id.enandde_md5_Express, "abc", R.id.enandde_md5_button1, R.id.enandde_md5_out));
        row(1);
        // The three characters are nine UTF-8 bytes, and nine bytes make twelve Base64 characters.
        assertEquals("54mb5aW25L6g", go(R.id.enandde_base64_in, "牛奶侠", R.id.enandde_base64_en, R.id.enandde_base64_out));
        assertEquals("牛奶侠", go(R.id.enandde_base64_in, "54mb5aW25L6g", R.id.enandde_base64_de, R.id.enandde_base64_out));
        // Five characters are not a valid Base64 length, so decoding must end in the error toast.
        go(R.id.enandde_base64_in, "abcde", R.id.enandde_base64_de, R.id.enandde_base64_out);
        assertEquals("出现错误", AppDriver.toast());
        row(2);
        String x = xor("牛奶侠", "7", R.id.yhjm_b1);
        assertEquals("牛奶侠", xor(x, "7", R.id.yhjm_b2));
        xor("hello", "k", R.id.yhjm_b1);
        assertEquals("出现错误", AppDriver.toast());
        row(3);
        // The key "key" is three bytes, which Des pads with zeros to DES's eight-byte key.
        f(R.id.enandde_des_key).setText("key");
        String c = go(R.id.enandde_des_text, "牛奶侠", R.id.enandde_des_en, R.id.enandde_des_out);
        // Nine UTF-8 bytes padded by PKCS5 fill two 8-byte blocks, which is 16 bytes or 32 hex
        // digits.
        assertTrue(c.matches("[0-9a-f]{32}"));
        assertEquals("牛奶侠", go(R.id.enandde_des_text, c, R.id.enandde_des_de, R.id.enandde_des_out));
    }

    @Test
    public void desNeedsTextAndKey() {
        menu = AppDriver.card(6);
        row(3);
        // An empty text must set the error on the text field.
        go(R.id.enandde_des_text, "", R.id.enandde_des_en, R.id.enandde_des_out);
        assertEquals("请输入内容", ((com.rengwuxian.materialedittext.MaterialEditText) f(R.id.enandde_des_text)).getError());
        // With text present but no key, decrypting must set the error on the key field instead.
        go(R.id.enandde_des_text, "a", R.id.enandde_des_de, R.id.enandde_des_out);
        assertEquals("请输入密钥", ((com.rengwuxian.materialedittext.MaterialEditText) f(R.id.enandde_des_key)).getError());
    }
}
