/*
 * Date key and random draw used by the ad pacing rules.
 */
package com.dalvilix.wd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WdUtils {

    private static final Random RANDOM = new Random();

    /**
     * 当天日期(yyyyMMdd)，用作每日展示次数的key
     */
    public static String getCurrentDay() {
        // A new formatter per call, so no SimpleDateFormat instance is shared; the date uses the
        // default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * 按概率r(0~1)返回true
     */
    public static boolean rate(float r) {
        // nextFloat lies in [0,1), so r >= 1 always passes, r <= 0 never, and 0.25 passes about a
        // quarter of calls.
        return RANDOM.nextFloat() < r;
    }
}
