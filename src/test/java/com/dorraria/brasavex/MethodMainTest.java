/*
 * Tests the screen that loads a class from a file and calls a method of it by name. A JVM test
 * cannot read dex, so a Robolectric shadow makes BaseDexClassLoader load from a jar through a
 * URLClassLoader. open compiles a small class with the JDK compiler, jars it, opens card 1, and
 * fills in the path and class fields. run then sets a method name and presses run. The tests cover
 * a static method, an instance method, a class that is not found, and an empty method name.
 */
package com.dorraria.brasavex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brasavex.MethodDex.MethodMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import dalvik.system.BaseDexClassLoader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MethodMainTest.JarDex.class)
public class MethodMainTest {
    /** The host's dex loading, for a jar of .class files. */
    @Implements(BaseDexClassLoader.class)
    public static class JarDex {
        /**
         * Holds the jar loader, created when the shadowed loader is built.
         */
        private ClassLoader jar;

        @Implementation
        protected void __constructor__(String dexPath, File opt, String lib, ClassLoader parent) throws Exception {
            jar = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, parent);
        }

        @Implementation
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // loadClass asks the parent first, so classes on the test classpath take priority over
            // those in the jar.
            return jar.loadClass(name);
        }
    }

    /**
     * Static because open fills these fields and run reads them, within a single test.
     */
    private static MethodMain screen;
    private static EditText path, cls, method;

    private static void open() throws Exception {
        File dir = Files.createTempDirectory("dx").toFile(), src = new File(dir, "Dx.java"), jar = new File(dir, "dx.jar");
        // s is static and returns "S1"; i needs an instance and returns "I" + 2, which is "I2".
        // Both are package-private, so the screen must call them by reflection.
        Files.write(src.toPath(), "public class Dx{static String s(){return \"S1\";}String i(){return \"I\"+2;}}".getBytes());
        // 0 means the compile succeeded. getSystemJavaCompiler is null on a JRE without the
        // compiler, so the tests need a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("Dx.class"));
            out.write(Files.readAllBytes(new File(dir, "Dx.class").toPath()));
        }
        screen = AppDriver.card(1);
        path = screen.findViewById(R.id.method_main_path);
        cls = screen.findViewById(R.id.method_main_class);
        method = screen.findViewById(R.id.method_main_method);
        path.setText(jar.getPath());
        cls.setText("Dx");
    }

    private static void run(String name) {
        method.setText(name);
        screen.findViewById(R.id.method_main_run).performClick();
    }

    @Test
    public void callsStaticAndInstanceMethodsOfAJarClass() throws Exception {
        open();
        assertEquals("反射加载dex", screen.getTitle().toString());
        run("s");
        // The result of the call is shown as a dialog message.
        assertEquals("S1", AppDriver.message());
        run("i");
        assertEquals("I2", AppDriver.message());
    }

    @Test
    public void wrongClassToastsAndEmptyFieldShowsError() throws Exception {
        open();
        cls.setText("Dy");
        run("s");
        // The toast shows the exception's toString, class name included.
        assertEquals("执行失败：java.lang.ClassNotFoundException: Dy", AppDriver.toast());
        run("");
        // An empty method name sets an error on the field instead of running.
        assertEquals("请输入内容", method.getError().toString());
    }
}
