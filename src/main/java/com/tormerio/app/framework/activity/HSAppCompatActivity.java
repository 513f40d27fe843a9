package com.tormerio.app.framework.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class HSAppCompatActivity extends AppCompatActivity {
}
