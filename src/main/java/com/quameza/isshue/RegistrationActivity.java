/*
 * Collects full name, email and password, checks them locally, and only then posts them to the
 * registration endpoint. A "true" status hands off to the inherited checkAuth, which signs in with
 * the same email and password. The screen relies on the inherited resources, progressDialog and
 * retrofit fields. The progress dialog opens before the request and is dismissed on every branch
 * except success, where it is left showing for checkAuth.
 */
package com.quameza.isshue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quameza.isshue.ModelClasses.RegistrationInfo;
import com.quameza.isshue.ModelClasses.RegistrationInfo_;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up: creates the account through app/registration, then signs in as SignInActivity does, which goes
 * on by the stored redirect with the extras this screen was given.
 */
public class RegistrationActivity extends SignInActivity {

    private EditText fullName_et, email_et, password_et;
    /**
     * Matched against the whole trimmed string. It needs a local part, "@", a domain, a dot and a
     * final label made only of letters. "a@b" fails for lack of a dot label. A domain like
     * "mail-2.a.com" passes, because greedy matching backtracks until "com" is the final label.
     */
    private final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the content view after super.onCreate, so the views looked up below come from
        // the registration layout.
        setContentView(R.layout.activity_registration);

        fullName_et = findViewById(R.id.registration_activity_full_name_et);
        email_et = findViewById(R.id.registration_activity_email_et);
        password_et = findViewById(R.id.registration_activity_password_et);
        Button signup_btn = findViewById(R.id.registration_activity_signup_btn);

        // Hints and the button label come from the inherited resources object, overriding whatever
        // text the layout holds.
        fullName_et.setHint(resources.getString(R.string.full_name));
        email_et.setHint(resources.getString(R.string.email));
        password_et.setHint(resources.getString(R.string.password));
        signup_btn.setText(resources.getString(R.string.sign_up));

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is trimmed, so a password made only of spaces counts as empty.
                String fullName = fullName_et.getText().toString().trim();
                String email = email_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                // All three checks run even after one fails, so every bad field shows its error at
                // once instead of only the first.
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

                // The dialog opens before the call; register's callbacks decide when it closes.
                if (valid) {
                    progressDialog.show();
                    register(fullName, email, password);
                }
            }
        });
    }

    /**
     * fullName is not final because only email and password are captured by the callback, for
     * checkAuth.
     */
    private void register(String fullName, final String email, final String password) {
        retrofit.create(IssueAPI.class).registration(fullName, email, password).enqueue(new Callback<RegistrationInfo>() {
            @Override
            public void onResponse(Call<RegistrationInfo> call, Response<RegistrationInfo> response) {
                // A null body, such as from a non-2xx reply or one Retrofit could not convert, is
                // reported like a transport failure, with a connectivity toast.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(RegistrationActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first entry of the returned registration list is read.
                RegistrationInfo_ info = response.body().getRegistrationInfo().get(0);
                // The status is compared as the text "true". Any other value shows the server's
                // own message in a dialog.
                if (info.getStatus().equals("true")) {
                    // On success the progress dialog stays up while checkAuth signs in with the
                    // credentials just typed.
                    checkAuth(email, password);
                } else {
                    progressDialog.dismiss();
                    // The OK button only closes the dialog, leaving the form filled so the user
                    // can correct it.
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
                // Transport failures such as no network or a timeout end like an empty body: the
                // dialog closes and a connectivity toast appears.
                progressDialog.dismiss();
                Toast.makeText(RegistrationActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
