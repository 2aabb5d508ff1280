/*
 * Shared base for the app's screens, joining Play Billing, ad consent and screen helpers. The flow
 * starts from billing. An ad_free purchase marks ads as removed. Otherwise requestConsent asks the
 * consent SDK, for Play Store installs only, whether the user is in the EEA. It then applies the
 * stored status, loads the consent text and shows the dialog, or marks the user as non-EEA.
 * Outcomes reach the subclass's getCompleteCallback listener, mostly through notifyComplete on the
 * UI thread. Results live in AppPref keys, which the connectivity receiver and onResume read
 * again. Companion state is shared by every subclass instance.
 */
package com.cyvelia.blequalizer.activities

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.common.module.model.Consent
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.application.BaseApplication
import com.cyvelia.blequalizer.datalayers.retrofit.ApiInterface
import com.cyvelia.blequalizer.datalayers.retrofit.RetrofitProvider
import com.cyvelia.blequalizer.datalayers.serverad.OnAdLoaded
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.cyvelia.blequalizer.utils.extensions.deleteFirebaseToken
import com.cyvelia.blequalizer.utils.extensions.isInternetConnected
import com.cyvelia.blequalizer.utils.extensions.showInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showUserConsentDialog
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import app.ads.log.AdLog
import app.ads.open.AppOpenAdManager
import app.equalizer.callback.CompletionListener
import app.equalizer.callback.ConsentManager
import app.equalizer.callback.RefreshListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

