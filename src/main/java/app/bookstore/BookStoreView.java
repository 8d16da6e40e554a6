/*
 * Declares no methods, so implementing it adds no obligation to a class.
 */
package app.bookstore;

public interface BookStoreView {
}
