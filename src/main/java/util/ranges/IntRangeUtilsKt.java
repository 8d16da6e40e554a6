/*
 * Finds the last value reached when stepping from a start toward an end by a fixed step without
 * passing the end, using a modulo that never returns a negative value.
 */
package util.ranges;

public final class IntRangeUtilsKt {
   public static final int differenceModulo(int a, int b, int c) {
      // Reducing each value first keeps the subtraction within range; the result always lies in
      // [0, c).
      return positiveMod(positiveMod(a, c) - positiveMod(b, c), c);
   }

   public static final int positiveMod(int $this$positiveMod, int other) {
      int mod = $this$positiveMod % other;
      // For example -7 % 3 is -1, which becomes 2.
      return mod >= 0 ? mod : mod + other;
   }

   public static final int getProgressionLastElement(int start, int end, int step) {
      if (step > 0) {
        if (start < end){
          // For start 0, end 10 and step 3 the difference is 1, so the last value is 9; for step
          // -3 from 10 down to 0 it is 1.
          end -= differenceModulo(end, start, step);
        }
      }  else if (step < 0) {
        if(start > end){
           end += differenceModulo(start, end, -step);
        }
      } else {
         throw new IllegalArgumentException("Step is zero.");
      }

      return end;
   }
}
