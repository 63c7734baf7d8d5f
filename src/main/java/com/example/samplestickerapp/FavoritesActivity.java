/*
 * Shows the cards whose identifiers are stored in the local favorites database and fetches them in
 * a single API call, with this activity as the Retrofit callback. onCreate loads the banner, wires
 * the back and share buttons, builds the adapter and then reads the database. If no favorites are
 * stored, it requests a fixed category instead.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;
import com.example.samplestickerapp.cards.FavoritesCardAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import data.api.ApiClient;
import data.cards.CardItem;
import data.cards.FavoritesDatabase;

public class FavoritesActivity extends AppCompatActivity implements Callback<ArrayList<CardItem>>{

    private AdView adView;
    private FavoritesCardAdapter adapter;
    /**
     * Replaced in onCreate by the list that getFavorites returns, and then read only to build the
     * request.
     */
    List<String> favorites = new ArrayList<>();

    public ImageView backButton;
    public ImageView shareButton;

    @Override
    public void onResponse(Call<ArrayList<CardItem>> call, Response<ArrayList<CardItem>> response) {
        // Same handling as in CardsActivity: the adapter is replaced only when response.isSuccessful() holds.
        if (response.isSuccessful()) {
            ArrayList<CardItem> cards = response.body();
            adapter.setItems(cards);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<CardItem>> call, Throwable t) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        adView = findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton = findViewById(R.id.iv_goback);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Starts a new CardsActivity with no "categoria" extra, so that screen falls back
                // to its default category. This activity is not finished.
                Intent intent = new Intent(v.getContext(), CardsActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String shareBody = "Feliz cumpleaños. Instala la app https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartir");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view_favorites);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new FavoritesCardAdapter();
        recyclerView.setAdapter(adapter);

        // The favorites database is opened with the name "BDTARJETAS" and version 1.
        FavoritesDatabase db = new FavoritesDatabase(this, "BDTARJETAS", null, 1);
        this.favorites = db.getFavorites();

        // The stored identifiers are joined with commas and no trailing separator, so ["12", "40",
        // "7"] becomes "12,40,7". An empty list leaves favoriteItems empty.
        String favoriteItems = "";
        for(int i=0; i<this.favorites.size(); i++) {
            if (i == 0) {
                favoriteItems = favorites.get(i);
            } else {
                favoriteItems = favoriteItems + "," + favorites.get(i);
            }
        }

        // With at least one favorite, the joined list is sent to getFavoriteCards. With none, the
        // quoted 'amor' category is requested so the list is not left empty.
        if (this.favorites.size() > 0) {
            ApiClient.getInstance().getFavoriteCards(favoriteItems).enqueue(this);
        } else {
            ApiClient.getInstance().getCardsByCategory("'amor'").enqueue(this);
        }
    }
}
