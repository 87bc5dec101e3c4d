/*
 * Keeps the client's view of the one bingo table being played, as the single handler for server 1.
 * Each overridden callback either stores the incoming message in a public field for later reads,
 * or pushes its data into the shared coupon, game-state, tile and bonus singletons, and then
 * passes it to dispatchMessage. Table updates (types 36 and 37) are applied only when their table
 * id matches the current one. That id is read lazily from NetLib and cached until resetTable sets
 * it back to -1. resetTable clears the cached messages and the shared managers in one step.
 */
package app.bingo.dispatch;

import eu.zenlavio.bingo.utils.NetLib;

import app.coupon.BonusSelector;
import app.coupon.CouponManager;
import app.coupon.GameState;
import app.coupon.GameStateTracker;
import app.coupon.TileManager;
import app.wire.BundleMessage;
import app.wire.ContainerMessage;
import app.wire.CountedListMessage;
import app.wire.IdListMessage;
import app.wire.IndexedItemsMessage;
import app.wire.IntArrayMessage;
import app.wire.ItemListMessage;
import app.wire.NamedIndexMessage;
import app.wire.NamedValueMessage;
import app.wire.NestedMessage;
import app.wire.RangeMessage;
import app.wire.SingleFieldMessage;
import app.wire.TimestampedNameMessage;
import app.wire.TripleMessage;
import app.wire.WrappedMessage;
import app.wire.WrapperMessage;
import model.Table;

