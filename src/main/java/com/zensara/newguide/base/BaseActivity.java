package com.zensara.newguide.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the guide app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
