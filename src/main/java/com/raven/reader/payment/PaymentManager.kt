/*
 * Sells books through several payment routes: wallet balance, carrier billing started by
 * detectRobiNumber, a bkash web page, Google Play in-app billing and the SSLCommerz card gateway.
 * It then marks the bought books as purchased in memory and in the local database once the server
 * confirms. showBuyNowDialog is the main entry: it stores price, names and book ids in shared
 * fields, may take a promo shortcut, shows the payment chooser and opens a BillingClient
 * connection. Each route is a chain of Retrofit callbacks that show and close one shared progress
 * dialog and end in purchaseCompleted, which tells the PaymentListener. After destroyPaymentView
 * every dialog and toast helper does nothing.
 */
package com.raven.reader.payment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.raven.reader.base.app.BaseApplication
import com.raven.reader.base.models.BkashInit
import com.raven.reader.base.models.MobileNumber
import com.raven.reader.base.models.MyLibraryBook
import com.raven.reader.base.models.Promo
import com.raven.reader.base.models.PurchaseBook
import com.raven.reader.base.models.PurchasePaidBook
import com.raven.reader.base.models.SimpleApiResponse
import com.raven.reader.base.models.User
import com.raven.reader.base.models.WalletBalance
import com.raven.reader.base.utils.ConstantMethods
import com.raven.reader.base.utils.DateUtil
import com.raven.reader.base.utils.MyAnalytics
import com.raven.reader.base.utils.NetworkConnection
import com.raven.reader.base.utils.SBConstants
import com.raven.reader.database.DatabaseManager
import com.raven.reader.database.book.BookDB
import com.raven.reader.database.book.BookStoreDB
import com.raven.reader.network.models.ApiResponseList
import com.raven.reader.network.models.ApiResponseObject
import com.raven.reader.network.utils.RetrofitConstants
import com.raven.reader.network.utils.SheiboiUrlList
import com.raven.reader.payment.bkash.BkashPaymentActivity
import raven.reader.task.download.BookDownloadService
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is the context for every dialog, toast, notification and the billing client. The
 * listener is nullable because destroyPaymentView clears it while callbacks may still be in
 * flight.
 */
class PaymentManager(private val activity: Activity, private var paymentListener: PaymentListener?) {

