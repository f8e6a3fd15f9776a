/*
 * Signs a user in by email and password against the server API, then sends them on to whichever
 * screen started the sign-in. onCreate builds the Retrofit client from the stored base_url,
 * localizes the form, and validates input before calling checkAuth. On success, checkAuth stores
 * the user id and a session flag and routes by the "redirect" preference, taking the needed data
 * from the launching intent's extras. For the "addtowishlist" route it calls addToWishList, which
 * then goes home. The registration link forwards the same extras to RegistrationActivity so that
 * flow can end at the same target.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.UserLoginAuthentication;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignInActivity extends AppCompatActivity {

    private EditText password_et, email_et;
    private TextView registration_tv, signinTitle;
    private Button signin_btn;
    /**
     * Holds the status string from the last login reply. Only the exact text "true" counts as
     * signed in.
     */
    private String authentication = "false";
    private String email, password, userId;
    private ImageView passviewicon_iv;
    private boolean isPassShowing = false;
    private final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    private IssueAPI issueAPI;
    Retrofit retrofit;
    /**
     * Shown just before checkAuth and dismissed on every outcome of that request.
     */
    public SpotsDialog progressDialog;
    private String base_url;

    String language;
    Resources resources;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so language is set by the time onCreate decides whether to call
        // updateViews.
        language = Utils.getFromPrefs(base, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }

    private void updateViews(String languageCode) {
        // resources is where this activity gets its UI strings. It comes from a context set to
        // languageCode, and the hints, button text, field errors, dialogs and toasts all read from
        // it.
        resources = LocaleHelper.setLocale(this, languageCode).getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        if (language != null) {
            updateViews(language);
        }
        base_url = Utils.getFromPrefs(this, "shared_preference_main", "base_url");
        Log.d("asdasd", "onCreate: " + base_url);
        // Every request in this activity goes through issueAPI, which is built on the server
        // address saved under base_url. GsonConverterFactory turns the JSON replies into the model
        // classes.
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);

        registration_tv = findViewById(R.id.signin_activity_registration_tv);
        password_et = findViewById(R.id.signin_activity_password_et);
        signin_btn = findViewById(R.id.signin_activity_signin_btn);
        email_et = findViewById(R.id.signin_activity_email_et);
        progressDialog = new SpotsDialog(this, R.style.Custom);

        email_et.setHint(resources.getString(R.string.email));
        password_et.setHint(resources.getString(R.string.password));
        signin_btn.setText(resources.getString(R.string.signin_button_text));
        registration_tv.setText(resources.getString(R.string.sign_up));

        registration_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The redirect preference names the flow that sent the user here, and it is read
                // at click time.
                String redirect = Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect");
                Intent intent;
                intent = new Intent(SignInActivity.this, RegistrationActivity.class);
                // pass on what the redirect target needs after registration
                if (getIntent() != null) {
                    if (redirect.equals("addtowishlist")) {
                        intent.putExtra("product_id", getIntent().getStringExtra("product_id"));
                    } else if (redirect.equals("buynow")) {
                        intent.putExtra("cart_items", getIntent().getSerializableExtra("cart_items"));
                    } else if (redirect.equals("checkout")) {
                        intent.putExtra("cart_items", getIntent().getSerializableExtra("cart_items"));
                    } else if (redirect.equals("review")) {
                        intent.putExtra("product_info", getIntent().getSerializableExtra("product_info"))
                                .putExtra("review_infos", getIntent().getSerializableExtra("review_infos"))
                                .putExtra("cat_info", getIntent().getSerializableExtra("cat_info"));
                    } else if (redirect.equals("profile")) {
                        // Only the four known origins are passed through. Any other value is sent
                        // on as "home".
                        String from = getIntent().getStringExtra("from");
                        if (from.equals("home")) {
                            intent.putExtra("from", "home");
                        } else if (from.equals("product_details")) {
                            intent.putExtra("from", "product_details");
                        } else if (from.equals("product_category")) {
                            intent.putExtra("from", "product_category");
                        } else if (from.equals("search")) {
                            intent.putExtra("from", "search");
                        } else {
                            intent.putExtra("from", "home");
                        }
                    }
                }
                startActivity(intent);
            }
        });

        signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Input is trimmed before checking, so a field containing only spaces counts as
                // empty.
                email = email_et.getText().toString().trim();
                password = password_et.getText().toString().trim();

                boolean email_validate = false, password_validate = false;

                // Email and password are checked separately so both fields can show an error at
                // once. The request is sent only when both checks pass.
                if (email.equals("")) {
                    email_et.setError(resources.getString(R.string.enter_email));
                } else if (!email.matches(EMAIL_PATTERN)) {
                    email_et.setError(resources.getString(R.string.enter_valid_email));
                } else {
                    email_validate = true;
                }

                if (password.equals("")) {
                    password_et.setError(resources.getString(R.string.enter_password));
                } else {
                    password_validate = true;
                }

                if (email_validate && password_validate) {
                    progressDialog.show();
                    checkAuth(email, password);
                }
            }
        });
    }

    /**
     * Sends the credentials asynchronously. On Android, Retrofit delivers onResponse and onFailure
     * on the main thread, which is why they can show toasts and start activities directly.
     */
    public void checkAuth(String email, String password) {
        Call<UserLoginAuthentication> call = issueAPI.checkAuthentication(email, password);
        call.enqueue(new Callback<UserLoginAuthentication>() {
            @Override
            public void onResponse(Call<UserLoginAuthentication> call, Response<UserLoginAuthentication> response) {
                Log.wtf("asdasd", "onResponse: " + new Gson().toJson(response.body()));
                // A null body means the server replied without a parsed result, for example with a
                // non-success HTTP status. That case is reported with the connectivity message.
                if (response.body() != null) {
                    // Only the first userInfo entry is read, and its status and user id decide the
                    // outcome.
                    authentication = response.body().getUserInfo().get(0).getAuthStatus();
                    if (authentication.equals("true")) {
                        userId = response.body().getUserInfo().get(0).getUserId();
                        // user_id and user_login_session are written before routing, so the next
                        // screen already sees the user as signed in.
                        Utils.saveToPrefs(SignInActivity.this, "shared_preference_main", "user_id", userId);
                        Utils.saveToPrefs(SignInActivity.this, "shared_preference_main", "user_login_session", "true");
                        // With no redirect stored, the user goes to HomeActivity. Otherwise the
                        // stored value picks the target, and the launching intent supplies that
                        // target's data.
                        if (!Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("0")) {
                            if (Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("profile")) {
                                if (getIntent() != null) {
                                    // Coming from "home" returns to HomeActivity and finishes this
                                    // screen. The other origins open ProfileActivity with the same
                                    // "from" value and leave this activity on the back stack.
                                    if (getIntent().getStringExtra("from").equals("home")) {
                                        startActivity(new Intent(SignInActivity.this, HomeActivity.class).putExtra("from", "home"));
                                        finish();
                                    } else if (getIntent().getStringExtra("from").equals("product_details")) {
                                        startActivity(new Intent(SignInActivity.this, ProfileActivity.class).putExtra("from", "product_details"));
                                    } else if (getIntent().getStringExtra("from").equals("product_category")) {
                                        startActivity(new Intent(SignInActivity.this, ProfileActivity.class).putExtra("from", "product_category"));
                                    } else if (getIntent().getStringExtra("from").equals("search")) {
                                        startActivity(new Intent(SignInActivity.this, ProfileActivity.class).putExtra("from", "search"));
                                    }
                                } else {
                                    startActivity(new Intent(SignInActivity.this, ProfileActivity.class).putExtra("from", "home"));
                                }
                            } else if (Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("addtowishlist")) {
                                // On this route the next screen opens only after the wishlist
                                // request answers, inside addToWishList.
                                addToWishList(userId, getIntent().getStringExtra("product_id"));
                            } else if (Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("review")) {
                                startActivity(new Intent(SignInActivity.this, ReviewActivity.class)
                                        .putExtra("product_info", getIntent().getSerializableExtra("product_info"))
                                        .putExtra("review_infos", getIntent().getSerializableExtra("review_infos"))
                                        .putExtra("cat_info", getIntent().getSerializableExtra("cat_info"))
                                );
                            } else if (Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("buynow")) {
                                // "buynow" and "checkout" both continue to CheckoutActivity,
                                // passing the cart items through unchanged.
                                startActivity(new Intent(SignInActivity.this, CheckoutActivity.class).putExtra("cart_items", getIntent().getSerializableExtra("cart_items")));
                            } else if (Utils.getFromPrefs(SignInActivity.this, "shared_preference_main", "redirect").equals("checkout")) {
                                startActivity(new Intent(SignInActivity.this, CheckoutActivity.class).putExtra("cart_items", getIntent().getSerializableExtra("cart_items")));
                            }
                        } else {
                            startActivity(new Intent(SignInActivity.this, HomeActivity.class));
                        }
                        // Dismissed on every success route, including the wishlist route whose
                        // request may still be pending.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        // Wrong credentials bring up a dialog whose button only closes it. The
                        // form keeps its input so the user can retry.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                        builder.setTitle(resources.getString(R.string.sign_in_failed))
                                .setMessage(resources.getString(R.string.email_or_pass_wrong))
                                .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) { }
                                });
                        builder.create().show();
                    }
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(SignInActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserLoginAuthentication> call, Throwable t) {
                // onFailure covers requests that never produced a usable response, such as no
                // network or a reply that could not be converted. The dialog is dismissed before
                // the toast.
                progressDialog.dismiss();
                Log.wtf("asdasd", "onResponse: " + t.getLocalizedMessage());
                Toast.makeText(SignInActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds productId to userId's wishlist and, on any reply with a body, goes to HomeActivity with
     * to_cart set to 2. The status only chooses the toast: "true" means newly added, and anything
     * else is shown as already in the wishlist. A reply without a body is reported as a failure.
     */
    private void addToWishList(String userId, String productId) {
        Call<Wishlist> signupwishlistCall = issueAPI.setWishList(userId, productId);
        signupwishlistCall.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {
                if (response.body() != null) {
                    String status = response.body().getWishlistInfo().get(0).getStatus();
                    if (status.equals("true")) {
                        Toast.makeText(SignInActivity.this, getResources().getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SignInActivity.this, HomeActivity.class).putExtra("to_cart", 2));
                    } else {
                        Toast.makeText(SignInActivity.this, getResources().getString(R.string.product_already_added_to_wishlist), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SignInActivity.this, HomeActivity.class).putExtra("to_cart", 2));
                    }
                } else {
                    Toast.makeText(SignInActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                // When the request fails, the user stays on this screen and only a toast is shown.
                Toast.makeText(SignInActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
