/*
 * Runs the startup chain that configures the shop backend before the home screen opens. getBaseUrl
 * parses a fixed store link for the backend address and a validity token, stores them as
 * preferences and starts getCurrency. Its callback leads to setCurrency, which stores the default
 * currency and the app language and calls getSliderImage; that callback calls getCategories, which
 * stores the categories and opens HomeActivity. onCreate must run getBaseUrl before building the
 * shared Retrofit client, because that client reads the "base_url" preference. Results pass
 * between steps through the "shared_preference_main" preferences, mostly as Gson JSON strings.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Currency;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.SliderImage;
import com.quameza.isshue.ModelClasses.WebSetting;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreenActivity extends AppCompatActivity {

    private ConstraintLayout constraintLayout;
    TextView poweredByTitle;
    ProgressBar progressBar;
    /**
     * Backend address parsed by getBaseUrl; setCurrency reads it later to choose the language.
     */
    private String website;
    String language;
    /**
     * True only when the parsed link ends with the expected token; stays at its default false when
     * the link has too few '=' or '&' parts.
     */
    private boolean isValid;
    Retrofit retrofit;
    IssueAPI issueAPI;
    Currency currency;
    Resources resources;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read before onCreate, so a language written later by setCurrency applies only to
        // activities attached afterwards, such as HomeActivity.
        language = Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase,language));
    }

    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);

        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        currency = new Currency();
        //Base Url set
        getBaseUrl();
        // Built after getBaseUrl has stored "base_url"; getWebSetting just below dereferences
        // issueAPI, so it must stay after this block.
        if (getResources()!=null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getFromPrefs(this, "shared_preference_main", "base_url"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            issueAPI = retrofit.create(IssueAPI.class);
        }

        getWebSetting();
        if (language!=null)
            updateViews(language);

        //animation
        constraintLayout = findViewById(R.id.flash_screen_layout);
        progressBar = findViewById(R.id.progressBar);
        AnimationUtils.loadAnimation(this, R.anim.fade_out);
        Log.d("xzc", "onCreate: ");

    }

    private void getCategories() {
        // Home opens only when the body is non-null and lists at least one category; an empty
        // list, a null body or a failure leaves the splash showing with nothing further scheduled.
        issueAPI.getCategories().enqueue(new Callback<ProductCategory>() {
            @Override
            public void onResponse(Call<ProductCategory> call, Response<ProductCategory> response) {
                if (response.body() != null) {
                    ProductCategory productCategory = response.body();
                    Log.wtf("Asadddd", "onResponse: "+new Gson().toJson(productCategory));
                    if (productCategory.getCategoryInfo().size()>0){

                        Utils.saveToPrefs(SplashScreenActivity.this,"shared_preference_main", "PRODUCT_CATEGORY", new Gson().toJson(productCategory));
                        Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductCategory> call, Throwable t) {
                Log.d("Asa", "onFailure: "+t.getLocalizedMessage());
            }
        });
    }

    private void getSliderImage() {
        // Called from the currency callback, which Retrofit delivers on the main thread, so
        // runOnUiThread runs the block at once; enqueue then does the request in the background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                issueAPI.getSliderImage().enqueue(new Callback<SliderImage>() {
                    @Override
                    public void onResponse(Call<SliderImage> call, Response<SliderImage> response) {
                        // The body is stored even when null, which Gson writes as "null", and
                        // categories are requested whatever this response held.
                        Utils.saveToPrefs(SplashScreenActivity.this,"shared_preference_main","SLIDER",new Gson().toJson(response.body()));
                        Log.wtf("sliderInfo", "onResponse: "+new Gson().toJson(response.body()));
                        getCategories();
                    }

                    // A failed slider request ends the chain: getCategories is never called and
                    // Home does not open.
                    @Override
                    public void onFailure(Call<SliderImage> call, Throwable t) {
                        Log.d("asdasd", "onFailure: "+t.getLocalizedMessage());
                    }
                });
            }
        });

    }

    private void getWebSetting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saves the settings JSON under "ISSHUELOGO"; this response does not gate the
                // chain and a failure is ignored.
                issueAPI.getWebSetting().enqueue(new Callback<WebSetting>() {
                    @Override
                    public void onResponse(Call<WebSetting> call, Response<WebSetting> response) {
                        Utils.saveToPrefs(SplashScreenActivity.this,"shared_preference_main","ISSHUELOGO",new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<WebSetting> call, Throwable t) {

                    }
                });
            }
        });
    }

    // Extracts the backend address ("site") and the validity token ("valid") from the store link.
    private void getBaseUrl(){
        String queryString = "https://play.google.com/store/apps/details?id=com.quameza.isshue&site=https://api.example/shop_v3_api/&valid=Isshue";
        // Splitting on '=' gives four pieces: the part up to "id", the package name joined to
        // "&site", the backend address joined to "&valid", and the token.
        String[] tokenWebsite = queryString.split("\\=");
        Log.d("asdasd", "getBaseUrl: ");
        if (tokenWebsite.length>2){

            // The second-to-last piece splits on '&' into the address and "valid", so
            // url[url.length - 2] is the address.
            String[] url = tokenWebsite[tokenWebsite.length - 2].split("\\&");
            if (url.length>1){

                website = url[url.length - 2];
                Log.d("asdasd", "getBaseUrl: "+website);
                Utils.saveToPrefs(this, "shared_preference_main", "base_url", website);
                // The last '=' piece must equal "Isshue" exactly.
                isValid = tokenWebsite[tokenWebsite.length - 1].equals("Isshue");
            }

        }
        else isValid = false;

        // A valid link sets is_connected to "true", which SplashRedirect reads; otherwise it
        // becomes "false" and no request is sent.
        if (isValid){
            Utils.saveToPrefs(this, "shared_preference_main", "is_connected", "true");
            Utils.saveToPrefs(this, "shared_preference_main", "base_url", website);

            if (CheckInternet.isNetworkConnected(this)) {
                getCurrency();
            }
            else {
                // The dialog cannot be dismissed; Retry calls getCurrency, which checks the
                // network again and shows a new dialog if still offline.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.internet_not_available)
                        .setMessage(R.string.we_couldnt_connect_due_to_internet)
                        .setCancelable(false)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i){
                                getCurrency();
                            }
                        });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }
        else {
            Utils.saveToPrefs(this, "shared_preference_main", "is_connected", "false");
        }
    }

    private void getCurrency() {

        if (CheckInternet.isNetworkConnected(this)){
            // Builds a local client because on the first call, from getBaseUrl inside onCreate,
            // the issueAPI field is not yet assigned.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getFromPrefs(this, "shared_preference_main", "base_url"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

            IssueAPI issueAPI = retrofit.create(IssueAPI.class);
            Call<Currency> currencyCall = issueAPI.getCurrency();
            currencyCall.enqueue(new Callback<Currency>() {
                @Override
                public void onResponse(Call<Currency> call, Response<Currency> response) {
                    // Any exception, including the one a null body raises at getCurrencyInfo, is
                    // caught with no action, and an empty list also stops here, so the chain ends
                    // before Home.
                    try {
                        Log.wtf("currency", new Gson().toJson(response.body()));
                        Currency currencySet = response.body();
                        if (currencySet.getCurrencyInfo().size()>0)
                            setCurrency(currencySet);
                    }
                    catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call<Currency> call, Throwable t) {

                }
            });
        }
        else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(R.string.internet_not_available)
                    .setMessage(R.string.we_couldnt_connect_due_to_internet)
                    .setCancelable(false)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i){
                            getCurrency();
                        }
                    });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    private void setCurrency(Currency currencySet) {
        currency = currencySet;
        String currencyString = new Gson().toJson(currency);
        // Every entry whose defaultStatus is "1" is saved in turn, so if several are flagged the
        // last wins; with none flagged, default_currency is not written.
        for (int i=0;i<currencySet.getCurrencyInfo().size();i++){
            if (currencySet.getCurrencyInfo().get(i).getDefaultStatus().equals("1")){
                Utils.saveToPrefs(this,"shared_preference_main","default_currency",new Gson().toJson(currencySet.getCurrencyInfo().get(i)));
            }
        }
        Log.e("web",website);
        // An address containing "jp" stores "ja"; any other stores "en".
        if (website.contains("jp")){
            Utils.saveToPrefs(this, "shared_preference_main", "Language","ja");
        }else {
            Utils.saveToPrefs(this, "shared_preference_main", "Language","en");
        }
        Utils.saveToPrefs(this,"shared_preference_main","Currency",currencyString);
        // Home opens once, from getCategories, after the slider and the categories are stored too.
        getSliderImage();
    }

}
