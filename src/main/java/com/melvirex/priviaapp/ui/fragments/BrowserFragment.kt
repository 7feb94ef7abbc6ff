/*
 * Shows a web page in a WebView and steers its navigation: join links go to the visit joiner, a
 * custom scheme goes to another app, virtual visit pages are reloaded with intake parameters, and
 * network loss brings up a retry dialog. When the login callback page finishes loading,
 * onPageFinished stores the tokens, decodes member permissions from the access token into
 * AnalyticsConstants, and hands off to the quick-start screen. File inputs flow from
 * onShowFileChooser through a permission request to openFileChooser and end in onActivityResult,
 * which answers the WebView's callback. State is shared through AnalyticsConstants, AppConfig and
 * PreferenceStore, including a cookie header captured at login and replayed on a later
 * conversations load.
 */
package com.melvirex.priviaapp.ui.fragments

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.Permission
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity

import app.analytics.AnalyticsConstants
import app.analytics.AppConfig
import app.analytics.PreferenceStore
import app.analytics.VisitJoiner
import app.download.DownloadHandler

import org.jetbrains.anko.alert

import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Hosts a WebView for the given url; toolbarTitle becomes the toolbar title when the host is
 * NewHomeActivity. Both values are constructor arguments, so they are not kept in the fragment's
 * arguments bundle.
 */
