/*
 * Drives a frame counter across a composition's frame range from Choreographer callbacks.
 * playAnimation or resumeAnimation sets running and posts the callback, and each doFrame turns
 * elapsed nanoseconds into frames from the frame rate and speed, clamps them to the min/max
 * window, then repeats, flips direction or stops at an edge. The sign of speed gives the
 * direction, while reversing tracks flips made by REVERSE repeat mode. Frames advance only while a
 * composition is set.
 */
package com.lannotix.ads;

import android.view.Choreographer;

import androidx.annotation.FloatRange;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class FrameAnimator extends BaseAnimator implements Choreographer.FrameCallback {

    @Nullable
    public AnimationComposition composition;
    /**
     * Negative means reversing; the magnitude divides the frame duration, so 2 plays twice as
     * fast.
     */
    public float speed = 1f;
    /**
     * Toggled on each REVERSE-mode repeat so setRepeatMode can undo the speed flip when leaving
     * that mode.
     */
    public boolean reversing = false;
    public long lastFrameTime = 0;
    public float frame = 0f;
    public int currentIteration = 0;
    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE mark an unset bound, and getMinFrame and getMaxFrame
     * then fall back to the composition's start and end frame.
     */
    public float minFrame = Integer.MIN_VALUE;
    public float maxFrame = Integer.MAX_VALUE;
    /**
     * Set by play and resume, and cleared only by stop through removeFrameCallback(true).
     */
    @VisibleForTesting
    public boolean running = false;

    public FrameAnimator() {
    }

    @MainThread
    public void playAnimation() {
        running = true;
        notifyStart(isReversing());
        // A negative speed starts from the far edge, so a reversed play begins at the maximum
        // frame.
        setFrame((int) (isReversing() ? getMaxFrame() : getMinFrame()));
        lastFrameTime = System.nanoTime();
        currentIteration = 0;
        postFrameCallback();
    }

    @MainThread
    public void resumeAnimation() {
        running = true;
        postFrameCallback();
        lastFrameTime = System.nanoTime();
        // Resuming at the edge the current direction runs towards wraps to the other edge, so a
        // finished run restarts instead of ending on the first callback.
        if(isReversing() && getFrame() == getMinFrame())
        frame = getMaxFrame()  ;else {
            if(!isReversing() && getFrame() == getMaxFrame()) {
                frame = getMinFrame();
            }
        }
    }

    @MainThread
    public void pauseAnimation() {
        stop();
    }

    @MainThread
    public void endAnimation() {
        stop();
        notifyEnd(isReversing());
    }

    @Override
    @MainThread
    public void cancel() {
        // Listeners hear the cancel before the callback is removed and running cleared; unlike
        // endAnimation, no end event follows.
        notifyCancel();
        stop();
    }

    // Advances the frame by the time elapsed since the previous callback
    @Override
    public void doFrame(long frameTimeNanos) {
        // Re-posted before the checks so the callback keeps firing while running. Once running is
        // false, postFrameCallback posts nothing.
        postFrameCallback();
        if (composition == null || !isRunning()) {
            return;
        }

        long now = System.nanoTime();
        // Elapsed nanoseconds over nanoseconds per frame gives frames elapsed: at 60 fps and speed
        // 1 a frame lasts about 16,666,667 ns, so a 33,333,334 ns gap advances 2 frames.
        float dt = (now - lastFrameTime) / getFrameDuration();
        frame += isReversing() ? -dt : dt;

        // Checked before clamping, since the clamp would hide that an edge was crossed.
        boolean ended = !MathUtils.isInRange(frame, getMinFrame(), getMaxFrame());
        frame = MathUtils.clamp(frame, getMinFrame(), getMaxFrame());

        lastFrameTime = now;
        notifyUpdate();

        if (ended) {
            // With a repeat count of 2, passes ending at iterations 0 and 1 repeat and the one at
            // 2 stops, so three passes play in total.
            if (getRepeatCount() == INFINITE || currentIteration < getRepeatCount()) {
                notifyRepeat();
                currentIteration++;
                // REVERSE flips direction and keeps the clamped edge frame; otherwise the frame
                // jumps back to the start edge of the current direction.
                if (getRepeatMode() == REVERSE) {
                    reversing = !reversing;
                    reverseSpeed();
                } else {
                    frame = isReversing() ? getMaxFrame() : getMinFrame();
                }
                lastFrameTime = now;
            } else {
                // The last pass ends on the edge it ran to: the minimum when reversing.
                frame = isReversing() ? getMinFrame() : getMaxFrame();
                // stop runs before notifyEnd, so end listeners already see isRunning as false.
                stop();
                notifyEnd(isReversing());
            }
        }

        validateFrame();
    }

    @Override
    @FloatRange(
            from = 0.0D,
            to = 1.0D
    )
    public float getAnimatedFraction() {
        if (composition == null) {
            return 0f;
        }
        // Measured inside the min/max window from the edge the run starts at: with min 20, max 60
        // and frame 30 it is 0.25 forward and 0.75 reversing.
        if (isReversing()) {
            return (getMaxFrame() - frame) / (getMaxFrame() - getMinFrame());
        } else {
            return (frame - getMinFrame()) / (getMaxFrame() - getMinFrame());
        }
    }

    public float getFrame() {
        return frame;
    }

    @Override
    public Object getAnimatedValue() {
        return getFrameProgress();
    }

    @Override
    public long getDuration() {
        return composition == null ? 0 : (long) composition.getDuration();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void reverseSpeed() {
        setSpeed(-getSpeed());
    }

    public final boolean isReversing() {
        return getSpeed() < 0;
    }


    public final float getFrameDuration() {
        // Nanoseconds per frame; with speed 0 the float division gives infinity, so dt in doFrame
        // is zero and the frame holds still.
        return composition == null ? Float.MAX_VALUE : 1e9f / composition.getFrameRate() / Math.abs(speed);
    }

    public void setComposition(AnimationComposition composition) {
        // A first composition intersects any bounds set beforehand with its own range, while
        // replacing one resets the window to the new composition's full range.
        boolean compositionSet = this.composition == null;
        this.composition = composition;
        if (compositionSet) {
            setMinAndMaxFrames((int) Math.max(minFrame, composition.getStartFrame()), (int) Math.min(maxFrame, composition.getEndFrame()));
        } else {
            setMinAndMaxFrames((int) composition.getStartFrame(), (int) composition.getEndFrame());
        }

        // Re-clamps the current frame, truncated to an int, into the new window and restarts the
        // elapsed-time clock.
        setFrame((int) frame);
        lastFrameTime = System.nanoTime();
    }

    public void clearComposition() {
        composition = null;
        minFrame = Integer.MIN_VALUE;
        maxFrame = Integer.MAX_VALUE;
    }

    @MainThread
    public void stop() {
        removeFrameCallback(true);
    }

    @FloatRange(from = 0f, to = 1f)
    public float getFrameProgress() {
        if (composition == null) {
            return 0f;
        }
        // Ignores the min/max window and direction, unlike getAnimatedFraction: frame 30 in a 0 to
        // 100 composition gives 0.3.
        return (frame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
    }

    public float getMinFrame() {
        if (composition == null) {
            return 0f;
        }
        return minFrame == Integer.MIN_VALUE ? composition.getStartFrame() : minFrame;
    }

    public void setMinFrame(int minFrame) {
        setMinAndMaxFrames(minFrame, (int) maxFrame);
    }

    public float getMaxFrame() {
        if (composition == null) {
            return 0f;
        }
        return maxFrame == Integer.MAX_VALUE ? composition.getEndFrame() : maxFrame;
    }

    public void setMaxFrame(int maxFrame) {
        setMinAndMaxFrames((int) minFrame, maxFrame);
    }


    public void setFrame(int frame) {
        float value = frame;
        // An unchanged value returns early, so no update is sent and lastFrameTime is not reset.
        if (this.frame == value) {
            return;
        }
        this.frame = MathUtils.clamp(value, getMinFrame(), getMaxFrame());
        lastFrameTime = System.nanoTime();
        notifyUpdate();

    }

    public void setMinAndMaxFrames(int minFrame, int maxFrame) {
        // Without a composition the range is plus or minus Float.MAX_VALUE, so bounds are stored
        // as given and narrowed once setComposition runs.
        float startFrame = composition == null ? -Float.MAX_VALUE : composition.getStartFrame();
        float endFrame = composition == null ? Float.MAX_VALUE : composition.getEndFrame();
        this.minFrame = MathUtils.clamp(minFrame, startFrame, endFrame);
        this.maxFrame = MathUtils.clamp(maxFrame, startFrame, endFrame);
        setFrame((int) MathUtils.clamp(frame, minFrame, maxFrame));
    }

    @Override
    public void setRepeatMode(int mode) {
        super.setRepeatMode(mode);
        // Leaving REVERSE mode while a flip is in effect negates speed again, restoring the
        // direction set before repeats began.
        if (mode != REVERSE && reversing) {
            reversing = false;
            reverseSpeed();
        }
    }

    public void postFrameCallback() {
        if (isRunning()) {
            // Removing first keeps at most one pending callback for this animator; false leaves
            // running set.
            removeFrameCallback(false);
            Choreographer.getInstance().postFrameCallback(this);
        }

    }

    @MainThread
    public void removeFrameCallback(boolean stop) {
        Choreographer.getInstance().removeFrameCallback(this);
        if (stop) {
            running = false;
        }
    }

    public final void validateFrame() {
        if (composition == null) {
            return;
        }
        // Compares the raw fields, so an unset bound held as its Integer sentinel only trips this
        // outside the int range.
        if (frame < minFrame || frame > maxFrame) {
            throw new IllegalStateException(String
                    .format("Frame must be [%f,%f]. It is %f", minFrame, maxFrame, frame));
        }
    }

}
