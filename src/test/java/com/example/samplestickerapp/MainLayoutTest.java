/*
 * Checks the home screen's banner and its four tiles, inspecting each click through the intent
 * Robolectric records rather than a real launch. setUp starts the card server and resets Picasso
 * through AppHost before building MainLayout. That lets the tile that opens CardsActivity be
 * followed into a real list load. The other tiles open the store page, a share chooser, and
 * EntryActivity together with an instruction toast.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainLayoutTest {

    private MainLayout activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        activity = Robolectric.buildActivity(MainLayout.class).setup().get();
    }

    @Test
    public void bannerIsAddedAndLoaded() {
        LinearLayout banner = activity.findViewById(R.id.linearAdsBanner);
        // The banner container holds exactly one child, an AdView, and its "Anuncio" text shows
        // loadAd was called.
        assertEquals(1, banner.getChildCount());
        assertEquals("Anuncio", ((AdView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void cardsTileListsTheDefaultCategory() throws Exception {
        activity.findViewById(R.id.relativeMoreApp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), intent.getComponent().getClassName());
        // No extras, so CardsActivity falls back to its default category, whose rates are 12, 7,
        // 3.
        assertNull(intent.getExtras());

        CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, intent).setup().get();
        RecyclerView list = cards.findViewById(R.id.recycler_view_species);
        AppHost.waitFor(() -> AppHost.rates(list).equals(Arrays.asList("12", "7", "3")));
    }

    @Test
    public void rateShareAndInstructionTiles() {
        String packageName = activity.getPackageName();

        activity.findViewById(R.id.relativeRateUs).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the Play details page, with this app's package as the id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=" + packageName, store.getDataString());

        activity.findViewById(R.id.relativeMyWork).performClick();
        // The share tile starts a chooser, and the send intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is the share_app_new string with the package name appended directly, with no
        // separator added.
        assertEquals(activity.getString(R.string.share_app_new) + packageName, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.relativeGrid).performClick();
        assertEquals(activity.getString(R.string.instruction), ShadowToast.getTextOfLatestToast());
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        EntryActivity screen = Robolectric.buildActivity(EntryActivity.class, entry).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its first child is
        // activity_entry's root, which the cast requires to be a TextView.
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Elige una tarjeta"));
    }
}
