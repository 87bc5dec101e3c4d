/*
 * Turns incoming protocol messages into objects and routes each one to a per-type callback, as the
 * shared base of the lobby and table handlers. createMessage maps a reader's type code to a
 * message class. handleMessage takes the finished object from an Android Message, switches on its
 * id and calls the matching onTypeN method. Base callbacks either forward to the empty onUnhandled
 * hook for subclasses to override, or update the user session, the player cache or the open
 * profile screen before dispatching. The static fields are shared by every subclass instance, so a
 * reset or a table-state message from one handler is seen by all. After each message,
 * handleMessage also checks whether a pending login can now enter the lobby.
 */
package app.bingo.dispatch;

import analytics.Analytics;
import connection.ServerStatus;
import app.dialogs.PagedDialog;
import app.social.ui.PlayerProfileFragment;
import ganymede.achievements.AchievementsLoader;
import ganymede.achievements.PlayerAchievements;
import ganymede.achievements.PlayerInfoManager;
import timers.TimerRegistry;
import app.wire.AckMessage;
import app.wire.BundleMessage;
import app.wire.CancelMessage;
import app.wire.CodedNameMessage;
import app.wire.CompositeMessage;
import app.wire.ConfigListMessage;
import app.wire.ContainerMessage;
import app.wire.CountedListMessage;
import app.wire.EntryMessage;
import app.wire.FlagMessage;
import app.wire.GroupedIdListMessage;
import app.wire.GroupedRecordsMessage;
import app.wire.HeartbeatMessage;
import app.wire.IdListMessage;
import app.wire.IndexedItemsMessage;
import app.wire.IntArrayMessage;
import app.wire.IntMessage;
import app.wire.ItemListMessage;
import app.wire.LabelMessage;
import app.wire.MapMessage;
import app.wire.NamedIndexMessage;
import app.wire.NamedValueMessage;
import app.wire.NestedMessage;
import app.wire.PairMessage;
import app.wire.PingMessage;
import app.wire.RangeMessage;
import app.wire.ResetMessage;
import app.wire.SectionMessage;
import app.wire.SingleFieldMessage;
import app.wire.SingleRefMessage;
import app.wire.SparseMapMessage;
import app.wire.StringMessage;
import app.wire.TimedMessage;
import app.wire.TimestampedNameMessage;
import app.wire.TitledMessage;
import app.wire.TripleMessage;
import app.wire.WrappedMessage;
import app.wire.WrapperMessage;
import eu.zenlavio.androidlib.AchievementTracker;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.DowntimeTracker;
import eu.zenlavio.androidlib.IdentifiedMessage;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.UserSession;
import eu.zenlavio.bingo.game.LoginScreen;

import java.util.Set;
import java.util.logging.Logger;

public abstract class GameMessageHandler extends MessageQueueHandler {
    /**
     * Set by onType72 and cleared by reset.
     */
    public static ConfigListMessage lastGames;
    /**
     * The last table-state message, stored by onTableState and cleared by reset.
     */
    public static CodedNameMessage pendingState;
    private static final Logger log;
    /**
     * Armed through setWaitingForLogin and cleared in handleMessage once the login screen accepts
     * lobby entry.
     */
    private static boolean waitingForLogin;
    /**
     * True when the latest table-state message was handled by the BingoTableHandler, false when
     * another handler received it.
     */
    public static boolean tableMode;
    /**
     * Holds only a timed message named "reincarnation" whose timestamp is 0; other timed messages
     * go to TimerRegistry.
     */
    public static TimedMessage reincarnation;
    private final boolean skipMessages;
    /**
     * Plain flag read and written through isActive and setActive; nothing in this class acts on
     * it.
     */
    private boolean active;

