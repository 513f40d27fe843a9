/*
 * Shows an express ad inside a layout container. onCreate inflates the express layout, builds one
 * ad for the "show_express" placement and places it in the container at wrap-content size. click()
 * later asks that same ad object to show.
 */
package com.bridator.cn.activity.banner;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.ExpressAd;
import com.bridator.cn.R;

public class ExpressActivity extends HSAppCompatActivity {

    public ExpressAd expressAd;
    public ViewGroup container;

    /**
     * Needs onCreate to have run first, because expressAd is only assigned there.
     */
    public void click(View view) {

        expressAd.show();

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express);
        container = findViewById(R.id.ll);
        // Built before showIn, which needs the container found on the line above.
        expressAd = new ExpressAd(this, "show_express", false);
        expressAd.showIn(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
