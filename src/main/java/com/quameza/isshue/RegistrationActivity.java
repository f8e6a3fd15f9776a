package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.RegistrationInfo;
import com.quameza.isshue.ModelClasses.RegistrationInfo_;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegistrationActivity extends AppCompatActivity {

    private EditText fullName_et, email_et, password_et;
    private Button signup_btn;
    private final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private IssueAPI issueAPI;
    public SpotsDialog progressDialog;
    String language;
    Resources resources;

    @Override
    protected void attachBaseContext(Context base) {
        language = Utils.getFromPrefs(base, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }

    private void updateViews(String languageCode) {
        resources = LocaleHelper.setLocale(this, languageCode).getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        if (language != null) {
            updateViews(language);
        }
        issueAPI = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(this, "shared_preference_main", "base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(IssueAPI.class);

        fullName_et = findViewById(R.id.registration_activity_full_name_et);
        email_et = findViewById(R.id.registration_activity_email_et);
        password_et = findViewById(R.id.registration_activity_password_et);
        signup_btn = findViewById(R.id.registration_activity_signup_btn);
        progressDialog = new SpotsDialog(this, R.style.Custom);

        fullName_et.setHint(resources.getString(R.string.full_name));
        email_et.setHint(resources.getString(R.string.email));
        password_et.setHint(resources.getString(R.string.password));
        signup_btn.setText(resources.getString(R.string.sign_up));

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullName = fullName_et.getText().toString().trim();
                String email = email_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                boolean valid = true;

                if (fullName.equals("")) {
                    fullName_et.setError(resources.getString(R.string.enter_full_name));
                    valid = false;
                }
                if (email.equals("")) {
                    email_et.setError(resources.getString(R.string.enter_email));
                    valid = false;
                } else if (!email.matches(EMAIL_PATTERN)) {
                    email_et.setError(resources.getString(R.string.enter_valid_email));
                    valid = false;
                }
                if (password.equals("")) {
                    password_et.setError(resources.getString(R.string.enter_password));
                    valid = false;
                }

                if (valid) {
                    progressDialog.show();
                    register(fullName, email, password);
                }
            }
        });
    }

    private void register(String fullName, String email, String password) {
        issueAPI.registration(fullName, email, password).enqueue(new Callback<RegistrationInfo>() {
            @Override
            public void onResponse(Call<RegistrationInfo> call, Response<RegistrationInfo> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(RegistrationActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                    return;
                }
                RegistrationInfo_ info = response.body().getRegistrationInfo().get(0);
                if (info.getStatus().equals("true")) {
                    Utils.saveToPrefs(RegistrationActivity.this, "shared_preference_main", "user_id", info.getUserId());
                    Utils.saveToPrefs(RegistrationActivity.this, "shared_preference_main", "user_login_session", "true");
                    goOn(info.getUserId());
                } else {
                    new AlertDialog.Builder(RegistrationActivity.this)
                            .setTitle(resources.getString(R.string.sign_up_failed))
                            .setMessage(info.getMessage())
                            .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) { }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<RegistrationInfo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(RegistrationActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Continues where SignInActivity would after a sign-in, by the same "redirect" preference and extras. */
    private void goOn(String userId) {
        String redirect = Utils.getFromPrefs(this, "shared_preference_main", "redirect");
        Intent intent = getIntent();
        if (redirect.equals("profile")) {
            String from = intent.getStringExtra("from");
            if (from == null || from.equals("home")) {
                startActivity(new Intent(this, HomeActivity.class).putExtra("from", "home"));
            } else {
                startActivity(new Intent(this, ProfileActivity.class).putExtra("from", from));
            }
        } else if (redirect.equals("addtowishlist")) {
            addToWishList(userId, intent.getStringExtra("product_id"));
            return;
        } else if (redirect.equals("review")) {
            startActivity(new Intent(this, ReviewActivity.class)
                    .putExtra("product_info", intent.getSerializableExtra("product_info"))
                    .putExtra("review_infos", intent.getSerializableExtra("review_infos"))
                    .putExtra("cat_info", intent.getSerializableExtra("cat_info")));
        } else if (redirect.equals("buynow") || redirect.equals("checkout")) {
            startActivity(new Intent(this, CheckoutActivity.class).putExtra("cart_items", intent.getSerializableExtra("cart_items")));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private void addToWishList(String userId, String productId) {
        issueAPI.setWishList(userId, productId).enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                if (response.body().getWishlistInfo().get(0).getStatus().equals("true")) {
                    Toast.makeText(RegistrationActivity.this, resources.getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegistrationActivity.this, resources.getString(R.string.product_already_added_to_wishlist), Toast.LENGTH_SHORT).show();
                }
                startActivity(new Intent(RegistrationActivity.this, HomeActivity.class).putExtra("to_cart", 2));
                finish();
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                Toast.makeText(RegistrationActivity.this, resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
