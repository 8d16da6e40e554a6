/*
 * Declares the main screen's calls on its presenter: start, unsubscribe, opening a book, and email
 * or phone verification.
 */
package app.start;

/**
 * What the main screen asks of its presenter (MainPresenter).
 */
public interface BasePresenter {

    void start();

    void unsubscribe();

    void openBook(int bookId);

    void requestEmailVerification(String email);

    void updatePhone(String phone);

    void validateVerificationCode(String identity, String verificationCode);
}
