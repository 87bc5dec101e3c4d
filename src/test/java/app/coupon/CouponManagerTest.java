package app.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.bingo.game.GDBingoHDApplication;

import java.util.Vector;

import model.CouponHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Body;

@RunWith(RobolectricTestRunner.class)
public class CouponManagerTest {

    /** A 75-ball coupon of the numbers from first on. */
    private static CouponHost coupon(int first) {
        Body body = new Body().i32(24);
        for (int i = 0; i < 24; i++) {
            body.u8(first + i);
        }
        DataReader reader = new DataReader();
        reader.setData(body.bytes(), 58);
        return new CouponHost(reader);
    }

    /** Coupons that come twice (the list is cumulative) before the game type is known are each shown once when it is. */
    @Test
    public void couponsKeptUntilTheGameTypeComeOnce() {
        // as the login screen sets it
        GDBingoHDApplication.setLayoutInflater(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        GameState.getInstance().reset();
        CouponManager manager = CouponManager.getInstance();
        manager.clearListeners();
        manager.reset(true);
        Vector coupons = new Vector();
        coupons.add(coupon(1));
        manager.onCouponsReceived(new Vector(coupons));
        coupons.add(coupon(30));
        manager.onCouponsReceived(new Vector(coupons));
        GameState.getInstance().setMode(0);
        assertTrue(manager.flushPendingCoupons());
        assertEquals(2, manager.getMinCount());
    }
}
