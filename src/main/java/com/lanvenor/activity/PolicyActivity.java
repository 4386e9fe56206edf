/*
 * Builds a WebView in code as the whole content, then loads the URL extra into it.
 */
package com.lanvenor.activity;

import android.os.Bundle;
import android.webkit.WebView;

import base.BaseActivity;

import config.AppConstants;

/**
 * Shows a policy page of the backend: the title and the page URL it is opened with.
 */
public class PolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TITLE_KEY has the same text as EXTRA_TITLE, so either constant reads the same extra.
        setTitle(getIntent().getStringExtra(AppConstants.TITLE_KEY));
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra(AppConstants.URL_KEY));
    }
}
