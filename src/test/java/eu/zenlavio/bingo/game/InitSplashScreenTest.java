/*
 * Launches the app through a Host and follows the start-up path: the settings and login
 * preferences exist before launch, the splash appears with sounds loaded, and after about a second
 * it hands over to the login screen with fade animations and finishes. A second launch while the
 * login screen is up finishes at once and leaves that screen on top.
 */
package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LoginPrefs;
import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sound.SoundEffects;

@RunWith(RobolectricTestRunner.class)
public class InitSplashScreenTest {

    /** Job 1: the application is set up, the splash shows and opens the login screen after 1 s with a fade, then closes; a second launch closes at once. */
    @Test
    public void startShowsSplashThenLoginScreen() throws Exception {
        Host host = new Host();
        try {
            assertNotNull(AppContext.getSettings());
            assertNotNull(LoginPrefs.getInstance());
            Activity splash = host.launch();
            assertNotNull(splash.findViewById(R.id.rootView));
            assertTrue(SoundEffects.isLoaded());
            // At 700 ms the splash must still be on top; runUntil then allows up to 2 s more for
            // the login screen.
            host.run(700);
            assertTrue(host.top() == splash);
            assertTrue(host.runUntil(LoginScreen.class, 2000));
            assertEquals(R.anim.in_fade, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.out_fade, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
            assertTrue(splash.isFinishing());
            Activity login = host.top();
            // A relaunch over the running app must finish its new activity, and after 300 ms the
            // first login screen must still be on top.
            Activity second = host.launch();
            assertTrue(second.isFinishing());
            host.run(300);
            assertTrue(host.top() == login);
        } finally {
            // Closing in finally releases the host even after a failed assertion.
            host.close();
        }
    }
}
