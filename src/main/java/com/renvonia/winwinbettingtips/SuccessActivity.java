package com.renvonia.winwinbettingtips;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells the user that the subscription went through.
 */
public class SuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
    }
}
