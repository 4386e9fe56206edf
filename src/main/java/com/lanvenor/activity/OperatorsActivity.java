/*
 * Sets the window title from the EXTRA_TITLE extra and sets no layout.
 */
package com.lanvenor.activity;

import android.os.Bundle;

import base.BaseActivity;

import config.AppConstants;

/**
 * The operators of a service, opened from a home tab. Its contents are not part of this project: it
 * shows the title it is opened with.
 */
public class OperatorsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null title.
        setTitle(getIntent().getStringExtra(AppConstants.EXTRA_TITLE));
    }
}
