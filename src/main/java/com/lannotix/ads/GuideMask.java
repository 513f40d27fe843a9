/*
 * Builds a dimmed overlay (MaskView) that highlights one target view and shows step views over it,
 * attaches it to an activity window, a dialog's window or a given ViewGroup, and removes it on a
 * back key or a tap on the highlight. The setters must run before show, because createMask reads
 * config and steps. show builds the mask through createMask, adds it to the chosen container and
 * fires onShow, after the enter animation when one is set. dismiss removes the mask, after the
 * exit animation when one is set, fires onDismiss and then reset clears config, steps and
 * listeners, so every new show needs setConfig and setSteps again. Key and touch events on the
 * mask come back here through onKey and onTouch.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import com.bridator.guidelib.Configuration;
import com.bridator.guidelib.MaskView;

public class GuideMask implements View.OnKeyListener, View.OnTouchListener {
    public Configuration config;
    public ItemLayout[] steps;
    public GuideListeners.GuideDismissListener callback;
    public GuideListeners.GuideStepListener stepListener;
    public GuideListeners.GuideClickListener clickListener;
    /**
     * Mask currently added to a container. It is null before show and after reset, and dismiss
     * finds the parent through it.
     */
    public MaskView attachedMask;
    /**
     * Same object as attachedMask once createMask has run. reset leaves this set, and onTouch
     * reads its highlight.
     */
    public MaskView maskView;
    /**
     * Y of the last ACTION_DOWN in the mask's coordinates, or -1 until the first down arrives.
     */
    public float touchStartY;

    public GuideMask() {
        this.touchStartY = -1.0F;
    }

    public void setConfig(Configuration config) {
        this.config = config;
    }

    public void setSteps(ItemLayout[] steps) {
        this.steps = steps;
    }

    public void setCallback(GuideListeners.GuideDismissListener callback) {
        this.callback = callback;
    }

    public void setStepListener(GuideListeners.GuideStepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void setClickListener(GuideListeners.GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showOnActivity(Activity activity) {
        this.show(activity, null, null);
    }

    public void showOnDialog(DialogFragment dialogFragment) {
        this.show(null, dialogFragment, null);
    }

    public void show(Activity activity) {
        this.showOnActivity(activity);
    }

    public void show(DialogFragment dialogFragment) {
        this.showOnDialog(dialogFragment);
    }

    /**
     * The container is targetView if given, else the dialog's decor view when a fragment is given,
     * else the activity's decor view. A null activity is taken from the fragment, so at least one
     * of the first two arguments must be non-null.
     */
    public void show(Activity targetActivity, DialogFragment targetFragment, ViewGroup targetView) {
        if (targetActivity == null) {
            targetActivity = targetFragment.getActivity();
        }

        // Built before the container is chosen. createMask measures offsets against targetView or
        // the activity's decor view.
        this.attachedMask = this.createMask(targetActivity, targetView);
        ViewGroup decorView;
        if (targetView == null) {
            if (targetFragment != null) {
                decorView = (ViewGroup)targetFragment.getDialog().getWindow().getDecorView();
            } else {
                decorView = (ViewGroup)targetActivity.getWindow().getDecorView();
            }
        } else {
            decorView = targetView;
        }

        // The mask is attached only if it has no parent and config.targetView is set. Otherwise nothing
        // is shown and onShow never fires, although the mask was already built.
        if (this.attachedMask.getParent() == null && this.config.targetView != null) {
            decorView.addView(this.attachedMask);
            // An enterAnimationId of -1 means no animation, and then onShow fires at once instead
            // of at the animation's end.
            if (this.config.enterAnimationId != -1) {
                Animation animation = AnimationUtils.loadAnimation(targetActivity, this.config.enterAnimationId);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (GuideMask.this.callback != null) {
                            GuideMask.this.callback.onShow();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.attachedMask.startAnimation(animation);
            } else if (this.callback != null) {
                this.callback.onShow();
            }

        }
    }

    /**
     * Does nothing if show never attached a mask or the mask has no parent.
     */
    public void dismiss() {
        if (this.attachedMask != null) {
            final ViewGroup parent = (ViewGroup)this.attachedMask.getParent();
            if (parent != null) {
                // With an exit animation, the removal, onDismiss and reset wait for
                // onAnimationEnd, so the mask stays visible while it plays.
                if (this.config.exitAnimationId != -1) {
                    Animation animation = AnimationUtils.loadAnimation(this.attachedMask.getContext(), this.config.exitAnimationId);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            parent.removeView(GuideMask.this.attachedMask);
                            if (GuideMask.this.callback != null) {
                                GuideMask.this.callback.onDismiss();
                            }

                            // reset runs after onDismiss because it nulls callback.
                            GuideMask.this.reset();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    this.attachedMask.startAnimation(animation);
                } else {
                    parent.removeView(this.attachedMask);
                    if (this.callback != null) {
                        this.callback.onDismiss();
                    }

                    this.reset();
                }

            }
        }
    }

    /**
     * Requires attachedMask to be non-null, which dismiss checks before calling it. clickListener
     * and maskView are not cleared here.
     */
    public final void reset() {
        this.config = null;
        this.steps = null;
        this.callback = null;
        this.stepListener = null;
        this.attachedMask.removeAllViews();
        this.attachedMask = null;
    }

    /**
     * Copies colour, alpha, corner, style, paddings and the overlay flag from config onto a new
     * MaskView, then adds the highlight and one view per step in array order. config and steps
     * must both be set before this runs.
     */
    public final MaskView createMask(Activity activity, ViewGroup targetView) {
        ViewGroup decorView;
        if (targetView == null) {
            decorView = (ViewGroup)activity.getWindow().getDecorView();
        } else {
            decorView = targetView;
        }

        this.maskView = new MaskView(activity);
        int maskColor = activity.getResources().getColor(this.config.maskColorId);
        this.maskView.setMaskColor(maskColor);
        this.maskView.setMaskAlpha(this.config.alpha);
        this.maskView.setCorner(this.config.corner);
        this.maskView.setStyle(this.config.style);
        this.maskView.setHighlightPadding(this.config.padding);
        this.maskView.setHighlightPaddingLeft(this.config.paddingLeft);
        this.maskView.setHighlightPaddingTop(this.config.paddingTop);
        this.maskView.setHighlightPaddingRight(this.config.paddingRight);
        this.maskView.setHighlightPaddingBottom(this.config.paddingBottom);
        this.maskView.setOverlayTarget(this.config.overlayTarget);
        this.maskView.setOnKeyListener(this);
        int xOffset = 0;
        int yOffset = 0;
        // The container's position in its window becomes the highlight offset. For example, a
        // targetView placed at (0, 120) gives xOffset 0 and yOffset 120.
        if (decorView != null) {
            int[] ints = new int[2];
            decorView.getLocationInWindow(ints);
            xOffset = ints[0];
            yOffset = ints[1];
        }

        // The highlight target is config.targetView if set. Otherwise the view is looked up by id
        // config.targetViewId, and no highlight is added if that view is absent.
        if (this.config.targetView != null) {
            this.maskView.setTarget(GuideViewUtils.createHighlight(this.config.targetView, xOffset, yOffset));
        } else {
            View targetById = activity.findViewById(this.config.targetViewId);
            if (targetById != null) {
                this.maskView.setTarget(GuideViewUtils.createHighlight(targetById, xOffset, yOffset));
            }
        }

        // When config.outsideTouchable is true the mask gets no touch listener, so swipes and taps are not
        // handled.
        if (this.config.outsideTouchable) {
            this.maskView.setClickable(false);
        } else {
            this.maskView.setOnTouchListener(this);
        }

        for (ItemLayout step : this.steps) {
            View stepView = GuideViewUtils.createStepView(activity.getLayoutInflater(), step);
            this.maskView.addView(stepView);
        }

        return this.maskView;
    }

    /**
     * Returns true for every event, so while this listener is set, touches never reach the views
     * below the mask.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A swipe needs a vertical move of more than 30 dp between down and up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: a down at y=500 and an up at y=300 give 500 - 300 = 200 px, reported as UP
            // if 200 exceeds 30 dp in pixels. The reverse move reports DOWN.
            if (this.touchStartY - event.getY() > ScreenUtils.dpToPx(view.getContext(), 30.0F)) {
                if (this.stepListener != null) {
                    this.stepListener.onStep(GuideListeners.GuideDirection.UP);
                }
            } else if (event.getY() - this.touchStartY > ScreenUtils.dpToPx(view.getContext(), 30.0F) && this.stepListener != null) {
                this.stepListener.onStep(GuideListeners.GuideDirection.DOWN);
            }

            if (this.config != null) {
                boolean cancelable = this.config.cancelable;
            }

            // Checked on the same up event as the swipe, so a swipe that ends inside the highlight
            // both steps and clicks. A tap inside calls onClick, then dismisses.
            if (this.maskView.getHighlight().contains(event.getX(), event.getY()) && this.clickListener != null) {
                this.clickListener.onClick();
                this.dismiss();
            }
        }

        return true;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The back key dismisses the mask only when config.cancelable is true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.config != null && this.config.cancelable) {
            this.dismiss();
            return true;
        } else {
            // Other keys are not consumed and go on to other handlers.
            return false;
        }
    }
}
