package com.lanvenor.activity;

import base.BaseActivity;

/**
 * A screen that the home or services screen opens. Its contents are not part of this project: it
 * shows its title only.
 */
public class MainProfileActivity extends BaseActivity {
}
