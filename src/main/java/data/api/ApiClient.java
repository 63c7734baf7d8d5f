/*
 * Wraps a Retrofit service for the card server's two JSON card lists behind one lazily built,
 * shared instance. Callers get an unexecuted Call from getCardsByCategory or getFavoriteCards,
 * then either execute it or enqueue it. Gson turns the JSON array into CardItem objects. Enqueued
 * callbacks arrive through a Handler on the main looper.
 */
package data.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import data.cards.CardItem;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Client of the card server. Its address is the "cards.url" system property, by default the card
 * server on this machine.
 */
public class ApiClient {

    /**
     * Read once, when the class is initialized, so "cards.url" must be set before the first use.
     * Retrofit requires a base URL ending in '/', as both the default and the URL AppHost builds
     * do.
     */
    public static final String BASE_URL = System.getProperty("cards.url", "http://127.0.0.1:8080/");

    private static ApiClient instance;
    private final CardService service;

    /**
     * Retrofit builds this interface's implementation at runtime. Each method is a GET relative to
     * BASE_URL, with its argument percent-encoded as a query parameter. For example,
     * "'cumpleclasic'" is sent as cards?categoria=%27cumpleclasic%27.
     */
    interface CardService {
        @GET("cards")
        Call<ArrayList<CardItem>> getCardsByCategory(@Query("categoria") String categoria);

        @GET("cards/favorites")
        Call<ArrayList<CardItem>> getFavoriteCards(@Query("ids") String ids);
    }

    private ApiClient() {
        // As on a device, the callbacks run on the main thread.
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CardService.class);
    }

    /**
     * Synchronized, so two threads calling at once can't each build a client and leave different
     * instances in use.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // The category is sent as it arrives, already quoted: 'cumpleamor'.
    public Call<ArrayList<CardItem>> getCardsByCategory(String categoria) {
        return service.getCardsByCategory(categoria);
    }

    // The ids are sent comma-joined: 3,7,12.
    public Call<ArrayList<CardItem>> getFavoriteCards(String ids) {
        return service.getFavoriteCards(ids);
    }
}