class BrowserFragment (
        var url: String = "" ,
        var toolbarTitle: String? = null ) : BaseFragment () {
    /**
     * Callback of the chooser currently open; it is answered once, with URIs or null, and cleared
     * at the end of onActivityResult.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Where the camera would write its photo, as "file:" plus the absolute path; used when the
     * result intent carries no data URI.
     */
    var cameraPhotoPath: String? = null
    /**
     * Callback from onShowFileChooser, held while permissions are requested; openFileChooser moves
     * it into filePathCallback.
     */
    var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Params of the latest file input; openFileChooser dereferences it, so onShowFileChooser must
     * set it first.
     */
    var fileChooserParams: FileChooserParams? = null
    /**
     * Request code for the chooser activity; onActivityResult ignores results with any other code.
     */
    private val requestCode = 123
    /**
     * Sent only on the first load of url and on the header retry path of alertBadNetwork; later
     * navigations go without these headers.
     */
    @JvmField val extraHeaders: HashMap<String, String> = HashMap ()
    /**
     * Loading updates from VisitJoiner are ignored.
     */
    private val loaderStatusObserver: VisitJoiner.LoadingListener =
            object : VisitJoiner.LoadingListener {
                override fun setLoading(loading: Boolean) {}
            }
    /**
     * Created on first use, which needs an attached activity; navigateToMibevoCallActivity checks
     * activity before calling startJoin.
     */
    private val visitJoiner: VisitJoiner by lazy { VisitJoiner (activity!!, loaderStatusObserver) }
    /**
     * One-shot flag read by onPageFinished: when set, the next finished page resets it and
     * schedules clearHistory.
     */
    @JvmField var clearHistoryPending: Boolean = false

    /**
     * Hands URIs with the app's custom scheme to another activity and returns true only when one
     * resolved and was started, so the WebView skips the load. Any other scheme returns false and
     * the WebView loads it normally.
     */
    fun openExternalScheme(uri: Uri): Boolean {
        val intent = Intent (Intent.ACTION_VIEW)
        return when {
            uri.scheme == "myprivia-app" -> {
                intent.data = uri
                if (intent.resolveActivity (App.instance.packageManager) != null) {
                    startActivity (intent)
                    true
                } else false
            }

            else -> false
        }
    }

    /**
     * Returns true when the URL is a patient join link handled here, either by starting the join
     * or by showing the retry dialog. Example: a stored MIN_SUPPORTED_VERSION of 5 joins; 8
     * returns false, and the WebView loads the link itself.
     */
    fun navigateToMibevoCallActivity(url: String): Boolean {

        if (url.contains ("/patient_joins/")) {
            // A missing value reads as 0, which passes the check.
            val minVersion = PreferenceStore.prefs.getInt ("MIN_SUPPORTED_VERSION", 0)
            return if (minVersion <= 7) {
                if (AnalyticsConstants.isNetworkAvailable() && activity != null) {
                    visitJoiner.startJoin (url)
                } else {
                    // Retry calls this method again, so the network and version are rechecked
                    // then.
                    alertBadNetwork { navigateToMibevoCallActivity (url) }
                }
                true
            } else {
                false
            }
        }

        return false
    }

    /**
     * Runs after onShowFileChooser has stored the params and pending callback. When camera and
     * storage are both granted and a camera app exists, a system chooser is built from the page's
     * picker plus the capture intent; otherwise only the page's picker intent is launched.
     */
    fun openFileChooser() {
        // Answers an earlier unanswered chooser with null so that request is closed before the new
        // callback takes its place.
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue (null)
        }
        filePathCallback = pendingFilePathCallback
        val chooserParamsIntent = fileChooserParams!!.createIntent ()
        val canCaptureImage = ContextCompat.checkSelfPermission (
                    App.instance,
                    Manifest.permission.CAMERA
            ) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission (
            App.instance,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) ==
                    PackageManager.PERMISSION_GRANTED
        if (canCaptureImage) {
            var captureIntent: Intent? = Intent (MediaStore.ACTION_IMAGE_CAPTURE)
            if (captureIntent!!.resolveActivity (App.instance.packageManager) != null) {
                var photoFile: File? = null
                photoFile = try {
                    // Cleared first so a failed file leaves no stale path for onActivityResult.
                    cameraPhotoPath = null
                    createImageFile ()
                } catch (ex: Exception) {
                    null
                }
                if (photoFile != null) {
                    // The content URI comes from the app's FileProvider authority, and the camera
                    // writes the full image to it.
                    val photoUri = FileProvider.getUriForFile (
                            activity!!,
                            "com.melvirex.priviaapp.fileprovider",
                            photoFile
                    )
                    captureIntent.putExtra (MediaStore.EXTRA_OUTPUT, photoUri)
                    cameraPhotoPath = "file:" + photoFile.absolutePath
                } else {
                    // No file to write the photo to, so the camera is not offered
                    captureIntent = null
                }
            }
            val addIntents = arrayOf<Parcelable?> (captureIntent)
            val chooserIntent = Intent (Intent.ACTION_CHOOSER)
            chooserIntent.putExtra (Intent.EXTRA_INTENT, chooserParamsIntent)
            chooserIntent.putExtra (Intent.EXTRA_TITLE, "Image Chooser")
            if (captureIntent != null) {
                chooserIntent.putExtra (Intent.EXTRA_INITIAL_INTENTS, addIntents)
            }
            activity!!.startActivityForResult (chooserIntent, requestCode)
            return
        }
        activity!!.startActivityForResult (chooserParamsIntent, requestCode)
    }

    override fun onDestroy() {
        super.onDestroy ()
        // Clears the virtual visit flag set when a virtual-visits URL was loaded or navigated to.
        AppConfig.virtualVisitActive = false
    }

    override fun onDestroyView() {
        super.onDestroyView ()
    }

    override fun onPause() {
        super.onPause ()
        // Pauses the WebView along with the fragment; onResume undoes it.
        requireView ().findViewById<WebView> (R.id.webview)?.onPause ()
    }

    /**
     * Configures the WebView, its clients and cookies, then loads url fresh or restores the saved
     * WebView state. The clients are set before any load so the first page already goes through
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (getActivity () is NewHomeActivity && toolbarTitle != null) {
            setTitle (toolbarTitle!!)
        }
        if (ContextCompat.checkSelfPermission (activity!!, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions (activity!!, arrayOf (Manifest.permission.INTERNET), 0)
        }
        // JavaScript on, autoplay without a tap, fit-to-width layout and pinch zoom without
        // on-screen buttons; mixed content follows the WebView's compatibility mode.
        requireView ().findViewById<WebView> (R.id.webview).settings.javaScriptEnabled = true
        requireView ().findViewById<WebView> (R.id.webview).settings.mediaPlaybackRequiresUserGesture = false
        requireView ().findViewById<WebView> (R.id.webview).settings.loadWithOverviewMode = true
        requireView ().findViewById<WebView> (R.id.webview).settings.useWideViewPort = true
        requireView ().findViewById<WebView> (R.id.webview).settings.builtInZoomControls = true
        requireView ().findViewById<WebView> (R.id.webview).settings.displayZoomControls = false
        requireView ().findViewById<WebView> (R.id.webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Login and SSO launch URLs start with all cookies removed; the removal runs
        // asynchronously and NoOpCallback drops its result.
        if (url.contains ("api/external/mobile/login") || url.contains ("fhir_sso/mobile_launch/")) {
            CookieManager.getInstance ().removeAllCookies (NoOpCallback)
        }
        val refreshLayoutView = requireView ().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // Pull-to-refresh stays off until onPageFinished enables it for a conversations list page.
        refreshLayoutView.isEnabled = false
        requireView ().findViewById<WebView>(R.id.webview).webViewClient =
        object : WebViewClient() {
            // Runs after each page load: hides the progress bar, handles a pending history clear,
            // finishes login when the login callback page arrives, and sets pull-to-refresh for
            // the new URL.
            override fun onPageFinished(view: WebView, url: String?) {
                val progressBar = this@BrowserFragment.view?.findViewById<ProgressBar>(R.id.progressbar)
                progressBar?.visibility = View.GONE

                if (clearHistoryPending) {
                    clearHistoryPending = false
                    // clearHistory runs 800 ms later on the posting thread's looper; the view is
                    // looked up again because it may be gone by then.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            val webViewFinished = this@BrowserFragment.view?.findViewById<WebView>(R.id.webview)
                            webViewFinished?.clearHistory()
                        }
                    }, 800)
                }

                // All three must hold: the login callback path, an access_token parameter, and the
                // account host by scheme and host. A page elsewhere with the same path is ignored.
                if (url != null && url.contains ("mobile/lwa_mobile_login") && url.contains ("access_token") && isAccountHost (Uri.parse (url))) {
                    val uri: Uri = Uri.parse (url)
                    val access_token = uri.getQueryParameter ("access_token")
                    // A missing parameter is stored as an empty string; such a token has no second
                    // segment, so the decode below throws and login fails.
                    PreferenceStore.setAccessToken (access_token ?: "")
                    val refresh_token = uri.getQueryParameter ("refresh_token")
                    PreferenceStore.setRefreshToken (refresh_token ?: "")
                    var handled = false
                    try {
                        // The member permissions are read from the token's payload part
                        val payload = PreferenceStore.getAccessToken ().split (".").toTypedArray ()
                        // The second part is URL-safe Base64 JSON; a bad encoding or a missing
                        // member_permissions object also lands in the catch.
                        val data = Base64.decode (payload[1], Base64.URL_SAFE)
                        val text = String (data)
                        val jObj = JSONObject (text)
                        val permissionsObj = jObj.getJSONObject ("member_permissions")
                        // When present, this ID also becomes the Crashlytics user ID.
                        if (permissionsObj.has ("athena_portal_third_party_user_id")) {
                            val athenaPortalThirdPartyUserId = permissionsObj.getString ("athena_portal_third_party_user_id")
                            AnalyticsConstants.athenaPortalThirdpartyUserId = athenaPortalThirdPartyUserId
                            FirebaseCrashlytics.getInstance ().setUserId (athenaPortalThirdPartyUserId)
                        }
                        val keysIterator = permissionsObj.keys ()
                        // The list is replaced, not appended to, so it holds only this token's
                        // permissions.
                        AnalyticsConstants.permissions = ArrayList ()
                        val gson = Gson ()
                        // i is the index of the last added entry, so it stays aligned with the
                        // list even when an entry fails to parse and is skipped.
                        var i = -1
                        var selfDefaultPermission = -1
                        while (keysIterator.hasNext ()) {
                            try {
                                val index = keysIterator.next ()
                                val defaultPermission = gson.fromJson (permissionsObj.getJSONObject (index).toString (), Permission::class.java)
                                AnalyticsConstants.permissions!!.add (defaultPermission)
                                i += 1
                                // Example: keys A, B, C where only B has permission SELF gives i =
                                // 2 and selfDefaultPermission = 1; with no SELF entry, the last
                                // entry, 2, is chosen below.
                                if (permissionsObj.getJSONObject (index).getString ("permission").equals ("SELF", ignoreCase = true)) {
                                    selfDefaultPermission = i
                                }
                            } catch (e: Exception) {}
                        }
                        if (selfDefaultPermission == -1) {
                            selfDefaultPermission = i
                        }
                        // With no parsed entries i is still -1, and this size check keeps it from
                        // being used as an index.
                        if (AnalyticsConstants.permissions != null && AnalyticsConstants.permissions!!.size > 0) {
                            val userId = AnalyticsConstants.permissions!![selfDefaultPermission]?.thirdPartyId ?: ""
                            AnalyticsConstants.thirdPartyId = userId
                            AnalyticsConstants.patientId = AnalyticsConstants.permissions!![selfDefaultPermission]?.patientId ?: ""
                            AnalyticsConstants.selectedPermissionIndex = selfDefaultPermission
                            App.firebaseAnalytics?.setUserId (AnalyticsConstants.thirdPartyId)
                        }
                        // Reached only when decoding and parsing succeed; a failure in a single
                        // permission entry does not stop it.
                        handled = true
                    } catch (e: Exception) {}
                    // Failure shows a toast and closes the host activity.
                    if (!handled) {
                        Toast.makeText (this@BrowserFragment.getActivity (), "Authentication failed", Toast.LENGTH_LONG).show ()
                        this@BrowserFragment.getActivity ()?.finish ()
                    } else {
                        // Record login timestamps and persist
                        val date = Date ()
                        AppConfig.authDate = date
                        AppConfig.authTime = Date ()
                        AppConfig.persist ()

                        // Login continues in the quick-start screen, and the host activity is
                        // finished below.
                        startActivity (QuickStartViewActivity.createLaunchIntent (activity!!))

                        // The account host's cookies are captured as one header string;
                        // onViewCreated later splits it on ';' and writes each piece back when a
                        // conversations URL on that host is opened.
                        AnalyticsConstants.cookieHeader = CookieManager.getInstance ().getCookie ("https://secure.priviahealth.com/")

                        val bundle = Bundle ()
                        bundle.putString ("QuickstartView", "LWA Authenticated users")
                        bundle.putString ("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
                        App.firebaseAnalytics?.logEvent ("interaction", bundle)
                        getActivity ()?.finish ()
                    }
                }
                // Pull-to-refresh is only offered on the conversation list pages
                var refreshEnabled = false
                // Checked only once a patient is selected. Example: with patientId 42, a URL
                // ending in conversations?patient_id=42 or /unread enables refresh, while one
                // ending in /conversations/7 does not.
                if (AnalyticsConstants.patientId.length > 0 && url != null) {
                    if (url.contains ("/athena/conversations") && (url.endsWith ("athena/conversations") || url.endsWith ("?patient_id=" + AnalyticsConstants.patientId) || url.endsWith ("/sent_from") || url.endsWith ("/unread") || url.endsWith ("/flagged") || url.contains ("/filtered?"))) {
                        refreshEnabled = true
                    }
                }

                val refreshLayout = this@BrowserFragment.view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
                if (refreshLayout != null) {
                    refreshLayout.isEnabled = refreshEnabled
                }

                val mRefreshLayout = this@BrowserFragment.view?.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
                // Any running refresh spinner stops once the page finishes.
                mRefreshLayout?.isRefreshing = false
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (! AnalyticsConstants.isNetworkAvailable ()) {
                    alertBadNetwork (request.url.toString (), false)
                    return true
                }

                if (navigateToMibevoCallActivity (request.url.toString ())) {
                    return true
                }
                markVirtualVisitPath (request.url.toString ())
                val url = request.url.toString ()
                if (url.contains ("/virtual-visits/patients")) {
                    App.virtualVisitTracker
                }

                val isVirtualSession = url.contains ("/virtual-visits/patients") ||
                        url.contains ("/privia-virtual-health")

                var handled = false
                // The intake_point and updated_mobile_app check keeps the rewritten URL from being
                // rewritten again, and POST navigations are left alone because loadUrl issues a
                // GET. Example: /virtual-visits/patients/5 becomes
                // /virtual-visits/patients/5?intake_point=mobile_android&updated_mobile_app=yes,
                // with '&' instead of '?' when a query exists.
                if (isVirtualSession &&
                        !(url.contains ("intake_point") && url.contains ("updated_mobile_app")) &&
                        request.method != "POST"
                ) {
                    view.loadUrl (
                            url + (if (TextUtils.isEmpty (request.url.query)) '?' else '&') + "intake_point=mobile_android&updated_mobile_app=yes"
                    )
                    handled = true
                }

                // Unrewritten URLs still get the custom scheme check; otherwise false lets the
                // WebView load them.
                return handled || openExternalScheme (request.url)
            }

            // String form used by older WebViews: same network, join and virtual visit checks, but
            // no intake parameters are added.
            override fun shouldOverrideUrlLoading(view: WebView, urlBottom: String): Boolean {
                if (! AnalyticsConstants.isNetworkAvailable ()) {
                    alertBadNetwork (urlBottom, false)
                    return true
                }

                if (navigateToMibevoCallActivity (urlBottom)) {
                    return true
                }
                markVirtualVisitPath (urlBottom)
                val prUri = Uri.parse (urlBottom)
                return openExternalScheme (prUri)
            }

            // The progress bar shows from page start until onPageFinished or onReceivedError hides
            // it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted (view, url, favicon)
                val progressBar = this@BrowserFragment.view?.findViewById<ProgressBar>(R.id.progressbar)
                progressBar?.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError (view, request, error)
                val progressBar = this@BrowserFragment.view?.findViewById<ProgressBar>(R.id.progressbar)
                progressBar?.visibility = View.GONE
            }
        }

        requireView ().findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            // Returns true, telling the WebView this fragment will answer filePathCallback. On API
            // 23 and up the chooser opens from onRequestPermissionsResult after the camera and
            // storage request; below that it opens at once.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Both are stored before openFileChooser runs, since it reads them.
                this@BrowserFragment.fileChooserParams = fileChooserParams
                pendingFilePathCallback = filePathCallback
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions (
                            activity!!,
                            arrayOf (
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            1001
                    )
                } else {
                    openFileChooser ()
                }
                return true
            }
        }

        val cookieManager = CookieManager.getInstance ()
        // Replays the cookie header captured at login, one ';'-separated cookie per setCookie
        // call, before the conversations page loads.
        if (url.contains ("https://secure.priviahealth.com/") && url.contains ("athena/conversations")) {
            if (AnalyticsConstants.cookieHeader.length > 0) {
                val allCookies: String = AnalyticsConstants.cookieHeader
                val splitCookies = allCookies.split (";").toTypedArray ()

                for (cookie in splitCookies) {
                    CookieManager.getInstance ().setCookie ("https://secure.priviahealth.com/", cookie)
                }
            }
        }
        // Lets this WebView keep cookies set by other hosts.
        cookieManager.setAcceptThirdPartyCookies (requireView ().findViewById<WebView> (R.id.webview), true)
        requireView ().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener (
                object : OnRefreshListener {
                    // A pull reloads the current page; onPageFinished then stops the spinner.
                    override fun onRefresh() {
                        val mWebView = this@BrowserFragment.view?.findViewById<WebView>(R.id.webview)
                        mWebView?.reload ()
                    }
                }
        )

        // Set before the first load below, which sends these headers.
        extraHeaders["telemedicine_intake_point"] = "mobile_android"
        // A fresh start loads url; a recreated fragment instead restores the WebView's saved pages
        // and history from onSaveInstanceState.
        if (savedInstanceState == null) {
            if (AnalyticsConstants.isNetworkAvailable ()) {
                requireView ().findViewById<WebView>(R.id.webview).loadUrl (url, extraHeaders)
            } else {
                alertBadNetwork (url, true)
            }
            if (url.contains ("/virtual-visits/patients")) {
                App.virtualVisitTracker
            }
            if (url.contains ("/virtual-visits/patients")) {
                AppConfig.virtualVisitActive = true
            }
        } else {
            if (AnalyticsConstants.isNetworkAvailable ()) {
                val bundle = savedInstanceState.getBundle ("webViewState")
                if (bundle != null) {
                    requireView ().findViewById<WebView>(R.id.webview).restoreState (bundle)
                }
            } else {
                // Offline on restore, the retry loads url fresh rather than the saved state.
                alertBadNetwork (url, true)
            }
        }
        requireView ().findViewById<WebView>(R.id.webview).setDownloadListener (DownloadHandler (activity!!))

        // Registers the fragment so long presses on the WebView reach onCreateContextMenu.
        requireView ().findViewById<WebView>(R.id.webview).setOnCreateContextMenuListener (this)
    }
    /**
     * Long-pressing a link copies its URL to the clipboard; other targets add nothing, and any
     * exception is ignored.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu (menu, v, menuInfo)
        if (v is WebView) {
            try {
                val result = v.hitTestResult
                if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    val url = result.extra
                    val clipboardManager = activity?.getSystemService (Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText ("Copied Text", url)
                    clipboardManager.setPrimaryClip (clip)
                    showToast ("Copied to clipboard")
                }
            } catch (e: Exception) {
            }
        }
    }
        /**
         * Retry dialog for a URL: on retry with network the WebView loads url, with extraHeaders
         * when withHeaders is true; still offline, a new dialog is shown for the same URL,
         * repeating until a load starts.
         */
        fun alertBadNetwork(url: String , withHeaders: Boolean ): Unit = alertBadNetwork {
            when {
                AnalyticsConstants.isNetworkAvailable () -> if (withHeaders) view?.findViewById<WebView>(R.id.webview)?.loadUrl (url, extraHeaders) else view?.findViewById<WebView>(R.id.webview)?.loadUrl (url)
                else                         ->
                    alertBadNetwork (url, withHeaders)
            }
        }

    /**
     * Shows an error dialog whose retry button runs onConfirm; with no activity attached nothing
     * is shown.
     */
    private fun alertBadNetwork (onConfirm: () -> Unit) {
        when {
            activity != null -> {
                val dialog = activity!!.alert (R.string.bad_network_disconnect, R.string.error) {
                    positiveButton (R.string.retry) { onConfirm () }
                }
                // Dismissing the dialog brings it back until the user retries
                dialog.onCancelled { dialog.show () }
                dialog.show ()
            }
        }
    }

    /**
     * Matches the fixed account URL by scheme and host only, ignoring case, path and query; an
     * http URL on the same host fails.
     */
    private fun isAccountHost(uri: Uri): Boolean {
        val accountUri = Uri.parse ("https://secure.priviahealth.com/")
        return uri.scheme.equals (accountUri.scheme, ignoreCase = true) &&
                uri.host.equals (accountUri.host, ignoreCase = true)
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external pictures directory, making
     * the directory if needed. The name is JPEG_ plus a yyyyMMdd_HHmmss timestamp, an underscore
     * and a random part added by createTempFile; any failure throws, and openFileChooser then
     * offers no camera.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat ("yyyyMMdd_HHmmss", Locale.getDefault ()).format (Date ())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val mediaStorageDir = App.instance
                .getExternalFilesDir (Environment.DIRECTORY_PICTURES)
        if (!mediaStorageDir!!.exists ()) {
            mediaStorageDir.mkdirs ()
        }
        return File.createTempFile (imageFileName, ".jpg", mediaStorageDir)
    }

    /**
     * Moves the WebView back one page and returns true, or returns false when it has no history.
     */
    fun goBackIfPossible(): Boolean {
        val webview = view?.findViewById<WebView>(R.id.webview)
        return if (webview!!.canGoBack ()) {
            webview.goBack ()
            true
        } else {
            false
        }
    }

    /**
     * Answers filePathCallback and clears it. OK with an intent gives the picked URI from
     * dataString, else the camera path, else null; OK without an intent gives the camera path if
     * one was set; anything else, such as a cancel, answers null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == this.requestCode) {
            if (filePathCallback == null) return
            if (resultCode == Activity.RESULT_OK && intent != null ) {
                var results: Array<Uri>? = null
                if (resultCode == Activity.RESULT_OK) {
                    results = when {
                        intent.dataString != null -> arrayOf (Uri.parse (intent.dataString))
                        cameraPhotoPath != null -> arrayOf (Uri.parse (cameraPhotoPath))
                        else -> null
                    }
                }
                if (filePathCallback != null) filePathCallback!!.onReceiveValue (results)
            } else if (resultCode == Activity.RESULT_OK && filePathCallback != null && cameraPhotoPath != null) {
                filePathCallback!!.onReceiveValue (arrayOf (Uri.parse (cameraPhotoPath)))
            } else { if (filePathCallback != null) filePathCallback!!.onReceiveValue (null) }
            filePathCallback = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate (R.layout.activity_browser, container, false)
    }

    /**
     * Only the file chooser's 1001 request is handled; it opens the chooser whether or not access
     * was granted, and openFileChooser rechecks to decide on the camera.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1001 -> openFileChooser ()
        }
    }

    override fun onResume() {
        super.onResume ()
        requireView ().findViewById<WebView?>(R.id.webview)?.onResume ()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the WebView's state under webViewState, the key onViewCreated restores from; with
        // no view nothing is saved.
        view?.findViewById<WebView>(R.id.webview)?.let { webView ->
            val webViewState = Bundle ()
            webView.saveState (webViewState)
            outState.putBundle ("webViewState", webViewState)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String , title: String? ): BrowserFragment {
            return BrowserFragment (url, title)
        }

        /**
         * Only sets the global virtual visit flag for virtual-visits URLs; onDestroy clears it.
         */
        fun markVirtualVisitPath(url: String ) {
            if (url.contains ("/virtual-visits/patients")) {
                AppConfig.virtualVisitActive = true
            }
        }
    }
}
