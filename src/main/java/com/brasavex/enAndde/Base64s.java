/*
 * Lets the user Base64-encode text or decode Base64 back into text, with both buttons reading the
 * one input field and writing the one output field. Each click first checks that the input is
 * non-empty and otherwise marks the field in red with a prompt. A decoding failure shows a short
 * toast and leaves the output unchanged.
 */
package com.brasavex.enAndde;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Base64s extends AppCompatActivity{
    private MaterialEditText in,out;
    private Button en,de;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enandde_base64);
        initview();
        this.setTitle("Base64加解密");
    }
    public void initview(){
        in=(MaterialEditText)findViewById(R.id.enandde_base64_in);
        out=(MaterialEditText)findViewById(R.id.enandde_base64_out);
        in.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        en = (Button)findViewById(R.id.enandde_base64_en);
        de = (Button)findViewById(R.id.enandde_base64_de);
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input only sets the error on the field, and the output keeps whatever
                // it showed before.
                if(in.getText().toString().length() <=0){
                    in.setError("请输入内容");
                    in.setErrorColor(Color.RED);
                }
                else
                {
                    // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks, so the
                    // breaks are stripped to leave a single line. For example, the bytes of "hi"
                    // encode to "aGk=". The text's bytes come from the platform default charset.
                    out.setText(new String(Base64.encode(in.getText().toString().getBytes(),0)).replace("\n",""));
                }
            }
        });
        de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(in.getText().toString().length() <=0){
                    in.setError("请输入内容");
                    in.setErrorColor(Color.RED);
                }
                else
                {
                    // The decoded bytes are read back as a String in the default charset, so the
                    // result is readable only when the encoded data was text in that charset.
                    // Input that is not Base64 makes decode throw, which shows a toast.
                    try{
                        out.setText(new String(Base64.decode(in.getText().toString().getBytes(),0)));
                    }
                    catch(IllegalArgumentException ex)
                    {
                        Toast.makeText(Base64s.this,"出现错误",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
