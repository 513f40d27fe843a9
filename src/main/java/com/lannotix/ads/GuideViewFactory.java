package com.lannotix.ads;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.kursk.idle.cn.R;

public class GuideViewFactory implements ItemLayout{

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.guide_layout, null);
        FrameLayout touchLayout = view.findViewById(R.id.frameLayout);

        // Moves the touch hint 80 px up and back, one second each way, repeating until the view
        // leaves its window.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(touchLayout, "translationY", 0, -80);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setRepeatMode(Animation.REVERSE);
        animator.setDuration(1000);
        animator.start();
        // Cancelled once the guide is removed or its screen closes, so it does not run on.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
        return view;
    }

    @Override
    public int getSpanCount() {
        return 32;
    }

    @Override
    public int getMinWidth() {
        return 10;
    }

    @Override
    public int getMaxWidth() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
       return 4;
    }
}
