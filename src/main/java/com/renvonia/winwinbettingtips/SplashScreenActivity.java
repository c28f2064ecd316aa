/*
 * Makes sure a stored session exists and decides whether the user may go on to the tabs. A first
 * start builds the session from the first Google account on the device; later starts reuse the
 * stored one, so the ban and approval checks read whatever was saved last.
 */
package com.renvonia.winwinbettingtips;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvonia.winwinbettingtips.data.EInAppType;
import com.renvonia.winwinbettingtips.data.SessionManager;
import com.renvonia.winwinbettingtips.data.UserDto;

/**
 * The launcher. Signs the user in with the device's Google account when nobody is signed in, then
 * opens the tabs; a banned or not yet approved user stays here with the stored message.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        TextView tvSplashMessage = findViewById(R.id.tvSplashMessage);
        SessionManager sessionManager = new SessionManager(getApplicationContext());

        if (!sessionManager.isLoggedIn()) {
            // Without an account there is nothing to sign in with, so the screen stays on the
            // splash message and MainActivity is never opened.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            if (accounts.length == 0) {
                tvSplashMessage.setText(R.string.no_google_account);
                return;
            }
            String eMail = accounts[0].name;
            String name = eMail.split("@")[0];
            sessionManager.createLoginSession(new UserDto(0, name, name, eMail, true, "", "", false, "", "",
                    String.valueOf(EInAppType.T_FREE.getValue()), true, "", "", false, false, ""));
        }

        UserDto userDto = sessionManager.getUserDetails();
        if (userDto.isBanned() || !userDto.isApprove()) {
            tvSplashMessage.setText(userDto.getMessage());
            return;
        }
        // Finishing the splash means Back from the tabs does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
