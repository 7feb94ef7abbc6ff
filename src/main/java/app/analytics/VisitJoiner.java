/*
 * Starts joining a visit from a link and drives the UI around it. startJoin validates the
 * normalized link, then either shows the invalid-URL alert or shows a progress dialog and hands a
 * VisitLoader to JoinTask on a background thread. JoinTask then posts a success or error handler
 * back to the UI thread. The client and the progress dialog sit in Lazy fields reused across
 * joins, and url keeps the last parsed link for the retry button.
 */
package app.analytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import app.visit.url.VisitUrl;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.PriviaClient;
import com.melvirex.priviaapp.network.model.Visit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import org.jetbrains.anko.AsyncKt;

public final class VisitJoiner {
    /**
     * Shared by every VisitLoader of this joiner; built by ClientInitializer from this joiner's
     * context.
     */
    public final Lazy<PriviaClient> client = CommonUtils.lazyValue(new ClientInitializer());
    public final Lazy<ProgressDialog> progressDialog = CommonUtils.lazyValue(new ProgressDialogInitializer());
    public final Context context;
    public final LoadingListener loaderStatus;
    /**
     * Last successfully parsed raw link, not the normalized one; RetryClickListener reads it.
     */
    public Uri url;

    public VisitJoiner(Context context, LoadingListener loadingListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(loadingListener, "loaderStatus");
        this.context = context;
        this.loaderStatus = loadingListener;
    }

    public final void startJoin(String visitURL) {
        Intrinsics.checkNotNullParameter(visitURL, "visitURL");
        VisitUrl visitUrl = new VisitUrl(visitURL);
        // A parse failure is only logged and leaves url as it was, so a later retry reuses the
        // previous link, or fails if none was ever stored.
        try {
            Uri parse = Uri.parse(visitURL);
            Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(visitURL)");
            this.url = parse;
        } catch (Exception e) {
            Log.d("TAG", "Exception parsing url");
        }
        VisitLoader loader = new VisitLoader(visitUrl);
        Uri normalized = visitUrl.normalize();
        boolean isValidUrl = URLUtil.isValidUrl(String.valueOf(normalized));
        if (!isValidUrl || normalized.getPathSegments().size() <= 2) {
            CommonUtils.createDialog(this.context, R.string.invalid_url_message, R.string.invalid_url_title, InvalidUrlDialog.INSTANCE).show();
            return;
        }
        // Failures showing the dialog or setting the loading flag are ignored, so the background
        // join still starts.
        try {
            this.progressDialog.getValue().show();
            this.loaderStatus.setLoading(true);
        } catch (Exception e) {
        }
        // Joins in the background; the result is handled on the UI thread
        AsyncKt.doAsync(this, null, new JoinTask(this, loader, visitUrl));
    }

    public interface LoadingListener {
        void setLoading(boolean loading);
    }

    public final class VisitLoader extends Lambda<Visit> implements Function0<Visit> {
        public final VisitUrl visitUrl;

        public VisitLoader(VisitUrl visitUrl) {
            super(0);
            this.visitUrl = visitUrl;
        }

        @Override
        public Visit invoke() {
            return VisitJoiner.this.client.getValue().join(this.visitUrl);
        }
    }

    public final class ClientInitializer extends Lambda<PriviaClient> implements Function0<PriviaClient> {
        public ClientInitializer() {
            super(0);
        }

        @Override
        public PriviaClient invoke() {
            return new PriviaClient(VisitJoiner.this.context, null, 2, null);
        }
    }

    public final class ProgressDialogInitializer extends Lambda<ProgressDialog> implements Function0<ProgressDialog> {
        public ProgressDialogInitializer() {
            super(0);
        }

        @Override
        public ProgressDialog invoke() {
            Context context = VisitJoiner.this.context;
            return CommonUtils.buildProgressDialog(context, true, context.getString(R.string.joining_visit), null, DialogHider.INSTANCE);
        }
    }
}
