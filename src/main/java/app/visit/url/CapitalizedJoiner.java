/*
 * Builds a single sentence from a list of items on demand: each invoke call joins the current
 * items, upper-cases the first character and appends a period unless one is already there. For
 * example, ["missing id", "bad host"] gives "Missing id, bad host.".
 */
package app.visit.url;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/** Joins the items with ", ", capitalizes the first letter and makes the text end with a period. */
public final class CapitalizedJoiner extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    /**
     * Read at each invoke, so changes made to the list later show up in the next result.
     */
    public final List messages;

    public CapitalizedJoiner(List messages) {
        super(0);
        this.messages = messages;
    }

    @Override
    public String invoke() {
        StringBuilder sb;
        StringBuilder joined = new StringBuilder();
        Iterator iterator = this.messages.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (++count > 1) {
                joined.append(", ");
            }
            // A null item goes through the CharSequence branch, and StringBuilder appends it as
            // the text null.
            if (item == null || item instanceof CharSequence) {
                joined.append((CharSequence) item);
            } else if (item instanceof Character) {
                joined.append(((Character) item).charValue());
            } else {
                joined.append(String.valueOf(item));
            }
        }
        String text = joined.toString();
        Intrinsics.checkNotNullExpressionValue(text, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
        Intrinsics.checkNotNullParameter(text, "$this$capitalize");
        Intrinsics.checkNotNullParameter(locale, "locale");
        boolean isEmpty = false;
        if (text.length() > 0) {
            char charAt = text.charAt(0);
            // Only a lowercase first character is changed; digits, punctuation and capitals stay
            // as they are.
            if (Character.isLowerCase(charAt)) {
                sb = new StringBuilder();
                char titleCase = Character.toTitleCase(charAt);
                // Title case wins where it differs from upper case, as for digraph letters such as
                // ǆ becoming ǅ; otherwise the locale-aware String upper case is used, which can
                // lengthen the text (ß becomes SS) and under a Turkish default locale turns i into
                // İ.
                if (titleCase != Character.toUpperCase(charAt)) {
                    sb.append(titleCase);
                } else {
                    String substring = text.substring(0, 1);
                    Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                    String upperCase = substring.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase(locale)");
                    sb.append(upperCase);
                }
                String substring2 = text.substring(1);
                Intrinsics.checkNotNullExpressionValue(substring2, "(this as java.lang.String).substring(startIndex)");
                sb.append(substring2);
                String sb2 = sb.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder().apply(builderAction).toString()");
                text = sb2;
            }
        }
        Intrinsics.checkNotNullParameter(text, "$this$last");
        // An empty list, or items that join to empty text, reach here with length zero and end in
        // NoSuchElementException.
        if (text.length() == 0) {
            isEmpty = true;
        }
        if (!isEmpty) {
            return text.charAt(StringsKt.getLastIndex(text)) != '.' ? text + "." : text;
        }
        throw new NoSuchElementException("Char sequence is empty.");
    }
}
