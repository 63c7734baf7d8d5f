/*
 * Shows a one-column card list for a category and starts the card request for it through
 * ApiClient, with this activity as the Retrofit callback. onCreate runs in a fixed order: it asks
 * for storage permission, starts an interstitial ad, loads the banner, wires the favorites, share
 * and category buttons, enqueues the request and finally builds the adapter. The adapter is the
 * only state shared with the callback, since onResponse fills it when the response arrives. Each
 * category button opens a new CardsActivity with its own "categoria" extra rather than reloading
 * this one.
 */
package com.example.samplestickerapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;
import com.example.samplestickerapp.cards.CardAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import data.api.ApiClient;
import data.cards.CardItem;

/**
 * Lists the birthday cards of one category, named by the "categoria" extra. The onResponse and
 * onFailure callbacks below receive the results of the card request.
 */
public class CardsActivity extends AppCompatActivity implements Callback<ArrayList<CardItem>>{

    /**
     * Replaced by a new instance on every loadInterstitialAd call. The listener created there
     * reads this field, so it acts on the ad that is currently loading.
     */
    InterstitialAd interstitialAd;
    private Button jesusButton;
    private Button loveButton;
    private Button clasicButton;
    private AdView adView;
    /**
     * Must be set before any response arrives. onCreate enqueues the request before it assigns
     * this field, so it relies on Retrofit delivering onResponse asynchronously, after onCreate
     * has returned.
     */
    private CardAdapter adapter;

    public ImageView favoritesButton;
    public ImageView shareButton;

    @Override
    public void onResponse(Call<ArrayList<CardItem>> call, Response<ArrayList<CardItem>> response) {
        // The adapter contents are replaced only when response.isSuccessful() holds. Otherwise the list stays
        // as it was.
        if (response.isSuccessful()) {
            ArrayList<CardItem> cards = response.body();
            adapter.setItems(cards);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<CardItem>> call, Throwable t) {
    }

    /**
     * Creates and loads a new interstitial. Only about half of the calls attach a listener that
     * shows the ad, behind a blocking progress dialog.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));

        // nextInt(2) returns 0 or 1, so the dialog-and-show branch is taken with roughly even
        // odds.
        int randomc = new Random().nextInt(2);
        if (randomc == 1){
            // The dialog is not cancelable, so the user waits until onAdLoaded or onAdFailedToLoad
            // dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(CardsActivity.this);
            progressDialog.setTitle(getString(R.string.loading_ad));
            progressDialog.setCancelable(false);
            progressDialog.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // dismiss() runs on both branches, whether or not interstitialAd.isLoaded() holds.
                    if (interstitialAd.isLoaded()) {
                        progressDialog.dismiss();
                        // The ad is shown only after the dialog is gone and only when isLoaded()
                        // confirms the load.
                        interstitialAd.show();
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Dismissing the dialog on failure keeps the screen from being blocked by a
                    // load that will never finish.
                    progressDialog.dismiss();
                }
            });
        }

        // The load is requested on both branches. When randomc is 0 no listener is set, so nothing
        // in this class shows the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        // Runtime permission checks apply only from API 23 (M) onward, so older devices skip this
        // whole block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // The rationale check returns true when the user has denied the permission before.
                // In that case the explanation dialog appears first, and the request is sent only
                // when its positive button is tapped.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CardsActivity.this);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle("Permission necessary");
                    alertDialog.setMessage("Allow Photo love frames to access photos files on your device permission is necessary.");
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialogInterface, int i){
                            // Request code 11 marks this request in any permission result
                            // callback. Both paths use the same code.
                            ActivityCompat.requestPermissions(CardsActivity.this, new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 11);
                        }
                    });
                    alertDialog.create().show();
                } else{
                    ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 11);
                }
            }
        }

        loadInterstitialAd();

        // Null when the activity is started without the extra, as MainLayout and the
        // FavoritesActivity back button do.
        String catLink = getIntent().getStringExtra("categoria");

        adView = findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        favoritesButton = findViewById(R.id.iv_favorites);
        favoritesButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FavoritesActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The shared text ends with this app's package name, so it points at the store
                // listing of whichever build is running.
                String shareBody = "Tarjetas cumpleaños Instala la app https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartir");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        // Grupo
        if(catLink==null){
            catLink = "'cumpleclasic'";
            // With no extra, the quoted 'cumpleclasic' category is requested.
            ApiClient.getInstance().getCardsByCategory("'cumpleclasic'").enqueue(this);
        } else {
            // The category is wrapped in single quotes before the call, so "cumpleamor" is sent as
            // "'cumpleamor'", the same form as the default literal.
            String grupo = "'"+catLink+"'";
            ApiClient.getInstance().getCardsByCategory(grupo).enqueue(this);
        }

        // Cumpleaños para Jesús
        jesusButton = findViewById(R.id.btn_morning);
        // Each category button stacks a new CardsActivity with its own extra, so Back returns to
        // the list that was shown before.
        jesusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CardsActivity.this, "Tarjetas Cumpleaños Cristianas", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), CardsActivity.class);
                intent.putExtra("categoria", "cumplejesus");
                startActivity(intent);
            }
        });

        // Tarjetas de Cumpleaños Amor
        loveButton = findViewById(R.id.btn_night);
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CardsActivity.this, "Tarjetas de Cumpleaños Amor", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), CardsActivity.class);
                intent.putExtra("categoria", "cumpleamor");
                startActivity(intent);
            }
        });

        //Tarjetas de Cumpleaños Clasic
        clasicButton = findViewById(R.id.btn_love);
        clasicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CardsActivity.this, "Tarjetas de Cumpleaños", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), CardsActivity.class);
                intent.putExtra("categoria", "cumpleclasic");
                startActivity(intent);
            }
        });

        // A GridLayoutManager with span count 1 lays the cards out as a single column.
        RecyclerView recyclerView = findViewById(R.id.recycler_view_species);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter starts empty and stays empty until a successful onResponse calls setItems.
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
    }

}
