/*
 * Holds the static sizes, drawables and colours for both coupon layouts and picks among them per
 * CouponView. Everything is built at class load, so AppContext must already have a context and
 * screen metrics when any member is first touched. Size getters check the screen class on every
 * call. The shared LayoutParams objects, however, are fixed at load time. The background drawable
 * and the layout parameters are chosen by whether the view is a Coupon75View, and every other
 * CouponView gets the 90-layout resources.
 */
package coupon;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.bingohd.R;

public abstract class CouponStyles {

  /**
   * Converted from dip to pixels once at class load and truncated to int; each size has an
   * xlarge-screen and a normal variant.
   */
  private static final int COUPON75_XLARGE_WIDTH = (int) (AppContext.dipToPx(121));

  private static final int COUPON75_XLARGE_HEIGHT = (int) (AppContext.dipToPx(163));

  private static final int COUPON75_WIDTH = (int) (AppContext.dipToPx(97));

  private static final int COUPON75_HEIGHT = (int) (AppContext.dipToPx(130));

  private static final int COUPON90_XLARGE_WIDTH = (int) (AppContext.dipToPx(189));

  private static final int COUPON90_XLARGE_HEIGHT = (int) (AppContext.dipToPx(115));

  private static final int COUPON90_WIDTH = (int) (AppContext.dipToPx(161));

  private static final int COUPON90_HEIGHT = (int) (AppContext.dipToPx(98));

  /**
   * One Drawable instance per resource is loaded at class load and returned to every view that
   * asks for it.
   */
  private static final Drawable COUPON90_PINK = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_90_pink_xlarge);

  private static final Drawable COUPON90_BLUE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_90_blue_xlarge);

  private static final Drawable COUPON90_GREEN = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_90_green_xlarge);

  private static final Drawable COUPON90_YELLOW = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_90_yellow_xlarge);

  private static final Drawable COUPON90_ORANGE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_90_orange_xlarge);

  private static final Drawable COUPON75_PINK = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_75_pink_xlarge);

  private static final Drawable COUPON75_BLUE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_75_blue_xlarge);

  private static final Drawable COUPON75_GREEN = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_75_green_xlarge);

  private static final Drawable COUPON75_YELLOW = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_75_yellow_xlarge);

  private static final Drawable COUPON75_ORANGE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_75_orange_xlarge);

  public static final Drawable LIGHT_1_DRAWABLE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_light_1_xlarge);

  public static final Drawable LIGHT_2_DRAWABLE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_light_2_xlarge);

  public static final Drawable LIGHT_3_DRAWABLE = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.room_coupon_light_3_xlarge);

  /**
   * Static fields are initialized in textual order, so these must stay below the size constants;
   * placed above them, the getters would read 0. Every coupon of one layout shares this single
   * LayoutParams object, and its size reflects the screen class seen at class load.
   */
  private static final ViewGroup.LayoutParams LAYOUT_PARAMS_75 = new ViewGroup.LayoutParams(getCoupon75Width(), getCoupon75Height());

  private static final ViewGroup.LayoutParams LAYOUT_PARAMS_90 = new ViewGroup.LayoutParams(getCoupon90Width(), getCoupon90Height());

  /**
   * Five full-strength hues, followed by paler LIGHT_ tints of the same five and three neutrals.
   */
  public static final int PINK = Color.rgb(235, 115, 159);

  public static final int BLUE = Color.rgb(14, 139, 240);

  public static final int GREEN = Color.rgb(177, 224, 9);

  public static final int YELLOW = Color.rgb(255, 255, 50);

  public static final int ORANGE = Color.rgb(240, 82, 38);

  public static final int LIGHT_PINK = Color.rgb(255, 214, 229);

  public static final int LIGHT_BLUE = Color.rgb(205, 233, 255);

  public static final int LIGHT_GREEN = Color.rgb(221, 239, 157);

  public static final int LIGHT_YELLOW = Color.rgb(255, 240, 180);

  public static final int LIGHT_ORANGE = Color.rgb(255, 216, 186);

  public static final int WHITE = Color.rgb(255, 255, 255);

  public static final int BLACK = Color.rgb(0, 0, 0);

  public static final int GREY = Color.rgb(170, 170, 170);

  /**
   * ScreenLayout.isXLarge() is consulted on every call, unlike the LayoutParams above.
   */
  public static int getCoupon75Height() {
    return ScreenLayout.isXLarge() ? COUPON75_XLARGE_HEIGHT : COUPON75_HEIGHT;
  }

  public static int getCoupon75Width() {
    return ScreenLayout.isXLarge() ? COUPON75_XLARGE_WIDTH : COUPON75_WIDTH;
  }

  /**
   * The 90-ball coupon's sizes, which are wider than they are tall.
   */
  public static int getCoupon90Height() {
    return ScreenLayout.isXLarge() ? COUPON90_XLARGE_HEIGHT : COUPON90_HEIGHT;
  }

  public static int getCoupon90Width() {
    return ScreenLayout.isXLarge() ? COUPON90_XLARGE_WIDTH : COUPON90_WIDTH;
  }

  /**
   * Despite the name, this returns the whole coupon background for a stage index: 0 blue, 1 green,
   * 2 yellow, 3 orange, 4 pink. Any other index yields null, which CouponView then sets as the
   * background.
   */
  public static Drawable getLightDrawable(CouponView couponView, int stageIndex) {
    boolean is75 = couponView instanceof Coupon75View;
    switch (stageIndex) {
      case 0:
        return is75 ? COUPON75_BLUE : COUPON90_BLUE;
      case 1:
        return is75 ? COUPON75_GREEN : COUPON90_GREEN;
      case 2:
        return is75 ? COUPON75_YELLOW : COUPON90_YELLOW;
      case 3:
        return is75 ? COUPON75_ORANGE : COUPON90_ORANGE;
      case 4:
        return is75 ? COUPON75_PINK : COUPON90_PINK;
      default:
        return null;
    }
  }

  /**
   * Anything that is not a Coupon75View, including Coupon90View, gets the 90-layout parameters.
   */
  public static ViewGroup.LayoutParams getLayoutParams(CouponView couponView) {
    return couponView instanceof Coupon75View ? LAYOUT_PARAMS_75 : LAYOUT_PARAMS_90;
  }
}