abstract class BaseActivity : AppCompatActivity(), PurchasesUpdatedListener, PurchasesResponseListener,
    ConsentManager {

    /**
     * True while a consent form is being fetched or shown. It stops applyConsentStatus from
     * starting a second load for UNKNOWN, and is cleared by onConsentDialogClosed or a failed
     * fetch.
     */
    private var consentLoading: Boolean = false
    /**
     * Holds the last toast from showToast, so the next call or cancelToast can cancel it.
     */
    private var toast: Toast? = null
    /**
     * Set while fetchPrivacyPolicy waits for its reply; PrivacyCallback clears it on success and
     * on failure. It is read through isConsentInProgress.
     */
    private var consentInProgress: Boolean = false
    private var openedExternalScreen: Boolean = false
    /**
     * Built by whichever path needs it first. startBillingConnection always builds a new client,
     * while the receiver and querySkuDetails build one only if none exists yet.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Runs on each connectivity or Wi-Fi state broadcast while the activity is started. If ads are
     * not removed and consent is not yet set, it connects billing and then re-runs the purchase
     * check, which leads on to the consent request. If the client is already connected, this
     * receiver does nothing.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isRemoveAdsSet = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
            if (!isRemoveAdsSet) {
                val isConsentSet = AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false)
                if (!isConsentSet) {
                    // The isInitialized check guards the lateinit property, since reading it
                    // before it is set would throw.
                    if (!this@BaseActivity::billingClient.isInitialized) {
                        billingClient = BillingClient.newBuilder(this@BaseActivity)
                            .setListener(this@BaseActivity)
                            .enablePendingPurchases()
                            .build()
                    }
                    if (!billingClient.isReady) {
                        billingClient.startConnection(object : BillingClientStateListener {
                            override fun onBillingSetupFinished(billingResult: BillingResult) {
                                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                    checkPurchases()
                                }
                            }

                            override fun onBillingServiceDisconnected() {
                            }
                        })
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Companion fields are static, so they are shared by all BaseActivity subclasses. This
         * flag is set through setShowAdOnResume and used up by the first activity to resume.
         */
        private var showAdOnResume = false
        /**
         * Class names of started activities, added in onStart and removed in onStop. The same
         * class started twice appears twice, and each remove drops one entry.
         */
        private val runningActivities = ArrayList<String>()
        /**
         * Handler() binds to the looper of the thread that first touches the companion.
         */
        private val handler = Handler()

        /**
         * Does nothing unless the overlay preference is on. Then it pushes the current equalizer
         * on/off state to the service's overlay, if one exists.
         */
        fun updateOverlay() {
            val isOverlayEnabled = AppPref.getInstance().sharedPreferences.getBoolean("overlay", false)
            if (isOverlayEnabled) {
                if (EqualizerState.isEqualizerEnabled()) {
                    EqualizerService.getOverlay()?.setEqualizerEnabled(true)
                } else {
                    EqualizerService.getOverlay()?.setEqualizerEnabled(false)
                }
            }
        }

        fun setShowAdOnResume(value: Boolean) {
            showAdOnResume = value
        }

        /**
         * Runs the running-state update at once instead of through the delayed updateTask.
         */
        fun onForeground() {
            updateRunningState()
        }

        /**
         * With no started activities the flag is set to true. With any started, a true flag
         * becomes false and a false flag is left as it is.
         */
        private fun updateRunningState() {
            if (runningActivities.size == 0) {
                BaseApplication.appInForeground = true
            } else if (BaseApplication.appInForeground) {
                BaseApplication.appInForeground = false
            }
        }
    }

    override fun onConsentDialogClosed() {
        consentLoading = false
    }

    /**
     * Opens the policy URL from the consent data with whatever app handles VIEW intents.
     */
    override fun onPrivacyPolicyClicked(consent: Consent) {
        startActivity(Intent("android.intent.action.VIEW", Uri.parse(consent.data?.account?.urlPp)))
    }

    /**
     * Reports button2 to the server, then stores the choice. Setting ADS_CONSENT_SET_KEY stops the
     * connectivity receiver from starting the check again.
     */
    override fun onNonPersonalizedClicked(complete: CompletionListener) {
        postConsentSelection("button2")
        ConsentInformation.getInstance(baseContext).consentStatus = ConsentStatus.NON_PERSONALIZED
        AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
        AppPref.getInstance().setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true)
        complete.onComplete()
    }

    /**
     * Posted 1000 ms after each start or stop, and any pending post is removed first. So a quick
     * stop then start between screens leads to a single update after the last change.
     */
    private val updateTask = Runnable { updateRunningState() }

    /**
     * Same as the non-personalized path, but it sends button1 and clears the non-personalized
     * flag.
     */
    override fun onPersonalizedClicked(complete: CompletionListener) {
        ConsentInformation.getInstance(baseContext).consentStatus = ConsentStatus.PERSONALIZED
        AppPref.getInstance().setValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)
        postConsentSelection("button1")
        AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
        complete.onComplete()
    }

    override fun onRemoveAdsClicked() {
        querySkuDetails()
    }

    /**
     * The result arrives in onQueryPurchasesResponse, since this activity is the listener. This
     * needs a built client, or the lateinit read throws.
     */
    open fun queryPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
            this
        )
    }

    /**
     * With no connection nothing is requested and the listener is never called. Otherwise
     * AdLoadCallback writes the ads file and reports the result.
     */
    fun loadServerAds(loaded: OnAdLoaded?) {
        if (isInternetConnected()) {
            RetrofitProvider.createAdService(ApiInterface::class.java).getServerAdsUsingAppKey("YOUR_APP_KEY")
                .enqueue(AdLoadCallback(loaded, this))
        }
    }

    /**
     * Only Play Store installs ask the consent SDK; other installs are treated as non-EEA at once.
     * If the SDK update fails, the dialog is skipped and the completion listener is called
     * directly.
     */
    private fun requestConsent() {
        val consentInfoUpdateListener = object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // Users in the EEA, or at an unknown location, go through their consent status.
                // Everyone else needs no form.
                if (ConsentInformation.getInstance(baseContext).isRequestLocationInEeaOrUnknown) {
                    applyConsentStatus(consentStatus)
                } else {
                    markNonEeaUser()
                }
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                getCompleteCallback()?.onComplete()
            }
        }

        val isFromPlayStore = AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (isFromPlayStore) {
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(arrayOf("pub-0000000000000000"), consentInfoUpdateListener)
        } else {
            markNonEeaUser()
        }
    }

    /**
     * Runs after billing connects from the connectivity receiver. The first ad_free purchase
     * found, in any purchase state, marks ads as removed and stops the check. If none is found,
     * the consent flow starts. The query's result code is not checked.
     */
    private fun checkPurchases() {
        if (billingClient.isReady) {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build()
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                for (purchase in purchases) {
                    if (purchase.products.contains("ad_free")) {
                        AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", false)
                        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
                        deleteFirebaseToken()
                        notifyComplete()
                        // Returns from the lambda only, which skips requestConsent.
                        return@queryPurchasesAsync
                    }
                }
                requestConsent()
            }
        } else {
            notifyComplete()
        }
    }

    /**
     * Marks the user as EEA first. A known status is stored back and completes at once. UNKNOWN
     * fetches the consent text and shows the dialog, unless a load is already running. Any other
     * status does nothing and sends no completion.
     */
    private fun applyConsentStatus(status: ConsentStatus) {
        AppPref.getInstance().setValue("EEA_USER", true)
        when (status) {
            ConsentStatus.PERSONALIZED -> {
                ConsentInformation.getInstance(baseContext).consentStatus = ConsentStatus.PERSONALIZED
                AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
                notifyComplete()
            }

            ConsentStatus.NON_PERSONALIZED -> {
                ConsentInformation.getInstance(baseContext).consentStatus = ConsentStatus.NON_PERSONALIZED
                AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
                AppPref.getInstance().setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true)
                notifyComplete()
            }

            ConsentStatus.UNKNOWN -> {
                if (!consentLoading) {
                    loadConsent(getCompleteCallback())
                }
            }

            else -> {
            }
        }
    }

    /**
     * Outside the EEA no form is needed, so consent is just recorded as set.
     */
    private fun markNonEeaUser() {
        AppPref.getInstance().setValue("EEA_USER", false)
        AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
        notifyComplete()
    }

    /**
     * Handles ad_free purchases from both onQueryPurchasesResponse and onPurchasesUpdated. A
     * purchased item that is not yet acknowledged is acknowledged first, and acknowledgeListener
     * stores the result. An acknowledged one is stored here. UNSPECIFIED_STATE resets to the state
     * with ads on, and PENDING only sets the pending flag; neither sends a completion. Other
     * products are skipped.
     */
    private fun handlePurchases(purchase: List<Purchase>?) {
        purchase?.forEach {
            if (it.products.contains("ad_free") && it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!it.isAcknowledged) {
                    val ackPurchase = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(it.purchaseToken)
                        .build()

                    billingClient.acknowledgePurchase(ackPurchase, acknowledgeListener)
                } else {
                    AppPref.getInstance().setValue("EEA_USER", false)
                    AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", false)
                    AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
                    deleteFirebaseToken()
                    notifyComplete()
                }
            } else if (it.products.contains("ad_free") && it.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", true)
                AppPref.getInstance().setValue("REMOVE_ADS_KEY", false)
                AppPref.getInstance().setValue("IS_PURCHASE_PENDING", false)
            } else if (it.products.contains("ad_free") && it.purchaseState == Purchase.PurchaseState.PENDING) {
                AppPref.getInstance().setValue("IS_PURCHASE_PENDING", true)
            }
        }
    }

    /**
     * Only a successful acknowledgment stores the removal and clears the pending flag. Any other
     * result leaves the prefs as they are and sends no completion.
     */
    private val acknowledgeListener = AcknowledgePurchaseResponseListener { billingResult ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            AppPref.getInstance().setValue("EEA_USER", false)
            AppPref.getInstance().setValue("ADS_CONSENT_SET_KEY", false)
            AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
            deleteFirebaseToken()
            AppPref.getInstance().setValue("IS_PURCHASE_PENDING", false)
            notifyComplete()
        }
    }

    /**
     * Starts the purchase flow for each returned ad_free entry. A failed query or a null list does
     * nothing.
     */
    private fun handleSkuDetails(activity: BaseActivity, billingResult: BillingResult, skuDetailList: List<SkuDetails>?) {
        if (skuDetailList != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (skuDetail in skuDetailList) {
                val sku = skuDetail.sku
                if ("ad_free" == sku) {
                    activity.launchPurchaseFlow(skuDetail)
                }
            }
        }
    }

    private fun launchPurchaseFlow(skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(this, flowParams)
    }

    /**
     * Goes through runOnUiThread, so the listener runs on the UI thread whichever callback calls
     * this.
     */
    open fun notifyComplete() {
        runOnUiThread { notifyCompleteOnUi() }
    }

    private fun notifyCompleteOnUi() {
        if (getCompleteCallback() != null) {
            getCompleteCallback()!!.onComplete()
        }
    }

    /**
     * Subclasses supply the listener that the billing and consent flows finish with. When it is
     * null, completions from notifyComplete are dropped.
     */
    protected abstract fun getCompleteCallback(): CompletionListener?
    protected abstract fun getLayoutResId(): Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null layout id skips setContentView, so the subclass can set its own view.
        if (getLayoutResId() == null) return
        getLayoutResId()?.let { setContentView(it) }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the ad is shown. Only the first activity to resume after
        // setShowAdOnResume(true) tries the app-open ad, and only once.
        if (showAdOnResume) {
            AdLog.logEvent("resume", "Adshow")
            showAdOnResume = false
            AppOpenAdManager.getInstance(BaseApplication.instance)?.showAdIfAvailable(
                AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false),
                true,
                AppPref.getInstance().sharedPreferences.getBoolean("ADS_CONSENT_SET_KEY", false),
                AppPref.getInstance().sharedPreferences.getBoolean("SHOW_NON_PERSONALIZE_ADS_KEY", false)
            )
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so these calls must stay paired.
     */
    private fun registerConnectivityReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(connectivityReceiver, filter)
    }

    /**
     * Sends the chosen consent button with the package name, without waiting; NoOpConsentCallback
     * ignores the reply.
     */
    private fun postConsentSelection(button: String) {
        val hashMap = HashMap<String, Any>()
        hashMap[EqualizerState.getButtonKey()] = button
        hashMap[EqualizerState.getPackageNameKey()] = packageName
        hashMap[EqualizerState.getAccountNameKey()] = "ExampleStudio"
        RetrofitProvider.createConsentService(ApiInterface::class.java).postSelection(hashMap).enqueue(NoOpConsentCallback())
    }

    /**
     * Always builds a new client, replacing any earlier one, and queries purchases once it
     * connects. A failed setup or a later disconnect is not retried.
     */
    fun startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchases()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        registerConnectivityReceiver()
        registerActivity()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(connectivityReceiver)
        unregisterActivity()
    }

    private fun unregisterActivity() {
        // remove drops a single matching name, matching the one add from onStart.
        runningActivities.remove(javaClass.name)
        handler.removeCallbacks(updateTask)
        handler.postDelayed(updateTask, 1000L)
    }

    private fun registerActivity() {
        runningActivities.add(javaClass.name)
        handler.removeCallbacks(updateTask)
        handler.postDelayed(updateTask, 1000L)
    }

    /**
     * Result of queryPurchases. The response code is not checked, so the list is handled as given.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
        handlePurchases(purchaseList)
    }

    /**
     * If the client is not connected, this connects and calls itself again on success; a failed
     * setup ends the attempt without notice. Once the client is ready, it asks for the details of
     * the ad_free in-app product and passes them to handleSkuDetails.
     */
    fun querySkuDetails() {
        if (!::billingClient.isInitialized) {
            billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        }

        if (billingClient.isReady) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add("ad_free")

            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                handleSkuDetails(this@BaseActivity, billingResult, skuDetailsList)
            }
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails()
                    }
                }
            })
        }
    }


    /**
     * OK with purchases goes to handlePurchases. ITEM_ALREADY_OWNED queries again, so the owned
     * item is handled as a query result. Every other code, user cancellation included, just
     * completes.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases()
        } else {
            notifyComplete()
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. Returns 0 when the resource is
     * not found.
     */
    open fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Sets or clears the given bits. Example: flags 0b0110 with bits 0b0100 and on=false gives
     * 0b0110 and 0b1011, which is 0b0010.
     */
    open fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
    private var permissions = arrayOf<String>()
    fun getPermissions(): Array<String> {
        return permissions
    }
    /**
     * Request code sent with requestPermissions, so the permission result can be matched to this
     * request.
     */
    private val permissionRequestCode = 1210
    fun getPermissionRequestCode(): Int {
        return permissionRequestCode
    }

    /**
     * Compares class names against the services ActivityManager reports. Int.MAX_VALUE asks for
     * the whole list.
     */
    open fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Lays the content out under the status bar, clears translucent status and makes the bar
     * transparent. Then it pads the toolbar's top by the bar height, so toolbar content stays
     * below the bar.
     */
    fun setupToolbar(tbMain: Toolbar) {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0)
        window.statusBarColor = Color.TRANSPARENT
    }


    /**
     * With a shared view, the scene transition is used and the enter/exit animations and
     * withAnimation are ignored. The interstitial is shown after the next screen starts and before
     * this one finishes. Any exception is printed and swallowed, so a failed start leaves the user
     * on this screen.
     */
    fun navigateToDifferentScreen(
        nextScreenIntent: Intent,
        view: View? = null,
        sharedElementName: String = "",
        withAnimation: Boolean = true,
        finish: Boolean = false,
        showInterstitial: Boolean = false,
        enter: Int = R.anim.enter_from_right,
        exit: Int = R.anim.exit_to_left,
    ) {
        try {
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Apply activity transition
                val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, view, sharedElementName)
                startActivity(nextScreenIntent, options.toBundle())
                if (showInterstitial) showInterstitialAd()
                if (finish) finish()
            } else {
                // swap without transition
                startActivity(nextScreenIntent)
                if (withAnimation) overridePendingTransition(enter, exit)
                if (showInterstitial) showInterstitialAd()
                if (finish) finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val isConsentInProgress: Boolean
        get() = consentInProgress

    /**
     * Any earlier toast is cancelled even when display is false. So showToast(msg) with the
     * defaults only clears the current toast.
     */
    fun showToast(message: String, display: Boolean = false, duration: Int = Toast.LENGTH_LONG, gravity: Int = Gravity.CENTER) {
        cancelToast()
        if (display) {
            toast = Toast.makeText(this, message, duration)
            toast?.setGravity(gravity, 0, 0)
            toast?.show()
        }
    }

    fun cancelToast() {
        toast?.cancel()
    }

    /**
     * Sets consentInProgress before sending the request. PrivacyCallback clears it, and on success
     * it also stores the consent and calls privacy.onRefresh.
     */
    fun fetchPrivacyPolicy(privacy: RefreshListener) {
        val hashMap = HashMap<String, Any>()
        hashMap["appName"] = getString(R.string.app_name)
        hashMap["accountName"] = "ExampleStudio"
        val consent: Call<Consent> = RetrofitProvider.createConsentService(ApiInterface::class.java).getConsent(hashMap)
        setConsentInProgress(true)
        consent.enqueue(
            PrivacyCallback(privacy,this)
        )
    }
    /**
     * Sets consentLoading so applyConsentStatus does not start a second load. The body is stored
     * even when null. A body opens the consent dialog. No body counts as a failure, which clears
     * the flag and completes without a dialog.
     */
    fun loadConsent(complete: CompletionListener?) {
        consentLoading = true
        val hashMap = HashMap<String, Any>()
        hashMap["appName"] = getString(R.string.app_name)
        hashMap["accountName"] = "ExampleStudio"
        val consent: Call<Consent> = RetrofitProvider.createConsentService(ApiInterface::class.java).getConsent(hashMap)
        consent.enqueue(object : Callback<Consent?> {
            override fun onResponse(call: Call<Consent?>, response: Response<Consent?>) {
                EqualizerState.setConsent(response.body())
                // An error status has no body, and goes on as a failed request does.
                if (response.body() != null) showConsentDialog(false, complete, response.body()!!) else onFailure(call, HttpException(response))
            }

            override fun onFailure(call: Call<Consent?>, t: Throwable) {
                setConsentLoading(false)
                complete?.onComplete()
            }
        })
    }

    fun setConsentLoading(value: Boolean) {
        this.consentLoading = value
    }

    fun setOpenedExternalScreen(value: Boolean) {
        openedExternalScreen = value
    }

    fun setConsentInProgress(value: Boolean) {
        this.consentInProgress = value
    }
    fun showConsentDialog(
        isForReject: Boolean,
        complete: CompletionListener?,
        consent: Consent,
    ) {
        showUserConsentDialog(
            isForReject,
            complete,
            consent,
            this
        )
    }

    /**
     * Asks for the array from getPermissions with the fixed request code 1210.
     */
    fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this,
            getPermissions(),
            getPermissionRequestCode()
        );
    }
}
