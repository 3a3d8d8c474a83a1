/*
 * Logging hook for the game helpers; inVss discards its message, producing no output.
 */
package com.calnemex.rh.zhijianapplication.utils;

public class GameLogUt {

    public static void inVss(String stringLog) {
    }



}