    /**
     * Builds the message object for the reader's type code; each constructor reads its own fields
     * from the reader.
     */
    public static IdentifiedMessage createMessage(DataReader reader) {
        switch (reader.getMessageType()) {
            case 36:
                return new WrapperMessage(reader);
            case 50:
                return new TripleMessage(reader);
            case 51:
                return new WrappedMessage(reader);
            case 52:
                return new NestedMessage(reader);
            case 37:
                return new SingleFieldMessage(reader);
            case 85:
                return new RangeMessage(reader);
            case 84:
                return new TimedMessage(reader);
            case 19:
                return new CodedNameMessage(reader);
            case 21:
                return new BundleMessage(reader);
            case 75:
                return new GroupedRecordsMessage(reader);
            case 46:
                return new CancelMessage(reader);
            case 30:
                return new SectionMessage(reader);
            case 29:
                return new AckMessage(reader);
            case 13:
                return new ResetMessage(reader);
            case 20:
                return new NamedIndexMessage(reader);
            case 2:
                return new HeartbeatMessage(reader);
            case 16:
                return new PingMessage(reader);
            case 65:
                return new SparseMapMessage(reader);
            case 64:
                return new EntryMessage(reader);
            case 66:
                return new IntMessage(reader);
            case 5:
                return new PairMessage(reader);
            case 25:
                return new CompositeMessage(reader);
            case 62:
                return new NamedValueMessage(reader);
            case 18:
                return new TimestampedNameMessage(reader);
            case 60:
                return new ContainerMessage(reader);
            case 72:
                return new ConfigListMessage(reader);
            case 73:
                return new CountedListMessage(reader);
            case 74:
                return new IdListMessage(reader);
            case 71:
                return new FlagMessage(reader);
            case 24:
            return new SingleRefMessage(reader);
            case 43:
                return new GroupedIdListMessage(reader);
            case 76:
                return new MapMessage(reader);
            case 77:
            return new IndexedItemsMessage(reader);
            case 58:
                return new ItemListMessage(reader);
            case 59:
                return new IntArrayMessage(reader);
            case 14:
                return new TitledMessage(reader);
            case 15:
                return new LabelMessage(reader);
        }
        // Any code without a case yields null, so callers must check before queueing the result.
        return null;
    }

    public GameMessageHandler() {
        this.skipMessages = false;
        this.active = false;
    }

    @Override
    public void handleMessage(android.os.Message m) {
        // m.obj must hold an IdentifiedMessage, and each case casts it to the class createMessage
        // builds for that id. Id 10001 is routed to onAccountEvent as a StringMessage. An id
        // without a case calls no handler, but the login check below still runs.
        IdentifiedMessage msg = (IdentifiedMessage) m.obj;
        switch (msg.getMessageId()) {
            case 77:
                this.onType77((IndexedItemsMessage) msg);
                break;
            case 85:
                this.onType85((RangeMessage) msg);
                break;
            case 37:
                this.onType37((SingleFieldMessage) msg);
                break;
            case 21:
                this.onType21((BundleMessage) msg);
                break;
            case 14:
                this.onType14((TitledMessage) msg);
                break;
            case 15:
                this.onType15((LabelMessage) msg);
                break;
            case 30:
                this.onType30((SectionMessage) msg);
                break;
            case 36:
                this.onType36((WrapperMessage) msg);
                break;
            case 50:
                this.onType50((TripleMessage) msg);
                break;
            case 51:
                this.onType51((WrappedMessage) msg);
                break;
            case 52:
                this.onType52((NestedMessage) msg);
                break;
            case 64:
                this.onType64((EntryMessage) msg);
                break;
            case 65:
                this.onType65((SparseMapMessage) msg);
                break;
            case 66:
                this.onType66((IntMessage) msg);
                break;
            case 5:
                this.onType5((PairMessage) msg);
                break;
            case 25:
                this.onType25((CompositeMessage) msg);
                break;
            case 46:
                this.onType46((CancelMessage) msg);
                break;
            case 29:
                this.onType29((AckMessage) msg);
                break;
            case 20:
                this.onType20((NamedIndexMessage) msg);
                break;
            case 18:
                this.onType18((TimestampedNameMessage) msg);
                break;
            case 60:
                this.onType60((ContainerMessage) msg);
                break;
            case 71:
                this.onMaintenanceTimes((FlagMessage) msg);
                break;
            case 2:
                this.onType2((HeartbeatMessage) msg);
                break;
            case 16:
                this.onType16((PingMessage) msg);
                break;
            case 24:
                this.onType24((SingleRefMessage) msg);
                break;
            case 13:
                this.onType13((ResetMessage) msg);
                break;
            case 62:
                this.onType62((NamedValueMessage) msg);
                break;
            case 72:
                this.onType72((ConfigListMessage) msg);
                break;
            case 73:
                this.onType73((CountedListMessage) msg);
                break;
            case 74:
                this.onType74((IdListMessage) msg);
                break;
            case 58:
                this.onType58((ItemListMessage) msg);
                break;
            case 59:
                this.onType59((IntArrayMessage) msg);
                break;
            case 43:
                this.onType43((GroupedIdListMessage) msg);
                break;
            case 75:
                this.onType75((GroupedRecordsMessage) msg);
                break;
            case 76:
                this.onBingoBalloon((MapMessage) msg);
                break;
            case 84:
                this.onReincarnation((TimedMessage) msg);
                break;
            case 19:
                this.onTableState((CodedNameMessage) msg);
                break;
            case 10001:
                this.onAccountEvent((StringMessage) msg);
                break;
        }
        // enter the lobby once the login and both lobby groups are known
        if (waitingForLogin) {
            // This runs after every message, so whichever arrives last triggers lobby entry: the
            // login or one of the two lobby groups. The flag stays set until onLoggedIn returns
            // true, so a refused entry is retried on the next message. Nothing happens unless the
            // current activity is a LoginScreen.
            boolean done = true;
            done &= (AppContext.getSettings().getLogin() != null);
            // Both groups come from the lobby cache, which is null until a type 75 message arrives
            // and again after LobbyHandler.reset.
            done &= ((LobbyHandler.getTreeMapById(0) != null) && (LobbyHandler.getTreeMapById(1) != null));
            if (done && activity instanceof LoginScreen) {
                waitingForLogin = !((LoginScreen) activity).onLoggedIn();
            }
        }
    }

