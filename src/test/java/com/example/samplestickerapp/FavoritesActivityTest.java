/*
 * Checks FavoritesActivity against favorites stored through FavoritesDatabase, which each test
 * opens under the name and version the screen reads. listed builds a new activity on each call, so
 * each call sees the database as it is then, and it waits until that activity's list shows the
 * given rates. With nothing stored, the screen lists a fallback set of three cards. A row's add
 * and delete buttons then change the stored ids, the shown rate and which of the two buttons is
 * visible.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import data.cards.FavoritesDatabase;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    private FavoritesDatabase db;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        db = new FavoritesDatabase(RuntimeEnvironment.getApplication(), "BDTARJETAS", null, 1);
    }

    private RecyclerView listed(List<String> rates) throws Exception {
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_favorites);
        AppHost.waitFor(() -> AppHost.rates(list).equals(rates));
        return list;
    }

    @Test
    public void listsStoredFavoritesOrTheAmorCategory() throws Exception {
        listed(Arrays.asList("11", "5", "0"));
        db.addFavorite("3");
        db.addFavorite("7");
        // A new screen is opened after the adds, and it lists only the two stored cards, fetched
        // from the server by id.
        listed(Arrays.asList("3", "15"));
    }

    @Test
    public void rowAddsAndDeletesTheFavorite() throws Exception {
        View row = listed(Arrays.asList("11", "5", "0")).getChildAt(0);
        TextView rate = row.findViewById(R.id.tv_rate);
        View add = row.findViewById(R.id.btn_add_favorites);
        View delete = row.findViewById(R.id.btn_delete_favorites);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());

        // Adding raises the shown rate by one (11 to 12), swaps add for delete and stores this
        // row's card id, 10.
        add.performClick();
        assertEquals("12", rate.getText().toString());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(Collections.singletonList("10"), db.getFavorites());

        // A second add on the same row changes nothing but shows a toast; the rate and the stored
        // ids stay as they were.
        add.performClick();
        assertEquals("Ya tienes registrada esta tarjeta en tus favoritas", ShadowToast.getTextOfLatestToast());
        assertEquals("12", rate.getText().toString());
        assertEquals(Collections.singletonList("10"), db.getFavorites());

        // Deleting undoes the add: the rate drops back to 11, the buttons swap back and the id is
        // removed.
        delete.performClick();
        assertEquals("Tarjeta eliminada de tus favoritos.", ShadowToast.getTextOfLatestToast());
        assertEquals("11", rate.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(Collections.emptyList(), db.getFavorites());
    }
}
