/*
 * Starts the stub backend, builds the launcher activity under Robolectric, and prints its visible
 * view tree; the server is stopped in finally even if setup throws. print walks the hierarchy
 * depth first. It skips any view that is not VISIBLE together with its children.
 */
package com.draletor.merchant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draletor.merchant.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start, as the host does it (README): the stub backend, then the launcher under Robolectric;
 * prints what the first screen shows. An example, not a test: `mvn -B -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer server = Backend.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // One second of idling lets the first backend requests answer before the tree is
            // printed.
            Backend.idleFor(1000);
            System.out.println("== " + activity.getClass().getSimpleName() + " (backend " + server.url() + ")");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is tested before Button and TextView because both extend TextView. Fields print
        // their hint, buttons their label, and other text views only when their text is not empty.
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
