/*
 * Shows a zoomable full-screen image. The intent's "image" extra is appended to a fixed server
 * address, and an AsyncTask downloads and decodes that URL off the main thread while a loading
 * animation is shown. When the bitmap arrives it is set on the PhotoView and the animation is
 * hidden. The back image acts like the back key.
 */
package com.quameza.isshue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoViewActivity extends AppCompatActivity {

    PhotoView photoView;
    LottieAnimationView progressBar;
    Bitmap myBitmap;

    ImageView backbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        backbutton = findViewById(R.id.back_button);

        Intent i = getIntent();
        String image = i.getStringExtra("image");

        // The extra is joined as-is to the fixed server address to form the full image URL.
        final String imageurl = "https://store.example/api_v3/"+image;
        Log.wtf("image",imageurl);

        photoView = findViewById(R.id.photo_view);
        progressBar = findViewById(R.id.loader);
        progressBar.setVisibility(View.VISIBLE);
        new RetrieveFeedTask().execute(imageurl);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread, so only
     * onPostExecute touches views.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream builds the whole bitmap from the response body, and the result is
                // also kept in myBitmap.
                myBitmap = BitmapFactory.decodeStream(input);

                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The bitmap is wrapped in a drawable using this activity's Resources, so its target
            // density follows the screen.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), result);
            photoView.setImageDrawable(drawable);
            progressBar.setVisibility(View.GONE);
        }
    }
}
