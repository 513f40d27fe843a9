/*
 * Data holder for one manager: id, slot, skill type, character level, effect numbers and asset
 * paths. Many accessors are aliases over the same fields, so a value written under one pool's name
 * is read back through any other alias.
 */
package com.lannotix.ads;

/**
 * A manager character of a pool: id -1 is no manager, position -1 is not at work. The three pools
 * write the same settings under different names; those setters are kept side by side.
 */
public class Manager {
    public int id = -1;
    public int position = -1;
    /** 1 speeds up what it manages, 2 lowers its upgrade cost. */
    public int type;
    public String name;
    /** The character, 1 to 9; also the photo index. */
    public int level;
    public float speed;
    public float discount;
    public String description;
    public String animation;
    public String imageFolder;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    /**
     * getState and setState use the same position field under another name.
     */
    public int getState() { return position; }
    public void setState(int state) { position = state; }

    public int getSkillType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getPhotoIndex() { return level; }
    public void setLevel(int level) { this.level = level; }
    /**
     * Both of these write level, the value that getPhotoIndex returns.
     */
    public void setCharacterId(int id) { level = id; }
    public void setEffectType(int type) { level = type; }

    /**
     * The six accessors from here on all read or write the one speed field.
     */
    public float getSpeedFactor() { return speed; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getSpeedMultiplier() { return speed; }
    public void setSpeedMultiplier(float speed) { this.speed = speed; }
    public float getEffectValue() { return speed; }
    public void setEffectValue(float speed) { this.speed = speed; }

    /** A fraction of the upgrade cost, e.g. 0.3. */
    public float getDiscount() { return discount; }
    public void setDiscount(float discount) { this.discount = discount; }
    public float getCostDiscount() { return discount; }
    public void setCostDiscount(float discount) { this.discount = discount; }
    /**
     * Another name for the discount field.
     */
    public float getProbability() { return discount; }
    public void setProbability(float discount) { this.discount = discount; }

    /** The skill as shown, e.g. "加速5x". */
    public String getSkill() { return description; }
    public String getSkillText() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getAnimation() { return animation; }
    /**
     * All three setters write the one animation path that getAnimation returns.
     */
    public void setJsonPath(String path) { animation = path; }
    public void setAnimationPath(String path) { animation = path; }
    public void setLottiePath(String path) { animation = path; }

    public String getImageFolder() { return imageFolder; }
    /**
     * All three setters write the one image folder that getImageFolder returns.
     */
    public void setImagesPath(String path) { imageFolder = path; }
    public void setImageFolder(String path) { imageFolder = path; }
    public void setLottieImagePath(String path) { imageFolder = path; }
}
