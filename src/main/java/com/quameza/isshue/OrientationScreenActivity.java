/*
 * Entry screen with two choices: one button opens the sign-in screen and the other opens the
 * registration screen.
 */
package com.quameza.isshue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class OrientationScreenActivity extends AppCompatActivity {
    private Button singin_btn,registration_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orientation_screen);

        singin_btn = findViewById(R.id.sign_in_btn);
        registration_btn = findViewById(R.id.registration_btn);

        // This activity is not finished when either button starts a screen, so backing out of that
        // screen returns here.
        singin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrientationScreenActivity.this,SignInActivity.class));
            }
        });

        registration_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrientationScreenActivity.this,RegistrationActivity.class));
            }
        });
    }
}
