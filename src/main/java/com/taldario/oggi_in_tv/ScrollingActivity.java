/*
 * Builds an info screen: a toolbar whose up arrow closes the activity, an orange status bar, a
 * header image that Coil loads asynchronously, and four clickable views (the floating button, two
 * buttons and a disclaimer text). Each of those views gets a ScrollingActivityClickListener built
 * from this activity and its own index from 0 to 3. The public static handle* methods let outside
 * code reach the private click handlers. Each handler starts an ACTION_VIEW intent and does
 * nothing if no app can take it.
 */
package com.taldario.oggi_in_tv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollingActivity extends AppCompatActivity {

    //creo OnClick per pulsante FAB
    private void onFabEmailClick(View view) {
        // A mailto URI with ACTION_VIEW hands the address to a mail app; when none is installed,
        // startActivity throws ActivityNotFoundException, which is swallowed so the tap has no
        // effect.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:info@tvguide.example"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    //creo OnClick per pulsante email
    private void onContactEmailClick(View view) {
        // Builds the same intent as onFabEmailClick, so both views open the mail app on the same
        // address.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:info@tvguide.example"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    //creo OnClick per pulsante Sito
    private void onWebsiteClick(View view) {
        // If no browser can handle the link, the ActivityNotFoundException is swallowed and
        // nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tvguide.example/"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    //creo OnClick per pulsante disclaimer
    private void onDisclaimerClick(View view){
        // The disclaimer opener catches any exception, so if no app can handle the link the tap
        // does nothing.
        try{
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tvguide.example/disclaimer"));
            startActivity(myIntent);
        }
        catch (Exception localException) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran first; the up
        // arrow it shows arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");


        // Order matters: the status bar color set below is drawn only once the window draws the
        // system bar backgrounds, so the flag must be added before it.
        Window window = getWindow();

        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.parseColor("#f8813d"));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Indexes are 0 here, 1 and 2 for the buttons below, and 3 for the disclaimer; each
        // listener holds this activity.
        fab.setOnClickListener(new ScrollingActivityClickListener(this,0));

        Button contattaci = (Button) findViewById(R.id.contattaci);
        Button sito = (Button) findViewById(R.id.sito);
        contattaci.setOnClickListener(new ScrollingActivityClickListener(this,1));
        sito.setOnClickListener(new ScrollingActivityClickListener(this,2));

        // Any failure while setting up the request is swallowed, so onCreate still goes on to wire
        // the disclaimer; enqueue returns at once and Coil sets the image on the view later,
        // fading it in.
        try{
            ImageView imageView = findViewById(R.id.info_header);

            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest request = new ImageRequest.Builder(imageView.getContext())
                    .data("http://static.tvguide.example/oggi_in_tv_icon/info_header.png")
                    .crossfade(true)
                    .target(imageView)
                    .build();
            imageLoader.enqueue(request);
        }
        catch (Exception ignored){

        }
        //inizializzo pulsante disclaimer
        TextView disclaimer = findViewById(R.id.disclaimerButton);
        disclaimer.setOnClickListener(new ScrollingActivityClickListener(this, 3));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes the activity; every other item goes to the superclass, whose
        // result is returned.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public static void handleDisclaimerClick(ScrollingActivity activity, View view) {
        activity.onDisclaimerClick(view);
    }

    public static void handleContactEmailClick(ScrollingActivity activity, View view) {
        activity.onContactEmailClick(view);
    }

    public static void handleWebsiteClick(ScrollingActivity activity, View view) {
        activity.onWebsiteClick(view);
    }

    public static void handleFabEmailClick(ScrollingActivity activity, View view) {
        activity.onFabEmailClick(view);
    }
}
