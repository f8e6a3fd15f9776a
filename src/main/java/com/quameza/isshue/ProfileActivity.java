/*
 * Shows the signed-in user's profile, fetched from the server by the user id stored in
 * preferences, and offers sign-out and an animated move to the editing screen. onCreate builds a
 * Retrofit client from the stored base URL, shows a loading dialog and starts getUserInfo. Its
 * callback fills the value views, shows "N/A" for empty fields and dismisses the dialog. The
 * country is held as an id and resolved by a second request in getCountryViaId. The fetched
 * UserInfo is kept in a field and handed to UpdateProfile when the floating button is tapped.
 * Language handling matches the other screens: attachBaseContext reads it and updateViews supplies
 * localized Resources.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Country;
import com.quameza.isshue.ModelClasses.User;
import com.quameza.isshue.ModelClasses.UserInfo;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileActivity extends AppCompatActivity {

    /**
     * The views ending in _et hold the user's values; the *Title views hold the localized
     * captions.
     */
    private TextView userEmail,userPhone,userAddress,userCity,userState,userCountry,userZipcode,userName;
    private TextView userEmailTitle,userPhoneTitle,userAddressTitle,userCityTitle,userStateTitle,userCountryTitle,userZipcodeTitle;
    private Toolbar toolbar;
    private String userId;
    /**
     * Null until getUserInfo succeeds; the floating button passes whatever it holds at the moment
     * of the tap.
     */
    private UserInfo userInfo;
    /**
     * Shown before the user request. Every path through getUserInfo's callbacks dismisses it.
     */
    private SpotsDialog spotsDialog;
    private String baseUrl,userpass;
    private FloatingActionButton floatingActionButton;
    Button signoutbtn;

    Resources resources;
    String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so language is set when onCreate checks it.
        language= Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase,language));
    }
    /**
     * Keeps the Resources of a context switched to the chosen language, so captions use that
     * locale.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();
    }
    IssueAPI issueAPI;
    Retrofit retrofit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        if (language!=null){
            updateViews(language);
        }

        baseUrl = Utils.getFromPrefs(ProfileActivity.this,"shared_preference_main","base_url");
        // Retrofit rejects a null base URL, or one whose path does not end in '/', so the stored
        // base_url must be a full URL ending in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);
        spotsDialog = new SpotsDialog(ProfileActivity.this, R.style.Custom);

        toolbar = findViewById(R.id.profile_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(null);
        signoutbtn=findViewById(R.id.sign_out_btn);
        floatingActionButton = findViewById(R.id.update_profile_btn);
        userName = findViewById(R.id.user_name_et);
        userEmail = findViewById(R.id.user_email_et);
        userPhone = findViewById(R.id.user_phone_et);
        userAddress = findViewById(R.id.user_address_et);
        userCity = findViewById(R.id.user_city_et);
        userState = findViewById(R.id.user_state_et);
        userCountry = findViewById(R.id.user_country_et);
        userZipcode = findViewById(R.id.user_zipcode_et);

        userEmailTitle = findViewById(R.id.user_email_tv);
        userPhoneTitle = findViewById(R.id.user_phone_tv);
        userAddressTitle = findViewById(R.id.user_address_tv);
        userCityTitle = findViewById(R.id.user_city_tv);
        userStateTitle = findViewById(R.id.user_state_tv);
        userCountryTitle = findViewById(R.id.user_country_tv);
        userZipcodeTitle = findViewById(R.id.user_zipcode_tv);

        // These lookups need resources, which updateViews sets only when a language is stored.
        userEmailTitle.setText(resources.getString(R.string.email));
        userPhoneTitle.setText(resources.getString(R.string.phone));
        userAddressTitle.setText(resources.getString(R.string.address));
        userCityTitle.setText(resources.getString(R.string.city));
        userStateTitle.setText(resources.getString(R.string.state));
        userCountryTitle.setText(resources.getString(R.string.country));
        userZipcodeTitle.setText(resources.getString(R.string.zip_code));



        // The dialog is shown before the request starts, so it covers the whole load.
        userId = Utils.getFromPrefs(ProfileActivity.this,"shared_preference_main","user_id");
        spotsDialog.show();
        getUserInfo(userId);

        signoutbtn.setText(resources.getString(R.string.sign_out));
        signoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the login flag is changed to "false"; the stored user_id is left as is.
                // HomeActivity is then brought forward with activities above it cleared.
                Utils.saveToPrefs(ProfileActivity.this,"shared_preference_main","user_login_session","false");
                startActivity(new Intent(ProfileActivity.this,HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                Toast.makeText(ProfileActivity.this, resources.getString(R.string.successfully_signed_out), Toast.LENGTH_SHORT).show();
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ProfileActivity.this,UpdateProfile.class);
                new Pair<View,String>(findViewById(R.id.update_profile_cv),"update_profile_cv_transition");
                // Each pair links a view to a transition name, and the shared-element animation
                // matches these against views with the same names in UpdateProfile. The email
                // caption is paired under "update_profile_tv".
                Pair[] pairs= new Pair[]{
                        new Pair<View, String>(findViewById(R.id.user_phone_et),"user_phone_et"),
                        new Pair<View, String>(findViewById(R.id.user_phone_tv),"user_phone_tv"),
                        new Pair<View, String>(findViewById(R.id.user_address_et),"user_address_et"),
                        new Pair<View, String>(findViewById(R.id.user_address_tv),"user_address_tv"),
                        new Pair<View, String>(findViewById(R.id.user_city_et),"user_city_et"),
                        new Pair<View, String>(findViewById(R.id.user_city_tv),"user_city_tv"),
                        new Pair<View, String>(findViewById(R.id.user_state_tv),"user_state_tv"),
                        new Pair<View, String>(findViewById(R.id.user_state_et),"user_state_et"),
                        new Pair<View, String>(findViewById(R.id.user_country_et),"user_country_et"),
                        new Pair<View, String>(findViewById(R.id.user_country_tv),"user_country_tv"),
                        new Pair<View, String>(findViewById(R.id.user_zipcode_et),"user_zipcode_et"),
                        new Pair<View, String>(findViewById(R.id.user_zipcode_tv),"user_zipcode_tv"),
                        new Pair<View, String>(findViewById(R.id.user_email_tv),"update_profile_tv"),
                        new Pair<View, String>(findViewById(R.id.view),"view")
                };
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(ProfileActivity.this, pairs);
                // Passes the last fetched user info to the editing screen.
                intent.putExtra("user_info",userInfo);
                startActivity(intent,activityOptionsCompat.toBundle());
            }
        });
    }

    /**
     * Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
     * views are updated directly. A response without a body, such as an error status, is handled
     * like a failure: the dialog is dismissed and a connectivity toast is shown.
     */
    private void getUserInfo(String userId) {
        Call<User> call = issueAPI.getUser(userId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.body() == null) {
                    spotsDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                    return;
                }
               // Uses the first entry of the returned user list.
               userInfo=response.body().getUserInfo().get(0);
               userpass=userInfo.getPassword();
                // Each field follows the same rule: an empty string shows "N/A", and anything else
                // is shown as received. For example, a city of "" displays "N/A", and a city of
                // "Springfield" displays "Springfield".
                if (userInfo.getName().toString().equals("")){
                    userName.setText("N/A");
                }else {
                    userName.setText(userInfo.getName().toString());
                }
                if (userInfo.getEmail().toString().equals("")){
                    userEmail.setText("N/A");
                }else {
                    userEmail.setText(userInfo.getEmail().toString());
                }
                if (userInfo.getMobile().toString().equals("")){
                    userPhone.setText("N/A");
                }else {
                    userPhone.setText(userInfo.getMobile().toString());
                }
                if (userInfo.getAddress1().toString().equals("")){
                    userAddress.setText("N/A");

                }else {
                    userAddress.setText(userInfo.getAddress1().toString());

                }
                if (userInfo.getCity().toString().equals("")){
                    userCity.setText("N/A");
                }else {
                    userCity.setText(userInfo.getCity().toString());
                }
                if (userInfo.getState().toString().equals("")){
                    userState.setText("N/A");
                }else {
                    userState.setText(userInfo.getState().toString());
                }
                if (userInfo.getCountry().toString().equals("")){
                    userCountry.setText("N/A");
                }else {
                    // A non-empty country value is an id, resolved by a second request; the dialog
                    // is dismissed below without waiting for it, so the country label fills in
                    // later.
                    getCountryViaId(userInfo.getCountry());
                }
                if (userInfo.getZip().toString().equals("")){
                    userZipcode.setText("N/A");
                }else {
                    userZipcode.setText(userInfo.getZip().toString());
                }
                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(ProfileActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up a country by id and shows the name of the first returned entry. A missing body or a
     * failed request leaves the country view as it was.
     */
    private void getCountryViaId(String country) {
        Call<Country> call = issueAPI.getCountriesById(country);
        call.enqueue(new Callback<Country>() {
            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                if (response.body() != null)
                    userCountry.setText(response.body().getCountryInfo().get(0).getName());
            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, which finishes this screen and returns to the
        // one that opened it; the superclass handler is then called.
        if (item.getItemId() == android.R.id.home) {
           onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
