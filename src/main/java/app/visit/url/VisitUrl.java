/*
 * Wraps a visit link, trimmed of surrounding whitespace and parsed once, and produces the
 * normalized form that VisitJoiner validates and that toString returns.
 */
package app.visit.url;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VisitUrl {

    public final Uri uri;

    public VisitUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Uri parse = Uri.parse(StringsKt.trim(url).toString());
        Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(url.trim())");
        this.uri = parse;
    }

    /** Keeps only the first three path segments and uses https, except for localhost. */
    public final Uri normalize() {
        // Shorter paths are returned untouched with their original scheme; VisitJoiner then
        // rejects them as too short.
        if (this.uri.getPathSegments().size() < 3) {
            return this.uri;
        }
        List<String> pathSegments = this.uri.getPathSegments();
        String first = pathSegments.get(0);
        String second = pathSegments.get(1);
        String third = pathSegments.get(2);
        // buildUpon keeps host, port, query and fragment; only the scheme and path are replaced.
        Uri.Builder builder = this.uri.buildUpon();
        Intrinsics.checkNotNullParameter(this.uri, "uri");
        String host = this.uri.getHost();
        String scheme;
        // A localhost host keeps its own scheme; any other host, including a missing one, gets
        // https.
        if (host != null && host.hashCode() == -1204607085 && host.equals("localhost")) {
            scheme = this.uri.getScheme();
            Intrinsics.checkNotNull(scheme);
            Intrinsics.checkNotNullExpressionValue(scheme, "uri.scheme!!");
        } else {
            scheme = "https";
        }
        Uri normalized = builder.scheme(scheme).path(first + "/" + second + "/" + third).build();
        Intrinsics.checkNotNullExpressionValue(normalized, "uri.buildUpon()\n        \u2026\n                .build()");
        return normalized;
    }

    @Override
    public String toString() {
        return String.valueOf(normalize());
    }
}