    /**
     * Assigned only in prepareGooglePayBilling, which showBuyNowDialog calls. Any billing call
     * made before that throws UninitializedPropertyAccessException. Each showBuyNowDialog builds a
     * new client and replaces this one.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Receives the outcome of launchBillingFlow. On OK, each purchase is first saved in
     * preferences together with the current book, and only then handled. If the app stops before
     * the server confirms, queryPreviousPurchase can still match the owned token to a book.
     */
    private val purchasesUpdatedListener = (PurchasesUpdatedListener { billingResult: BillingResult, myCaptureDataI: List<Purchase?>? ->
        if (billingResult.responseCode == BillingResponseCode.OK && myCaptureDataI != null) {
            for (purchase in myCaptureDataI) {
                if (purchase == null) {
                    continue
                }
                // Only bookIds[0] is stored as the pending book id. With ids [12, 34], the pending
                // record holds 12 and the purchase token.
                BaseApplication.getSbPreferences().setGPayPendingBookInfo(bookIds[0],purchase.purchaseToken)
                handlePurchase(purchase,false/*isSilent*/)
            }
        } else when (billingResult.responseCode) {
            // A cancel only shows a toast and logs to analytics. No preference or purchase state
            // changes.
            BillingResponseCode.USER_CANCELED -> {
                showToast(R.string.payment_canceled_by_user)
                val googleError1: String = "Canceled by user"
                MyAnalytics.sendError("onPurchasesUpdated", googleError1)
            }

            // An earlier purchase of the same product id is still held by Play. With no list, the
            // token saved in preferences is only acknowledged. With a list, each purchase goes
            // through the normal handlePurchase path.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                val googleError1: String = "ITEM_ALREADY_OWNED"
                MyAnalytics.sendError("onPurchasesUpdated", googleError1)
                if (myCaptureDataI==null){
                    val gPayPendingBookPurchaseToken = BaseApplication.getSbPreferences().gPayPendingBookPurchaseToken
                    gPayPendingBookPurchaseToken?.let { acknowledgePurchase(it) }
                }else{
                    for (purchase in myCaptureDataI) {
                        handlePurchase(purchase!!, false/*isSilent*/)
                    }
                }
            }

            else -> {
                // Any other response code gives a generic alert and is logged with its number, for
                // example "unknown: 6".
                val msg = activity.getString(R.string.google_pay_payment_error_message)
                showSimpleAlert(msg)
                val googleError1: String = "unknown: " + billingResult.responseCode
                MyAnalytics.sendError("onPurchasesUpdated", googleError1)
            }
        }
    })

    /**
     * Tracks the connection state in googlePaymentBillingConnectionEstablished, which the Google
     * Pay button reads before starting a purchase.
     */
    private val billingClientStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val googleError: String
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                googleError = "Ok"
                // Every successful setup first looks for owned but uncollected purchases, so a
                // payment finished in an earlier session is picked up.
                queryPreviousPurchase()
                // State 2 is set by the Google Pay click handler. If setup finishes in that state
                // the flow is launched here, and the state then becomes 1.
                if (googlePaymentBillingConnectionEstablished == 2) {
                    requestForGooglePayment()
                }
                googlePaymentBillingConnectionEstablished = 1
            } else {
                // State -1 makes the Google Pay button show googleBillingConnectionErrorMessage
                // instead of starting a purchase.
                googlePaymentBillingConnectionEstablished = -1
                googleBillingConnectionErrorMessage = billingResult.getDebugMessage()
                if (googleBillingConnectionErrorMessage != null) {
                    // A null or empty debug message both fall back to the same fixed text, so the
                    // button's alert always has something to show.
                    if (googleBillingConnectionErrorMessage!!.isEmpty()) {
                        googleBillingConnectionErrorMessage =
                            "Billing connection problem, please try again later."
                    }
                } else {
                    googleBillingConnectionErrorMessage =
                        "Billing connection problem, please try again later."
                }
                googleError = "Not Ok: " + billingResult.getResponseCode()
            }
            MyAnalytics.sendError("onBillingServiceConnection", googleError)
        }

        // Reconnects at once with this same listener. A later successful setup runs
        // queryPreviousPurchase again.
        override fun onBillingServiceDisconnected() {
            val googleError: String = "Disconnected"
            MyAnalytics.sendError("onBillingServiceConnection", googleError)
            billingClient.startConnection(this)
        }
    }


    /**
     * Looks at owned in-app purchases and decides, from the saved pending book id, how to collect
     * each one. A pending id of 0 or less, with a PURCHASED item, means no book is remembered, so
     * the user is asked whether to apply it to the current books. If the current first book
     * differs from the saved id, the purchase is handled silently and credited to the saved id. If
     * they match, it is handled with normal UI. In the first two cases the loop stops after one
     * purchase.
     */
    private fun queryPreviousPurchase(){
        paymentCompletedBookPending = false
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
                for (purchase in purchaseList) {
                    val gPayPendingBookId = BaseApplication.getSbPreferences().gPayPendingBookId

                    // After a confirmed purchase, purchaseBookGoogle stores -1 as the pending id,
                    // so this branch covers paid items with no remembered book.
                    if(gPayPendingBookId <= 0 && purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                        val msg = activity.getString(R.string.google_pay_payment_success_book_pending,bookNames)
                        showBookCollectConfirmationAlert(purchase, msg)
                        return
                    }

                    // Example: saved pending id 42, user now buying 57. The silent path runs, and
                    // purchaseBookGoogle sends [42] to the server, not [57].
                    if(bookIds[0] != gPayPendingBookId){
                        handlePurchase(purchase,true)
                        return
                    }
                    handlePurchase(purchase,false)
                }
            }

        })
    }

    /**
     * Only writes each history token to the verbose log. It changes no state and grants nothing.
     */
    private fun queryPurchasedHistory(){
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.INAPP
        ) { result: BillingResult, purchasesList: List<PurchaseHistoryRecord?>? ->
            if (purchasesList == null) {
                return@queryPurchaseHistoryAsync
            }
            for (purchase in purchasesList) {
                if (purchase == null) {
                    continue
                }
                showLog("queryPurchasedHistory: " + purchase.getPurchaseToken())
            }
        }
    }

    /**
     * Yes runs handlePurchase with UI, so the owned purchase is applied to the current bookIds. No
     * leaves it owned, and the same question comes back on the next billing setup.
     */
    private fun showBookCollectConfirmationAlert(purchase: Purchase,msg : String) {
        val alertDialog = AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.yes,
            DialogInterface.OnClickListener { dialog, which ->
                handlePurchase(purchase, false/*isSilent*/)
            }).setNegativeButton(R.string.no, null).create()

        alertDialog.show()
    }

    /**
     * Consuming makes the same product id buyable again. It runs only after the server accepted
     * the purchase in purchaseBookGoogle. Until then the item stays owned and can be found again
     * by queryPreviousPurchase. A failed consume is only logged.
     */
    private fun consumePurchase(purchaseToken: String) {
        billingClient.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
            { billingResult: BillingResult, _: String ->
                val responseCode = billingResult.getResponseCode()
                if (responseCode == BillingResponseCode.OK) {
                    showLog()
                } else {
                    val googleError: String = "Failed: $responseCode"
                    MyAnalytics.sendError("consumePurchase", googleError)
                }
            })
    }

    /**
     * Sends a PURCHASED item to the server directly if it is already acknowledged. Otherwise it
     * acknowledges first, and the acknowledge callback reaches purchaseBookGoogle. A PENDING item
     * also goes to acknowledgePurchase, and a non-silent caller additionally sees a pending
     * notice.
     */
    private fun handlePurchase(purchase: Purchase,isSilent: Boolean) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED ->                 // Grant the entitlement to the user
                if (purchase.isAcknowledged) {
                    purchaseBookGoogle(purchase,isSilent)
                } else {
                    acknowledgePurchase(purchase,isSilent)
                }
            Purchase.PurchaseState.PENDING -> {
                acknowledgePurchase(purchase,isSilent)
                if(!isSilent){
                    val msg = activity.getString(R.string.google_pay_payment_pending)
                    showSimpleAlert(msg)
                }
            }
            else ->
                if(!isSilent){
                    val msg = activity.getString(R.string.google_pay_unknown_error)
                    showSimpleAlert(msg)
                }
        }
    }

    /**
     * Reports a Play purchase to the server and, on a "success" status, consumes it, marks the
     * books, clears the pending record and dismisses the chooser. Silent calls show no toast or
     * alert, and they mark the books without notifying the listener.
     */
    private fun purchaseBookGoogle(purchase: Purchase,isSilent: Boolean) {

        if(!isSilent){
            // The loading toast is posted to the main looper and appears after 1000 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                Runnable { showToast(R.string.loading) },
                1000
            )
        }

        // A silent retry collects the book that was pending when the payment went through
        val purchaseBookIds = if(!isSilent) bookIds else intArrayOf(BaseApplication.getSbPreferences().gPayPendingBookId)

        // Price and productId come from the current fields set by the latest entry point, even on
        // a silent retry for an older book. The call is kept in purchaseBookGoogleCall.
        purchaseBookGoogleCall = RetrofitConstants.purchaseBookGoogle(
            requiredBalance, purchase.orderId, purchase.purchaseTime,
            purchase.purchaseState, purchase.purchaseToken, productId,
            purchaseBookIds
        )
        purchaseBookGoogleCall!!.enqueue(object : Callback<PurchasePaidBook?> {
            override fun onResponse(
                call: Call<PurchasePaidBook?>,
                response: Response<PurchasePaidBook?>
            ) {
                // The progress dialog is closed on every response before its content is looked at.
                closeProgressDialog()
                if (response.isSuccessful) {
                    if(!isSilent){
                        closeProgressDialog()
                    }
                    var msg: String?
                    val purchasedResponse = response.body()
                    if (purchasedResponse == null) {
                        msg = response.message()
                    } else {
                        msg = purchasedResponse.statusMessage
                        purchasedResponse.purchaseDate = DateUtil.getCurrentFormattedDateString()
                        // Only a status message equal to "success", ignoring case, completes the
                        // purchase. Any other body falls through to the error alert with the
                        // server's message.
                        if (msg != null && msg.equals("success", ignoreCase = true)) {
                            val purchaseToken = purchase.purchaseToken
                            consumePurchase(purchaseToken)
                            paymentCompletedBookPending = false
                            purchaseCompleted(purchasedResponse.purchaseDate,isSilent,purchaseBookIds)
                            // Setting -1 and null marks that no book is waiting, which
                            // queryPreviousPurchase reads as "nothing remembered".
                            BaseApplication.getSbPreferences().setGPayPendingBookInfo(-1,null)
                            if (buyNowDialog != null && buyNowDialog!!.isShowing) {
                                buyNowDialog!!.dismiss()
                            }
                            val googleError: String? = msg
                            MyAnalytics.sendError("purchaseBookGoogleCall", googleError)
                            BaseApplication.getSbPreferences().setGPayPendingBookInfo(-1,null)
                            return
                        }
                    }
                    // A null or blank message becomes the generic server error text. The trim
                    // lambda drops every char up to and including space.
                    if (msg == null || msg.trim { it <= ' ' }.isEmpty()) {
                        msg = activity.getString(R.string.internal_server_error)
                    }
                    val googleError: String? = msg
                    MyAnalytics.sendError("purchaseBookGoogleCall", googleError)
                    if(!isSilent){
                        showSimpleAlert(msg)
                    }
                } else {
                    // On an HTTP error status only a non-silent call shows an alert, and the alert
                    // text may be swapped for a network message.
                    if(!isSilent){
                        val msg = response.message()
                        showSimpleAlertWithNetworkCheck(msg)
                    }
                }
            }

            // A transport failure closes the dialog. Silent calls say nothing; others show the
            // exception message, adjusted by the network check.
            override fun onFailure(call: Call<PurchasePaidBook?>, t: Throwable) {
                closeProgressDialog()
                if(!isSilent){
                    val msg = t.message
                    showSimpleAlertWithNetworkCheck(msg!!)
                }
            }
        })
    }

    private var paymentCompletedBookPending = false

    /**
     * requiredBalance, bookIds and bookNames form the shared purchase context. Every public entry
     * point overwrites them, and later callbacks read whatever is current then.
     */
    private var requiredBalance = 0.0
    /**
     * Starts as one element holding 0, so bookIds[0] can be read before any entry point has stored
     * real ids.
     */
    private var bookIds = IntArray(1)
    private var bookNames: String? = null
    /**
     * The payment chooser. Several success paths dismiss it, and its dismiss listener cancels
     * outstanding network calls.
     */
    private var buyNowDialog: Dialog? = null
    /**
     * A single shared progress dialog. The show helper reuses it while it exists, and the close
     * helper dismisses it and sets it back to null.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * 0 means setup not finished, 1 connected, 2 Google Pay tapped (flow requested), and -1 setup
     * failed.
     */
    private var googlePaymentBillingConnectionEstablished = 0
    private var googleBillingConnectionErrorMessage: String? = null

    /**
     * These handles are kept so the chooser's dismiss listener can cancel them. userBookCall and
     * purchaseBookGoogleCall are not cancelled there.
     */
    private var loginCall: Call<ApiResponseObject<User>?>? = null
    private var updatePhoneCall: Call<ApiResponseObject<Promo>?>? = null
    private var walletBalanceCall: Call<WalletBalance?>? = null
    private var userBookCall: Call<ApiResponseList<MyLibraryBook>?>? = null
    private var bkashInitCall: Call<BkashInit?>? = null
    private var bkashWalletInitCall: Call<BkashInit?>? = null
    private var purchaseBookGoogleCall: Call<PurchasePaidBook?>? = null

    private val robiChannelId = "robiChannelId"
    /**
     * A fixed notification id, so each new carrier purchase notification replaces the previous
     * one.
     */
    private val robiNotificationId = 1123
    /**
     * Used both to create the channel and to build the notification, so the two always match.
     */
    private val notificationChannelId = "default"

    /**
     * Turned false by destroyPaymentView. Every dialog and toast helper checks it and returns, so
     * callbacks that arrive after the screen is gone show nothing. Logging still happens.
     */
    private var viewActive = true

    /**
     * Asks the server to start a bkash payment for the given price and ids. On body status 200 it
     * opens BkashPaymentActivity with the returned URL, using request code 10004. The result comes
     * back through the activity's onActivityResult, and completedBkashPayment is the public hook
     * that marks the stored bookIds. Other status codes and HTTP errors show the server message.
     */
    private fun startBkashPayment(requiredPrice: String, vararg bookIds: Int) {
        showProgressDialog()
        bkashInitCall = RetrofitConstants.bkashInit(requiredPrice, *bookIds)
        bkashInitCall!!.enqueue(object : Callback<BkashInit?> {
            override fun onResponse(call: Call<BkashInit?>, response: Response<BkashInit?>) {
                if (activity == null) {
                    return
                }
                closeProgressDialog()
                if (response.isSuccessful) {
                    val bkashInit = response.body()
                    if (bkashInit != null) {
                        val statusCode = bkashInit.statusCode
                        val statusMessage = bkashInit.statusMessage
                        // The decision uses the status code inside the body, not the HTTP status.
                        // Any other code shows the body's statusMessage.
                        if (statusCode == 200) {
                            val paymentUrl = bkashInit.url
                            showLog(paymentUrl)
                            val intent =
                                Intent(activity, BkashPaymentActivity::class.java)
                            intent.putExtra("bkashPaymentUrl", paymentUrl)
                            activity.startActivityForResult(
                                intent,
                                10004
                            )
                        } else {
                            showSimpleAlert(statusMessage)
                        }
                    } else {
                        val msg = response.message()
                        showSimpleAlert(msg)
                    }
                } else {
                    val msg = response.message()
                    showSimpleAlert(msg)
                }
            }

            override fun onFailure(call: Call<BkashInit?>, t: Throwable) {
                closeProgressDialog()
                val msg = t.message
                showSimpleAlert(msg!!)
            }
        })
    }

    /**
     * Stores price and ids first, so completedBkashPayment and a later login retry use the same
     * books. The price is passed as its Kotlin string, for example 120.0 becomes "120.0".
     */
    fun startBkashPayment(requiredBalance: Double, vararg bookIds: Int) {
        this.requiredBalance = requiredBalance
        this.bookIds = bookIds
        startBkashPayment(requiredBalance.toString(), *bookIds)
    }

    /**
     * Same flow as the book payment but with no book ids. It opens the same activity with the same
     * request code 10004, and it does not touch requiredBalance or bookIds.
     */
    fun startBkashWalletRecharge(requiredPrice: String) {
        showProgressDialog()
        bkashWalletInitCall = RetrofitConstants.bkashWalletInit(requiredPrice)
        bkashWalletInitCall!!.enqueue(object : Callback<BkashInit?> {
            override fun onResponse(call: Call<BkashInit?>, response: Response<BkashInit?>) {
                if (activity == null) {
                    return
                }
                closeProgressDialog()
                if (response.isSuccessful) {
                    val bkashInit = response.body()
                    if (bkashInit != null) {
                        val statusCode = bkashInit.statusCode
                        val statusMessage = bkashInit.statusMessage
                        if (statusCode == 200) {
                            val paymentUrl = bkashInit.url
                            val intent =
                                Intent(activity, BkashPaymentActivity::class.java)
                            intent.putExtra("bkashPaymentUrl", paymentUrl)
                            activity.startActivityForResult(
                                intent,
                                10004
                            )
                        } else {
                            showSimpleAlert(statusMessage)
                        }
                    } else {
                        val msg = response.message()
                        showSimpleAlert(msg)
                    }
                } else {
                    val msg = response.message()
                    showSimpleAlert(msg)
                }
            }

            override fun onFailure(call: Call<BkashInit?>, t: Throwable) {
                closeProgressDialog()
                val msg = t.message
                showSimpleAlert(msg!!)
            }
        })
    }

    /**
     * Sends the SSLCommerz transaction JSON to the server for validation. Only a status message of
     * "valid", ignoring case, marks the current bookIds as bought. Every other outcome, including
     * a missing body or a transport failure, is logged. The listener then gets paymentFailed with
     * the raw JSON and the ids joined by getBooksIdAsString.
     */
    fun successPayment(transactionInfoModel : String){
        showProgressDialog()
        RetrofitConstants.successPayment(transactionInfoModel).enqueue(object : Callback<PurchasePaidBook?> {
                override fun onResponse(
                    call: Call<PurchasePaidBook?>,
                    response: Response<PurchasePaidBook?>
                ) {
                    closeProgressDialog()
                    var msg: String?
                    val purchasedResponse = response.body()
                    if (purchasedResponse == null) {
                        msg = response.message()
                    } else {
                        msg = purchasedResponse.statusMessage
                        // The purchase date is replaced with the device's current formatted date
                        // before the books are marked.
                        purchasedResponse.purchaseDate = DateUtil.getCurrentFormattedDateString()
                        if (msg != null && msg.equals("valid", ignoreCase = true)) {
                            purchaseCompleted(purchasedResponse.purchaseDate,false,bookIds)
                            return
                        }
                    }
                    if (msg == null || msg.trim { it <= ' ' }.isEmpty()) {
                        msg = activity.getString(R.string.internal_server_error)
                    }
                    val googleError: String? = msg
                    MyAnalytics.sendError("SSLCommerzTransactionFailed", googleError)
                    paymentListener?.paymentFailed(transactionInfoModel,getBooksIdAsString())
                }

                override fun onFailure(call: Call<PurchasePaidBook?>, t: Throwable) {
                    closeProgressDialog()
                    val msg = t.message!!
                    val googleError: String? = msg
                    MyAnalytics.sendError("SSLCommerzTransactionFailed", googleError)
                    paymentListener?.paymentFailed(transactionInfoModel,getBooksIdAsString())
                }
            })
    }

    /**
     * Call this when the hosting screen goes away. Network calls and the billing connection keep
     * running, but their callbacks find viewActive false and no listener.
     */
    fun destroyPaymentView() {
        viewActive = false
        paymentListener = null
    }

    /**
     * Registers a purchase on the server for the given payment option; the wallet confirmation
     * passes "wallet" and the chooser's other button passes "Local". The body's hiddenMessage
     * decides the outcome. Success or AlreadyPurchased either finishes a wallet purchase or opens
     * the card gateway. InsuffIcient (matched ignoring case) shows the server message. pending
     * cancels the old transaction and retries. suspicious, in hiddenMessage or purchaseStatus,
     * shows a warning. Anything else shows a toast.
     */
    fun purchaseBook(paymentOption: String, requiredBalance: Double, vararg bookIds: Int) {
        this.requiredBalance = requiredBalance
        this.bookIds = bookIds
        showProgressDialog()
        RetrofitConstants.purchaseBook(bookIds, requiredBalance, paymentOption)
            .enqueue(object : Callback<PurchasePaidBook?> {
                override fun onResponse(
                    call: Call<PurchasePaidBook?>,
                    response: Response<PurchasePaidBook?>
                ) {
                    // The chooser is dismissed on any response. That fires its dismiss listener,
                    // which cancels the other stored calls but not this one.
                    if (buyNowDialog != null && buyNowDialog!!.isShowing) {
                        buyNowDialog!!.dismiss()
                    }
                    val purchasePaidBook = response.body()
                    if (response.isSuccessful && purchasePaidBook != null) {
                        val statusCode = purchasePaidBook.statusCode
                        if (statusCode == 200) {
                            val hiddenMessage = purchasePaidBook.hiddenMessage
                            val statusMessage = purchasePaidBook.statusMessage
                            if ("Success".equals(
                                    hiddenMessage,
                                    ignoreCase = true
                                ) || "AlreadyPurchased".equals(hiddenMessage, ignoreCase = true)
                            ) {
                                // For "wallet" the server response itself completes the purchase,
                                // so books are marked now with its purchaseDate. Any other option
                                // still goes through the card gateway.
                                if (paymentOption == "wallet") {
                                    purchaseCompleted(purchasePaidBook.purchaseDate,false,this@PaymentManager.bookIds)
                                } else {
                                    openPaymentBrowserActivity(purchasePaidBook)
                                }
                            } else if ("InsuffIcient".equals(hiddenMessage, ignoreCase = true)) {
                                showSimpleAlert(statusMessage)
                            } else if ("pending".equals(hiddenMessage, ignoreCase = true)) {
                                // The progress dialog is closed here, and cancelPendingTransaction
                                // shows it again. After the cancel, purchaseBook runs again with
                                // the same option and the stored price and ids.
                                val transactionId = purchasePaidBook.transactionId
                                cancelPendingTransaction(
                                    transactionId,
                                    paymentOption,
                                    -1
                                )
                                closeProgressDialog()
                                return
                            } else if ("suspicious".equals(
                                    hiddenMessage,
                                    ignoreCase = true
                                ) || "suspicious".equals(
                                    purchasePaidBook.purchaseStatus,
                                    ignoreCase = true
                                )
                            ) {
                                val msg = activity.getString(R.string.suspicious_payment)
                                showSimpleAlert(msg)
                            } else {
                                showToast(R.string.unknown_error)
                                closeProgressDialog()
                                return
                            }
                        } else {
                            showSimpleAlertWithNetworkCheck(purchasePaidBook.statusMessage)
                        }
                    } else {
                        val msg = response.message()
                        showSimpleAlertWithNetworkCheck(msg)
                    }
                    closeProgressDialog()
                }

                override fun onFailure(call: Call<PurchasePaidBook?>, t: Throwable) {
                    val msg = t.message
                    showSimpleAlertWithNetworkCheck(msg!!)
                    closeProgressDialog()
                }
            })
    }

    /**
     * Wipes the local account state: stops the book download, clears user preferences and
     * in-memory book caches, and resets the database tables. onLoginSucceed runs it before saving
     * a newly logged-in user, so the old account's library does not carry over.
     */
    private fun logout() {
        BookDownloadService.cancelDownload()
        BaseApplication.getSbPreferences().clearUserData()
        BaseApplication.clearDownloadBookIds()
        BaseApplication.clearSampleDownloadedBookIds()
        BaseApplication.clearStaticBookStores()
        dropTables()
    }

    /**
     * Empties the downloaded-book tables by dropping and recreating them, then resets purchase and
     * sample flags on every bookStoreTable row. A SQLiteException is only printed, so the tables
     * stay in whatever state the failing step left.
     */
    private fun dropTables() {
        val db = DatabaseManager.getInstance().openDatabase()
        try {
            db.execSQL("DROP TABLE IF EXISTS book")
            // Recreated right after the drop, so the rest of the app finds the table present but
            // empty, with the columns listed here.
            db.execSQL("CREATE TABLE IF NOT EXISTS book(id INTEGER PRIMARY KEY, subject TEXT, type TEXT, date TEXT, language TEXT, fileName TEXT, position REAL, isFixedLayout INTEGER, isGlobalPagination INTEGER, isDownloaded INTEGER, fileSize INTEGER, customOrder INTEGER, url TEXT, coverUrl TEXT, downSize INTEGER, isRead INTEGER, lastRead TEXT, isRTL INTEGER, isVerticalWriting INTEGER, res0 INTEGER, res1 INTEGER, res2 INTEGER, etc TEXT, spread INTEGER, orientation INTEGER, userId INTEGER, titleE TEXT, titleB TEXT, bookRating REAL, publishedDate TEXT, totalPage INTEGER, authorId INTEGER, authorName TEXT, authorNameE TEXT, publisherId INTEGER, publisherName TEXT, isFavorite INTEGER, changeStatus INTEGER, purchaseDate TEXT, categoryId INTEGER, categoryNameB TEXT, categoryNameE TEXT, discountedPercentage REAL, price REAL, discountedPrice REAL, priceUSD REAL, discountedPriceUSD REAL, convertedBDT REAL, discountedConvertedBDT REAL, isFirstLabelProtection INTEGER, firstLabelProtectionKey TEXT, isSecondLabelProtection INTEGER, secretKey TEXT, extension TEXT, secondLabelProtectionKey TEXT);")
            db.execSQL("DROP TABLE IF EXISTS book_id")
            db.execSQL("CREATE TABLE IF NOT EXISTS book_id(bookId INTEGER UNIQUE PRIMARY KEY NOT NULL, secretKey TEXT);")
            val rawQuery =
                db.rawQuery("UPDATE bookStoreTable set isPurchased = 0, purchasedDate = NULL, isSampleBookDownloaded = 0 ",null)
            rawQuery?.close()
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the SSLCommerz checkout for the amount and transaction id the server returned. The
     * store settings depend on whether the base URL contains a fixed marker, and the last
     * constructor argument picks the SDK environment. A successful transaction is sent on to
     * successPayment. A failure or a closed checkout only shows an alert.
     */
    private fun openPaymentBrowserActivity(purchasePaidBook: PurchasePaidBook) {
        val baseUrl = SheiboiUrlList.getBaseUrl();
        val request : SSLCommerzInitialization
        if(baseUrl.contains("test0515")){
            request = SSLCommerzInitialization(
                "YOUR_TEST_STORE_ID",
                "YOUR_TEST_STORE_PASSWORD",
                purchasePaidBook.totalAmount,
                "BDT",
                purchasePaidBook.transactionId,
                "e-book",
                "TESTBOX"
            )
        }else{
            request = SSLCommerzInitialization(
                "YOUR_LIVE_STORE_ID",
                "YOUR_LIVE_STORE_PASSWORD",
                purchasePaidBook.totalAmount,
                "BDT",
                purchasePaidBook.transactionId,
                "e-book",
                "LIVE"
            )
        }

        IntegrateSSLCommerz
            .getInstance(activity)
            .addSSLCommerzInitialization(request)
            .buildApiCall(object : SSLCTransactionResponseListener {
                // Logs the key transaction and card fields to analytics, then turns the model into
                // JSON for server validation. A null model only shows a generic alert.
                override fun transactionSuccess(transactionInfoModel: SSLCTransactionInfoModel?) {
                    if(transactionInfoModel !=null){

                        val bundle = Bundle()
                        bundle.putIntArray("bookId",bookIds)
                        bundle.putString("sessionKey",transactionInfoModel.sessionkey)
                        bundle.putString("tranId",transactionInfoModel.tranId)
                        bundle.putString("cardNo",transactionInfoModel.cardNo)
                        bundle.putString("cardIssuerCountryCode",transactionInfoModel.cardIssuerCountryCode)
                        bundle.putString("status",transactionInfoModel.status)
                        bundle.putString("cardType",transactionInfoModel.cardType)
                        bundle.putString("cardBrand",transactionInfoModel.cardBrand)
                        bundle.putString("bankTranId",transactionInfoModel.bankTranId)
                        MyAnalytics.sendEventInfo("SSLCommerzTransactionSucceed", bundle)

                        val paymentInfoModel = paymentJson(transactionInfoModel)
                        successPayment(paymentInfoModel.toString())
                    }else{
                        showSimpleAlert("Something went wrong!!")
                    }
                }

                // A failure message is shown and logged. With no message, only the generic alert
                // appears and nothing is logged.
                override fun transactionFail(s: String?) {
                    if(s!=null){
                        showSimpleAlert(s)
                        MyAnalytics.sendError("SSLCommerzTransactionFailed", s)
                    }else{
                        showSimpleAlert("Something went wrong!!")
                    }
                }

                // Closing the checkout is treated like a failure: the message is shown and logged,
                // and no listener is told.
                override fun closed(s: String?) {
                    if(s!=null){
                        showSimpleAlert(s)
                        MyAnalytics.sendError("SSLCommerzTransactionFailed", s)
                    }else{
                        showSimpleAlert("Something went wrong!!")
                    }
                }
            })
    }

    /**
     * Packs seven transaction fields under the snake_case keys from the companion object. Gson's
     * addProperty stores a null String value as JsonNull, so absent fields still appear as keys.
     */
    private fun paymentJson(transactionInfoModel: SSLCTransactionInfoModel): JsonObject {
        val paymentJson = JsonObject()
        try {
            paymentJson.addProperty(
                PaymentManager.KEY_TRAN_ID,
                transactionInfoModel.tranId
            )
            paymentJson.addProperty(
                KEY_VAL_ID,
                transactionInfoModel.valId
            )
            paymentJson.addProperty(
                PaymentManager.KEY_AMOUNT,
                transactionInfoModel.amount
            )
            paymentJson.addProperty(
                PaymentManager.KEY_CARD_TYPE,
                transactionInfoModel.cardType
            )
            paymentJson.addProperty(
                PaymentManager.KEY_STORE_AMOUNT,
                transactionInfoModel.storeAmount
            )
            paymentJson.addProperty(
                PaymentManager.KEY_CARD_NO,
                transactionInfoModel.cardNo
            )
            paymentJson.addProperty(
                PaymentManager.KEY_BANK_TRAN_ID,
                transactionInfoModel.bankTranId
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return paymentJson
    }

    /**
     * Buys the stored bookIds at the stored price with a promo id. Unlike purchaseBook, it decides
     * by purchaseStatus. Success or AlreadyPurchased marks the books and raises the stored promo
     * use count. PromoUsed records that in preferences. A pending hiddenMessage cancels and
     * retries. Anything else shows a toast.
     */
    private fun purchaseBookPromo(promoId: Int) {
        showProgressDialog()
        RetrofitConstants.purchaseBookPromo(requiredBalance, promoId, *bookIds)
            .enqueue(object : Callback<PurchasePaidBook?> {
                override fun onResponse(
                    call: Call<PurchasePaidBook?>,
                    response: Response<PurchasePaidBook?>
                ) {
                    val purchasePaidBook = response.body()
                    if (response.isSuccessful && purchasePaidBook != null) {
                        val statusCode = purchasePaidBook.statusCode
                        if (statusCode == 200) {
                            val purchaseStatus = purchasePaidBook.purchaseStatus
                            val hiddenMessage = purchasePaidBook.hiddenMessage
                            if ("Success".equals(
                                    purchaseStatus,
                                    ignoreCase = true
                                ) || "AlreadyPurchased".equals(purchaseStatus, ignoreCase = true)
                            ) {
                                purchaseCompleted(purchasePaidBook.purchaseDate,false,bookIds)
                                BaseApplication.getSbPreferences().upgradePromoUsedCount()
                            } else if ("PromoUsed".equals(purchaseStatus, ignoreCase = true)) {
                                showToast(R.string.promo_already_used)
                                BaseApplication.getSbPreferences().setPromoUsed()
                            } else if ("pending".equals(hiddenMessage, ignoreCase = true)) {
                                val transactionId = purchasePaidBook.transactionId
                                // Passing "Promo" and the promo id makes cancelPendingTransaction
                                // retry through purchaseBookPromo instead of purchaseBook.
                                cancelPendingTransaction(
                                    transactionId,
                                    "Promo",
                                    promoId
                                )
                            } else {
                                showToast(R.string.unknown_error)
                            }
                        } else {
                            showSimpleAlertWithNetworkCheck(purchasePaidBook.statusMessage)
                        }
                    } else {
                        val msg = response.message()
                        showSimpleAlertWithNetworkCheck(msg)
                    }
                    closeProgressDialog()
                }

                override fun onFailure(call: Call<PurchasePaidBook?>, t: Throwable) {
                    val msg = t.message
                    showSimpleAlertWithNetworkCheck(msg!!)
                    closeProgressDialog()
                }
            })
    }

    /**
     * Asks the server to drop a stuck transaction, then retries the original purchase on any
     * response, whatever its content or HTTP status. promoId matters only when paymentOption is
     * "Promo". A transport failure only shows a toast, and no retry runs.
     */
    private fun cancelPendingTransaction(
        transactionId: String,
        paymentOption: String,
        promoId: Int
    ) {
        showProgressDialog()
        RetrofitConstants.cancelPendingTransaction(transactionId)
            .enqueue(object : Callback<SimpleApiResponse?> {
                override fun onResponse(
                    call: Call<SimpleApiResponse?>,
                    response: Response<SimpleApiResponse?>
                ) {
                    closeProgressDialog()
                    if (paymentOption == "Promo") {
                        purchaseBookPromo(promoId)
                    } else {
                        purchaseBook(paymentOption, requiredBalance, *bookIds)
                    }
                }

                override fun onFailure(call: Call<SimpleApiResponse?>, t: Throwable) {
                    val msg = t.message
                    showToast(msg!!)
                    closeProgressDialog()
                }
            })
    }

    /**
     * Asks the server for the phone number of the current connection, then always continues to
     * purchaseBookRobiPrimaryAlert with login false. reqType is the carrier label passed through
     * to the alerts. A non-empty msisdn means the number was found and the chooser is dismissed. A
     * null body or empty number shows the not-found variant. Only a transport failure stops with
     * an error alert.
     */
    fun detectRobiNumber(
        reqType: String,
        requiredBalance: Double,
        bookNames: String,
        vararg bookIds: Int
    ) {
        this.requiredBalance = requiredBalance
        this.bookNames = bookNames
        this.bookIds = bookIds
        showProgressDialog()
        RetrofitConstants.robiNumber().enqueue(object : Callback<MobileNumber?> {
            override fun onResponse(call: Call<MobileNumber?>, response: Response<MobileNumber?>) {
                closeProgressDialog()
                val mobileNumber = response.body()
                if (mobileNumber != null) {
                    val msisdn = mobileNumber.msisdn
                    if (msisdn != null && msisdn.isNotEmpty()) {
                        if (buyNowDialog != null && buyNowDialog!!.isShowing) {
                            buyNowDialog!!.dismiss()
                        }
                        purchaseBookRobiPrimaryAlert(
                            false,
                            true,
                            msisdn,
                            this@PaymentManager.requiredBalance,
                            reqType,
                            this@PaymentManager.bookNames!!,
                            *this@PaymentManager.bookIds
                        )
                    } else {
                        purchaseBookRobiPrimaryAlert(
                            false,
                            false,
                            "",
                            this@PaymentManager.requiredBalance,
                            reqType,
                            this@PaymentManager.bookNames!!,
                            *this@PaymentManager.bookIds
                        )
                    }
                } else {
                    purchaseBookRobiPrimaryAlert(
                        false,
                        false,
                        "",
                        this@PaymentManager.requiredBalance,
                        reqType,
                        this@PaymentManager.bookNames!!,
                        *this@PaymentManager.bookIds
                    )
                }
            }

            override fun onFailure(call: Call<MobileNumber?>, t: Throwable) {
                closeProgressDialog()
                val msg = activity.getString(R.string.unknown_error)
                showSimpleAlert(msg)
            }
        })
    }

    /**
     * Public first step of carrier billing. It stores price, names and ids, then builds an alert
     * whose title, icon, text and buttons depend on numberFound. When found, Yes opens the second
     * confirmation. When not found, Retry runs detectRobiNumber again with the same label. With
     * login true, a neutral button logs in with the given number and continues to bkash.
     */
    fun purchaseBookRobiPrimaryAlert(
        login: Boolean,
        numberFound: Boolean,
        number: String,
        requiredBalance: Double,
        robiOrAirtel: String,
        bookNames: String,
        vararg bookIds: Int
    ) {
        this.requiredBalance = requiredBalance
        this.bookNames = bookNames
        this.bookIds = bookIds
        val alertDialog = AlertDialog.Builder(activity)
        val title: String
        title = if (numberFound) {
            activity.getString(R.string.robi_number_found, robiOrAirtel)
        } else {
            activity.getString(R.string.robi_number_not_found, robiOrAirtel)
        }
        alertDialog.setTitle(title)
        // Found and the label equals the airtel string, ignoring case: ic_airtel. Found otherwise:
        // ic_robi. Not found: error_icon.
        alertDialog.setIcon(
            if (numberFound) if (robiOrAirtel.equals(
                    activity.getString(R.string.airtel),
                    ignoreCase = true
                )
            ) R.drawable.ic_airtel else R.drawable.ic_robi else R.drawable.error_icon
        )
        var msg = activity.getString(
            R.string.robi_number_not_found_message,
            robiOrAirtel,
            robiOrAirtel
        )
        if (numberFound) {
            // The price fills three placeholders as a Double string, for example "30.0", next to
            // the book names and number.
            msg = activity.getString(
                R.string.robi_number_found_message,
                bookNames,
                "" + this.requiredBalance,
                "" + this.requiredBalance,
                number,
                "" + this.requiredBalance
            )
        }
        alertDialog.setMessage(msg)
        val title2: Int
        val clickListener: DialogInterface.OnClickListener
        if (numberFound) {
            alertDialog.setNegativeButton(R.string.no, null)
            title2 = R.string.yes
            clickListener =
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    purchaseBookRobiConfirmationAlert(login, number, robiOrAirtel)
                }
        } else {
            alertDialog.setNegativeButton(R.string.cancel, null)
            title2 = R.string.retry
            clickListener =
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    detectRobiNumber(
                        robiOrAirtel,
                        this.requiredBalance,
                        this.bookNames!!,
                        *this.bookIds
                    )
                }
        }
        alertDialog.setPositiveButton(title2, clickListener)
        // The extra button exists only when login is true. It calls requestLogin with false, so
        // after login the flow goes to startBkashPayment rather than a carrier charge.
        if (login) {
            alertDialog.setNeutralButton(
                R.string.others
            ) { dialog: DialogInterface?, which: Int ->
                showProgressDialog()
                requestLogin(number, false)
            }
        }
        alertDialog.create().show()
    }

    /**
     * The second confirmation before charging. It reads bookNames and requiredBalance from the
     * fields stored by the primary alert, and Yes calls purchaseBookRobi.
     */
    private fun purchaseBookRobiConfirmationAlert(
        login: Boolean,
        number: String,
        robiOrAirtel: String
    ) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(
            activity.getString(
                R.string.robi_payment_second_alert,
                robiOrAirtel
            )
        )
        alertDialog.setIcon(
            if (robiOrAirtel.equals(
                    activity.getString(R.string.airtel),
                    ignoreCase = true
                )
            ) R.drawable.ic_airtel else R.drawable.ic_robi
        )
        val msg = activity.getString(
            R.string.robi_payment_second_alert_message,
            bookNames,
            "" + requiredBalance,
            robiOrAirtel
        )
        alertDialog.setMessage(
            msg
        )
        alertDialog.setNegativeButton(R.string.no, null)
        alertDialog.setPositiveButton(
            R.string.yes
        ) { dialog: DialogInterface?, which: Int ->
            purchaseBookRobi(
                login,
                number
            )
        }
        alertDialog.create().show()
    }

    /**
     * With login true, it first logs in with the number; requestLogin then calls back here with
     * false. Otherwise it asks the server to charge the number for the stored ids. Body status 200
     * marks the books with the body's lastSyncDate, and a non-null hiddenMessage is shown as a
     * toast and as a notification.
     */
    private fun purchaseBookRobi(login: Boolean, number: String) {
        showProgressDialog()
        if (login) {
            requestLogin(number, true)
            return
        }
        RetrofitConstants.purchaseBookRobi(number, requiredBalance, bookIds)
            .enqueue(object : Callback<ApiResponseObject<PurchaseBook>> {
                override fun onResponse(
                    call: Call<ApiResponseObject<PurchaseBook>>,
                    response: Response<ApiResponseObject<PurchaseBook>>
                ) {
                    closeProgressDialog()
                    val purchaseBookRobi = response.body()
                    // A null body shows the HTTP message. The HTTP status itself is not checked;
                    // the body's statusCode decides.
                    if (purchaseBookRobi == null) {
                        val msg = response.message()
                        showToast(msg)
                        return
                    }
                    val statusCode = purchaseBookRobi.statusCode
                    val statusMessage = purchaseBookRobi.statusMessage
                    if (statusCode == 200) {
                        purchaseCompleted(purchaseBookRobi.lastSyncDate,false,bookIds)
                        val hiddenMessage = purchaseBookRobi.hiddenMessage
                        if (hiddenMessage != null) {
                            showToast(hiddenMessage)
                            startRobiNotification(hiddenMessage)
                        }
                    } else {
                        showToast(statusMessage)
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponseObject<PurchaseBook>>,
                    t: Throwable
                ) {
                    closeProgressDialog()
                    val msg = t.message
                    showToast(msg!!)
                }
            })
    }

    /**
     * Looks up details for the single productId and launches the Play purchase screen for the
     * matching item. The result arrives in purchasesUpdatedListener, not here. An error response,
     * a missing list or no matching item shows a generic alert and dismisses the chooser.
     */
    private fun requestForGooglePayment() {
        val skuList = ArrayList<String>()
        skuList.add(productId)

        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingResponseCode.OK
                && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    if (productId == skuDetails.sku) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        val flowResult = billingClient.launchBillingFlow(activity, flowParams)
                        val debugMessage: String = flowResult.debugMessage
                        val response = flowResult.responseCode
                        // Called with no argument, so it writes the default work_in_progress text
                        // to the verbose log.
                        showLog()
                        return@querySkuDetailsAsync
                    }
                }
            }
            val msg = activity.getString(R.string.unknown_error)
            showSimpleAlert(msg)
            if (buyNowDialog != null && buyNowDialog!!.isShowing) {
                buyNowDialog!!.dismiss()
            }
        }
    }

    /**
     * Posts a high-priority notification with the server's message for a carrier purchase. It
     * ensures the channel exists first, and it uses big-text style so long messages are not cut.
     * autoCancel removes the notification when it is tapped.
     */
    private fun startRobiNotification(message: String) {
        createNotificationChannel()

        val mBuilder =
            NotificationCompat.Builder(activity, notificationChannelId)
        mBuilder.setContentTitle(activity.getString(R.string.robi_aritel_purchase_notification_title))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    activity.resources,
                    R.drawable.ic_notification_large
                )
            )
            .setSmallIcon(R.drawable.ic_notification_small)
        // Priority is what controls prominence below Android O; from O on, the channel's
        // IMPORTANCE_HIGH decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }
        mBuilder.setSound(
            RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
            )
        )
        val notificationManager =
            NotificationManagerCompat.from(activity)
        notificationManager.notify(robiNotificationId, mBuilder.build())
    }

    /**
     * Registers the "default" channel on Android O and later before each notification. Registering
     * the same id again does not create a second channel.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Important notifications"
            val description =
                "Important message, Favourite book release, Special discount and others message"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(notificationChannelId, name, importance)
            channel.description = description
            // Register the channel with the system
            val notificationManager =
                activity.getSystemService(
                    NotificationManager::class.java
                )
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Marks each id as bought. The id is always removed from the sample-downloaded set. If the
     * book is cached in BaseApplication, its purchase flag and date are set, its sample flag is
     * cleared, and it is written back to the cache, BookDB and BookStoreDB. Ids with no cached
     * book get only the sample removal. A silent call skips the toast, the chooser dismissal and
     * the listener.
     */
    private fun purchaseCompleted(updateDate: String, silent: Boolean, bookIds: IntArray) {
        if(!silent){
            showToast(R.string.book_purchased_successfully)
            if (buyNowDialog != null && buyNowDialog!!.isShowing) {
                buyNowDialog!!.dismiss()
            }
        }

        for (bookId in bookIds) {
            val singleBook = BaseApplication.getSingleBook(bookId)
            BaseApplication.removeSampleDownloadedBookId(bookId)
            if (singleBook != null) {
                singleBook.isPurchased = true
                singleBook.purchasedDate = updateDate
                singleBook.isSampleDownloaded = 0
                BaseApplication.insertSingleBook(singleBook)
                BookDB().insertBook(singleBook, null, 0)
                BookStoreDB().updateBookStore(singleBook)
            }
        }
        if(!silent){
            paymentListener?.paymentSucceed(*bookIds)
        }
    }

    /**
     * Fetches the wallet balance and, on body status 200, compares it with the stored price. Other
     * status codes and HTTP errors show a message adjusted by the network check. The call is
     * stored so the chooser's dismiss listener can cancel it.
     */
    private fun loadWalletBalance() {
        showProgressDialog()
        walletBalanceCall = RetrofitConstants.walletBalance()
        walletBalanceCall!!.enqueue(object : Callback<WalletBalance?> {
            override fun onResponse(
                call: Call<WalletBalance?>,
                response: Response<WalletBalance?>
            ) {
                val balance = response.body()
                if (balance != null) {
                    if (balance.statusCode == 200) {
                        loadWalletBalanceSucceed(balance.balanceAmount)
                    } else {
                        showSimpleAlertWithNetworkCheck(balance.statusMessage)
                    }
                } else {
                    val msg = response.message()
                    showSimpleAlertWithNetworkCheck(msg)
                }
                closeProgressDialog()
            }

            override fun onFailure(call: Call<WalletBalance?>, t: Throwable) {
                val msg = t.message
                showSimpleAlertWithNetworkCheck(msg!!)
                closeProgressDialog()
            }
        })
    }

    /**
     * Balance 100 with price 120 shows the shortfall alert. Balance 150 or exactly 120 opens the
     * confirmation, because only a strictly smaller balance is refused.
     */
    private fun loadWalletBalanceSucceed(walletBalance: Double) {
        if (walletBalance < requiredBalance) {
            unableToPurchaseBookByWallet(walletBalance)
        } else {
            walletConfirmationAlert(
                walletBalance,
                requiredBalance,
                *bookIds
            )
        }
    }

    /**
     * Public so callers can confirm a wallet purchase directly. It stores price and ids, and Yes
     * runs purchaseBook with "wallet" on the stored values.
     */
    fun walletConfirmationAlert(walletBalance: Double, requiredBalance: Double, vararg bookIds: Int) {
        this.requiredBalance = requiredBalance
        this.bookIds = bookIds
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(R.string.wallet_confirmation_alert)
        alertDialog.setIcon(R.drawable.ic_wallet_recharge)
        val msg = activity.getString(
            R.string.wallet_confirmation_alert_message,
            "" + walletBalance,
            "" + requiredBalance
        )
        alertDialog.setMessage(
            msg
        )
        alertDialog.setNegativeButton(R.string.no, null)
        alertDialog.setPositiveButton(R.string.yes) { dialog: DialogInterface?, which: Int ->
            purchaseBook(
                "wallet",
                this.requiredBalance,
                *this.bookIds
            )
        }
        alertDialog.create().show()
    }

    /**
     * Builds a two-line message: the needed price, then the current balance, each prefixed with
     * getBdtSign(). trimIndent drops the blank first and last lines and the common indentation of
     * the raw string.
     */
    private fun unableToPurchaseBookByWallet(walletBalance: Double) {
        val msg = activity.getString(
            R.string.you_need_to_purchase,
            ConstantMethods.getBdtSign() + requiredBalance
        )
        var alertMessage = ("""
            $msg
            ${
            activity.getString(
                R.string.has_not_enough_wallet_balance,
                ConstantMethods.getBdtSign() + walletBalance
            )
        }
            """.trimIndent())
        showSimpleAlert(alertMessage)
    }

   /**
    * Main entry for buying. It stores the purchase context and first checks for a usable promo: id
    * above 0, a 100% discount, uses below the maximum, and either no expiry or now before it. Such
    * a promo goes straight to the promo alert and returns, with no chooser and no billing
    * connection. Otherwise it builds the chooser, wires each payment route and starts the Play
    * billing connection.
    */
   fun showBuyNowDialog(requiredBalance: Double, bookNames: String, vararg bookIds: Int) {
       this.requiredBalance = requiredBalance
       this.bookNames = bookNames
       this.bookIds = bookIds
       val promo = BaseApplication.getSbPreferences().promo
       if (promo != null && promo.promoID > 0) {
           // The discount is compared exactly with 100f, so a 50% promo falls through to the
           // normal chooser.
           if (promo.discountPercent == 100f) {
               if (promo.usedNoOfBook < promo.maxNoOfBooks) {
                   val expDateStr = promo.expDate
                   val currentDate: Date = DateUtil.getCurrentDateWithMillisecond()
                   if (expDateStr != null) {
                       val expDate: Date = DateUtil.getPromoExpDate(expDateStr)!!
                       if (currentDate.before(expDate)) {
                           promoConfirmationAlert(promo.promoID)
                           return
                       }
                   } else {
                       // start promo confirmation alert
                       promoConfirmationAlert(promo.promoID)
                       return
                   }
               }
           }
       }
       // An older chooser is dismissed and dropped so only one exists. Its dismiss listener still
       // fires and cancels any stored calls.
       if (buyNowDialog != null) {
           if (buyNowDialog!!.isShowing) {
               buyNowDialog!!.dismiss()
           }
           buyNowDialog = null
       }
       buyNowDialog = Dialog(activity)
       buyNowDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
       buyNowDialog!!.setContentView(R.layout.dialog_buy_now)
       val buyNowDialogWindow = buyNowDialog!!.window
       if (buyNowDialogWindow != null) {
           buyNowDialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
           buyNowDialogWindow.setLayout(
               LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT
           )
           buyNowDialogWindow.setGravity(Gravity.CENTER)
       }
       buyNowDialog!!.show()
       val buyWalletLay =
           buyNowDialog!!.findViewById<LinearLayout>(R.id.buyWalletLay)
       val buyRobiLay = buyNowDialog!!.findViewById<LinearLayout>(R.id.buyRobiLay)
       val buyAirLay = buyNowDialog!!.findViewById<LinearLayout>(R.id.buyAirLay)
       val buyBkashLay =
           buyNowDialog!!.findViewById<LinearLayout>(R.id.buyBkashLay)
       val buyGooglePayLay =
           buyNowDialog!!.findViewById<LinearLayout>(R.id.buyGooglePayLay)
       val buyOthersLay = buyNowDialog!!.findViewById<LinearLayout>(R.id.buyOthersLay)
       // Carrier rows stay only when the currency is Bangla and the price is at most 50. For
       // example, price 40 with Bangla currency keeps them, and price 60 hides them.
       if (!SBConstants.isCurrencyBangla() || this.requiredBalance > 50) {
           buyRobiLay.visibility = View.GONE
           buyAirLay.visibility = View.GONE
       }
       buyWalletLay.setOnClickListener { v: View? -> loadWalletBalance() }
       buyRobiLay.setOnClickListener { v: View? ->
           detectRobiNumber(
               activity!!.getString(R.string.robi),
               this.requiredBalance,
               this.bookNames!!,
               *this.bookIds
           )
       }
       buyAirLay.setOnClickListener { v: View? ->
           detectRobiNumber(
               activity!!.getString(R.string.airtel),
               this.requiredBalance,
               this.bookNames!!,
               *this.bookIds
           )
       }
       buyBkashLay.setOnClickListener { v: View? ->
           startBkashPayment(
               this.requiredBalance,
               *this.bookIds
           )
       }
       // State -1 shows the stored connection error and stops. Prices under 80 get a long policy
       // notice first, with the amount in Bangla digits when the app is in Bangla. For those
       // prices productId would pick the 80 product, for example 45 gives "80".
       buyGooglePayLay.setOnClickListener { v: View? ->
           if (googlePaymentBillingConnectionEstablished == -1) {
               showSimpleAlert(googleBillingConnectionErrorMessage!!)
               return@setOnClickListener
           }
           if (this.requiredBalance < 80) {
               var amount = this.requiredBalance.toString()
               if (SBConstants.appIsInBangla) {
                   amount = ConstantMethods.getBanglaValue(this.requiredBalance)
               }
               amount = activity.getString(R.string.google_pay_payment_policy, amount)
               showToastL(amount)
           }
           requestForGooglePayment()
           // Set after the call, so if setup finishes later, onBillingSetupFinished sees 2 and
           // launches the flow itself.
           googlePaymentBillingConnectionEstablished = 2
       }
       // Card payments need a price of at least 10 and API level 18 or higher. Otherwise the
       // chooser closes and purchaseBook starts with "Local".
       buyOthersLay.setOnClickListener { v: View? ->
           if (this.requiredBalance < 10) {
               showSimpleAlert(activity.getString(R.string.ssl_commerz_price_limitation))
           } else if (Build.VERSION.SDK_INT < 18) {
               showSimpleAlert(activity.getString(R.string.ssl_not_success_with_this_device))
           } else {
               buyNowDialog!!.dismiss()
               purchaseBook("Local", this.requiredBalance, *this.bookIds)
           }
       }
       // Cancels the stored login, phone, wallet and bkash calls when the chooser closes. Retrofit
       // reports a cancelled call through onFailure, so those failure handlers still run.
       buyNowDialog!!.setOnDismissListener { dialog: DialogInterface? ->
           if (loginCall != null) {
               loginCall!!.cancel()
           }
           if (updatePhoneCall != null) {
               updatePhoneCall!!.cancel()
           }
           if (walletBalanceCall != null) {
               walletBalanceCall!!.cancel()
           }
           if (bkashInitCall != null) {
               bkashInitCall!!.cancel()
           }
           if (bkashWalletInitCall != null) {
               bkashWalletInitCall!!.cancel()
           }
       }
       // Runs after the chooser is shown, so the connection and the leftover-purchase check start
       // whenever the chooser opens.
       prepareGooglePayBilling()
   }

    // In-app product ids are priced in steps of 80, so round the price up to the next step
    private val productId: String
        /**
         * Truncates the price to an Int, then rounds up to a multiple of 80. For example, 120.0
         * gives 120/80 = 1 with remainder 40, so 2 steps and "160". 80.0 gives "80". 45.5
         * truncates to 45 and gives "80". 80.5 truncates to 80 and stays "80". 0.0 gives "0".
         */
        private get() {
            var productId = requiredBalance.toInt()
            var d = productId / 80
            if (productId % 80 > 0) {
                d++
            }
            productId = d * 80
            return productId.toString()
        }

    /**
     * Offers only an OK button, which buys the stored books with the promo. Dismissing the dialog
     * any other way does nothing.
     */
    private fun promoConfirmationAlert(promoId: Int) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(R.string.promo_code)
        alertDialog.setIcon(R.drawable.ic_promo_code)
        alertDialog.setMessage(R.string.purchasing_book_using_promo_code)
        alertDialog.setPositiveButton(R.string.ok) { dialog: DialogInterface?, which: Int ->
            purchaseBookPromo(
                promoId
            )
        }
        alertDialog.create().show()
    }


    /**
     * Clears the previous connection error and builds a new client wired to
     * purchasesUpdatedListener. The billing library requires enablePendingPurchases before build.
     * startConnection reports through billingClientStateListener.
     */
    private fun prepareGooglePayBilling() {
        googleBillingConnectionErrorMessage = null
        billingClient =
            BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        billingClient.startConnection(billingClientStateListener)
    }

    /**
     * Public hook for a finished bkash payment. It marks the stored bookIds with the device's
     * current date and notifies the listener.
     */
    fun completedBkashPayment() {
        val updateDate: String = DateUtil.getCurrentFormattedDateString()
        purchaseCompleted(updateDate,false,bookIds)
    }


    /**
     * Acknowledges a purchase and, only on OK, reports it to the server through purchaseBookGoogle
     * with the same silent flag. A failure is only logged, so the books are not marked.
     */
    private fun acknowledgePurchase(purchase: Purchase,isSilent: Boolean) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.acknowledgePurchase(
            acknowledgePurchaseParams
        ) { billingResult ->
            val googleError: String
            if (billingResult.responseCode == BillingResponseCode.OK) {
                purchaseBookGoogle(purchase,isSilent)
                googleError = "succeed"
            } else {
                googleError = "Failed: " + billingResult.responseCode
            }
            MyAnalytics.sendError("acknowledgePurchase", googleError)
        }
    }

    /**
     * Token-only variant for the ITEM_ALREADY_OWNED case with no purchase list. It acknowledges
     * and logs, with no server call and no book marking.
     */
    private fun acknowledgePurchase(purchaseToken: String){
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams){ billingResult ->
            val googleError:String = if (billingResult.responseCode == BillingResponseCode.OK) "succeed" else "Failed: ${billingResult.responseCode}"
            MyAnalytics.sendError("acknowledgePurchase", googleError)
        }
    }

    /**
     * Joins the ids with no separator, so [12, 345] becomes "12345".
     */
    private fun getBooksIdAsString(): String {
        val builder = StringBuilder()
        for (bookId in bookIds) {
            builder.append(bookId)
        }
        return builder.toString()
    }

    /**
     * paymentSucceed gets the ids that were just marked. paymentFailed gets the transaction JSON
     * string and the joined ids.
     */
    interface PaymentListener {
        fun paymentSucceed(vararg bookIds: Int)
        fun paymentFailed(transactionId:String,bookIds:String)
    }

    /**
     * The key strings are the field names paymentJson writes for the server's SSLCommerz
     * validation.
     */
    companion object {
        private const val TAG = "PaymentManager"
        private const val KEY_TRAN_ID = "tran_id"
        private const val KEY_VAL_ID = "val_id"
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CARD_TYPE = "card_type"
        private const val KEY_STORE_AMOUNT = "store_amount"
        private const val KEY_CARD_NO = "card_no"
        private const val KEY_BANK_TRAN_ID = "bank_tran_id"
    }

    /**
     * After a login, fetches up to 5000 library entries from offset 0 and saves them when the body
     * status is 200. Failures and other statuses are ignored without a message.
     */
    private fun loadUserBooks() {
        userBookCall = RetrofitConstants.userBooks(0, 5000, null)
        userBookCall!!.enqueue(object : Callback<ApiResponseList<MyLibraryBook>?> {
            override fun onResponse(
                call: Call<ApiResponseList<MyLibraryBook>?>,
                response: Response<ApiResponseList<MyLibraryBook>?>
            ) {
                if (response.isSuccessful) {
                    val apiResponseList = response.body()
                    if (apiResponseList != null && apiResponseList.statusCode == 200) {
                        val libraryBooks = apiResponseList.data
                        val lastSyncDate = apiResponseList.lastSyncDate
                        saveMyLibraryBooks(libraryBooks, lastSyncDate)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponseList<MyLibraryBook>?>, t: Throwable) {}
        })
    }


    /**
     * Handler() binds to the looper of the calling thread. Retrofit on Android delivers callbacks
     * on the main thread, so the insert runs later on the main looper. The sync date and start
     * position are saved only when the insert reports success.
     */
    private fun saveMyLibraryBooks(
        myLibraryBooks: ArrayList<MyLibraryBook>,
        lastSyncDate: String
    ) {
        val handler = Handler()
        handler.post {
            if (BookDB().insertMyLibraryBooks(myLibraryBooks)) {
                BaseApplication.getSbPreferences().setMyLibraryLastSyncDate(lastSyncDate)
                BaseApplication.getSbPreferences().setMyLibraryStartingPosition(0)
            }
        }
    }


    /**
     * Closes the progress dialog and shows the reason as a short toast. The purchase does not
     * continue.
     */
    private fun onLoginFailed(msg: String) {
        closeProgressDialog()
        showToast(msg)
    }

    /**
     * Wipes the previous account's local data first, then saves the new user and flags the fresh
     * login for other screens.
     */
    private fun onLoginSucceed(user: User) {
        logout()
        BaseApplication.getSbPreferences().saveRegisteredUser(user)
        BaseApplication.getSbPreferences().setJustNewLoginSuccess(true)
    }

    /**
     * Logs in by phone number, then continues the interrupted purchase. A non-blank token is
     * stored in SBConstants, local data is replaced and the library is reloaded. An unverified
     * user goes through updatePhone first. A verified user continues with a carrier charge when
     * purchaseTypeRobi is true, or with bkash otherwise. A blank token, non-200 status or non-User
     * data ends in onLoginFailed.
     */
    private fun requestLogin(phoneNumber: String, purchaseTypeRobi: Boolean) {
        loginCall = RetrofitConstants.phoneNumberLogin(phoneNumber)
        loginCall!!.enqueue(object : Callback<ApiResponseObject<User>?> {
            override fun onResponse(
                call: Call<ApiResponseObject<User>?>,
                response: Response<ApiResponseObject<User>?>
            ) {
                if (response.isSuccessful) {
                    val userResponse = response.body()
                    if (userResponse != null) {
                        val statusCode = userResponse.statusCode
                        if (statusCode == 200) {
                            val object2 = userResponse.data
                            if (object2 is User) {
                                val user = object2
                                val token = user.token
                                if (token != null && !token.trim { it <= ' ' }.isEmpty()) {
                                    SBConstants.userToken = token
                                    onLoginSucceed(user)
                                    loadUserBooks()
                                    if (!user.isVerified) {
                                        updatePhone(phoneNumber, purchaseTypeRobi)
                                        return
                                    }
                                } else {
                                    onLoginFailed("user token empty")
                                    return
                                }
                                closeProgressDialog()
                                if (purchaseTypeRobi) {
                                    purchaseBookRobi(false, phoneNumber)
                                } else {
                                    startBkashPayment(requiredBalance, *bookIds)
                                }
                                return
                            }
                        }
                        onLoginFailed(userResponse.statusMessage)
                    } else {
                        onLoginFailed(response.message())
                    }
                } else {
                    onLoginFailed(response.message())
                }
            }

            override fun onFailure(call: Call<ApiResponseObject<User>?>, t: Throwable) {
                // Not connected gives one message. Connected but not available gives another. Only
                // a usable network shows the exception text.
                val hasNetwork: Boolean = NetworkConnection.getInstance()!!.isConnected
                if (hasNetwork) {
                    val netAvailable: Boolean = NetworkConnection.getInstance()!!.isAvailable
                    val googleError: String
                    if (netAvailable) {
                        googleError = t.message!!
                        onLoginFailed(googleError)
                    } else {
                        googleError = activity!!.getString(R.string.network_not_available)
                        onLoginFailed(googleError)
                    }
                } else {
                    val googleError = activity!!.getString(R.string.network_not_connected)
                    onLoginFailed(googleError)
                }
            }
        })
    }

    /**
     * Marks the number as verified on the server. On status 200 it saves the first returned promo,
     * if any, records phone verification, and resumes the same purchase route as requestLogin.
     * Errors only show a toast.
     */
    private fun updatePhone(phoneNumber: String, purchaseTypeRobi: Boolean) {
        updatePhoneCall = RetrofitConstants.updatePhone(phoneNumber)
        updatePhoneCall!!.enqueue(object : Callback<ApiResponseObject<Promo>?> {
            override fun onResponse(
                call: Call<ApiResponseObject<Promo>?>,
                response: Response<ApiResponseObject<Promo>?>
            ) {
                if (response.isSuccessful) {
                    val promoResponse = response.body()
                    if (promoResponse != null) {
                        val statusCode = promoResponse.statusCode
                        if (statusCode == 200) {
                            val promos = promoResponse.promos
                            if (promos.isNotEmpty()) {
                                BaseApplication.getSbPreferences().savePromo(promos[0])
                            }
                            BaseApplication.getSbPreferences().setUserVerification(true, "Phone")
                            closeProgressDialog()
                            if (purchaseTypeRobi) {
                                purchaseBookRobi(false, phoneNumber)
                            } else {
                                startBkashPayment(requiredBalance, *bookIds)
                            }
                        } else {
                            showToast(promoResponse.statusMessage)
                        }
                    } else {
                        showToast(response.message())
                    }
                } else {
                    showToast(response.message())
                }
            }

            override fun onFailure(call: Call<ApiResponseObject<Promo>?>, t: Throwable) {
                val hasNetwork: Boolean = NetworkConnection.getInstance()!!.isConnected
                if (hasNetwork) {
                    val netAvailable: Boolean = NetworkConnection.getInstance()!!.isAvailable
                    val googleError: String
                    googleError = if (netAvailable) {
                        t.message!!
                    } else {
                        activity!!.getString(R.string.network_not_available)
                    }
                    showToast(googleError)
                } else {
                    val googleError = activity!!.getString(R.string.network_not_connected)
                    showToast(googleError)
                }
            }
        })
    }

    /**
     * The default message is the loading string, and the title is empty.
     */
    private fun showProgressDialog(message: String = activity!!.getString(R.string.loading)) {
        showProgressDialog("", message)
    }

    /**
     * Reuses the existing dialog when there is one, updating title, message and cancelable flag
     * and showing it again if hidden. Otherwise it creates a new one. Not cancelable by default,
     * so the user cannot close it while a call runs.
     */
    private fun showProgressDialog(title: String, message: String, cancelable: Boolean = false) {
        if (!viewActive) {
            return
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, title, message)
            progressDialog!!.setCancelable(cancelable)
        } else {
            progressDialog!!.setCancelable(cancelable)
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        }
    }

    /**
     * Setting null after dismissing makes the next show build a new dialog. With viewActive false
     * it returns before dismissing or clearing anything.
     */
    private fun closeProgressDialog() {
        if (!viewActive) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
    }

    private fun showSimpleAlert(message: String) {
        if (!viewActive) {
            return
        }
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(R.string.ok, null)
        alertDialog.create().show()
    }

    /**
     * Replaces the message when the device is offline. If both checks fail, the
     * network_not_available text from the second check is what the alert shows.
     */
    private fun showSimpleAlertWithNetworkCheck(msg: String) {
        var msg = msg
        val hasNetwork: Boolean = NetworkConnection.getInstance()!!.isConnected
        if (!hasNetwork) {
            msg = activity!!.getString(R.string.network_not_connected)
        }
        val netAvailable: Boolean = NetworkConnection.getInstance()!!.isAvailable
        if (!netAvailable) {
            msg = activity!!.getString(R.string.network_not_available)
        }
        showSimpleAlert(msg)
    }

    /**
     * Long toast variants. Both do nothing after destroyPaymentView.
     */
    private fun showToastL(resourceId: Int) {
        if (!viewActive) {
            return
        }
        Toast.makeText(activity, resourceId, Toast.LENGTH_LONG).show()
    }

    private fun showToastL(text: String) {
        if (!viewActive) {
            return
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    private fun showToast(resourceId: Int) {
        val msg = activity?.getString(resourceId)
        showToast(text = msg.toString())
    }

    /**
     * With no argument it shows the work_in_progress text. Every toast ends in showToastS, which
     * checks viewActive.
     */
    private fun showToast(text: String = activity?.getString(R.string.work_in_progress).toString()) {
        showToastS(text)
    }

    private fun showToastS(text: String) {
        if (!viewActive) {
            return
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * With no argument it logs the work_in_progress text, which marks points such as a finished
     * consume or a launched billing flow.
     */
    private fun showLog(resourceId: Int = R.string.work_in_progress) {
        val logMsg = activity?.getString(resourceId)
        showLog(logMsg.toString())
    }

    /**
     * Verbose log under the PaymentManager tag. It runs even after destroyPaymentView.
     */
    private fun showLog(logMsg: String) {
        Log.v(TAG, logMsg)
    }
}
