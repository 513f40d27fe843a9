/*
 * An empty screen: onCreate only hands the saved state to the base activity and sets no layout of
 * its own.
 */
package com.bridator.cn.activity.banner;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.activity.HSAppCompatActivity;

public class BannerActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
