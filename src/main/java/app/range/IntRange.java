/*
 * Represents a closed int range with step 1 on top of IntProgression, adding value equality,
 * hashing and a first..last string form. A range whose first exceeds its last is empty. EMPTY
 * (1..0) is shared through the Companion, and all empty ranges compare equal and hash to -1.
 */
package app.range;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
   public static final IntRange.Companion Companion = new IntRange.Companion((DefaultConstructorMarker)null);
   public static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         // all empty ranges are equal to each other
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            // Reached only when at least one side is non-empty; then both endpoints must match.
            if (this.getFirst() != ((IntRange)other).getFirst() || this.getLast() != ((IntRange)other).getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public Integer getEndInclusive() {
      return this.getLast();
   }

   public Integer getStart() {
      return this.getFirst();
   }

   @Override
   public int hashCode() {
      // Empty ranges share -1 so that equal empties hash alike; otherwise 2..5 gives 2 * 31 + 5 =
      // 67.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   @Override
   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   @Override
   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public static final class Companion {
      public final IntRange getEMPTY() {
         return IntRange.EMPTY;
      }

      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
