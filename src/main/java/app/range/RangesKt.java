/*
 * Provides static int range helpers: an exclusive-end range builder, a descending progression, and
 * clamps against a lower bound, an upper bound, or both.
 */
package app.range;

public class RangesKt extends BaseRanges {
   public static final IntRange until(int from, int to) {
      // no int lies below Integer.MIN_VALUE, so the range is empty
      return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
   }

   public static final IntProgression downTo(int from, int to) {
      // Step -1 counts down, so downTo(5, 2) yields 5, 4, 3, 2, and the result is empty when from
      // is below to.
      return IntProgression.Companion.fromClosedRange(from, to, -1);
   }

   public static final int coerceAtLeast(int value, int minimumValue) {
      return value < minimumValue ? minimumValue : value;
   }

   public static final int coerceAtMost(int value, int maximumValue) {
      return value > maximumValue ? maximumValue : value;
   }

   public static final int coerceIn(int value, int minimumValue, int maximumValue) {
      // Inverted bounds leave no value to clamp to, so they are rejected first; otherwise
      // coerceIn(12, 0, 10) returns 10.
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
      } else {
         if (value < minimumValue) {
            return minimumValue;
         } else {
            return value > maximumValue ? maximumValue : value;
         }
      }
   }
}
