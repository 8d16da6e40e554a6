/*
 * Hosts a checkout web page in a WebView and turns what the page reports into an activity result.
 * onCreate sets up the toolbar and then calls prepareBkash, which configures the WebView, loads
 * the URL from the launching intent's "bkashPaymentUrl" extra and attaches the two inner clients.
 * CheckoutWebViewClient opens a shared progress dialog when each page starts and closes it when
 * the page finishes. CheckoutWebChromeClient reads the page's alert messages to finish with
 * RESULT_OK, show an error dialog or close on cancellation. The progressDialog and bkashErrorAlert
 * fields are the state these paths share.
 */
package com.raven.reader.payment.bkash

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.raven.reader.payment.R


class BkashPaymentActivity : AppCompatActivity() {

    /**
     * Shared by the page-start and page-finish callbacks. Null means no dialog exists, so
     * showProgressDialog builds one and closeProgressDialog sets it back to null.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept in a field so the OK button listener can dismiss it. Each call to showBkashErrorAlert
     * replaces it.
     */
    private var bkashErrorAlert: Dialog? = null

    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    /**
     * Looked up on first access, so it must not be read before setContentView runs in onCreate.
     */
    private val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }

    /**
     * Dismisses the dialog only when it is visible, then always clears the field, so the next page
     * start builds a new dialog instead of reusing this one.
     */
    private fun closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        progressDialog = null
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun prepareBkash() {
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.isClickable = true
        webView.settings.domStorageEnabled = true
        webView.settings.setAppCacheEnabled(false)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.clearCache(true)

        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.allowUniversalAccessFromFileURLs = true
        // If the extra is missing, loadUrl is skipped and the WebView stays empty.
        val bkashPaymentUrl = intent.getStringExtra("bkashPaymentUrl")
        bkashPaymentUrl?.let {
            webView.loadUrl(it)
        }

        // The progress dialog and the alert-based result handling below come only from these two
        // clients.
        webView.webViewClient = CheckoutWebViewClient()
        webView.webChromeClient = CheckoutWebChromeClient()
    }

    private fun setSystemsFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.navigationBarColor = ContextCompat.getColor(this, R.color.navigationBar)
            window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarColor)
        }
        // The !! means onCreate must have found R.id.toolbar. The lifecycle runs onCreate before
        // onResume, which calls this.
        val drawable: Drawable? = toolbar!!.navigationIcon
        drawable?.setColorFilter(
            resources.getColor(R.color.toolbar_content),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Builds a full-width dialog that can't be cancelled by the user and shows message in it. Its
     * only exit is the OK button, which shows the failure toast and finishes the activity without
     * calling setResult.
     */
    private fun showBkashErrorAlert(message: String) {

        bkashErrorAlert = Dialog(this)
        bkashErrorAlert!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bkashErrorAlert!!.setContentView(R.layout.dialog_bkash_error)

        val window = bkashErrorAlert!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }

        bkashErrorAlert!!.setCancelable(false)
        bkashErrorAlert!!.setCanceledOnTouchOutside(false)

        bkashErrorAlert!!.show()

        (bkashErrorAlert!!.findViewById<View>(R.id.paymentDescription) as TextView).text = message

        (bkashErrorAlert!!.findViewById<View>(R.id.okButton) as Button).setOnClickListener {
            bkashErrorAlert!!.dismiss()
            showToast(getString(R.string.payment_failed));
            finish()
        }

    }


    private fun showLog() {
        Log.v("TAG", "testing")
    }

    private fun showProgressDialog() {
        showProgressDialog(getString(R.string.loading))
    }

    private fun showProgressDialog(message: String) {
        showProgressDialog("", message)
    }

    private fun showProgressDialog(title: String?, message: String?) {
        showProgressDialog(title, message, false)
    }

    /**
     * Reuses an existing dialog by updating its title, message and cancelability, and shows it
     * again if it is hidden. Only a null field creates a new dialog. The shorter overloads above
     * supply the loading string, an empty title and non-cancelable.
     */
    private fun showProgressDialog(title: String?, message: String?, isCancelable: Boolean) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message)
            progressDialog!!.setCancelable(isCancelable)
        } else {
            progressDialog!!.setCancelable(isCancelable)
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bkash_payment)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            // The action bar title is cleared because the separate toolbarTitle view shows the
            // screen's title.
            actionBar.setTitle(null)
        }
        toolbarTitle = findViewById<View>(R.id.toolbarTitle) as TextView
        toolbarTitle!!.setText(R.string.bkash_pay)

        prepareBkash()
    }

    override fun onDestroy() {
        webView.destroy()
        progressDialog = null
        super.onDestroy()

    }

    /**
     * Back first steps through the WebView's history and leaves the activity only when there is no
     * earlier page. The toolbar's up arrow also goes through here.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colours and the navigation icon tint are applied each
        // time the activity comes back to the foreground.
        setSystemsFlag()
    }

    private fun showToast(message: String) {
        val toast = Toast.makeText(this@BkashPaymentActivity, message, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * Declared inner so it can reach the activity's progress dialog helpers and startActivity.
     */
    inner class CheckoutWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            closeProgressDialog()
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            showProgressDialog()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            val dialog = AlertDialog.Builder(this@BkashPaymentActivity)
                .setMessage(R.string.notification_error_ssl_cert_invalid)
                .setPositiveButton("continue") { dialog, which -> handler!!.cancel() }
                .setNegativeButton("cancel") { dialog, which -> handler!!.cancel() }
                .create()

            dialog.show()
        }

        /**
         * One exact URL is opened outside the app with ACTION_VIEW, and returning true stops the
         * WebView from loading it. Every other URL gets the default WebViewClient handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url == "https://www.bkash.com/terms-and-conditions") {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class CheckoutWebChromeClient : WebChromeClient() {
        // The page reports its result as a comma-separated alert; a second part with code 200 means success
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Example: for "message: Payment failed, code: 500" the comma split gives "message:
            // Payment failed" and " code: 500". The second part yields "500", which is not 200, so
            // the first part supplies "Payment failed" to the error dialog.
            if (message?.contains(",") == true) {
                var messageText = message.split(",")
                if (messageText.size > 1) {
                    if (messageText[1].trim().contains(":")) {
                        val mes = messageText[1].trim().split(":")
                        if (mes.size > 1) {
                            // A matching second part confirms the alert, returns RESULT_OK with an
                            // empty intent and finishes the activity, skipping the error path.
                            // Only the text between the first and second colon is compared.
                            if (mes[1].trim() == "200") {
                                result?.confirm()
                                val intent = Intent()
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                                return true
                            }
                        }
                    }
                    // This is reached when the second part is not a 200 code. The error text is
                    // only what lies between the first and second colon of the first part, so any
                    // later colon cuts it short. If there is no colon, no dialog appears and the
                    // alert is simply confirmed below.
                    if (messageText[0].trim().contains(":")) {
                        val mes = messageText[0].trim().split(":")
                        if (mes.size > 1) {
                            showBkashErrorAlert(mes[1].trim())
                        }
                    }
                }

            } else {
                // Without a comma, only the exact "payment_canceled" message has an effect: it
                // shows a toast and finishes without setting a result. Any other alert is ignored.
                if (message == "payment_canceled") {
                    showToast(getString(R.string.payment_canceled_by_user))
                    finish()
                }
            }
            // Confirming releases the page's blocked alert call. Returning true stops the WebView
            // from showing its own alert dialog.
            result?.confirm()
            return true
        }
    }
}