    /**
     * Because these fields are static, resetting any one handler clears them for every handler.
     * Subclasses extend this method rather than replace it.
     */
    public void reset() {
        reincarnation = null;
        lastGames = null;
        pendingState = null;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Does nothing without a session. Without friend ids the message is neither applied nor
     * dispatched.
     */
    public void onType43(GroupedIdListMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        // The friend list on an open profile screen is refreshed before the message is dispatched.
        if (message.friendIds != null) {
            session.updateFriendIds(message.friendIds);
            if (PlayerProfileFragment.getCurrentInstance() != null) {
                PlayerProfileFragment.getCurrentInstance().refreshFriendsList(false);
            }
            dispatchMessage(message);
        }
    }

    public void onType29(AckMessage message) {
        this.onUnhandled(message);
    }

    public void onType30(SectionMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Removes the player keyed by message.value from the session, refreshes an open friends list
     * and dispatches. Nothing happens without a session.
     */
    public void onType66(IntMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        session.removePlayer(message.value);
        if (PlayerProfileFragment.getCurrentInstance() != null) {
            PlayerProfileFragment.getCurrentInstance().refreshFriendsList(false);
        }
        dispatchMessage(message);
    }

    /**
     * The status text is set before a paused queue resumes.
     */
    public void onAccountEvent(StringMessage msg) {
        MessageQueueHandler.setStatusText(msg.text);
        if (isPaused()) {
            resume(false);
        }
        dispatchMessage(msg);
    }

    public void onType25(CompositeMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        int myId;
        // data of another player
        if ((myId = session.getUserId()) != -1 && message.header.userId != myId) {
            PlayerInfoManager.PlayerInfo entry = PlayerInfoManager.getInstance().getPlayer(message.header.userId);
            // Only cached entries that are already loaded are updated; unknown players are
            // skipped, but the message is still dispatched below.
            if (entry != null && entry.loaded) {
                entry.seatIndex = message.badge.seatIndex;
                entry.balance = message.marker.balance;
                entry.credits = message.label.credits;
                entry.rank = message.badge.rank;
                entry.leaveTime = message.marker.leaveTime;
                entry.joinTime = message.marker.joinTime;
                entry.tableId = message.header.tableId;
            }
        } else {
            session.setLogin(message.header.login);
            session.setUserId(message.header.userId);
            String token = message.header.token;
            // A null token keeps the token already stored in the session.
            if (token != null) {
                session.setToken(token);
            }
            session.setBalance(message.marker.balance);
            session.setJoinTime(message.marker.joinTime);
            session.setLeaveTime(message.marker.leaveTime);
            session.setTableId(message.header.tableId);
            session.setCreditAmount(message.label.credits);
            session.setSeatIndex(message.badge.seatIndex);
            session.setRank(message.badge.rank);
            session.setVip(message.header.flags.isSet(30));
            if (PlayerProfileFragment.getCurrentInstance() != null) {
                PlayerProfileFragment.getCurrentInstance().refreshPlayerInfo(false);
            }
        }
        dispatchMessage(message);
    }

    public void onType46(CancelMessage message) {
        dispatchMessage(message);
    }

    public void onType16(PingMessage msg) {
        dispatchMessage(msg);
    }

    public void onType13(ResetMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Same order as onAccountEvent: the status text is set, then the queue resumes, then the
     * message is dispatched.
     */
    public void onType14(TitledMessage msg) {
        MessageQueueHandler.setStatusText(msg.title);
        if (this.isPaused()) {
            this.resume(false);
        }
        this.dispatchMessage(msg);
    }

    public void onType15(LabelMessage msg) {
        MessageQueueHandler.setStatusText(msg.label);
        if (this.isPaused()) {
            this.resume(false);
        }
        this.dispatchMessage(msg);
    }

    public void onType58(ItemListMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Both branches dispatch the message after it is stored or registered.
     */
    public void onReincarnation(TimedMessage msg) {
        if (msg.name.equals("reincarnation") && msg.timestamp == 0L) {
            reincarnation = msg;
        } else {
            TimerRegistry.register(msg);
        }
        this.dispatchMessage(msg);
    }

    /**
     * Only the token is taken; this callback does not dispatch, and a null token changes nothing.
     */
    public void onType24(SingleRefMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        if (message.header.token != null) {
            session.setToken(message.header.token);
        }
    }

    /**
     * Replaces the session's whole player set, while onType64 stores a single entry at
     * message.index.
     */
    public void onType65(SparseMapMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        session.setPlayers(message.players);
        if (PlayerProfileFragment.getCurrentInstance() != null) {
            PlayerProfileFragment.getCurrentInstance().refreshFriendsList(false);
        }
        dispatchMessage(message);
    }

    public void onType64(EntryMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        session.putPlayer(message.index, message.info);
        if (PlayerProfileFragment.getCurrentInstance() != null) {
            PlayerProfileFragment.getCurrentInstance().refreshFriendsList(false);
        }
        dispatchMessage(message);
    }

    public void onType62(NamedValueMessage message) {
        // Messages whose count is not 2018 are dropped without any dispatch.
        boolean unlock = message.count == 2018;
        if (unlock) {
            String achievement = message.name;
            // The code is marked unlocked before the name is checked, so an empty or null name
            // still records the unlock but returns before dispatch. A code that is already
            // unlocked is ignored entirely.
            if (!AchievementTracker.isUnlocked(message.code)) {
                AchievementTracker.unlock(message.code);
                if (achievement == null || achievement.length() == 0) {
                    return;
                }
                String[] codes = AchievementTracker.parseAchievementQuery(message.name);
                if (codes == null) {
                    return;
                }
                for (String code : codes) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric code, which
                    // stops the loop, the profile refresh and the dispatch.
                    int item = Integer.parseInt(code);
                    AchievementsLoader.Achievement definition = AchievementsLoader.getInstance().getAchievement(item);
                    // Each id with a known definition adds the achievement, reloads the user's own
                    // player info, queues a dialog page and logs the event; unknown ids are
                    // skipped.
                    if (definition != null && AppContext.getSettings() != null) {
                        PlayerAchievements info = PlayerAchievements.getInstance();
                        info.addAchievement(definition);
                        PlayerInfoManager.getInstance().reload(AppContext.getSettings().getUserId());
                        PagedDialog.enqueue(item);
                        Analytics.logAchievement(item);
                    }
                }
                if (PlayerProfileFragment.getCurrentInstance() != null) {
                    PlayerProfileFragment.getCurrentInstance().refreshAchievements(false);
                }
                dispatchMessage(message);
            }
        }
    }

    public void onType36(WrapperMessage message) {
        this.onUnhandled(message);
    }

    public void onType37(SingleFieldMessage message) {
        this.onUnhandled(message);
    }

    public void onType59(IntArrayMessage message) {
        this.onUnhandled(message);
    }

    public void onType75(GroupedRecordsMessage message) {
        this.onUnhandled(message);
    }

    public void onType50(TripleMessage message) {
        this.onUnhandled(message);
    }

    public void onType51(WrappedMessage message) {
        this.onUnhandled(message);
    }

    public void onType52(NestedMessage message) {
        this.onUnhandled(message);
    }

    public void onType72(ConfigListMessage message) {
        lastGames = message;
        dispatchMessage(message);
    }

    public void onType2(HeartbeatMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Searches the keys for the balloon entry and casts its value to Integer. When the key is
     * missing, the bonuses stay as they were, but the message is still dispatched.
     */
    public void onBingoBalloon(MapMessage message) {
        UserSession session = AppContext.getSettings();
        if (session == null) {
            return;
        }
        for (String key : (Set<String>) message.entries.keySet()) {
            if (key.equals("bingo_baloon")) {
                session.setBonuses((Integer) message.entries.get(key));
                break;
            }
        }
        dispatchMessage(message);
    }

    public void onTableState(CodedNameMessage message) {
        // Records which kind of handler received the state, so code reading pendingState can tell
        // table traffic from lobby traffic.
        tableMode = this instanceof BingoTableHandler;
        pendingState = message;
        dispatchMessage(message);
    }

    public void onType73(CountedListMessage message) {
        this.onUnhandled(message);
    }

    public void onType74(IdListMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Empty default that the base onTypeN callbacks forward to, so a subclass can override either
     * one callback or this single hook.
     */
    protected void onUnhandled(IdentifiedMessage message) {
    }

    public void onType20(NamedIndexMessage message) {
        this.onUnhandled(message);
    }

    public void onType18(TimestampedNameMessage message) {
        this.onUnhandled(message);
    }

    public void onType60(ContainerMessage message) {
        this.onUnhandled(message);
    }

    public void onType21(BundleMessage message) {
        this.onUnhandled(message);
    }

    /**
     * Server times are multiplied by a long literal to turn them into milliseconds, for example
     * start 120 becomes 120000. Listeners are notified, but the message is not dispatched.
     */
    public void onMaintenanceTimes(FlagMessage message) {
        log.info("MsgGameMaintenanceTimes: start: " + message.start + " end: " + message.end);
        DowntimeTracker.getInstance().setDownStart(message.start * 1000L);
        DowntimeTracker.getInstance().setDownEnd(message.end * 1000L);
        DowntimeTracker.getInstance().setDown(message.enabled);
        ServerStatus.getInstance().notifyListeners(null);
    }

    /**
     * A zero first value is ignored; neither case dispatches the message.
     */
    public void onType5(PairMessage message) {
        if (message.first != 0) {
            onPongReceived();
        }
    }

    public void onType77(IndexedItemsMessage message) {
        this.onUnhandled(message);
    }

    public void onType85(RangeMessage message) {
        this.onUnhandled(message);
    }

    static {
        // The logger is named after the class's simple name.
        log = Logger.getLogger(GameMessageHandler.class.getSimpleName());
        waitingForLogin = false;
        lastGames = null;
        pendingState = null;
        tableMode = false;
        reincarnation = null;
    }

    /**
     * Called from outside to arm the lobby-entry check that handleMessage runs after every
     * message.
     */
    public static void setWaitingForLogin(boolean value) {
        waitingForLogin = value;
    }
}
