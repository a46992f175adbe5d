package com.zensara.baselib.util;

import java.util.Random;

/**
 * Made-up entries for the home marquee.
 */
public class RandomValue {
    private static final Random RANDOM = new Random();
    private static final String SURNAMES = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨朱秦尤许何吕施张孔曹严华金魏陶姜";
    private static final String[] PREFIXES = {"130", "131", "132", "133", "135", "136", "137", "138", "139",
            "150", "151", "152", "155", "156", "157", "158", "159", "166", "177", "180", "181", "186", "187", "188", "189"};

    /**
     * e.g. "恭喜 张先生 138****5678 成功借款 6000 元": a random surname, masked phone and amount
     * (1000 to 20000, in hundreds).
     */
    public static String getRandomInfo() {
        char surname = SURNAMES.charAt(RANDOM.nextInt(SURNAMES.length()));
        String title = RANDOM.nextBoolean() ? "先生" : "女士";
        String prefix = PREFIXES[RANDOM.nextInt(PREFIXES.length)];
        String tail = String.format("%04d", RANDOM.nextInt(10000));
        int amount = (10 + RANDOM.nextInt(191)) * 100;
        return "恭喜 " + surname + title + " " + prefix + "****" + tail + " 成功借款 " + amount + " 元";
    }
}
