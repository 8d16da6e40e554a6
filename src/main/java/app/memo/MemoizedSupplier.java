package app.memo;

import androidx.core.util.Supplier;

/** A wrapping supplier that memoizes the result. */
public class MemoizedSupplier<T> implements Supplier<T> {
    /**
     * Sentinel that no delegate can return, so a result of null is still cached and the delegate
     * is never called again.
     */
    public static final Object UNINITIALIZED = new Object();

    /** The wrapped delegate supplier. */
    public volatile Supplier<T> delegate;

    /** The lazily-initialized value. */
    public volatile Object value = UNINITIALIZED;

    public MemoizedSupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Fast path without synchronization
        Object v = value;
        // Needed to differentiate between instantiated "null" and uninstantiated value
        if (v == UNINITIALIZED) {
            // Re-read under the lock so that only one thread calls the delegate when several miss
            // the fast path together.
            synchronized (this) {
                v = value;
                if (v == UNINITIALIZED) {
                    // If this throws, value stays UNINITIALIZED and the next get() tries again.
                    v = delegate.get();
                    value = v;
                    // Allows garbage collector to release delegate
                    delegate = null;
                }
            }
        }
        return (T) v;
    }
}
