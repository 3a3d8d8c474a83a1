/*
 * Runs the launcher-to-game-page flow from StartTest under Robolectric and prints the game page's
 * URL. A missing uid property passes null, so sign-in is left with Back.
 */
package com.calnemex.rh.zhijianapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user does: mvn -B -q test -Dtest=StartExample -Duid=alice
 * (without -Duid the sign-in is left with Back). Prints the URL that the game page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("game page: " + StartTest.loadedUrl(StartTest.start(System.getProperty("uid")).get()));
    }
}
