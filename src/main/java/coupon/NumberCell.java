package coupon;

/**
 * A number cell.
 */
public class NumberCell {

  /**
   * The number.
   */
  public final int number;

  public int marks = 0;

  /**
   * number never changes; marks starts at zero and is written directly.
   */
  public NumberCell(int number) {
    this.number = number;
  }
}
