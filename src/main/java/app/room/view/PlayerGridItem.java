/*
 * Shows one player in the room grid: coupon count, level, nick, avatar and, during stage 2, a
 * remaining count, with the local player's tile given a special background. bind stores the count
 * and hands the player to setPlayer, which decides whether the player is local and refreshes the
 * views. reset clears everything so the item can be bound again. compareItem orders the local
 * player first and the rest by ascending remaining.
 */
package app.room.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;
import app.coupon.GameState;
import app.dialogs.PlayerInfoDialog;
import app.room.model.RoomInfo;
import app.social.ui.PlayerProfileFragment;
import sound.SoundEffects;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.ViewUtils;
import eu.zenlavio.bingohd.R;

public class PlayerGridItem extends SortableGridItem {

    private static final int widthXLarge = (int) AppContext.dipToPx(257);
    private static final int heightXLarge = (int) AppContext.dipToPx(110);
    private static final int widthLarge = (int) AppContext.dipToPx(180);
    private static final int heightLarge = (int) AppContext.dipToPx(78);
    private static final int widthDefault = (int) AppContext.dipToPx(100);
    private static final int heightDefault = (int) AppContext.dipToPx(145);
    /**
     * Sized once at class load from getWidth and getHeight, and shared by every item.
     */
    private static final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
    private static final Drawable specialBackground = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_player_background_special);
    private static final Drawable background = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_player_background);
    private static final Drawable avatarPlaceholder = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.shared_player_avatar);
    private boolean isLocalPlayer;
    private int count;
    private int remaining = 0;
    private RoomInfo.Player player;
    private TextView couponCountView = null;
    private TextView levelShieldView = null;
    private TextView ballsLeftView = null;
    private TextView nickView = null;
    private ImageView avatarView = null;
    private ImageView borderView = null;
    private int lastCount = -1;
    private int lastRemaining = -1;

    /**
     * The superclass constructor has already inflated view, so bindViews can look up the children
     * before bind fills them.
     */
    public PlayerGridItem(RoomInfo.Player player, int count) {
        bindViews();
        bind(player, count);
    }

    public static int getWidth() {

        // Large is tested before XLarge, so a screen reporting both gets the large size.
        if (ScreenLayout.isLarge())
            return widthLarge;

        if (ScreenLayout.isXLarge())
            return widthXLarge;

        return widthDefault;
    }

    private void bindViews() {

        couponCountView = (TextView) view
                .findViewById(R.id.couponCount);

        levelShieldView = (TextView) view
                .findViewById(R.id.levelShield);

        ballsLeftView = (TextView) view
                .findViewById(R.id.ballsLeft);

        nickView = (TextView) view
                .findViewById(R.id.playerNick);

        avatarView = (ImageView) view
                .findViewById(R.id.playerImage);

        borderView = (ImageView) view
                .findViewById(R.id.playerBorder);

        // Click sounds come from the explicit SE_CLICK_ALT play in the listener instead of the
        // system click.
        view.setSoundEffectsEnabled(false);
    }

    private void updateView() {

        // Only the local player gets the special background; reset puts back the plain one for
        // that case.
        if (isLocalPlayer) {

            ViewUtils.setBackground(view, specialBackground);
            view.setPadding(0, 0, 0, 0);
        }

        // A new listener is installed on each refresh, replacing the previous one.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SoundEffects.getInstance().play("SE_CLICK_ALT");

                if (isLocalPlayer) {

                    // show my profile
                    PlayerProfileFragment.getCurrentInstance().showPlayerPanel();

                } else if (player != null) {

                    // show the other player's info
                    String string = TextFormat.formatGrouped(player.gamesPlayed);

                    MessageQueueHandler.getInstance().post(new PlayerInfoDialog(player.id, player.nick, R.string.PI_Games_Played, string));
                }
            }
        });

        updateCount();

        int level = player.level;

        // A level of -1 is shown as 0.
        if (level == -1)
            level = 0;

        levelShieldView.setVisibility(View.VISIBLE);
        levelShieldView.setText(Integer.toString(level));

        nickView.setText(TextFormat.stripFbSuffix(player.nick));

        borderView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);

        // Glide shows the placeholder until the avatar URL loads into the image view.
        Glide
                .with(AppContext.getContext()).load(player.avatarUrl).placeholder(R.drawable.shared_player_avatar)
                .into(avatarView);
    }

    public static int getHeight() {

        if (ScreenLayout.isLarge())
            return heightLarge;

        if (ScreenLayout.isXLarge())
            return heightXLarge;

        return heightDefault;
    }

    public boolean isLocalPlayer() {

        return isLocalPlayer;
    }

    public void bind(RoomInfo.Player player, int count) {
        this.count = count;

        setPlayer(player);

        // Stage 2 reveals the remaining counter; otherwise it keeps whatever visibility it had,
        // which is GONE after reset.
        if (GameState.getInstance().getStage() == 2)
            showBallsLeft();
    }

    public int getRemaining() {

        return remaining;
    }

    public void setRemaining(int remaining) {

        this.remaining = remaining;

        updateRemaining();
    }

    public void setPlayer(RoomInfo.Player player) {

        // With no settings or no player, nothing changes and the previous player and views stay as
        // they were.
        if (AppContext.getSettings() == null
                || player == null) {
            return;
        }

        // Local means the player id equals the id in the current settings.
        isLocalPlayer = player.id == AppContext.getSettings().getPlayerId();
        this.player = player;

        updateView();
    }

    public void setCount(int count) {

        this.count = count;

        updateCount();
    }

    public void showBallsLeft() {

        ballsLeftView.setVisibility(View.VISIBLE);
    }

    public void updateRemaining() {

        // The cache avoids re-setting unchanged text; reset sets lastRemaining to -1 so the next
        // update always writes.
        if (remaining != lastRemaining) {

            ballsLeftView.setText(AppContext.getFormattedString(R.string.TVC_Left_d, remaining));

            lastRemaining = remaining;
        }
    }

    public void updateCount() {

        if (count != lastCount) {

            // Shown as "x " followed by the count, e.g. "x 4".
            couponCountView.setText("x " + Integer.toString(count));

            lastCount = count;
        }
    }

    @Override
    public int compareTo(Object other) {

        return compareItem((SortableGridItem) other);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.utils_player;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        return layoutParams;
    }

    @Override
    public void reset() {

        super.reset();

        // The avatar is set straight to the placeholder so a recycled item does not show the
        // previous player's picture.
        avatarView.setImageDrawable(avatarPlaceholder);

        ballsLeftView.setText(null);
        couponCountView.setText(null);
        nickView.setText(null);

        if (isLocalPlayer) {

            ViewUtils.setBackground(view, background);
            view.setPadding(0, 0, 0, 0);
        }

        ballsLeftView.setVisibility(View.GONE);
        borderView.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
        levelShieldView.setVisibility(View.INVISIBLE);

        // After reset, player is null, and updateView would fail on player.level until setPlayer
        // supplies a new one.
        player = null;

        lastCount = -1;
        lastRemaining = -1;

        count = 0;
        remaining = 0;

        isLocalPlayer = false;
    }


    /**
     * The other item must be a PlayerGridItem, since it is cast. Example: remaining 3 against 7
     * gives -4, so the item with 3 sorts first.
     */
    public int compareItem(SortableGridItem other) {

        // sorting to set less-is-less (i.e. local player first)
        if (isLocalPlayer)
            return -1;

        PlayerGridItem o = (PlayerGridItem) other;
        if (o.isLocalPlayer())
            return 1;

        // count plays no role in sorting
        return this.getRemaining() - o.getRemaining();
    }
}
