/*
 * Caches player profiles, one PlayerInfo per player id in a sparse array on one lazily created
 * shared instance, filled from XML either for one player or for a batch of ids in one request.
 * Each PlayerInfo is also a loader: load fetches one player's record, while loadPlayers puts
 * placeholder entries marked loading and sends a single request through the manager, whose
 * callback then settles every listed player and its queued callbacks. Both paths parse with
 * PlayerXmlHandler, which builds a temporary record per player element and copies it onto the
 * cached entry for that record's id, marking it loaded. getPlayer hides entries that are not
 * loaded or still loading; reload drops an entry and fetches it again.
 */
package ganymede.achievements;

import android.util.SparseArray;

import app.social.ui.PlayerProfileFragment;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayerInfoManager extends XmlLoader {
    private static final Logger LOGGER = Logger.getLogger(PlayerInfoManager.class.getSimpleName());
    private static PlayerInfoManager instance = null;
    /**
     * Keyed by player id; the entries are the same objects getPlayer hands out, so the parser's
     * updates show through to callers that hold them.
     */
    private final SparseArray players = new SparseArray();

    private PlayerInfoManager() {
    }

    public static PlayerInfoManager getInstance() {
        if (instance == null) {
            instance = new PlayerInfoManager();
        }
        return instance;
    }

    @Override
    public void parseXml(InputSource source) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        DefaultHandler handler = new PlayerXmlHandler();
        saxParser.parse(source, handler);
    }

    /**
     * A finished entry answers at once, and only when settings exist. A missing one, or one whose
     * request failed, is created and fetched, and one still loading queues the callback.
     */
    public void load(final int playerId, final RequestCallback callback) {
        PlayerInfo player = getPlayer(playerId);
        if (player != null) {
            if (AppContext.getSettings() != null) {
                callback.onSuccess();
            }
            return;
        }

        player = (PlayerInfo) players.get(playerId);
        // An entry that is neither ready nor loading is replaced by a new object, so anyone
        // holding the old one won't see the new data.
        if (player == null || !player.loading) {
            try {
                PlayerInfo newPlayer = new PlayerInfo();
                players.put(playerId, newPlayer);
                newPlayer.load(playerId, callback);
            } catch (Exception e) {
                LOGGER.severe("RPlayerInfo download exception");
            }
        } else if (player.loading) {
            player.addCallback(callback);
        }
    }

    /**
     * Ids already cached, including loaded or failed ones, get no placeholder and keep their
     * state, yet every id is still sent in the request and visited by the combined callback.
     */
    public void loadPlayers(final ArrayList playerIds, final RequestCallback callback) {
        Iterator idIterator = playerIds.iterator();
        while (idIterator.hasNext()) {
            Integer id = (Integer) idIterator.next();
            if (players.get(id.intValue()) == null) {
                PlayerInfo newPlayer = new PlayerInfo();
                // Makes getPlayer return null and load queue callbacks until the parsed record,
                // or the end of the request, clears the flag.
                newPlayer.loading = true;
                players.put(id.intValue(), newPlayer);
            }
        }

        // The caller's callback runs first, then each player's queued callbacks get the same
        // outcome and are cleared. A player still loading (the request failed, or the answer left
        // it out) stops loading, so that a later load fetches it again, and its callbacks fail.
        RequestCallback combinedCallback = new RequestCallback() {
            @Override
            public void onFailure() {
                callback.onFailure();
                Iterator idIterator = playerIds.iterator();
                while (idIterator.hasNext()) {
                    Integer id = (Integer) idIterator.next();
                    PlayerInfo player = (PlayerInfo) players.get(id.intValue());
                    if (player != null) {
                        player.loading = false;
                        Iterator callbackIterator = player.callbacks.iterator();
                        while (callbackIterator.hasNext()) {
                            RequestCallback cb = (RequestCallback) callbackIterator.next();
                            cb.onFailure();
                        }
                        player.clearCallbacks();
                    }
                }
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
                Iterator idIterator = playerIds.iterator();
                while (idIterator.hasNext()) {
                    Integer id = (Integer) idIterator.next();
                    PlayerInfo player = (PlayerInfo) players.get(id.intValue());
                    if (player != null) {
                        player.loading = false;
                        Iterator callbackIterator = player.callbacks.iterator();
                        while (callbackIterator.hasNext()) {
                            RequestCallback cb = (RequestCallback) callbackIterator.next();
                            // loaded may also be true from an earlier fetch, so a player left out
                            // of this answer but loaded before still reports success.
                            if (player.loaded) {
                                cb.onSuccess();
                            } else {
                                cb.onFailure();
                            }
                        }
                        player.clearCallbacks();
                    }
                }
            }
        };

        try {
            super.load(GameApiUrls.buildPlayersInfoUrl(playerIds), combinedCallback);
        } catch (Exception e) {
            LOGGER.severe("RPlayerInfo download exception");
        }
    }

    /**
     * Null for an unknown id, for an entry whose fetch hasn't succeeded, and for one currently
     * loading even if it still holds older data.
     */
    public PlayerInfo getPlayer(int playerId) {
        PlayerInfo player = (PlayerInfo) players.get(playerId);
        if (player == null) {
            return null;
        }
        if (!player.loaded) {
            return null;
        }
        if (player.loading) {
            return null;
        }
        return player;
    }

    public void reload(int playerId) {
        // Removing first makes load find no entry, so it always creates a fresh PlayerInfo and
        // starts a request. A request still running for the removed entry writes its result onto
        // the new one, because the parser looks entries up by id.
        players.remove(playerId);
        load(playerId, new RequestCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                // A failure is ignored. On success the current PlayerProfileFragment, if any, is
                // asked to refresh, and only while settings exist.
                if (AppContext.getSettings() != null && PlayerProfileFragment.getCurrentInstance() != null) {
                    PlayerProfileFragment.getCurrentInstance().refreshPlayerInfo(false);
                }
            }
        });
    }

    /**
     * Serves both as the cached profile record and, through XmlLoader, as the loader for one
     * player; instances the parser creates serve only as temporary records.
     */
    public class PlayerInfo extends XmlLoader {
        /**
         * Set by a successful single fetch or by the parser at the close of player; a failed
         * single fetch sets it back to false.
         */
        public boolean loaded;
        public int id;
        public String nick;
        public String photoUrl;
        /**
         * The counters stay 0 when the XML lacks their element or it is empty.
         */
        public long gamesCompleted;
        public long moneyWon;
        public long moneyLost;
        public long gameChips;
        public long dataPoints;
        /**
         * expPoints, level and vip are -1 after a parse whose XML lacks the element or leaves it
         * empty, unlike the 0 of a fresh object.
         */
        public int expPoints;
        public int level;
        public int vip;
        // Live table data, from the game server's player message (25), not from the XML.
        public int seatIndex;
        public long balance;
        public long credits;
        public int rank;
        public long joinTime;
        public long leaveTime;
        public int tableId;

        public PlayerInfo() {
        }

        @Override
        protected void parseXml(InputSource source) throws IOException, ParserConfigurationException, SAXException {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            DefaultHandler handler = new PlayerXmlHandler();
            saxParser.parse(source, handler);
        }

        /**
         * The flag is set before the caller's callback runs. On failure getPlayer hides the entry,
         * while its fields keep any values they already had.
         */
        public void load(int playerId, final RequestCallback callback) throws MalformedURLException {
            String url = GameApiUrls.buildPlayerInfoUrl(playerId);
            super.load(url, new RequestCallback() {
                @Override
                public void onFailure() {
                    loaded = false;
                    callback.onFailure();
                }

                @Override
                public void onSuccess() {
                    loaded = true;
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * A new handler is made for each parse. It can read several player elements in a row, building
     * each in a fresh PlayerInfo and merging it into the cache at its close tag.
     */
    private class PlayerXmlHandler extends DefaultHandler {
        private PlayerInfo player = null;
        private boolean inPhotoUrl = false;
        private boolean inGamesCompleted = false;
        private boolean inPlayerId = false;
        private boolean inMoneyWon = false;
        private boolean inMoneyLost = false;
        private boolean inGameChips = false;
        private boolean inNick = false;
        private boolean inDataPoints = false;
        private boolean inExpPoints = false;
        private boolean inLevel = false;
        private boolean inVip = false;
        private boolean inPlayer = false;
        private StringBuilder text = null;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Each record starts with null strings, 0 for the counters and -1 for expPoints, level
            // and vip, before any child element is read.
            if (qName.equalsIgnoreCase("player")) {
                inPlayer = true;
                player = new PlayerInfo();
                player.id = 0;
                player.nick = null;
                player.photoUrl = null;
                player.gamesCompleted = 0L;
                player.moneyWon = 0L;
                player.moneyLost = 0L;
                player.gameChips = 0L;
                player.dataPoints = 0L;
                player.expPoints = -1;
                player.level = -1;
                player.vip = -1;
            }

            // Child elements only count inside player, and names match case-insensitively, so
            // PhotoURL and photourl are the same element.
            if (inPlayer) {
                if (qName.equalsIgnoreCase("photourl")) {
                    inPhotoUrl = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("games_completed")) {
                    inGamesCompleted = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("playerid")) {
                    inPlayerId = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("money_won")) {
                    inMoneyWon = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("money_lost")) {
                    inMoneyLost = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("game_chips")) {
                    inGameChips = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("nick")) {
                    inNick = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("data_points")) {
                    inDataPoints = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("exp_points")) {
                    inExpPoints = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("level")) {
                    inLevel = true;
                    text = new StringBuilder();
                } else if (qName.equalsIgnoreCase("vip")) {
                    inVip = true;
                    text = new StringBuilder();
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text outside the listed elements, such as whitespace between tags, is dropped.
            if (inPlayer && (inPhotoUrl || inGamesCompleted || inPlayerId || inMoneyWon || inMoneyLost || inGameChips || inNick || inDataPoints || inExpPoints || inLevel || inVip)) {
                text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // The record is merged onto the entry already cached under its id, which must exist
            // from load or loadPlayers; otherwise existing is null and the NullPointerException
            // ends the parse. A record without playerid looks up id 0.
            if (qName.equalsIgnoreCase("player")) {
                inPlayer = false;
                PlayerInfo existing = (PlayerInfo) players.get(player.id);
                PlayerInfo parsed = player;

                existing.id = parsed.id;
                // nick and photoUrl overwrite only when present, so a sparse record keeps earlier
                // strings, while numeric fields are always copied and a missing element writes 0
                // or -1 over an older value.
                if (parsed.nick != null) {
                    existing.nick = parsed.nick;
                }
                if (parsed.photoUrl != null) {
                    existing.photoUrl = parsed.photoUrl;
                }
                existing.gamesCompleted = parsed.gamesCompleted;
                existing.moneyWon = parsed.moneyWon;
                existing.moneyLost = parsed.moneyLost;
                existing.gameChips = parsed.gameChips;
                existing.dataPoints = parsed.dataPoints;
                existing.expPoints = parsed.expPoints;
                existing.level = parsed.level;
                existing.vip = parsed.vip;

                // Clearing loading here lets getPlayer return the entry right after the parse; for
                // a batch, the callback in loadPlayers clears it again.
                existing.loading = false;
                existing.loaded = true;
                existing.hasData = true;
            }

            // This block runs after the merge check, so the player close tag itself finds inPlayer
            // false and skips it. The flag-based branches handle whichever field element is open,
            // not the closing tag's name.
            if (inPlayer) {
                try {
                    if (inPhotoUrl) {
                        player.photoUrl = text.toString();
                        inPhotoUrl = false;
                        text = null;
                    } else if (inNick) {
                        player.nick = text.toString();
                        inNick = false;
                        text = null;
                    } else if (inPlayerId) {
                        // Empty text leaves the default: an empty playerid keeps id 0, so the
                        // merge then looks up entry 0.
                        if (text.length() > 0) {
                            player.id = Integer.valueOf(text.toString());
                        }
                        inPlayerId = false;
                        text = null;
                    } else if (inMoneyWon) {
                        if (text.length() > 0) {
                            player.moneyWon = Long.valueOf(text.toString());
                        }
                        inMoneyWon = false;
                        text = null;
                    } else if (inGamesCompleted) {
                        if (text.length() > 0) {
                            player.gamesCompleted = Long.valueOf(text.toString());
                        }
                        inGamesCompleted = false;
                        text = null;
                    } else if (inMoneyLost) {
                        if (text.length() > 0) {
                            player.moneyLost = Long.valueOf(text.toString());
                        }
                        inMoneyLost = false;
                        text = null;
                    } else if (inGameChips) {
                        if (text.length() > 0) {
                            player.gameChips = Long.valueOf(text.toString());
                        }
                        inGameChips = false;
                        text = null;
                    } else if (inDataPoints) {
                        if (text.length() > 0) {
                            player.dataPoints = Long.valueOf(text.toString());
                        }
                        inDataPoints = false;
                        text = null;
                    } else if (inExpPoints) {
                        if (text.length() > 0) {
                            player.expPoints = Integer.valueOf(text.toString());
                        }
                        inExpPoints = false;
                        text = null;
                    } else if (inLevel) {
                        if (text.length() > 0) {
                            player.level = Integer.valueOf(text.toString());
                        }
                        inLevel = false;
                        text = null;
                    } else if (inVip) {
                        if (text.length() > 0) {
                            player.vip = Integer.valueOf(text.toString());
                        }
                        inVip = false;
                        text = null;
                    }
                } catch (Exception e) {
                    // A value that is no number keeps its default; the rest of the record is read.
                    inPhotoUrl = inGamesCompleted = inPlayerId = inMoneyWon = inMoneyLost = inGameChips = inNick = inDataPoints = inExpPoints = inLevel = inVip = false;
                    text = null;
                }
            }
        }
    }
}
