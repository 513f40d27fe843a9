/*
 * Fills a Manager item with a random type, name, effect and Lottie animation paths when it is
 * registered, overriding ItemPool.register without calling it. A draw from 1 to 10 picks the kind:
 * 1 to 7 gives a speed-up item with effect value 3, 5 or 7, and 8 to 10 gives an upgrade-cost
 * discount item with probability 0.3, 0.5 or 0.7. A second 0-or-1 draw picks one of two names and
 * effect types within a speed-up tier and also selects its animation folder. One shared instance
 * is reached through the nested holder.
 */
package com.lannotix.ads;

import java.util.Random;

public class LottieStyleFactory extends ItemPool {

    public LottieStyleFactory() { }

    /**
     * INSTANCE is created when the holder class is first initialized, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static LottieStyleFactory INSTANCE = new LottieStyleFactory();

        public static LottieStyleFactory getInstance() {
            return INSTANCE;
        }
    }

    public static LottieStyleFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void register(Manager item) {
        // A new Random is made on every call, so draws do not share a sequence across items.
        Random random = new Random();
        // The result is uniform from 1 to 10: speed-up 70% of the time (value 3 at 30%, 5 at 20%,
        // 7 at 20%) and discount 30% of the time, 10% for each level.
        int index = random.nextInt(10) + 1;
        // 同一随机值同时决定名称和 lottie 资源
        int levelTypeIndex = random.nextInt(2);

        // levelTypeIndex 0 gives effect types 1 to 3 and the type1 animation; 1 gives effect types
        // 4 to 6 and the type3 animation.
        if (index <= 7) {
            // index 1-7：加速类型
            item.setType(1);
            if (index <= 3) {
                if (levelTypeIndex == 0) {
                    item.setName("迪尔");
                    item.setEffectType(1);
                } else {
                    item.setName("李丽莎");
                    item.setEffectType(4);
                }
                item.setEffectValue(3.0f);
            } else if (index <= 5) {
                if (levelTypeIndex == 0) {
                    item.setName("乔治");
                    item.setEffectType(2);
                } else {
                    item.setName("海瑟薇");
                    item.setEffectType(5);
                }
                item.setEffectValue(5.0f);
            } else {
                if (levelTypeIndex == 0) {
                    item.setName("班尼");
                    item.setEffectType(3);
                } else {
                    item.setName("斯嘉丽");
                    item.setEffectType(6);
                }
                item.setEffectValue(7.0f);
            }
            // Casts the effect value to int, so 5.0f gives a description ending in "5x".
            item.setDescription("加速" + (int)item.getEffectValue() + "x");
            // Set lottie path
            if (levelTypeIndex == 0) {
                item.setLottiePath("lottie/lottie_half_left_manager_type1/half_manager.json");
                item.setLottieImagePath("lottie/lottie_half_left_manager_type1/images");
            } else {
                item.setLottiePath("lottie/lottie_half_left_manager_type3/half_manager.json");
                item.setLottieImagePath("lottie/lottie_half_left_manager_type3/images");
            }

        } else {
            // index 8-10：升级费用折扣类型
            item.setType(2);
            // The three checks exclude one another because index can only be 8, 9 or 10 here; this
            // branch never sets an effect value.
            if (index == 8) {
                item.setName("哥达");
                item.setEffectType(7);
                item.setProbability(0.3f);
            }
            if (index == 9) {
                item.setName("查德");
                item.setEffectType(8);
                item.setProbability(0.5f);
            }
            if (index == 10) {
                item.setName("钱德勒");
                item.setEffectType(9);
                item.setProbability(0.7f);
            }

            // Example: 0.3f times 100 rounds to 30, giving "-30% 升级费用"; all discount levels share
            // the type2 animation.
            int probabilityPercent = Math.round(item.getProbability() * 100);
            item.setDescription("-" + probabilityPercent + "% 升级费用");
            // Set lottie path
            item.setLottiePath("lottie/lottie_half_left_manager_type2/half_manager.json");
            item.setLottieImagePath("lottie/lottie_half_left_manager_type2/images");
        }
    }
}
