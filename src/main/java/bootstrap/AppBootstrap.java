package bootstrap;

import android.app.Application;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.bingohd.R;

/**
 * First step of the Application's start: reads the app's settings into the classes that use them.
 */
public abstract class AppBootstrap {

	/**
	 * The web API's base address comes from the string resource api_base_url; a launcher or test
	 * may change it afterwards with GameApiUrls.setBaseUrl.
	 */
	public static void init(Application application) {
		GameApiUrls.setBaseUrl(application.getString(R.string.api_base_url));
	}
}
