/*
 * A singleton item pool that creates Manager entries with random attributes and moves them between
 * states, with state -1 marking the entries placed in available. acquire makes a new Manager with
 * the next id, fills it through register and adds it to items. consume gives an item the requested
 * state and removes it from available. It also returns item2 to available in state -1, unless
 * item2 is already in that state. register draws a value from 1 to 10, which picks a speed type or
 * a discount type, plus a coin flip that picks the character variant.
 */
package com.lannotix.ads;

import java.util.Random;

public class UpgradeItemGenerator extends ItemPool {
    public static class SingletonHolder {
        public static UpgradeItemGenerator INSTANCE = new UpgradeItemGenerator();
        public static UpgradeItemGenerator getInstance() {
            return INSTANCE;
        }
    }

    public static UpgradeItemGenerator getInstance()
    {
        return UpgradeItemGenerator.SingletonHolder.getInstance();
    }

    @Override
    public Manager acquire(Manager item, int newState) {
        Manager newItem = new Manager();
        // The id is pre-incremented, so each new Manager gets an id one higher than the last.
        newItem.setId(++nextId);
        register(newItem);
        items.add(newItem);
        // If item is in state -1, the new entry takes newState and is returned in its place.
        // Otherwise the new entry is put in available with state -1, and item is returned.
        if (item.getState() == -1) {
            newItem.setState(newState);
            return newItem; // 父项不变
        }
        newItem.setState(-1);
        available.add(newItem);
        return item;
    }

    @Override
    public void register(Manager item) {
        Random rand = new Random();
        // nextInt(10) gives 0 to 9, and adding 1 makes it 1 to 10 with equal odds. That yields
        // speed 3 at 30%, speed 5 at 20%, speed 7 at 20%, and each discount at 10%.
        int randomNum = rand.nextInt(10);
        randomNum += 1;
        int charId = rand.nextInt(2);
        // Speed bands: 1-3 give 3x, 4-5 give 5x, 6-7 give 7x. charId picks between levels 1-3 and
        // 4-6 and between two animation sets.
        if (randomNum <= 7) {
            item.setType(1);
            if (randomNum <= 3) {
                if (charId == 0){
                    item.setName("迪尔");
                    item.setLevel(1);
                }
                else{
                    item.setName("李丽莎");
                    item.setLevel(4);
                }
                item.setSpeed(3.0F);
            } else if (randomNum <= 5) {
                if (charId == 0){
                    item.setName("乔治");
                    item.setLevel(2);
                }
                else{
                    item.setName("海瑟薇");
                    item.setLevel(5);
                }
                item.setSpeed(5.0F);
            } else {
                if (charId == 0){
                    item.setName("班尼");
                    item.setLevel(3);
                }
                else{
                    item.setName("斯嘉丽");
                    item.setLevel(6);
                }
                item.setSpeed(7.0F);
            }
            // The description is fixed text plus the speed truncated to an int: a speed of 5.0
            // gives 5 followed by x.
            item.setDescription("加速" + (int)item.getSpeed() + "x");
            // charId also picks the animation assets: the type1 set for 0 and the type3 set for 1.
            if (charId == 0){
                item.setJsonPath("lottie/manager_lottie_type1/manager_type1.json");
                item.setImagesPath("lottie/manager_lottie_type1/images");
            } else{
                item.setJsonPath("lottie/manager_lottie_type3/manager_type3.json");
                item.setImagesPath("lottie/manager_lottie_type3/images");
            }
        } else {
            item.setType(2);
            // randomNum is 8, 9 or 10 here, so exactly one of these three branches sets the name,
            // level and discount.
            if (randomNum == 8) {
                item.setName("哥达");

                item.setLevel(7);
                item.setDiscount(0.3F);
            }
            if (randomNum == 9) {
                item.setName("查德");
                item.setLevel(8);
                item.setDiscount(0.5F);
            }
            if (randomNum == 10) {
                item.setName("钱德勒");
                item.setLevel(9);
                item.setDiscount(0.7F);
            }
            // The discount is shown as a rounded percentage: 0.3f times 100 rounds to 30, which
            // gives -30% before the fixed suffix.
            item.setDescription("-"+ Math.round(item.getDiscount() * 100) + "% 升级费用");
            item.setJsonPath("lottie/manager_lottie_type2/manager_type2.json");
            item.setImagesPath("lottie/manager_lottie_type2/images");
        }
    }

    @Override
    public void consume(Manager item, Manager item2, int state) {
        item.setState(state);
        available.remove(item);
        // An entry already in state -1 is not added to available a second time.
        if (item2.getState() != -1) {
            item2.setState(-1);
            available.add(item2);
        }
    }
}
