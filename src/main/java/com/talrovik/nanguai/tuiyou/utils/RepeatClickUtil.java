/*
 * Static helpers that debounce clicks, parse loosely typed values to int, test collections for
 * emptiness and check status strings. Both click checks are synchronized on the class and share
 * lastClickTime, so a call to either one resets the window for the other.
 */
package com.talrovik.nanguai.tuiyou.utils;

import java.util.Collection;

/**
 * 重复点击具体实现-获取时间差
 *
 */
public class RepeatClickUtil {
    private static final int SPACE_TIME = 500 ;
    /**
     * Starts at 0, so the first call sees a huge gap and reports no repeat.
     */
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        //时间差大于规定时间时有效
        boolean isClick;
        if(currentTime - lastClickTime <=SPACE_TIME){
            isClick = true;
        }else{
            isClick = false;
        }
        // Set on every call, even a reported repeat, so taps kept under the interval apart are all
        // reported as repeats.
        lastClickTime = currentTime;
        return isClick;
    }

    public static synchronized boolean isDoubleClick(int timeInterval) {
        long currentTime = System.currentTimeMillis();
        //时间差大于规定时间时有效
        boolean isClick;
        if(currentTime - lastClickTime <=timeInterval){
            isClick = true;
        }else{
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }


    /**
     * 把object对象转化成int，无法转换时返回0
     */
    public static int getInt(Object object) {
        try {
            if (object == null || "null".equals(object) || "".equals(object)) {
                return 0;
            }

            String str = "" + object;
            int index = -1;
            // Text from the first dot on is dropped, so "12.9" gives 12 and "-3.5" gives -3, while
            // "1e3" throws and yields 0.
            index = str.indexOf(".");
            int result = 0;
            if (index != -1) {
                result = Integer.parseInt(str.substring(0, index));
            } else {
                result = Integer.parseInt(str);
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 判断集合是否为null或为空
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断请求的status是否为"200"或"success"
     */
    public static final String SUCCESS_ENG = "success";
    public static final String SUCCESS_DIGIT = "200";
    public static Boolean isOk(String status) {
        // Comparison is exact, so "SUCCESS" or " 200" give false.
        if (status != null && (status.equals(SUCCESS_DIGIT) || status.equals(SUCCESS_ENG))) {
            return true;
        }
        return false;
    }
}
