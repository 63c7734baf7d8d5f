/*
 * Shows card items in a RecyclerView whose rows let the user save a card image, open the
 * favourites screen and add or remove the card from favourites. setItems supplies the list,
 * onCreateViewHolder inflates species_view rows through inflateViewHolder, and onBindViewHolder
 * passes each row to bindCard. bindCard asks FavoritesDatabase whether the card is stored and
 * shows either the add or the delete button, then wires listeners that swap the two buttons and
 * move the row's rate by one. Saving captures the row's ImageView into a bitmap, writes it as a
 * PNG under DCIM and has the media scanner index the file.
 */
package com.example.samplestickerapp.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cumplestickerswastickersapps.R;
import com.example.samplestickerapp.FavoritesActivity;
import com.squareup.picasso.Picasso;

import data.cards.CardItem;
import data.cards.FavoritesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavoritesCardAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; bindCard reads it by adapter position, so it must match what
     * the adapter was last told.
     */
    private ArrayList<CardItem> items = new ArrayList<>();

    /**
     * Shared across all rows and overwritten with the tapped row's image before each save.
     */
    private ImageView clickedImage;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; all rows share one layout and one holder type.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because every holder comes from inflateViewHolder.
        bindCard((FavoritesCardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in the caller's list itself and redraws every row, so edits made to it afterwards need
     * another notify call.
     */
    public void setItems(ArrayList<CardItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's widgets so a recycled view is rebound without new lookups; context is the
     * row's and opens the favourites database.
     */
    public static class FavoritesCardViewHolder extends RecyclerView.ViewHolder {
        public Button addButton;
        public Button deleteButton;
        public TextView rateText;
        public ImageView cardImage;
        public ImageView favoritesIcon;
        public Button viewMoreButton;
        public Context context;

        public FavoritesCardViewHolder(View v) {
            super(v);
            rateText = v.findViewById(R.id.tv_rate);
            cardImage = v.findViewById(R.id.ivSpecies);
            favoritesIcon = v.findViewById(R.id.iv_icon_favorites);
            viewMoreButton = v.findViewById(R.id.btn_view_more);
            addButton = v.findViewById(R.id.btn_add_favorites);
            deleteButton = v.findViewById(R.id.btn_delete_favorites);
            this.context = v.getContext();

        }
    }

    // Renders the view into a bitmap through its drawing cache.
    public Bitmap captureView(View view) {
        // The cache is enabled just for this capture and disabled before returning.
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    public void bindCard(FavoritesCardViewHolder viewHolder, int position) {
        CardItem cardItem = items.get(position);

        // Held in a one-element array so the listeners can change it despite the effectively-final
        // rule; the new value lives only in this binding and a rebind starts from getRate() again.
        final int[] rate = {cardItem.getRate()};
        Button addBtn = viewHolder.addButton;
        Button deleteBtn = viewHolder.deleteButton;
        // A fresh database helper per bind; getFavoriteCount for the card's id decides which
        // button shows.
        FavoritesDatabase db = new FavoritesDatabase(viewHolder.context, "BDTARJETAS", null, 1);

        // With no stored favourite only add is visible, otherwise only delete, so exactly one of
        // the two shows, e.g. a count of 1 shows delete.
        if (db.getFavoriteCount(cardItem.getId())==0){
            addBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        }

        String cardImageUrl = cardItem.getImageUrl();

        viewHolder.rateText.setText(String.valueOf(rate[0]));
        // fit() waits for the ImageView's size and scales the image to it.
        Picasso.get().load(cardImageUrl).fit().into(viewHolder.cardImage);
        viewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving captures the on-screen ImageView, so the file holds the scaled image as
                // displayed.
                clickedImage = viewHolder.cardImage;
                if (!saveCardImage(clickedImage)) {
                    Toast.makeText(v.getContext(), "No se pudo guardar la tarjeta.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(v.getContext(), "Tarjeta guardada correctamente, caperta -> STICKERSCUMPLE Revisa tu galeria y comparte.", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.favoritesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the favourites screen from the row's context without passing any card
                // data.
                Intent intent = new Intent(v.getContext(), FavoritesActivity.class);
                v.getContext().startActivity(intent);
            }
        });
        viewHolder.viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save path as tapping the card image.
                clickedImage = viewHolder.cardImage;
                if (!saveCardImage(clickedImage)) {
                    Toast.makeText(v.getContext(), "No se pudo guardar la tarjeta.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(v.getContext(), "Tarjeta guardada correctamente, caperta -> STICKERSCUMPLE Revisa tu galeria y comparte.", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesDatabase db = new FavoritesDatabase(v.getContext(), "BDTARJETAS", null, 1);
                db.deleteFavorite(cardItem.getId());

                // After the delete the shown rate falls by one, e.g. 3 becomes 2, and add replaces
                // delete so the card can be favourited again.
                rate[0] -= 1;
                viewHolder.rateText.setText(String.valueOf(rate[0]));
                addBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.GONE);
                Toast.makeText(v.getContext(), "Tarjeta eliminada de tus favoritos.", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FavoritesDatabase db = new FavoritesDatabase(v.getContext(), "BDTARJETAS", null, 1);
                // addFavorite decides success; on true the rate rises by one, e.g. 2 becomes 3,
                // and delete replaces add, while false leaves the row as it was and reports the
                // card as already saved.
                if (db.addFavorite(cardItem.getId())){
                    rate[0] += 1;
                    viewHolder.rateText.setText(String.valueOf(rate[0]));
                    addBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(v.getContext(), "Tarjeta agregada a tus favoritos, presiona la estrella y consultar tus favoritos.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(v.getContext(), "Ya tienes registrada esta tarjeta en tus favoritas", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    // Stores the view's image as a PNG under DCIM/stickerscumple and has the media scanner index it;
    // returns whether the file was written.
    public boolean saveCardImage (View v){
        Context context = v.getContext();
        Bitmap bitmap = captureView(v);

        try {
            // The timestamp only reaches seconds, so two saves in the same second share a file
            // name and the later FileOutputStream overwrites the earlier PNG.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageName = "PNG_" + timeStamp + "_" ;

            String fullPath = imageName + ".png";
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/stickerscumple/");
            // mkdirs also creates missing parents; its result is ignored, and an unwritable folder
            // shows up as an IOException from FileOutputStream, giving false.
            if(!dir.exists())
                dir.mkdirs();
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/stickerscumple/", fullPath);

            FileOutputStream fOut = new FileOutputStream(file);

            // Quality is ignored for lossless PNG; flush and close come before scanning so the
            // scanner sees the complete file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            // The scan completes asynchronously and only logs its result, so true means the file
            // was written, not that the gallery has indexed it yet.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            return true;
        } catch (IOException e) {
            // The exception is printed and false tells the caller that nothing was saved.
            e.printStackTrace();
            return false;
        }
    }

    public FavoritesCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated with the parent for layout params but not attached, as RecyclerView
        // adds it itself.
        View cardView = inflater.inflate(R.layout.species_view, parent, false);
        return new FavoritesCardViewHolder(cardView);
    }
}
