/*
 * Gives the Robolectric tests a running card server, a fresh Picasso, and helpers to wait on and
 * read the card lists. Each test's setup calls start first. Once "cards.url" is set it stays set
 * for the JVM, so later calls reuse the server the first call started. waitFor drives the main
 * looper while the network and image threads work, and rates reads what a list shows. Tests
 * therefore wait with waitFor(() -> rates(list).equals(expected)).
 */
package com.example.samplestickerapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cardserver.CardServer;

/**
 * Does the host's part for the app under Robolectric: points it at the card server stand-in
 * (started here on a free port unless "cards.url" names one) and installs the manifest's provider.
 */
public class AppHost {

    public static void start() throws Exception {
        if (System.getProperty("cards.url") == null) {
            // Port 0 lets the server pick a free port, and the port it got is read back from the
            // bound address.
            int port = CardServer.start(0).getAddress().getPort();
            System.setProperty("cards.url", "http://127.0.0.1:" + port + "/");
        }
        // Robolectric empties every looper's queue between tests, which can strand a load that an
        // earlier test left in flight; each test gets a Picasso of its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // singleton is a private static field, so it takes setAccessible. Setting it to null makes
        // the next Picasso.get() build a new instance.
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Picasso.get() takes its context from PicassoProvider, so the provider must exist before
        // any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    // Runs the main looper, as the device would, until done holds.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time and is checked before each round.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the main looper's clock 50 ms ahead and runs the tasks due by then.
            // The sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    // The rates that the list's rows show, top to bottom; each card of the stand-in has its own.
    public static List<String> rates(RecyclerView list) {
        List<String> rates = new ArrayList<>();
        // Only rows the RecyclerView has laid out are its children, so rows off the screen are
        // never read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rates.add(((TextView) row.findViewById(R.id.tv_rate)).getText().toString());
        }
        return rates;
    }
}
