/*
 * Builds the home screen under Robolectric after AppHost.start and prints the card server address.
 * It then walks the window's view tree depth-first, printing one line per view with its class,
 * resource id name and text.
 */
package com.example.samplestickerapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher would, with Robolectric as the host, and prints the home screen.
 * Run: mvn -q test -Dtest=StartApp (add -Dcards.url=http://127.0.0.1:8080/ for a card server of your own).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        MainLayout home = Robolectric.buildActivity(MainLayout.class).setup().get();
        System.out.println("Card server: " + System.getProperty("cards.url"));
        print(home.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views without an id return View.NO_ID (-1), so only positive ids are looked up. A
        // positive id with no resource entry would make getResourceEntryName throw.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Children print right after their parent, each level indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
