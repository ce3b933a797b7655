/*
 * Computes trip charges from static tariff fields. initPrice overwrites the hour windows and the
 * per-distance and per-wait values from a stored JSON price list. getDriveringFee, getWaitFee and
 * getFeeByDistance then read those shared statics. initPrice must run before the fee methods for
 * stored values to apply; otherwise the defaults declared here are used. The Sw methods use their
 * own fixed fields, and getJamFee uses none.
 */
package com.pingan.daijia4driver.utils;

import com.alibaba.fastjson.JSONArray;
import com.pingan.daijia4driver.bean.PriceBean;

import java.util.Date;
import java.util.List;

/**
 * Description :  计价工具类
 */
public class PriceUtils {

    public final static int TYPE_A = 1;
    public final static int TYPE_B = 2;
    public final static int TYPE_BUSINESS = 3;
    public final static int TYPE_LONG_DISTANCE = 4;

    /**
     * The four start prices by hour window; getDriveringFee uses these same values as literals.
     */
    public static int[] TYPE_FEE = new int[]{16, 36, 56, 76};
    /**
     * Index i pairs TYPE_A_START_TIME[i] with TYPE_A_END_TIME[i] as an inclusive hour range; the
     * defaults are 7 to 21, 22, 23, and 0 to 6.
     */
    public static int[] TYPE_A_START_TIME = new int[]{7, 22, 23, 0};
    public static int[] TYPE_A_END_TIME = new int[]{21, 22, 23, 6};

    public final static int TYPE_A_EXTRA_FEE = 2;
    public static int startPrice = 16;
    public static int startDistance = 5;
    public static int singleDistance = 1;
    public static double feeSingleDistance = 2;

    public static int freeTime = 10;
    public static int singleTime = 5;
    public static double feeSingleTime = 2; // 临停
    public static int minSpeed = 15;

    public static double feeSingleTimeSw = 10; // Sw 计价标准
    public static int singleTimeSw = 30;
    public static int singleOverSw = 60;
    public static int freeOverSw = 5;
    public static int freeTimeSw = 10;

    public static void initPrice(int hour) {
        String priceList = SpUtils.loadString("priceList", "");
        if (!StringUtils.isBlank(priceList)) {
            List<PriceBean> list = JSONArray.parseArray(priceList, PriceBean.class);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PriceBean bean = list.get(i);
                // The hour is the first two characters of the stored time, so a value such as
                // "07:00" gives 7; list entry i writes window i of the four-entry arrays.
                TYPE_A_START_TIME[i] = Integer.valueOf(bean.getStartDate().substring(0, 2));
                TYPE_A_END_TIME[i] = Integer.valueOf(bean.getEndDate().substring(0, 2));
            }
            // The first window that holds hour wins, and any hour outside the first three falls to
            // index 3, so with the defaults hour 3 selects the fourth entry; list needs at least
            // index + 1 entries.
            int index = 0;
            if (hour >= TYPE_A_START_TIME[0] && hour <= TYPE_A_END_TIME[0]) {
                index = 0;
            } else if (hour >= TYPE_A_START_TIME[1] && hour <= TYPE_A_END_TIME[1]) {
                index = 1;
            } else if (hour >= TYPE_A_START_TIME[2] && hour <= TYPE_A_END_TIME[2]) {
                index = 2;
            } else {
                index = 3;
            }
            PriceBean bean = list.get(index);
            startPrice = (int) bean.getStartPrice();
            startDistance = bean.getStartKm();
            singleDistance = bean.getKmUnit();
            feeSingleDistance = bean.getBeyondKm();

            freeTime = bean.getWaitTimeUnit();
            singleTime = bean.getBeyondTimeUnit();
            feeSingleTime = bean.getBeyondTime();
            minSpeed = 15;
        }

    }

    /**
     * 计算价格
     */
    @SuppressWarnings("deprecation")
    public static int getDriveringFee(int type, float distance, long startTime, long curTime, boolean isStayEnable) {
        int fee = 0;
        switch (type) {
            case TYPE_A:
                Date date = new Date(startTime);
                int hour = date.getHours();
                // The window comes from the hour of startTime in the default time zone; a start at
                // 22:40 gives hour 22, window 1 and start price 36, whatever initPrice loaded.
                if (hour >= TYPE_A_START_TIME[0] && hour <= TYPE_A_END_TIME[0]) {
                    startPrice = 16;
                } else if (hour >= TYPE_A_START_TIME[1] && hour <= TYPE_A_END_TIME[1]) {
                    startPrice = 36;
                } else if (hour >= TYPE_A_START_TIME[2] && hour <= TYPE_A_END_TIME[2]) {
                    startPrice = 56;
                } else {
                    startPrice = 76;
                }
                int iDistance = (int) distance;
                // Any fraction above 0.001 km rounds up: 6.3 becomes 7.3 and is truncated to 7,
                // while 6.0005 stays 6.
                if (distance - iDistance > 0.001) {
                    distance += 1;
                }
                // Only TYPE_A is priced; every other type returns 0.
                fee = getFeeByDistance((int) distance, startPrice, 2);
                break;

            default:
                break;
        }
        return fee;
    }

    /**
     * 等待
     */
    public static int getWaitFee(int drivingTime) {
        // With freeTime 10 and singleTime 5, drivingTime 600 costs 0, 601 to 900 cost one unit of
        // feeSingleTime (2), and 901 costs two; the minus 1 keeps an exact block end from starting
        // a new block.
        if (drivingTime <= freeTime * 60) {
            return 0;
        } else {
            return (int) (((drivingTime - freeTime * 60 - 1) / (singleTime * 60) + 1) * feeSingleTime);
        }
    }

    /**
     * Sw 计价标准：等待费
     */
    public static int getSwWaitFee(int drivingTime) {
        if (drivingTime <= freeTimeSw * 60) {
            return 0;
        } else {
            // Same block rule as getWaitFee, with 600 free and blocks of 1800 each charged 10.
            return (int) (((drivingTime - freeTimeSw * 60 - 1) / (singleTimeSw * 60) + 1) * feeSingleTimeSw);
        }

    }

    public static int getSwOverFee(int drivingTime) {
        if (drivingTime <= freeOverSw * 60) {
            return 0;
        } else {
            // After 300 free, each started block of 3600 adds 60, so 301 gives 60, 3900 gives 60
            // and 3901 gives 120.
            return ((drivingTime - freeOverSw * 60 - 1) / (singleOverSw * 60) + 1) * 60;
        }

    }

    public static int getJamFee(long allTime) {
        // Integer division runs first, so allTime 12 gives 12 / 5 = 2, then 4.
        return (int) (allTime / 5 * 2);
    }

    private static int getFeeByDistance(int distance, int startPrice, int type) {
        if (distance <= startDistance) {
            return startPrice;
        } else {
            // Each started singleDistance beyond startDistance adds feeSingleDistance; with the
            // defaults, 7 km gives (7 - 5 - 0.01) / 1 + 1 = 2.99, truncated to 2, so 16 + 4 = 20.
            return startPrice + (int) ((int) ((distance - startDistance - 0.01) / singleDistance + 1) * feeSingleDistance);
        }
    }

}
