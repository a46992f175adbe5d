package com.zensara.newguide.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** A random int from min to max, both included. */
    public static int randomRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** count different entries of data in random order (all of them when count is larger). */
    public static <T> List<T> getListByDataCount(List<T> data, int count) {
        List<T> copy = new ArrayList<>(data);
        Collections.shuffle(copy, RANDOM);
        return new ArrayList<>(copy.subList(0, Math.min(count, copy.size())));
    }

    /** One random entry of the array. */
    public static <T> T randomOne(T[] array) {
        return array[RANDOM.nextInt(array.length)];
    }
}
