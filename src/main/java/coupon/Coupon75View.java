/*
 * Implements the 75-layout variant of CouponView with five lights, the utils_coupon_75 layout and
 * a ClassicCouponAdapter on its numbers grid, and re-applies the stage colour scheme every time a
 * coupon is bound.
 */
package coupon;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlavio.bingohd.R;

import app.bingo.view.ClassicCouponAdapter;
import model.CouponHost;

public class Coupon75View extends CouponView {

  /**
   * The base constructor already calls the overridden bind, which applies the stage once; this
   * call applies it again once construction has finished.
   */
  public Coupon75View(CouponHost couponHost) {
    super(couponHost);
    updateStage();
  }

  @Override
  protected void findViews() {
    lightViews[0] = (ImageView) view.findViewById(R.id.comboLight1);
    lightViews[1] = (ImageView) view.findViewById(R.id.comboLight2);
    lightViews[2] = (ImageView) view.findViewById(R.id.comboLight3);
    lightViews[3] = (ImageView) view.findViewById(R.id.comboLight4);
    lightViews[4] = (ImageView) view.findViewById(R.id.comboLight5);
    remainText = (TextView) view.findViewById(R.id.remainText);
  }

  @Override
  public void bind(CouponHost couponHost) {
    super.bind(couponHost);
    updateStage();
  }

  @Override
  protected void setupAdapter(CouponHost couponHost) {
    // The first call creates the adapter and attaches it to the grid; later binds hand the new
    // coupon to the same adapter, so the grid keeps one adapter.
    if (adapter == null) {
      adapter = new ClassicCouponAdapter(couponHost);
      GridView grid = (GridView) view.findViewById(R.id.numbersGrid);
      grid.setAdapter(adapter);
    } else {
      adapter.setCoupon(couponHost);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.utils_coupon_75;
  }

  @Override
  protected int getLightCount() {
    return 5;
  }
}
