/*
 * Sets the activity_entry layout as the whole screen; MainLayoutTest checks that its first content
 * view's text starts with "Elige una tarjeta".
 */
package com.example.samplestickerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cumplestickerswastickersapps.R;

/**
 * Shows the instructions, opened from the home screen's grid tile.
 */
public class EntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
    }
}
