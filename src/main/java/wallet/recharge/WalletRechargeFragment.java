/*
 * Screen that shows the wallet balance and lets the user recharge it, either with a card number
 * and PIN or with an amount handed to PaymentManager. onCreate builds the presenter with this
 * fragment as its view, and subscribe starts a balance load. The presenter reports back through
 * the WalletRechargeView callbacks, and each of them closes the progress dialog opened before the
 * request. The card and amount panels fold open one at a time. onDestroy unsubscribes the
 * presenter and writes an activity log row covering the time the screen was open.
 */
package wallet.recharge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raven.reader.base.models.ActivityLogInfo;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.analytics.UserTrackerDB;
import com.raven.reader.payment.PaymentManager;

import java.util.Date;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.settings.SettingsActivity;

public class WalletRechargeFragment extends BaseFragment implements WalletRechargeView {
    public static final String TAG = WalletRechargeFragment.class.getSimpleName();
    public WalletRechargePresenter presenter;
    /**
     * Set in onCreate and read in onDestroy as the open time of the activity log row.
     */
    public long openTimeMillis = 0l;
    public TextView balanceLabel;
    public EditText cardNumberInput, cardPinInput;
    public LinearLayout cardMenu, bkashMenu, cardLayout, bkashLayout;
    public ImageView cardMenuArrow, bkashMenuArrow;
    public EditText amountInput;
    public Button submitBkashButton;

    @Override
    public void networkNotAvailable() {
        closeProgressDialog();
        showSimpleDialog(R.string.network_not_available);
    }

