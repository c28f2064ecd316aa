/*
 * Hosts the two tab fragments in one container and keeps the tab buttons' selected state in step
 * with the fragment shown last. Each click builds a fresh fragment and replaces the old one, so a
 * tab's state is not kept across switches. Activity results are passed on to every attached
 * fragment, which is how a tab's billing helper sees the store's purchase screen result.
 */
package com.renvonia.winwinbettingtips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The main screen: the FREE and VIP tabs. The store's purchase screen answers this activity, so its
 * results are handed to the tabs.
 */
public class MainActivity extends FragmentActivity {
    View btnTabFree, btnTabVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnTabFree = findViewById(R.id.btnTabFree);
        btnTabVip = findViewById(R.id.btnTabVip);
        btnTabFree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(btnTabFree, new TabFree());
            }
        });
        btnTabVip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(btnTabVip, new TabVip());
            }
        });
        // On recreation the fragment manager restores the tab that was showing, so the FREE tab is
        // added only on a first start, where it would otherwise replace the restored one.
        if (savedInstanceState == null) {
            showTab(btnTabFree, new TabFree());
        }
    }

    void showTab(View tab, Fragment fragment) {
        btnTabFree.setSelected(tab == btnTabFree);
        btnTabVip.setSelected(tab == btnTabVip);
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The purchase screen is started from the activity, so its result arrives here first; each
        // fragment decides for itself whether the request code is its own.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
