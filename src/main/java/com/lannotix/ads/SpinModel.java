/*
 * Singleton holding the spin level, its reward curve, a reward pool, a scale and the path of the
 * animation chosen for the level. setLevel keeps level, animationPath and rewardConfig in step,
 * and nextLevel goes through it.
 */
package com.lannotix.ads;

public class SpinModel extends BaseModel {
    public String animationPath;
    public int level;
    public float scale;
    public Income rewardConfig;
    public Income rewardPool;

    public static SpinModel getInstance() {
        // Created when InstanceHolder is first loaded.
        return InstanceHolder.getInstance();
    }

    public SpinModel() {
        this.setLevel(1);
        this.rewardPool = new Income(10);
        this.scale = 1.0F;
        // scale ends at -1 after construction, because setScale overwrites the 1.0.
        this.setScale(-1);
    }

    public float getScale() {
        return this.scale;
    }

    public int getLevel() {
        return this.level;
    }

    public final void chooseAnimationPath(int newLevel) {
        // Levels below 5 use the first file, 5 to 9 the second, and 10 and above the third. For
        // example, nextLevel from 4 to 5 switches to the second.
        if (newLevel < 5) {
            this.animationPath = "lottie/lottie_spin_end/safe_box_full_launch_animation.json";
        } else if (newLevel < 10) {
            this.animationPath = "lottie/lottie_spin_end/smile_animation_yellow_first.json";
        } else {
            this.animationPath = "lottie/lottie_spin_end/shake_boost.json";
        }

    }

    public Income getRewardPool() {
        return this.rewardPool;
    }

    public void setLevel(int level) {
        this.level = level;
        this.chooseAnimationPath(level);
        // Recomputed from the level on each call, while rewardPool is left unchanged.
        this.rewardConfig = IncomeCalculator.computeCurve(level);
        this.setAnimationPath(this.animationPath);
    }

    public Income getRewardConfig() {
        return this.rewardConfig;
    }

    public void setRewardPool(Income rewardPool) {
        this.rewardPool = rewardPool;
    }

    public void nextLevel() {
        this.setLevel(++this.level);
    }

    public void setAnimationPath(String animationPath) {
        this.animationPath = animationPath;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static class InstanceHolder {
        public static SpinModel instance = new SpinModel();

        public static SpinModel getInstance() {
            return instance;
        }
    }
}
