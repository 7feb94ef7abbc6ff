package app.analytics;

import android.content.DialogInterface;
import android.net.Uri;

import p.l.c.g;

/**
 * Retries with the last parsed url, which startJoin normalizes again.
 */
public final class RetryClickListener extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
    public final JoinErrorDialog errorDialog;

    public RetryClickListener(JoinErrorDialog joinErrorDialog) {
        super(1);
        this.errorDialog = joinErrorDialog;
    }

    @Override
    public p.h invoke(DialogInterface dialogInterface) {
        g.e(dialogInterface, "it");
        VisitJoiner joiner = this.errorDialog.joiner;
        Uri uri = joiner.url;
        // url is unset when no parse has succeeded; the unset property is reported instead of
        // retrying.
        if (uri == null) {
            g.i("url");
            throw null;
        }
        String uri2 = uri.toString();
        g.d(uri2, "url.toString()");
        joiner.startJoin(uri2);
        return p.h.a;
    }
}
