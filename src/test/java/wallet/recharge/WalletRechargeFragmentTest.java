/*
 * Opens SettingsActivity as the wallet screen against the Shop backend, with a user signed in. It
 * then recharges twice and checks the balance label after each step: a voucher worth 200, then 50
 * through bKash, for 250 in all. Finally it checks that the first help line opens the dialer with
 * that number.
 */
package wallet.recharge;

import static com.raven.reader.payment.Shop.settle;
import static raven.reader.dev.HostTestRunner.until;
import static com.raven.reader.payment.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raven.reader.payment.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import raven.reader.R;
import raven.reader.dev.HostTestRunner;
import raven.reader.settings.SettingsActivity;

/** The drawer's wallet screen: balance, voucher (card and PIN) recharge, bKash recharge, help lines. */
@RunWith(HostTestRunner.class)
public class WalletRechargeFragmentTest {
    /**
     * Each test gets a new Shop. start starts it and then signs in, and stop ends it after the
     * test.
     */
    private final Shop shop = new Shop();

    @Before
    public void start() throws Exception { shop.start(); Shop.signIn(); }

    @After
    public void stop() { shop.stop(); }

    @Test
    public void rechargeByVoucherAndBkash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("key_type", 9003); // as the drawer's wallet item opens it
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView balance = a.findViewById(R.id.tv_current_balance_label);
        settle();
        // The label is compared only after settle has run the pending work, so it must read a
        // starting balance of 0.0.
        assertEquals("Current balance: 0.0", balance.getText().toString());

        a.findViewById(R.id.walletCardMenu).performClick();
        ((EditText) a.findViewById(R.id.walletCardNumber)).setText("12345678");
        ((EditText) a.findViewById(R.id.walletCardPinNumber)).setText("4321");
        a.findViewById(R.id.submitWallet).performClick();
        // The first submit is refused because no voucher exists yet, and its dialog is closed with
        // OK. The voucher is keyed by 4321, the PIN typed above, not the card number. The same
        // fields are then submitted again.
        tap("Invalid voucher code", "OK"); // no such voucher yet
        shop.backend.addVoucher("4321", 200);
        a.findViewById(R.id.submitWallet).performClick();
        until(() -> balance.getText().toString().contains("200"));
        assertEquals("Current balance: 200.0", balance.getText().toString());

        a.findViewById(R.id.bkashMenu).performClick();
        ((EditText) a.findViewById(R.id.amount)).setText("50");
        // Payments are allowed only from here on, so the voucher step above ran with them refused.
        shop.backend.allowPayments(true);
        a.findViewById(R.id.submitBkash).performClick();
        // The bKash recharge starts an activity for a result. The test waits for that start, and
        // then payOnBkashPage completes it and must return RESULT_OK.
        until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(Activity.RESULT_OK, Shop.payOnBkashPage(a));
        // The 50 is added to the 200 already there, so the label must reach 250.0. After that, the
        // success toast is checked.
        until(() -> balance.getText().toString().contains("250"));
        assertEquals("Current balance: 250.0", balance.getText().toString());
        assertEquals("Wallet recharge succeed", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.helpLine1).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the URI scheme and leaves only the number, which is compared
        // with the string resource.
        assertEquals(a.getString(R.string.help_line1), dial.getData().getSchemeSpecificPart());
    }
}
