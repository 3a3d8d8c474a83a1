/*
 * Two logging hooks, iii and eee, each discarding its message without output.
 */
package com.calnemex.rh.zhijianapplication.utils;

public class Loge {

    public static void iii(String msge) {
    }

    public static void eee(String msge) {
    }


}
