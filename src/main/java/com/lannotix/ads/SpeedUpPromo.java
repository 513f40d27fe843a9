/*
 * Fills a Manager with a randomly chosen promotion: either a speed boost (type 1) or an
 * upgrade-cost discount (type 2). It also sets a character id, name, description text and
 * animation asset paths. One shared instance is reachable through getInstance, which delegates to
 * the eagerly created InstanceHolder.instance. The public constructor still allows other instances
 * to be made.
 */
package com.lannotix.ads;

import java.util.Random;

public class SpeedUpPromo extends ItemPool {

    public static class InstanceHolder {
        public static SpeedUpPromo instance = new SpeedUpPromo();

        public static SpeedUpPromo getInstance() {
            return instance;
        }
    }

    public static SpeedUpPromo getInstance() {
        return InstanceHolder.getInstance();
    }

    public SpeedUpPromo() {
    }

    @Override
    public void register(Manager manager) {
        // A new Random is made on each call. promoProduct is uniform over 1 to 10, and charId is 0
        // or 1.
        final Random random = new Random();
        final int promoProduct = random.nextInt(10) + 1;
        final int charId = random.nextInt(2);

        // Values 1 to 7 (70%) give a speed boost: 1 to 3 give 3x, 4 to 5 give 5x and 6 to 7 give
        // 7x. Values 8, 9 and 10 (10% each) give discounts of 0.3, 0.5 and 0.7.
        if (promoProduct<=7) {
            manager.setType(1);

            if (promoProduct <= 3) {
                // charId 0 picks character ids 1 to 3, and charId 1 picks ids 4 to 6.
                if (0 == charId) {
                    manager.setName("迪尔");
                    manager.setCharacterId(1);
                } else {
                    manager.setName("李丽莎");
                    manager.setCharacterId(4);
                }

                manager.setSpeedMultiplier(3f);
            } else if (promoProduct <= 5) {
                if (0 == charId) {
                    manager.setName("乔治");
                    manager.setCharacterId(2);
                } else {
                    manager.setName("海瑟薇");
                    manager.setCharacterId(5);
                }

                manager.setSpeedMultiplier(5f);
            } else {
                if (0 == charId) {
                    manager.setName("班尼");
                    manager.setCharacterId(3);
                } else {
                    manager.setName("斯嘉丽");
                    manager.setCharacterId(6);
                }

                manager.setSpeedMultiplier(7f);
            }

            // Must come after setSpeedMultiplier because it reads the multiplier back. For
            // example, 5f is cast to 5, so the text ends in "5x".
            manager.setDescription("加速" + (int) manager.getSpeedMultiplier() + "x");

            // The asset folder follows the same charId that chose the character.
            if(0==charId) {
                manager.setAnimationPath("lottie/lottie_half_right_manager_type1/half_manager.json");
                manager.setImageFolder("lottie/lottie_half_right_manager_type1/images");
            } else{
                manager.setAnimationPath("lottie/lottie_half_right_manager_type3/half_manager.json");
                manager.setImageFolder("lottie/lottie_half_right_manager_type3/images");
            }
        } else{
            // The discount branch ignores charId, and all three discount characters share the
            // type2 assets.
            manager.setType(2);

            if(8 == promoProduct){
                manager.setName("哥达");
                manager.setCharacterId(7);
                manager.setCostDiscount(0.3f);
            }

            if(9 == promoProduct){
                manager.setName("查德");
                manager.setCharacterId(8);
                manager.setCostDiscount(0.5f);
            }

            if(10 == promoProduct){
                manager.setName("钱德勒");
                manager.setCharacterId(9);
                manager.setCostDiscount(0.7f);
            }

            // Reads back the discount just set. For example, 0.3f times 100 rounds to 30, so the
            // text starts with "-30%".
            manager.setDescription("-" + Math.round(manager.getCostDiscount() * 100) + "% 升级费用");
            manager.setAnimationPath("lottie/lottie_half_right_manager_type2/half_manager.json");
            manager.setImageFolder("lottie/lottie_half_right_manager_type2/images");
        }

    }
}
