/*
 * Shows the MD5 digest of the entered text. One button computes it through the Tool MD5 helper and
 * puts it in the output field, and an empty input is flagged in red instead.
 */
package com.brasavex.enAndde;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class MD5 extends AppCompatActivity {
    private MaterialEditText in,out;
    private Button bt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enandde_md5);
        initview();
        this.setTitle("MD5加密");
    }
    public void initview(){
        in=(MaterialEditText)findViewById(R.id.enandde_md5_Express);
        out = (MaterialEditText)findViewById(R.id.enandde_md5_out);
        in.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        bt = (Button)findViewById(R.id.enandde_md5_button1);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(in.getText().toString().length() <=0){
                    in.setError("请输入内容");
                    in.setErrorColor(Color.RED);
                }
                else
                {
                    // The helper is named with its full package because this activity is itself
                    // called MD5, so the bare name would resolve to this class.
                    out.setText(com.brasavex.Tool.MD5.md5(in.getText().toString()));
                }
            }
        });
    }
}
