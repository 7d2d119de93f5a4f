/*
 * XORs the bytes of the input text with a one-byte key and shows the result, in either direction.
 * On each click the main button opens a dialog with a key field and encrypt, decrypt and clear
 * buttons. Encrypt and decrypt both run jm on the input's bytes and then close the dialog.
 * Encrypting turns the bytes into ISO-8859-1 text, so decrypting can recover exactly the same
 * bytes from that text.
 */
package com.brasavex.enAndde;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class YH extends AppCompatActivity {
    private MaterialEditText in,out;
    private Button button ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enandde_yh);
        initview();
        this.setTitle("异或加解密");
    }
    public void initview(){
        button = (Button)findViewById(R.id.yhjmbt1);
        in = (MaterialEditText)findViewById(R.id.yhjmed1);
        out = (MaterialEditText)findViewById(R.id.yhjmed2);
        in.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh layout and dialog are built on every click, so the key field starts
                // empty each time and the listeners below bind to that dialog's own views.
                LayoutInflater inflater = getLayoutInflater();
                final View layout = inflater.inflate(R.layout.enandde_yh_dialog,
                        (ViewGroup) findViewById(R.id.yhjmdialog));

                final AlertDialog dia = new AlertDialog.Builder(YH.this).create();
                dia.setTitle("请选择操作");
                dia.setView(layout);
                dia.show();
                Button en=(Button)layout.findViewById(R.id.yhjm_b1);
                Button de=(Button)layout.findViewById(R.id.yhjm_b2);
                Button clear=(Button)layout.findViewById(R.id.yhjm_b3);
                final EditText key=(EditText)layout.findViewById(R.id.yhjm_ed1);
                en.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty key shows a toast and leaves the dialog open so a key can be
                        // typed; every other path dismisses it.
                        if (key.getText().toString().length() == 0)
                        {
                            Toast.makeText(YH.this, "请输入密钥", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            try{
                            // The key is parsed as an int, but only its low 8 bits matter after
                            // the byte cast; for example, key 257 acts like 1. A non-numeric key
                            // throws, is caught, and shows a toast. The dialog closes either way.
                            // Each XORed byte shows as one ISO-8859-1 character, so none is lost.
                            out.setText(new String(jm(in.getText().toString().getBytes(),
                                    Integer.parseInt(key.getText().toString())), "ISO-8859-1"));
                        }
                        catch(Exception ex)
                        {
                            Toast.makeText(YH.this,"出现错误",Toast.LENGTH_SHORT).show();
                        }
                            dia.dismiss();
                        }
                    }
                });
                de.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (key.getText().toString().length() == 0)
                        {
                            Toast.makeText(YH.this, "请输入密钥", Toast.LENGTH_SHORT).show();
                        }
                        else {
                        try{
                            // XOR with the same key twice restores the bytes. To decrypt, put the
                            // encrypted text in the input field; its characters are read back as
                            // the ISO-8859-1 bytes that encrypting showed.
                            out.setText(new String(jm(in.getText().toString().getBytes("ISO-8859-1"),
                                    Integer.parseInt(key.getText().toString()))));
                        }
                        catch(Exception ex)
                        {
                            Toast.makeText(YH.this,"出现错误",Toast.LENGTH_SHORT).show();
                        }
                            dia.dismiss();}
                    }
                });
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clear wipes both fields without needing a key and then closes the
                        // dialog.
                        in.setText("");
                        out.setText("");
                        dia.dismiss();
                    }
                });
            }
        });
    }
    /**
     * XORs each byte with key in place and returns the same array, so the caller's buffer is
     * changed; a null buffer comes back as null. Each byte is widened to int, XORed, and cast
     * back, which keeps only the low 8 bits. For example, 'A' (65) with key 3 gives 66, which is
     * 'B'.
     */
    public byte[] jm(byte[] buffer,int key) {
        if (buffer!=null) {
            for(int i=0;i<buffer.length;i++) {
                buffer[i]=(byte) (buffer[i]^key);
            }
        }
        return buffer;
    }
}