public class BingoTableHandler
        extends GameMessageHandler {
    /**
     * Created on the first getInstance call and then reused, so every caller shares one set of
     * cached table messages.
     */
    private static BingoTableHandler instance;
    public CountedListMessage roundState;
    /**
     * -1 means not yet known; getCurrentTableId fills it on demand, and resetTable returns it to
     * -1.
     */
    private int currentTableId;
    /**
     * Absolute wall-clock time in milliseconds, set by onType20; 0 means no announcement deadline.
     */
    private long deadlineMillis;
    public Table currentTable;
    public BundleMessage chatMessage;
    public ContainerMessage gameResult;
    public IndexedItemsMessage stageBonuses;
    public TimestampedNameMessage systemMessage;
    public NamedIndexMessage announcement;

    private BingoTableHandler() {
        this.deadlineMillis = 0L;
        this.currentTable = null;
        this.systemMessage = null;
        this.chatMessage = null;
        this.stageBonuses = null;
        this.roundState = null;
        this.gameResult = null;
        this.announcement = null;
        this.currentTableId = -1;
        // Table traffic is bound to server 1, while LobbyHandler uses server 0.
        this.setServerId(1);
    }

    /**
     * Asks NetLib only while the cached value is -1, so if NetLib itself answers -1 the question
     * is repeated on every call.
     */
    private int getCurrentTableId() {
        if (this.currentTableId == -1) {
            this.currentTableId = NetLib.getCurrentTableId();
        }
        return this.currentTableId;
    }

    public static BingoTableHandler getInstance() {
        if (instance == null) {
            instance = new BingoTableHandler();
        }
        return instance;
    }

    @Override
    public void onType77(IndexedItemsMessage message) {
        this.stageBonuses = message;
        this.dispatchMessage(message);
    }

    @Override
    public void onType85(RangeMessage message) {
        BonusSelector.getInstance().setRange(message.start, message.end);
        this.dispatchMessage(message);
    }

    @Override
    public void onType21(BundleMessage message) {
        this.chatMessage = message;
        this.dispatchMessage(message);
    }

    /**
     * The pattern, mode and stage are set before the round data and seat states are applied.
     */
    @Override
    public void onType50(TripleMessage message) {
        CouponManager.getInstance().setPattern(message.round.pattern);
        GameState.getInstance().setMode(message.round.mode);
        GameState.getInstance().setStage(message.round.stage);
        GameState.getInstance().update(message.progress);
        GameState.getInstance().setSeatStates(message.seatStates);
        // The remaining-tile count comes from the same progress object that was just applied to
        // GameState, so both managers see one snapshot.
        TileManager.getInstance().setRemaining(message.progress.remaining);
        this.dispatchMessage(message);
    }

    @Override
    public void onType52(NestedMessage message) {
        GameState.getInstance().setSeatStates(message.seatStates);
        this.dispatchMessage(message);
    }

    @Override
    public void onType51(WrappedMessage message) {
        // Same progress and tile update as onType50, without the pattern, mode, stage or seat
        // changes.
        GameState.getInstance().update(message.progress);
        TileManager.getInstance().setRemaining(message.progress.remaining);
        this.dispatchMessage(message);
    }

    @Override
    public void onType20(NamedIndexMessage message) {
        // message.index counts seconds from now; for example index 30 received at 1,000,000 ms
        // gives a deadline of 1,030,000 ms.
        this.deadlineMillis = System.currentTimeMillis() + message.index * 1000;
        this.announcement = message;
        this.dispatchMessage(message);
    }

    @Override
    public void onType18(TimestampedNameMessage message) {
        this.systemMessage = message;
        this.dispatchMessage(message);
    }

    @Override
    public void onType62(NamedValueMessage message) {
        this.dispatchMessage(message);
    }

    @Override
    public void onType36(WrapperMessage message) {
        // A message for any other table is ignored completely: no manager is changed and nothing
        // is dispatched.
        if (message.table.info.tableId == this.getCurrentTableId()) {
            CouponManager.getInstance().setFixedCount(message.table.couponInfo.fixedCount);
            CouponManager.getInstance().setCouponPrice(message.table.couponInfo.price);
            TileManager.getInstance().setPlayers(message.table.info.players);
            // The Table is stored only after the coupon and tile managers have taken its values.
            this.currentTable = message.table;
            this.dispatchMessage(message);
        }
    }

    @Override
    public void onType37(SingleFieldMessage message) {
        // Same table-id filter as onType36; here only the player list is refreshed.
        if (message.table.tableId == this.getCurrentTableId()) {
            TileManager.getInstance().setPlayers(message.table.players);
            this.dispatchMessage(message);
        }
    }

    /**
     * With clearTable false, the last Table survives, so isCurrentGame can still answer after the
     * reset. super.reset clears the static fields shared by every handler.
     */
    public void resetTable(boolean clearTable) {
        super.reset();
        this.systemMessage = null;
        this.chatMessage = null;
        this.gameResult = null;
        this.stageBonuses = null;
        this.roundState = null;
        this.announcement = null;
        // Forces the next table-id comparison to read the id from NetLib again.
        this.currentTableId = -1;
        this.deadlineMillis = 0L;
        if (clearTable) {
            this.currentTable = null;
        }
        CouponManager.getInstance().reset(clearTable);
        // The coupon pattern is cleared whatever clearTable says.
        CouponManager.getInstance().setPattern(null);
        GameStateTracker.getInstance().clearNumbers();
        TileManager.getInstance().clear();
    }

    public long getDeadlineMillis() {
        return this.deadlineMillis;
    }

    public boolean isCurrentGame(String gameTitle) {
        // Returns false when no table has been stored. A null gameTitle also gives false through
        // String.equals.
        return this.currentTable != null && this.currentTable.info.title.equals(gameTitle);
    }

    @Override
    public void onType59(IntArrayMessage message) {
        GameStateTracker.getInstance().setNumbers(message.values);
        this.dispatchMessage(message);
    }

    @Override
    public void onType58(ItemListMessage message) {
        CouponManager.getInstance().onCouponsReceived(message.items);
        this.dispatchMessage(message);
    }

    @Override
    public void onType73(CountedListMessage message) {
        // Unlike the other overrides, this one only stores the message and does not call
        // dispatchMessage.
        this.roundState = message;
    }

    @Override
    public void onType60(ContainerMessage message) {
        this.gameResult = message;
        this.dispatchMessage(message);
    }

    @Override
    public void onType74(IdListMessage message) {
        TileManager.getInstance().setCouponCounts(message.couponCounts);
        this.dispatchMessage(message);
    }
}
