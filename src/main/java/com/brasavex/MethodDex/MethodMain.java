/*
 * Loads a class from the file named in the path field with a DexClassLoader and finds a declared
 * method with no parameters by the typed name. It calls that method and shows String.valueOf of
 * the result in a dialog. All three fields must be filled: the first empty one gets an error and
 * nothing runs. Any failure in loading or in the call, including anything the method throws, ends
 * in a toast.
 */
package com.brasavex.MethodDex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import dalvik.system.DexClassLoader;

/**
 * Loads a dex, apk or jar file, then calls a no-argument method of a class in it by reflection
 * (static, or on a new instance) and shows what it returns.
 */
public class MethodMain extends AppCompatActivity {
    private MaterialEditText path, cls, method;
    private Button run;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.method_main);
        initview();
        this.setTitle("反射加载dex");
    }

    public void initview() {
        path = (MaterialEditText) findViewById(R.id.method_main_path);
        cls = (MaterialEditText) findViewById(R.id.method_main_class);
        method = (MaterialEditText) findViewById(R.id.method_main_method);
        path.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        run = (Button) findViewById(R.id.method_main_run);
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the fields in the order path, class, method and stops at the first empty
                // one, so only one error shows at a time.
                for (MaterialEditText ed : new MaterialEditText[]{path, cls, method}) {
                    if (ed.getText().toString().length() == 0) {
                        ed.setError("请输入内容");
                        ed.setErrorColor(Color.RED);
                        return;
                    }
                }
                try {
                    // Optimized dex output goes to the app's private "dex" folder. The app's own
                    // loader is the parent, so classes it already has are taken from it first.
                    DexClassLoader loader = new DexClassLoader(path.getText().toString(),
                            getDir("dex", MODE_PRIVATE).getAbsolutePath(), null, getClassLoader());
                    Class<?> c = loader.loadClass(cls.getText().toString());
                    // With no parameter types, this matches only a zero-argument method declared
                    // on this class itself, not an inherited one. A missing method throws
                    // NoSuchMethodException into the catch.
                    Method m = c.getDeclaredMethod(method.getText().toString());
                    // Lets private methods be called too.
                    m.setAccessible(true);
                    // Static methods get a null receiver. Instance methods need an accessible
                    // no-argument constructor, and a fresh instance is made on each run.
                    Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.newInstance());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MethodMain.this);
                    dialog.setTitle("执行结果");
                    // A void method returns null, which is shown as "null".
                    dialog.setMessage(String.valueOf(result));
                    dialog.setPositiveButton("确定", null);
                    dialog.show();
                } catch (Throwable e) {
                    // An exception thrown by the method itself comes wrapped.
                    Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                    Toast.makeText(MethodMain.this, "执行失败：" + t, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
