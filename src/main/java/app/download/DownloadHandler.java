/*
 * WebView download listener that hands each download to the system DownloadManager. It forwards
 * the WebView's cookies for the URL and the page's user agent, saves into the public Downloads
 * directory under a guessed file name, shows a completion notification, and shows a toast. On any
 * exception it checks the storage write permission to choose between two error toasts.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadHandler implements DownloadListener {
    public final Context appContext;
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Passing null as the MIME type means the name is guessed from the URL and the
            // Content-Disposition header alone.
            String guessFileName = URLUtil.guessFileName(url, contentDisposition, null);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Copying the WebView's cookies makes the download request carry the same session as
            // the page.
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessFileName);
            Object systemService = this.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Intrinsics.checkNotNull(systemService);
            ((DownloadManager) systemService).enqueue(request);
            Toast.makeText(this.appContext, "Downloading file...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // The permission is checked only after a failure, so a missing grant is reported as
            // the likely cause and any other failure gets the generic message.
            if (ContextCompat.checkSelfPermission(this.appContext, (new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})[0]) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this.appContext, "Please give access to storage permission and try again.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.appContext, "Failed to download the file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public DownloadHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        this.appContext = context;
    }
}