    @Override
    public void networkNotConnected() {
        closeProgressDialog();
        showSimpleDialog(R.string.network_not_connected);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a zero balance until the real one arrives. It must come before showProgressDialog,
        // because onLoadSucceed closes the dialog.
        onLoadSucceed(0);
        showProgressDialog();
        // The reply arrives later through onLoadSucceed or one of the error callbacks, which close
        // the dialog opened just above.
        presenter.subscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10004: result of the bKash wallet recharge started by PaymentManager
        if (resultCode == Activity.RESULT_OK && requestCode == 10004) {
            showToast(R.string.wallet_recharge_succeed);
            amountInput.setText("");
            // The result carries no balance, so the amount field is cleared and subscribe reloads
            // the balance from the server.
            presenter.subscribe();
        } else {
            // Any other request code, or a result that is not OK, is handed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view until unsubscribe is called in onDestroy.
        this.presenter = new WalletRechargePresenterImpl(this);
        setHasOptionsMenu(true);
        openTimeMillis = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_recharge, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs first so that late replies are dropped and pending calls are cancelled. The log row
        // then takes its close time from now and its open time from onCreate.
        presenter.unsubscribe();
        ActivityLogInfo info = new ActivityLogInfo();
        info.setUserId(SBConstants.userId);
        info.setActivityId(5);
        info.setOpenTime(new Date(openTimeMillis));
        info.setCloseTime(new Date(System.currentTimeMillis()));
        new UserTrackerDB().insertActivityLog(info);
    }

    @Override
    public void onFailed(String message) {
        closeProgressDialog();
        showSimpleDialog(message);
    }

    @Override
    public void onLoadSucceed(double balance) {
        closeProgressDialog();
        // String.valueOf prints the double as is, so a balance of 150 is shown as "150.0" inside
        // the current_balance text.
        balanceLabel.setText(getString(R.string.current_balance, String.valueOf(balance)));
    }

    @Override
    public void onRechargeSucceed(double balance) {
        closeProgressDialog();
        // A recharge reply carries the new balance, so no second load is needed. Clearing both
        // card fields and the amount stops the same card from being resubmitted by accident.
        balanceLabel.setText(getString(R.string.current_balance, String.valueOf(balance)));
        showToast(R.string.wallet_recharge_succeed);
        cardNumberInput.setText("");
        cardPinInput.setText("");
        amountInput.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen(TAG);
        // The title is only updated when the host is SettingsActivity; any other host keeps its
        // own title.
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity())
                    .updateTitle(getString(R.string.wallet_balance));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        balanceLabel = view.findViewById(R.id.tv_current_balance_label);
        cardNumberInput = view.findViewById(R.id.walletCardNumber);
        cardPinInput = view.findViewById(R.id.walletCardPinNumber);
        view.findViewById(R.id.submitWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation decides whether the presenter is called; bad input only produces a
                // warning dialog.
                validateCardRecharge();
            }
        });
        view.findViewById(R.id.helpLine1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpline1 = getString(R.string.help_line1);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", helpline1, null));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.helpLine2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpline2 = getString(R.string.help_line2);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", helpline2, null));
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.walletRechargeMessage)).setText(R.string.group_sub_item_7_header_3);
        // Each menu listener reads the layout and arrow fields that the other bind method assigns,
        // so both must run before any click.
        bindCardMenu(view);
        bindBkashMenu(view);
    }

    public final void bindBkashMenu(View view) {
        bkashMenu = view.findViewById(R.id.bkashMenu);
        bkashMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing a panel affects only that panel, while opening it also folds the card
                // panel if it is open.
                if (bkashLayout.getVisibility() == View.VISIBLE) {
                    bkashLayout.setVisibility(View.GONE);
                    bkashMenuArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    bkashLayout.setVisibility(View.VISIBLE);
                    bkashMenuArrow.setImageResource(R.drawable.ic_arrow_up);
                    if (cardLayout.getVisibility() == View.VISIBLE) {
                        cardLayout.setVisibility(View.GONE);
                        cardMenuArrow.setImageResource(R.drawable.ic_arrow_down);
                    }
                }
            }
        });
        // Assigning these after setting the listener works because the listener reads them only
        // when clicked.
        bkashLayout = view.findViewById(R.id.bkashLay);
        bkashMenuArrow = view.findViewById(R.id.bkashMenuArrow);
        amountInput = view.findViewById(R.id.amount);
        submitBkashButton = view.findViewById(R.id.submitBkash);
        submitBkashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBkashRecharge();
            }
        });
    }

    public final void startBkashRecharge() {
        // Only emptiness is checked here; the trimmed text goes to PaymentManager as typed, and no
        // progress dialog is shown on this path.
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showSimpleDialog(getString(R.string.please_enter_amount));
            return;
        }
        new PaymentManager(getActivity(), null).startBkashWalletRecharge(amount);
    }

    public final void bindCardMenu(View view) {
        cardMenu = view.findViewById(R.id.walletCardMenu);
        cardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the amount panel toggle: opening this panel folds the other one.
                if (cardLayout.getVisibility() == View.VISIBLE) {
                    cardLayout.setVisibility(View.GONE);
                    cardMenuArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                    cardMenuArrow.setImageResource(R.drawable.ic_arrow_up);
                    if (bkashLayout.getVisibility() == View.VISIBLE) {
                        bkashLayout.setVisibility(View.GONE);
                        bkashMenuArrow.setImageResource(R.drawable.ic_arrow_down);
                    }
                }
            }
        });
        cardLayout = view.findViewById(R.id.walletCardLay);
        cardMenuArrow = view.findViewById(R.id.walletCardMenuArrow);
    }

    public final void validateCardRecharge() {
        // Zero means no warning. It stays zero only on the branch that starts the recharge.
        int msg = 0;
        // The card number is lowercased and trimmed, while the PIN is only trimmed.
        String cardNumber = cardNumberInput.getText().toString().toLowerCase().trim();
        String cardPinNumber = cardPinInput.getText().toString().trim();
        // Checks run in order and the first failure wins. A card of "abc12" (5 chars) gives
        // card_no_limit_warning. "abcd1234" with PIN "123" gives pin_no_limit_warning. With PIN
        // "1234" the recharge starts and no dialog is shown.
        if (TextUtils.isEmpty(cardNumber)) {
            msg = R.string.empty_card_no_warning;
        } else if (cardNumber.length() < 8) {
            msg = R.string.card_no_limit_warning;
        } else if (TextUtils.isEmpty(cardPinNumber)) {
            msg = R.string.empty_pin_no_warning;
        } else if (cardPinNumber.length() == 4) {
            rechargeByCard(cardNumber, cardPinNumber);
        } else {
            msg = R.string.pin_no_limit_warning;
        }
        if (msg != 0) showSimpleDialog(getString(msg));
    }

    public final void rechargeByCard(final String cardNumber, final String cardPinNumber) {
        // From validateCardRecharge both strings are already non-empty; this check covers any
        // other caller and returns without showing anything.
        if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPinNumber)) {
            return;
        }
        // Closed by whichever view callback the presenter delivers for this request.
        showProgressDialog();
        this.presenter.doWalletRecharge(cardNumber, cardPinNumber);
    }
}
