/*
 * Base view for a bingo coupon: a numbers grid driven by an adapter, a "left" label, a row of
 * streak lights and a background coloured by how many numbers remain. Each drawn number flows
 * through onNumberDrawn, which marks the adapter and then refreshes the count, the stage colours
 * and the lights in that order. The subclasses supply the views, the adapter, the layout and the
 * light count.
 */
package coupon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ViewUtils;
import eu.zenlavio.bingohd.R;

import app.bingo.view.AbstractCouponAdapter;
import model.CouponHost;
import app.room.view.SortableGridItem;

/**
 * A coupon view.
 */
public abstract class CouponView extends SortableGridItem {

  private int remaining = 0;

  /**
   * Last value written to remainText, so the label is only re-set when the count changes.
   */
  private int lastRemaining = 0;

  /**
   * The lights.
   */
  protected final ImageView[] lightViews = new ImageView[getLightCount()];

  /**
   * Text label "X left".
   */
  protected TextView remainText = null;

  /** Number of consecutive marks on this coupon; reset when a number misses it. */
  private int stamped = 0;

  protected AbstractCouponAdapter adapter = null;

  /**
   * findViews must run first because bind ends in updateRemaining, which writes remainText; bind
   * in turn needs setupAdapter to leave a non-null adapter.
   */
  public CouponView(CouponHost couponHost) {
    findViews();
    bind(couponHost);
  }

  /**
   * Light colour steps up once per full round of lights. With 5 lights, stamped 1 to 5 gives index
   * 0 (LIGHT_1), 6 to 10 gives index 1 (LIGHT_2), and 11 or more gives LIGHT_3.
   */
  private Drawable getLightDrawableOn(final int litLights) {
    if (litLights == 0) return null;
    int index = (stamped - 1) / getLightCount();
    switch (index) {
      case 0:
        return CouponStyles.LIGHT_1_DRAWABLE;
      case 1:
        return CouponStyles.LIGHT_2_DRAWABLE;
      default:
        return CouponStyles.LIGHT_3_DRAWABLE;
    }
  }

  /**
   * Lights fill in rounds of getLightCount(). With 5 lights, stamped 7 gives 2, stamped 10 gives
   * 5, stamped 14 gives 4, and from 15 onward all 5 stay lit.
   */
  private int getLitLightCount() {
    if (stamped == 0) return 0;
    if (stamped > (getLightCount() * 3) - 1) return getLightCount();
    int litLights = stamped;
    while (litLights > getLightCount()) {
      litLights -= getLightCount();
    }
    return litLights;
  }

  private void applyStage(int stageIndex) {
    adapter.setColorScheme(stageIndex);
    setLightBackground(stageIndex);
  }

  private void setLightBackground(int stage) {
    Drawable d = CouponStyles.getLightDrawable(this, stage);
    if (view.getBackground() != d) {
      ViewUtils.setBackground(view, d);
    }
  }

  /**
   * A false argument zeroes the streak, which hides every light. Views are only touched when their
   * drawable or visibility actually differs.
   */
  private void updateLights(boolean increase) {
    if (!increase) {
      stamped = 0;
    } else {
      stamped++;
    }
    int currentLitLights = getLitLightCount();
    Drawable d = getLightDrawableOn(currentLitLights);
    for (int i = 0; i < getLightCount(); i++) {
      if (i < currentLitLights) {
        if (lightViews[i].getDrawable() != d) {
          lightViews[i].setImageDrawable(d);
        }
        if (lightViews[i].getVisibility() != View.VISIBLE) {
          lightViews[i].setVisibility(View.VISIBLE);
        }
      } else {
        if (lightViews[i].getVisibility() != View.INVISIBLE) {
          lightViews[i].setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Remaining counts map as follows: above 6 gives 1 (green), 5 to 6 gives 0 (blue), 3 to 4 gives
   * 2 (yellow), 1 to 2 gives 3 (orange), and 0 gives 4 (pink).
   */
  private int getStageIndex() {
    if (remaining > 6) {
      return 1;
    } else if (remaining > 4) {
      return 0;
    } else if (remaining > 2) {
      return 2;
    } else if (remaining > 0) {
      return 3;
    } else {
      return 4;
    }
  }

  /**
   * On a hit, the remaining count is updated before the stage, because the stage reads it. Any
   * miss breaks the streak. A miss only triggers a grid notification when unmarkLast returned
   * true.
   */
  public void onNumberDrawn(int number, boolean suppressUpdates) {
    adapter.setNotificationsSuppressed(suppressUpdates);
    boolean pullback = adapter.unmarkLast();
    if (adapter.hasNumber(number)) {
      adapter.markNumber(number);
      updateRemaining();
      updateStage();
      updateLights(true);
    } else if (pullback) {
      updateLights(false);
    } else {
      updateLights(false);
      return;
    }
    adapter.notifyDataSetChanged();
  }

  public void bind(CouponHost couponHost) {
    setupAdapter(couponHost);
    updateRemaining();
  }

  protected abstract void findViews();

  protected abstract void setupAdapter(CouponHost couponHost);

  protected void updateRemaining() {
    remaining = adapter.getRemainingCount();
    if (remaining != lastRemaining) {
      remainText.setText(AppContext.getFormattedString(R.string.C_Left_d, remaining));
      lastRemaining = remaining;
    }
  }

  protected void updateStage() {
    applyStage(getStageIndex());
  }

  @Override
  public int compareTo(Object o) {
    return compareNumbers((SortableGridItem) o);
  }

  @Override
  public ViewGroup.LayoutParams getLayoutParams() {
    return CouponStyles.getLayoutParams(this);
  }

  /**
   * Returns to stage 0 with an empty label and no lit lights. Zeroing lastRemaining means a later
   * nonzero count rewrites the label.
   */
  @Override
  public void reset() {
    super.reset();
    adapter.reset();
    applyStage(0);
    remainText.setText(null);
    lastRemaining = 0;
    remaining = 0;
    stamped = 0;
    updateLights(false);
  }

  /**
   * Orders coupons by ascending remaining count; the argument must be a CouponView.
   */
  public int compareNumbers(SortableGridItem another) {
    return getRemaining() - ((CouponView) another).getRemaining();
  }

  public void refresh() {
    adapter.notifyDataSetChanged();
  }

  public int getRemaining() {
    return remaining;
  }

  protected abstract int getLightCount();
}
