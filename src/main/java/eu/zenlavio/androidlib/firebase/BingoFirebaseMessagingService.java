/*
 * Passes every new Firebase Cloud Messaging token to AppsFlyer as its uninstall-tracking token,
 * after calling the base implementation.
 */
package eu.zenlavio.androidlib.firebase;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class BingoFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
