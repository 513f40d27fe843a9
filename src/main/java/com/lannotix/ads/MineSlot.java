/*
 * Holds one mine's mutable state, including its grade, the ore waiting for the lift and its mining
 * progress. It also picks the Lottie animation and image folder from the grade.
 */
package com.lannotix.ads;

/**
 * One mine: its mineral (0 for the first mine, richer further down), its grade and the ore mined
 * and waiting for the lift.
 */
public class MineSlot extends BaseModel {
    public int mineralType;
    /**
     * Starts at 1, and upgrade raises it by one with no upper bound.
     */
    public int grade = 1;
    public float speed = 1;
    public Income income = Income.ZERO;
    public boolean mining;
    public float miningProgress;

    public MineSlot(int mineralType) {
        this.mineralType = mineralType;
    }

    public int getMineralType() {
        return mineralType;
    }

    public int getGrade() {
        return grade;
    }

    public void upgrade() {
        grade++;
    }

    public Income getIncome() {
        return income;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The mining animation changes at grades 10 and 50.
     */
    public int getAnimationLevel() {
        // Grade 9 gives level 1, grades 10 to 49 give 2, and 50 and above give 3.
        return grade < 10 ? 1 : grade < 50 ? 2 : 3;
    }

    public String getAnimation() {
        // Shares its level folder with getImageFolder; grade 12 uses lottie/mining_level2.
        return "lottie/mining_level" + getAnimationLevel() + "/mining.json";
    }

    public String getImageFolder() {
        return "lottie/mining_level" + getAnimationLevel() + "/images";
    }
}
