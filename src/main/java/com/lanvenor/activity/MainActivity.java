/*
 * Adds a HomeFragment over the window content on first creation.
 */
package com.lanvenor.activity;

import android.os.Bundle;

import app.home.HomeFragment;

import base.BaseActivity;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, because the fragment manager restores the fragment itself and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
