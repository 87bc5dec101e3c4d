package services;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;

import java.util.logging.Logger;

/**
 * The app-wide services started with the Application: the watch on the device's network, which
 * tells the current activity (onNetworkStateChanged(false)) when the last network goes away.
 */
public class AppServices {
	private static final Logger logger = Logger.getLogger(AppServices.class.getSimpleName());
	private static AppServices instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Networks that are up; the network is lost when this goes from 1 to 0.
	 */
	private int networks = 0;

	private AppServices() {
	}

	public static AppServices getInstance() {
		if (instance == null) {
			instance = new AppServices();
		}
		return instance;
	}

	public void init(Application application) {
		ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						networks++;
					}
				});
			}

			@Override
			public void onLost(Network network) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						networks--;
						if (networks == 0) {
							notifyActivity();
						}
					}
				});
			}
		});
	}

	private void notifyActivity() {
		logger.info("network lost");
		GanymedeActivity activity = MessageQueueHandler.getActivity();
		if (activity != null) {
			activity.onNetworkStateChanged(false);
		}
	}
}
