/*
 * Static instruction screen: onCreate only inflates activity_qr_code_instruction, with no input
 * handling, network calls or navigation.
 */
package com.quameza.isshue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class QrCodeInstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_instruction);
    }
}
