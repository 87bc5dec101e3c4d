package lobby;

import eu.zenlavio.androidlib.RequestCallback;

import ganymede.achievements.BannerConfig;

import java.util.logging.Logger;

/**
 * Reloads the lobby's information from the web API while the player is online: the promotion
 * banners that the launch promotion shows.
 */
public class LobbyInfoService {

    private static final Logger logger = Logger.getLogger(LobbyInfoService.class.getSimpleName());
    private static LobbyInfoService instance = null;

    private LobbyInfoService() {
    }

    public static LobbyInfoService getInstance() {
        if (instance == null)
            instance = new LobbyInfoService();

        return instance;
    }

    public void refresh() {
        BannerConfig.getInstance().load(new RequestCallback() {
            @Override
            public void onSuccess() {
                logger.info("banners loaded");
            }

            @Override
            public void onFailure() {
                logger.warning("banners not loaded");
            }
        });
    }
}
