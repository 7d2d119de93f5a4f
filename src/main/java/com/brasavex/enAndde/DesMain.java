/*
 * Encrypts or decrypts text from one field through the Des class, using a key from another field,
 * and writes the result to an output field. Both buttons first check that the text is non-empty
 * and then that the key is non-empty, flagging only the first empty field in red. Only then does
 * the handler construct a Des from the key. No instance is kept between clicks, so the fields are
 * the only state the two handlers share.
 */
package com.brasavex.enAndde;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class DesMain extends AppCompatActivity {
    private MaterialEditText in,out,key;
    private Button en,de;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enandde_des_mian);
        initview();
        this.setTitle("DES加解密");
    }
    public void initview(){
        in = (MaterialEditText)findViewById(R.id.enandde_des_text);
        out = (MaterialEditText)findViewById(R.id.enandde_des_out);
        // The key field holds the string passed to the Des constructor, and it is read fresh on
        // each click.
        key = (MaterialEditText)findViewById(R.id.enandde_des_key);
        in.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        key.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        en = (Button)findViewById(R.id.enandde_des_en);
        de = (Button)findViewById(R.id.enandde_des_de);
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is checked before the key, so when both are empty only the text field
                // shows an error.
                if(in.getText().toString().length() ==0){
                    in.setErrorColor(Color.RED);
                    in.setError("请输入内容");
                }
                else
                {
                    if(key.getText().toString().length() ==0){
                        key.setErrorColor(Color.RED);
                        key.setError("请输入密钥");
                    }
                    else
                    {
                        // A new Des is built from the current key on every click, so editing the
                        // key takes effect at once. Any exception from building it or from
                        // encrypting empties the output field and shows a toast.
                        try{
                            Des des = new Des(key.getText().toString());
                            out.setText(des.encrypt(in.getText().toString()));
                        }
                        catch(Exception ex)
                        {
                            // Clearing the output on failure stops a result from an earlier click
                            // from looking like the answer to this one.
                            out.setText("");
                            Toast.makeText(DesMain.this,"出现错误",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the same checks, in the same order, as in the encrypt handler; only
                // the Des call differs.
                if(in.getText().toString().length() ==0){
                    in.setErrorColor(Color.RED);
                    in.setError("请输入内容");
                }
                else
                {
                    if(key.getText().toString().length() ==0){
                        key.setErrorColor(Color.RED);
                        key.setError("请输入密钥");
                    }
                    else
                    {
                        try{
                            // As with encryption, a failure here (a wrong key or text that is not
                            // the hex cipher) empties the output field and shows a toast.
                            Des des = new Des(key.getText().toString());
                            out.setText(des.decrypt(in.getText().toString()));
                        }
                        catch(Exception ex)
                        {
                            out.setText("");
                            Toast.makeText(DesMain.this,"出现错误",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
}
