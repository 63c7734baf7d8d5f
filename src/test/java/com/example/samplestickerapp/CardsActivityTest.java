/*
 * Drives CardsActivity, and FavoritesActivity where the behavior is shared, through Robolectric
 * against the local card server that AppHost starts. Each test opens a fresh activity with open,
 * which runs the whole startup, then waits with listed until the RecyclerView shows the expected
 * rates before clicking or reading rows. Expected rates come from the server's data; the default
 * category, cumpleclasic, lists 12, 7, 3. Started activities are checked through the intents
 * Robolectric records rather than launched. Toasts and dialogs are checked through the shadows'
 * records.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import data.api.ApiClient;
import data.cards.CardItem;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

    /**
     * The cumpleclasic rates in the server's order, which is what CardsActivity lists when opened
     * without a category.
     */
    private static final List<String> CLASIC = Arrays.asList("12", "7", "3");

    @Before
    public void setUp() throws Exception {
        // Starts or reuses the card server and resets Picasso before every test.
        AppHost.start();
    }

    private CardsActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so it is on screen and its
        // onCreate work has run when this returns.
        return Robolectric.buildActivity(CardsActivity.class, intent).setup().get();
    }

    /**
     * Returns only once the list shows exactly these rates, top to bottom; otherwise waitFor fails
     * after 10 seconds.
     */
    private RecyclerView listed(CardsActivity activity, List<String> rates) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view_species);
        AppHost.waitFor(() -> AppHost.rates(list).equals(rates));
        return list;
    }

    @Test
    public void categoryButtonsListTheirCategory() throws Exception {
        CardsActivity activity = open(null);
        int[] buttons = {R.id.btn_morning, R.id.btn_night, R.id.btn_love};
        String[] toasts = {"Tarjetas Cumpleaños Cristianas", "Tarjetas de Cumpleaños Amor", "Tarjetas de Cumpleaños"};
        String[] categories = {"cumplejesus", "cumpleamor", "cumpleclasic"};
        // These lists line up by index with buttons, toasts and categories; for example, btn_night
        // toasts the Amor title, sends cumpleamor and lists 15, 6, 2.
        List<List<String>> rates = Arrays.asList(Arrays.asList("9", "4", "1"), Arrays.asList("15", "6", "2"), CLASIC);
        for (int i = 0; i < buttons.length; i++) {
            // One click both toasts the category's title and starts CardsActivity again with the
            // category in the "categoria" extra.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only its own button's start.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(categories[i], intent.getStringExtra("categoria"));
            // The recorded intent opens a new activity, as the system would, and that activity
            // must list the category's cards.
            listed(open(intent), rates.get(i));
        }
    }

    @Test
    public void unsuccessfulOrFailedRequestLeavesTheList() throws Exception {
        // The list is loaded first, so there is content that the failed calls must leave in place.
        CardsActivity activity = open(null);
        RecyclerView list = listed(activity, CLASIC);
        // Unquoted, the category is refused by the server.
        Call<ArrayList<CardItem>> refused = ApiClient.getInstance().getCardsByCategory("cumpleamor");
        Response<ArrayList<CardItem>> response = refused.execute();
        assertEquals(400, response.code());
        // The activity's own callback methods are called directly, first with the refused reply
        // and then with a network failure.
        activity.onResponse(refused, response);
        activity.onFailure(refused, new IOException("offline"));
        // Runs anything those callbacks posted to the main looper before the list is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CLASIC, AppHost.rates(list));
    }

    @Test
    public void openedWithoutCategoryAsksOnlyForTheClasicCards() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // CardServer runs in this JVM and prints each answer's status and request, so the captured
        // output records every request the app made.
        System.setOut(new PrintStream(log, true));
        try {
            listed(open(null), CLASIC);
            // The extra half second lets any later request reach the server and be logged before
            // the output is restored.
            Thread.sleep(500);
        } finally {
            // Restored in finally, so a failed wait can't leave later output captured.
            System.setOut(out);
        }
        List<String> asked = new ArrayList<>();
        for (String line : log.toString().split("\n")) {
            // Keeps only card-list queries: image requests under /images/ and
            // /cards/favorites?ids=... don't contain "/cards?".
            if (line.contains("/cards?")) {
                asked.add(line.trim());
            }
        }
        // The quotes arrive as %27, so exactly one request was made, for the literal
        // 'cumpleclasic'.
        assertEquals(Collections.singletonList("200 /cards?categoria=%27cumpleclasic%27"), asked);
    }

    @Test
    public void asksForStoragePermission() {
        // On the first open the write permission is requested at once, with request code 11.
        PermissionsRequest request = shadowOf(open(null)).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // With the rationale flag set, the next open shows an explanation dialog and requests
        // nothing until the user answers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        CardsActivity activity = open(null);
        // The interstitial's loading dialogs may show beside it.
        AlertDialog rationale = null;
        // The test uses the appcompat AlertDialog, which android.app.ProgressDialog does not
        // extend, so the loading dialogs are passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            rationale = dialog instanceof AlertDialog ? (AlertDialog) dialog : rationale;
        }
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, which makes the request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void interstitialCallbackDismissesLoadingDialog() {
        // The loading dialog shows on about half of the starts.
        Dialog dialog = null;
        // Up to 40 opens. If the dialog appears on about half of them, missing it on all 40 has
        // odds near 0.5^40, about 1e-12.
        for (int i = 0; i < 40 && dialog == null; i++) {
            open(null);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof ProgressDialog);
        // When open returns, the loading dialog that was shown has already been dismissed, because
        // the interstitial's load callback has run on the main looper.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareButtonsSendTheAppText() {
        // Both screens have an iv_share button, and it must behave the same on each.
        Activity[] screens = {open(null), Robolectric.buildActivity(FavoritesActivity.class).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.iv_share).performClick();
            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // Only the end of the text is fixed: it must close with the store path for this
            // package.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + screen.getPackageName()));
        }
    }

    @Test
    public void layoutBannersLoad() {
        Activity[] screens = {open(null), Robolectric.buildActivity(FavoritesActivity.class).setup().get()};
        for (Activity screen : screens) {
            // "Anuncio" is the text AdView.loadAd sets, so each screen's banner has been asked to
            // load.
            assertEquals("Anuncio", ((TextView) screen.findViewById(R.id.admob_adview)).getText().toString());
        }
    }

    @Test
    public void favoritesAndBackNavigation() throws Exception {
        CardsActivity activity = open(null);
        RecyclerView list = listed(activity, CLASIC);
        // Both the header's iv_favorites and a row's iv_icon_favorites open FavoritesActivity.
        activity.findViewById(R.id.iv_favorites).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.iv_icon_favorites).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        favorites.findViewById(R.id.iv_goback).performClick();
        Intent back = shadowOf(favorites).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), back.getComponent().getClassName());
        // No extras, so the CardsActivity reached from here lists the default cumpleclasic cards.
        assertEquals(null, back.getExtras());
    }

    @Test
    public void tappingTheCardSavesItToTheGallery() throws Exception {
        RecyclerView list = listed(open(null), CLASIC);
        ImageView image = list.getChildAt(0).findViewById(R.id.ivSpecies);
        // Waits until Picasso has put the image into the view before tapping it.
        AppHost.waitFor(() -> image.getDrawable() != null);
        image.performClick();

        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/stickerscumple");
        File[] saved = dir.listFiles();
        // Exactly one file, so the tap saved once.
        assertEquals(1, saved.length);
        // The name is PNG_, eight digits, an underscore, six digits and a trailing underscore
        // before .png.
        assertTrue(saved[0].getName().matches("PNG_\\d{8}_\\d{6}_\\.png"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4);
        // The first four bytes of the PNG signature, so the file holds PNG data and not some other
        // format.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // The media scanner was asked to index the saved file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tarjeta guardada correctamente"));
    }

    @Test
    public void failedSaveIsToldOnBothLists() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/stickerscumple");
        dir.getParentFile().mkdirs();
        // A plain file sits where the folder should go, so the folder can't be created and the
        // save has to fail.
        assertTrue(dir.createNewFile());
        // One list from each screen: CardsActivity's once its cards load, and FavoritesActivity's,
        // which the loop waits on.
        RecyclerView[] lists = {listed(open(null), CLASIC),
                Robolectric.buildActivity(FavoritesActivity.class).setup().get().findViewById(R.id.recycler_view_favorites)};
        for (RecyclerView list : lists) {
            AppHost.waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.ivSpecies)).getDrawable() != null);
            // Here the row's btn_view_more starts the save, and both screens must report the
            // failure in the same toast.
            list.getChildAt(0).findViewById(R.id.btn_view_more).performClick();
            assertEquals("No se pudo guardar la tarjeta.", ShadowToast.getTextOfLatestToast());
        }
    }
}
