package com.dorraria.brasavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: MainActivity first, then the screen a card or row opens. */
public class AppDriver {
    private static StubServer server;

    /** Serves {@code root} as the outside servers, in place of the one served before. */
    public static void serve(File root) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(root);
    }

    /** A new MainActivity; the outside servers answer nothing unless a test served a folder. */
    public static MainActivity main() {
        if (server == null) {
            try {
                serve(Files.createTempDirectory("www").toFile());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = main.findViewById(R.id.main_RecyclerView);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        return main;
    }

    /** Clicks card {@code position} of a new MainActivity and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T card(int position) {
        MainActivity main = main();
        RecyclerView cards = main.findViewById(R.id.main_RecyclerView);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (T) next(main);
    }

    /** Starts the activity that {@code from} asked for last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until {@code done} holds, waiting for the app's worker threads. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
