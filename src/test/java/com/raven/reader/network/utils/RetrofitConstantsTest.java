/*
 * Runs RetrofitConstants calls against a Backend served on a local port: seeded catalog, guest and
 * email sign-in, a refused password, library sync paging and a refused paid purchase. Each test
 * starts a new Backend and clears the static user token first, then stops the backend and clears
 * the raven.host property after, so no sign-in carries over between tests. signIn keeps the
 * returned token in SBConstants.userToken for the library, purchase and wallet calls made after
 * it.
 */
package com.raven.reader.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raven.reader.base.models.Category;
import com.raven.reader.base.models.GuestAuth;
import com.raven.reader.base.models.MyLibraryBook;
import com.raven.reader.base.models.PurchaseBook;
import com.raven.reader.base.models.PurchasePaidBook;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import raven.reader.dev.HostTestRunner;

import raven.backend.Backend;

/** The network layer against the backend stand-in, on a free port of this machine. */
@RunWith(HostTestRunner.class)
public class RetrofitConstantsTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A new Backend per test gives every test the seeded data unchanged, and the cleared token
        // makes each test start signed out.
        backend = HostTestRunner.serve(new Backend());
        SBConstants.userToken = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("raven.host");
    }

    /**
     * Package-private so other tests in this package can reuse it. The user comes back only with
     * status 200; an empty body or any other status gives null and leaves the token as it was.
     */
    static User signIn(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setUserName(email);
        user.setPassword(password);
        ApiResponseObject<User> body = RetrofitConstants.normalLogin(user).execute().body();
        if (body != null && body.getStatusCode() == 200) SBConstants.userToken = body.getData().getToken();
        return body == null || body.getStatusCode() != 200 ? null : body.getData();
    }

    @Test
    public void catalogListsTheSeededCategoriesAndFreeBooks() throws Exception {
        ApiResponseList<Category> categories = RetrofitConstants.categories().execute().body();
        assertEquals(200, categories.getStatusCode());
        assertEquals("Novel", categories.getData().get(0).getSubjectNameEnglish());
        assertEquals(3, categories.getData().size());

        // The seeded catalog is expected to hold two free books, which this call lists.
        assertEquals(2, RetrofitConstants.books(0, 0).execute().body().getData().size());
    }

    @Test
    public void guestAndEmailSignInGiveTokens() throws Exception {
        ApiResponseObject<GuestAuth> guest = RetrofitConstants.guestLogin().execute().body();
        assertEquals(200, guest.getStatusCode());
        assertFalse(guest.getData().getToken().isEmpty());

        User user = signIn("reader@example.com", "secret123");
        assertEquals(1001, user.getUserId());
        assertTrue(user.isVerified());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        User user = new User();
        user.setEmail("reader@example.com");
        user.setPassword("wrong");
        ApiResponseObject<User> body = RetrofitConstants.normalLogin(user).execute().body();
        assertEquals(401, body.getStatusCode());
        assertEquals("Wrong email or password", body.getStatusMessage());
    }

    @Test
    public void librarySyncGivesAPageThenNothingNewer() throws Exception {
        signIn("reader@example.com", "secret123");
        // A null sync date asks for the whole library; the answer carries a lastSyncDate to send
        // on the next call.
        ApiResponseList<MyLibraryBook> page = RetrofitConstants.userBooks(0, 500, null).execute().body();
        assertEquals(200, page.getStatusCode());
        assertEquals(1, page.getTotalPurchaseBooks());
        assertEquals(102, page.getData().get(0).getId());
        assertEquals("Agnibina", page.getData().get(0).getTitleE());
        assertNotNull(page.getLastSyncDate());

        // The short sleep moves the clock past the returned sync date, so the second request asks
        // only for newer rows and, with no purchase in between, gets none.
        Thread.sleep(5);
        assertTrue(RetrofitConstants.userBooks(0, 500, page.getLastSyncDate()).execute().body().getData().isEmpty());
    }

    @Test
    public void paidPurchaseIsRefusedWithoutMoney() throws Exception {
        signIn("reader@example.com", "secret123");
        // The reader's wallet starts at zero, so buying book 103 for 135 from it is refused with
        // the hidden message checked next.
        PurchasePaidBook wallet = RetrofitConstants.purchaseBook(new int[]{103}, 135, "wallet").execute().body();
        assertEquals("InsuffIcient", wallet.getHiddenMessage());

        ApiResponseObject<PurchaseBook> robi = RetrofitConstants.purchaseBookRobi("8801800000000", 135, new int[]{103}).execute().body();
        assertEquals(402, robi.getStatusCode());
        // After both refusals the balance is still zero and 103 is not in the library: no money
        // moved and no book was granted.
        assertEquals(0.0, RetrofitConstants.walletBalance().execute().body().getBalanceAmount(), 0);
        assertTrue(RetrofitConstants.userBooks(0, 500, null).execute().body().getData().stream().noneMatch(b -> b.getId() == 103));
    }
}
