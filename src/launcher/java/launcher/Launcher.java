package launcher;

import eu.zenlavio.bingo.game.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program on Robolectric as its host: the stand-in servers, then InitSplashScreen,
 * following each screen the app opens and saving a PNG of each (target/screens). With
 * -Dlogin=NAME -Dpassword=PW the stand-in holds that account and the launcher logs in through
 * the login dialog, as a person would.
 *
 *   mvn -B test -Dtest=Launcher [-Dlogin=NAME -Dpassword=PW]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        String login = System.getProperty("login");
        String password = System.getProperty("password");
        if (login != null && password != null) {
            host.server.accounts.register(login, password, null);
        }
        try {
            host.launch();
            host.run(500);
            host.screenshot();
            host.runUntil(LoginScreen.class, 5000);
            host.run(3000);
            host.screenshot();
            if (login != null && password != null && host.login(login, password, true)) {
                host.run(2000);
                host.screenshot();
            }
            System.out.println("screens shown: " + host.shown());
        } finally {
            host.close();
        }
    }
}
