package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * Yields first, first+step, ... through last, stopping only on an exact match with last, so last
 * must be reachable in whole steps (1, 5, step 2 gives 1, 3, 5).
 */
public final class IntProgressionIterator extends IntIterator {
   public final int step;
   public boolean remaining;
   public final int last;
   public int next;

   public IntProgressionIterator(int first, int last, int step) {
      boolean hasNext = true;
      this.step = step;
      this.last = last;
      // A zero or negative step is treated as descending.
      if (step > 0) {
         if (first > last) {
            hasNext = false;
         }
      } else {
         if (first < last) {
            hasNext = false;
         }
      }

      this.remaining = hasNext;
      // an empty progression starts at its last value so nextInt() fails right away
      this.next = hasNext ? first : last;
   }

   @Override
   public boolean hasNext() {
      return this.remaining;
   }

   @Override
   public int nextInt() {
      int v = this.next;
      if (v == this.last) {
         // the last value is handed out once, then the iterator is exhausted
         if (this.remaining) {
            this.remaining = false;
         } else {
            throw new NoSuchElementException();
         }
      } else {
         this.next += this.step;
      }

      return v;
   }
}
