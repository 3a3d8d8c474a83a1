/*
 * Robolectric tests that follow the real start-up chain. The launcher is found from the package's
 * launch intent, and the sign-in activity is built from the intent the launcher started for a
 * result. The sign-in result is fed back to the launcher, and the game page is built from the next
 * activity the launcher started. start returns the page's controller so a test can destroy it, and
 * loadedUrl reads the URL the page's WebView was told to load. The tests check that the uid
 * reaches that URL, the page's task flags, and that CheckService stops when the page is destroyed.
 */
package com.calnemex.rh.zhijianapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.calnemex.rh.zhijianapplication.cs.a.X5CoolWView;
import com.f1game.sdk.F1Main;
import com.f1game.sdk.util.CheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app from its launcher and signs in as uid, or presses Back on sign-in when uid is null. */
    @SuppressWarnings("unchecked")
    static ActivityController<X5CoolWView> start(String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the launch intent, not naming MainActivity, makes the test follow
        // whichever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        ShadowActivity launcherShadow = shadowOf(launcher);
        // This pending intent is used twice: to build F1Main, and at the receiveResult call to
        // route the result back to the request that made it.
        Intent login = launcherShadow.getNextStartedActivityForResult().intent;
        F1Main f1Main = Robolectric.buildActivity(F1Main.class, login).setup().get();
        if (uid != null) {
            // Relies on the sign-in layout order: the content root's first child is the form, with
            // the uid field at index 0 and the login button at 1.
            ViewGroup form = (ViewGroup) ((ViewGroup) f1Main.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(uid);
            form.getChildAt(1).performClick();
        } else {
            f1Main.onBackPressed();
        }
        // Separately built Robolectric activities do not pass results to each other, so the code
        // and intent F1Main set are handed to the launcher's onActivityResult here. On Back these
        // are RESULT_CANCELED with no intent.
        launcherShadow.receiveResult(login, shadowOf(f1Main).getResultCode(), shadowOf(f1Main).getResultIntent());
        assertTrue(launcher.isFinishing());
        // The launcher's onActivityResult has already started the game page, and that recorded
        // intent is what builds it here.
        return Robolectric.buildActivity(X5CoolWView.class, launcherShadow.getNextStartedActivity()).setup();
    }

    static String loadedUrl(Activity page) {
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Assumes the page's root view holds the WebView as its first child. getLastLoadedUrl
        // gives the last URL passed to loadUrl.
        return shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void signInOpensGamePageForUserAndServiceLivesWithPage() throws Exception {
        ActivityController<X5CoolWView> page = start("alice");
        // assertEquals on the whole flag set means any extra flag on the page's intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, page.get().getIntent().getFlags());
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the first service start Robolectric recorded during
        // start-up.
        assertEquals(CheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(loadedUrl(page.get()).endsWith("/api/h5sdk/init/106/comf1gamexkm?type=1&user_id=alice"));
        // Destroying the page must be what stops the service; the next assertion reads the
        // recorded stop.
        page.destroy();
        assertEquals(CheckService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void cancelledSignInOpensGamePageAsUserOne() throws Exception {
        // With null, start presses Back on sign-in, and the page still opens, as user 1.
        assertTrue(loadedUrl(start(null).get()).endsWith("comf1gamexkm?type=1&user_id=1"));
    }
}
