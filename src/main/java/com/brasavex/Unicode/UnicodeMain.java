/*
 * One listener serves both buttons and refuses empty input with an error on the input field.
 * Otherwise tou writes each char as a backslash-u escape, and toz replaces such escapes with their
 * characters. Results go to the out field, and the input is never changed.
 */
package com.brasavex.Unicode;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns text into backslash-u escapes (one per character) and such escapes back into text.
 */
public class UnicodeMain extends AppCompatActivity {
    private MaterialEditText in, out;
    private Button tou, toz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.unicode_main);
        initview();
        this.setTitle("中文U码互转");
    }

    public void initview() {
        in = (MaterialEditText) findViewById(R.id.unicode_main_in);
        out = (MaterialEditText) findViewById(R.id.unicode_main_out);
        in.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        tou = (Button) findViewById(R.id.unicode_main_tou);
        toz = (Button) findViewById(R.id.unicode_main_toz);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (in.getText().toString().length() <= 0) {
                    in.setError("请输入内容");
                    in.setErrorColor(Color.RED);
                } else if (view == tou) {
                    StringBuilder sb = new StringBuilder();
                    for (char c : in.getText().toString().toCharArray()) {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                    out.setText(sb.toString());
                } else {
                    // Each backslash-u escape of four hex digits becomes its character; other text is kept.
                    Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(in.getText().toString());
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        // quoteReplacement keeps a decoded $ or backslash from being read as
                        // replacement syntax.
                        m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
                    }
                    // Copies the text after the last match.
                    m.appendTail(sb);
                    out.setText(sb.toString());
                }
            }
        };
        tou.setOnClickListener(listener);
        toz.setOnClickListener(listener);
    }
}
