/*
 * Marker type; start() defaults to a no-op, so presenters override it only when they need it.
 */
package base;

/**
 * Common type of the screen presenters. Presenters that need a start step override start();
 * subscribe/unsubscribe are declared by the presenters that have them.
 */
public interface BasePresenter {

    default void start() {
    }
}
