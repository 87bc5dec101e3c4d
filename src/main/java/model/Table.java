package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * The table we sit at, then its coupon terms.
 */
public class Table
{
    public final Lookup info;
    public final CouponInfo couponInfo;

    /**
     * The most coupons a player may hold (fixedCount) and the price of one coupon.
     */
    public static class CouponInfo
    {
        public final int fixedCount;
        public final long price;

        public CouponInfo(DataReader reader)
        {
            fixedCount = reader.readInt();
            price = reader.readLong();
        }
    }

    public Table(DataReader reader)
    {
        info = new Lookup(reader);
        couponInfo = new CouponInfo(reader);
    }
}
