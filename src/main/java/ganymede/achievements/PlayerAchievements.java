/*
 * Caches, per player id, the ids of the achievements that player has earned, each list downloaded
 * as XML by its own loader object kept in a sparse array on one lazily created shared instance.
 * load decides per id whether to answer at once, start a download or queue the callback on one in
 * progress, and getPlayerAchievements returns an entry only once it is loaded and not loading.
 * When XML is parsed, a throwaway loader collects the ids, which are then moved onto the cached
 * loader for the player id named in the XML. addAchievement appends to our own player's cached
 * list without a download.
 */
package ganymede.achievements;

import android.util.SparseArray;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Singleton holding one PlayerAchievementsLoader per player id.
 */
public class PlayerAchievements {
    private static final Logger LOGGER = Logger.getLogger(PlayerAchievements.class.getSimpleName());
    private static PlayerAchievements instance = null;
    /**
     * Keyed by player id; an entry is put before its download starts, so it is already there while
     * the download runs.
     */
    private final SparseArray cache = new SparseArray();

    private PlayerAchievements() {
    }

    public static PlayerAchievements getInstance() {
        if (instance == null) {
            instance = new PlayerAchievements();
        }
        return instance;
    }

    /**
     * Adds the id to our own player's cached list. Does nothing without settings or before
     * that player has an entry.
     */
    public void addAchievement(AchievementsLoader.Achievement achievement) {
        if (AppContext.getSettings() == null) {
            return;
        }
        int playerId = AppContext.getSettings().getUserId();
        PlayerAchievementsLoader loader = (PlayerAchievementsLoader) cache.get(playerId);
        if (loader == null) {
            return;
        }
        // Appends without a duplicate check, so the same id can appear twice. The put stores the
        // same object again under the same key and changes nothing.
        loader.achievementIds.add(Integer.valueOf(achievement.id));
        cache.put(playerId, loader);
    }

    /**
     * A finished entry answers at once, and only when settings exist. A missing entry, or one
     * whose download failed, starts a download, and an entry still loading queues the callback.
     */
    public void load(int playerId, RequestCallback callback) {
        // Non-null only for an entry that is loaded and not loading.
        PlayerAchievementsLoader loader = getPlayerAchievements(playerId);
        if (loader != null) {
            if (AppContext.getSettings() != null) {
                callback.onSuccess();
            }
            return;
        }

        loader = (PlayerAchievementsLoader) cache.get(playerId);
        // An entry that is neither loaded nor loading is replaced by a fresh object, and any ids
        // it held are discarded.
        if (loader == null || !loader.loading) {
            try {
                PlayerAchievementsLoader newLoader = new PlayerAchievementsLoader();
                cache.put(playerId, newLoader);
                newLoader.load(playerId, callback);
            } catch (Exception e) {
                LOGGER.severe("RPlayerAchievements download exception");
            }
        } else if (loader.loading) {
            loader.addCallback(callback);
        }
    }

    public PlayerAchievementsLoader getPlayerAchievements(int playerId) {
        PlayerAchievementsLoader loader = (PlayerAchievementsLoader) cache.get(playerId);
        if (loader == null) {
            return null;
        }
        if (!loader.loaded) {
            return null;
        }
        if (loader.loading) {
            return null;
        }
        return loader;
    }

    /**
     * An inner, not static, class so parseXml and the handler can reach the outer cache.
     */
    public class PlayerAchievementsLoader extends XmlLoader {
        /**
         * Raw list of Integer ids; parseXml replaces it and addAchievement appends to it.
         */
        public ArrayList achievementIds = new ArrayList();
        public boolean loaded;

        @Override
        protected void parseXml(InputSource source) throws SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                AchievementIdHandler handler = new AchievementIdHandler();
                saxParser.parse(source, handler);
                // A separate loader used only as a container for the parsed list.
                PlayerAchievementsLoader result = handler.result;
                // The target is found by the player_id in the XML, not by this object; with no
                // player element that id is 0, and a missing cache entry gives a
                // NullPointerException that the catch rethrows.
                PlayerAchievementsLoader loader = (PlayerAchievementsLoader) cache.get(handler.playerId);
                // The list object is swapped, not merged, so ids added earlier by addAchievement
                // are dropped.
                loader.achievementIds = result.achievementIds;
            } catch (Exception e) {
                LOGGER.severe("RPlayerAchievements download exception");
                // a parse error fails the download (XmlLoader)
                throw new SAXException(e);
            }
        }

        public void load(int playerId, final RequestCallback callback) throws MalformedURLException {
            String url = GameApiUrls.buildPlayerAchievementsUrl(playerId);
            super.load(url, new RequestCallback() {
                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    // Set only after a successful download; a failure leaves it false, so the next
                    // PlayerAchievements.load fetches again.
                    loaded = true;
                    callback.onSuccess();
                }
            });
        }

        /**
         * Collects the number inside every achievementid element into a fresh loader's list, plus
         * the player_id attribute of the player element.
         */
        class AchievementIdHandler extends DefaultHandler {
            public int playerId;
            public final PlayerAchievementsLoader result = new PlayerAchievementsLoader();
            public boolean inAchievementId = false;
            private StringBuilder text = null;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                // Every start tag resets the flag and the buffer, so only text directly inside
                // achievementid is kept.
                inAchievementId = qName.equalsIgnoreCase("achievementid");
                text = new StringBuilder();
                if (qName.equalsIgnoreCase("player")) {
                    // A missing or non-numeric player_id throws, which parseXml logs; the download fails.
                    playerId = Integer.valueOf(attrs.getValue("player_id"));
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (inAchievementId) {
                    // The text may come in several chunks; the id is read at the close tag.
                    text.append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (inAchievementId) {
                    // Empty or non-numeric text throws here, and parseXml turns that into a failed
                    // download.
                    result.achievementIds.add(Integer.valueOf(text.toString()));
                    inAchievementId = false;
                }
            }
        }
    }
}
