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
import p.l.c.g;

public final class VisitJoiner {
    public final p.b client$delegate = CommonUtils.lazy(new ClientInitializer());
    public final p.b progressDialog$delegate = CommonUtils.lazy(new ProgressDialogInitializer());
    public final Context context;
    public final LoadingListener loaderStatus;
    public Uri url;

    public VisitJoiner(Context context, LoadingListener loadingListener) {
        g.e(context, "context");
        g.e(loadingListener, "loaderStatus");
        this.context = context;
        this.loaderStatus = loadingListener;
    }

    /**
     * Parses the raw string once for joining and once more to keep the Uri for retries; a parse
     * failure only leaves the last good url in place.
     */
    public final void startJoin(String visitURL) {
        g.e(visitURL, "visitURL");
        VisitUrl visitUrl = new VisitUrl(visitURL);
        try {
            Uri parse = Uri.parse(visitURL);
            g.d(parse, "Uri.parse(visitURL)");
            this.url = parse;
        } catch (Exception e) {
            Log.d("TAG", "Exception parsing url");
        }
        VisitLoader loader = new VisitLoader(visitUrl);
        Uri normalized = visitUrl.normalize();
        boolean isValidUrl = URLUtil.isValidUrl(String.valueOf(normalized));
        // A normalized URL needs at least three path segments; two or fewer means the join path is
        // incomplete, so an alert is shown and nothing is loaded.
        if (!isValidUrl || normalized.getPathSegments().size() <= 2) {
            ((t.a.a.b) CommonUtils.alert(this.context, R.string.invalid_url_message, R.string.invalid_url_title, InvalidUrlDialog.INSTANCE)).b();
            return;
        }
        // Showing the dialog may throw if the context can no longer host windows; the failure is
        // ignored so the join still runs.
        try {
            ((ProgressDialog) this.progressDialog$delegate.getValue()).show();
            this.loaderStatus.setLoading(true);
        } catch (Exception e) {
        }
        // Joins in the background; the result is handled on the UI thread
        t.a.a.e.a(this, null, new JoinTask(this, loader, visitUrl), 1);
    }

    /**
     * Receives true when a join starts and false when it fails.
     */
    public interface LoadingListener {
        void setLoading(boolean loading);
    }

    /**
     * Fetches the visit through the lazily created client; called on the background thread.
     */
    public final class VisitLoader extends p.l.c.h implements p.l.b.a<Visit> {
        public final VisitUrl visitUrl;

        public VisitLoader(VisitUrl visitUrl) {
            super(0);
            this.visitUrl = visitUrl;
        }

        @Override
        public Visit a() {
            return ((PriviaClient) VisitJoiner.this.client$delegate.getValue()).join(this.visitUrl);
        }
    }

    public final class ClientInitializer extends p.l.c.h implements p.l.b.a<PriviaClient> {
        public ClientInitializer() {
            super(0);
        }

        @Override
        public PriviaClient a() {
            return new PriviaClient(VisitJoiner.this.context, null, 2, null);
        }
    }

    /**
     * Built lazily with the joining message so the dialog is created only on the first join.
     */
    public final class ProgressDialogInitializer extends p.l.c.h implements p.l.b.a<ProgressDialog> {
        public ProgressDialogInitializer() {
            super(0);
        }

        @Override
        public ProgressDialog a() {
            Context context = VisitJoiner.this.context;
            return CommonUtils.progressDialog(context, true, context.getString(R.string.joining_visit), null, DialogHider.INSTANCE);
        }
    }
}
