/*
 * Implements the 90-layout variant of CouponView with four lights, the utils_coupon_90 layout and
 * a BoardCellAdapter, and lets callers switch the stage the adapter counts for through
 * setActiveStage.
 */
package coupon;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlavio.bingohd.R;

import app.bingo.view.BoardCellAdapter;
import model.CouponHost;

/**
 * A coupon view.
 */
public class Coupon90View extends CouponView {

  public Coupon90View(CouponHost couponHost) {
    super(couponHost);
  }

  @Override
  protected int getLightCount() {
    // The base class sizes lightViews with this value in a field initializer, before this class's
    // constructor runs, so it must return a constant.
    return 4;
  }

  @Override
  protected void findViews() {
    lightViews[0] = (ImageView) view.findViewById(R.id.comboLight1);
    lightViews[1] = (ImageView) view.findViewById(R.id.comboLight2);
    lightViews[2] = (ImageView) view.findViewById(R.id.comboLight3);
    lightViews[3] = (ImageView) view.findViewById(R.id.comboLight4);
    remainText = (TextView) view.findViewById(R.id.remainText);
  }

  @Override
  protected void setupAdapter(CouponHost couponHost) {
    // The grid is wired to the adapter only once; later binds pass the new coupon to the existing
    // adapter.
    if (adapter == null) {
      adapter = new BoardCellAdapter(couponHost);
      GridView grid = (GridView) view.findViewById(R.id.numbersGrid);
      grid.setAdapter(adapter);
    } else {
      adapter.setCoupon(couponHost);
    }
  }

  /**
   * Sets the stage that the coupon counts its remaining numbers for.
   * @param stage The stage.
   */
  public void setActiveStage(int stage) {
    // The remaining count must be recomputed for the new stage before updateStage, because the
    // colour scheme is picked from that count; notifying last redraws the grid once after
    // everything has changed.
    adapter.setStage(stage);
    updateRemaining();
    updateStage();
    adapter.notifyDataSetChanged();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.utils_coupon_90;
  }

}
