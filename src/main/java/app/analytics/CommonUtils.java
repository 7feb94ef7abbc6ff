/*
 * Static helpers of several kinds: binary decoding of durations and time zones for Joda-Time,
 * Android dialog and view helpers built on Anko, collection, string and number utilities in the
 * style of the Kotlin standard library, system-property parsing with range checks, and OkHttp URL
 * and method checks. Most methods stand alone. parseLongProperty builds on getSystemProperty and
 * checkRadix, the alert overloads all lead into createDialog, createProgressDialog leads into
 * buildProgressDialog, and readAllBytes rethrows through rethrowUnchecked. Several methods take a
 * mask int whose bits replace an argument with a fixed value.
 */
package app.analytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.jetbrains.anko.AlertBuilder;
import org.jetbrains.anko.AndroidDialogsKt;
import org.joda.time.DateTimeField;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.tz.DateTimeZoneBuilder;
import org.joda.time.field.FieldUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;

public final class CommonUtils {
    /**
     * Decodes a signed duration in milliseconds whose length depends on the top two bits of the
     * first byte. Kind 0 is a count of half hours held in the low six bits, kind 1 a minute count
     * spread over four bytes, kind 2 a seconds count over five bytes, and kind 3 an eight-byte
     * millisecond value that follows the tag byte.
     */
    public static long readDuration(final DataInput dataInput) throws IOException {
        final int firstByte = dataInput.readUnsignedByte();
        // The top two bits of the first byte select how the value is encoded.
        final int kind = firstByte >> 6;
        if (kind == 0) {
            // Shifting left 26 and then right 26 sign-extends the low six bits, giving -32 to 31
            // half hours; for example 0x02 yields 2 * 1800000 = 3600000 ms and 0x3F yields
            // -1800000 ms.
            return (firstByte << 26 >> 26) * 1800000L;
        }
        if (kind == 1) {
            // The low six bits become the signed top of a value above three more bytes, counted in
            // minutes; for example the bytes 0x40 0x00 0x00 0x3C give 60 minutes, which is 3600000
            // ms.
            return ((firstByte << 26 >> 2 | dataInput.readUnsignedByte() << 16 | dataInput.readUnsignedByte() << 8 | dataInput.readUnsignedByte()) * 60000L);
        }
        if (kind == 2) {
            // The same scheme, with the low six bits shifted into a long above four more bytes and
            // the count taken in seconds.
            return (((long) firstByte << 58 >> 26 | dataInput.readUnsignedByte() << 24 | dataInput.readUnsignedByte() << 16 | dataInput.readUnsignedByte() << 8 | dataInput.readUnsignedByte()) * 1000L);
        }
        // Kind 3 discards the low six bits of the first byte and reads the next eight bytes as the
        // millisecond value.
        return dataInput.readLong();
    }
    
    /**
     * One tag byte selects the layout, and an unknown tag throws IOException. For tag 67 the
     * result is always a CachedDateTimeZone, wrapping the decoded zone unless it already is one.
     */
    public static DateTimeZone readEncodedValue(final DataInput dataInput, final String id) throws IOException {
        // Delegates to Joda's DateTimeZoneBuilder.readFrom, which reads the zone from the stream
        // under the given id; read failures surface as IOException.
        return DateTimeZoneBuilder.readFrom(dataInput, id);
    }
    
    /**
     * A Handler built with no arguments binds to the calling thread's Looper, so this must run on
     * a thread that has one, normally the main thread. The focus event is sent 300 ms later, and
     * any exception from sending it is dropped.
     */
    public static final void requestFocusForAccessibility(final View view) {
        Intrinsics.checkNotNullParameter(view, "$this$requestFocusForAccessibility");
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                    catch (Exception ex) {}
                }
            };
        handler.postDelayed(runnable, 300L);
    }
    
    /**
     * Throwable.addSuppressed throws IllegalArgumentException when a throwable is asked to
     * suppress itself, so the identical case is skipped.
     */
    public static final void addSuppressed(final Throwable throwable, final Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "$this$addSuppressed");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            throwable.addSuppressed(exception);
        }
    }

    /**
     * Arrays.asList wraps the array without copying it: the list has a fixed size, set writes
     * through to the array, and add or remove throw UnsupportedOperationException.
     */
    public static final <T> List<T> arrayToList(final T[] array) {
        Intrinsics.checkNotNullParameter(array, "$this$asList");
        final List<T> list = Arrays.asList(array);
        Intrinsics.checkNotNullExpressionValue(list, "ArraysUtilJVM.asList(this)");
        return list;
    }

    /**
     * Builds an Anko alert and returns its builder without showing it. The message and the
     * optional title are string resource ids, a null title leaves the alert untitled, and init
     * configures the buttons.
     */
    public static final AlertBuilder<DialogInterface> createDialog(final Context context, final int message, final Integer title, final Function1<? super AlertBuilder<? extends DialogInterface>, Unit> init) {
        Intrinsics.checkNotNullParameter(context, "$receiver");
        return (AlertBuilder<DialogInterface>) (AlertBuilder) AndroidDialogsKt.alert(context, message, title, init);
    }

    public static final AlertBuilder<DialogInterface> createAlert(final Context context, final int message, final Integer title, final AlertConfig config) {
        // Adapts the AlertConfig callback into the Function1 that Anko expects, which must return
        // Unit.
        return createDialog(context, message, title, builder -> {
            config.configure((AlertBuilder<DialogInterface>) builder);
            return Unit.INSTANCE;
        });
    }

    /**
     * Untitled variant of the overload above.
     */
    public static final AlertBuilder<DialogInterface> createAlert(final Context context, final int message, final AlertConfig config) {
        return createAlert(context, message, null, config);
    }

    /**
     * caption becomes the alert's message resource and title its title resource.
     */
    public static final AlertBuilder<DialogInterface> createErrorAlert(final Context context, final int caption, final int title, final AlertConfig actionConfig) {
        return createAlert(context, caption, title, actionConfig);
    }

    /**
     * An untitled alert with the given message, for confirming a destructive action.
     */
    public static final AlertBuilder<DialogInterface> createDangerDialog(final Context context, final String message, final Function1<? super AlertBuilder<? extends DialogInterface>, Unit> init) {
        return (AlertBuilder<DialogInterface>) (AlertBuilder) AndroidDialogsKt.alert(context, message, null, init);
    }

    public static final void makeVisible(final View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the view in.
     */
    public static final void animateView(final View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300L).start();
    }

    /**
     * Orders null before any non-null value. Identical references, including two nulls, compare as
     * equal without calling compareTo; for example compareNullable(null, 5) gives -1 and
     * compareNullable(5, null) gives 1.
     */
    public static final <T extends Comparable<? super T>> int compareNullable(final T first, final T second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * A null first string equals only a null second one. Otherwise equals or equalsIgnoreCase
     * decides, and both return false for a null second string.
     */
    public static final boolean stringEquals(final String first, final String second, final boolean ignoreCase) {
        if (first == null) {
            return second == null;
        }
        if (!ignoreCase) {
            return first.equals(second);
        }
        return first.equalsIgnoreCase(second);
    }
    
    /**
     * Reads a system property as a decimal long. A missing or unreadable property returns
     * defaultValue with no range check. Text that is not a valid long throws
     * IllegalStateException, and so does a parsed value outside minValue..maxValue, where both
     * bounds are inclusive.
     */
    public static final long parseLongProperty(final String name, final long defaultValue, final long minValue, final long maxValue) {
        final String value = getSystemProperty(name);
        if (value == null) {
            return defaultValue;
        }
        Intrinsics.checkNotNullParameter(value, "$this$toLongOrNull");
        // Radix 10 lies within 2..36, so this check passes.
        checkRadix(10);
        final int length = value.length();
        // Parses the value as a decimal long; parsed stays null when it is not a valid number.
        Long parsed;
        parsing: {
            invalid: {
                // Empty text, a lone sign, or a first character below '0' other than '+' or '-' is
                // invalid. A leading '+' or '-' is skipped, and '-' widens the limit to
                // Long.MIN_VALUE.
                if (length != 0) {
                    boolean negative = false;
                    final char first = value.charAt(0);
                    int index = 1;
                    long limit = -9223372036854775807L;
                    if (first < '0') {
                        if (length == 1) {
                            break invalid;
                        }
                        if (first == '-') {
                            limit = Long.MIN_VALUE;
                            negative = true;
                        } else if (first != '+') {
                            break invalid;
                        }
                    } else {
                        index = 0;
                    }
                    // The digits are accumulated as a negative number so that Long.MIN_VALUE fits.
                    long result = 0L;
                    long limitBeforeMultiply = -256204778801521550L;
                    while (true) {
                        if (index >= length) {
                            // Example: "42" accumulates -4, then -42, and is negated to 42, while
                            // "-42" keeps -42 as accumulated.
                            parsed = negative ? result : -result;
                            break parsing;
                        }
                        // Character.digit also accepts non-ASCII decimal digits. Any other
                        // character returns -1 and fails the parse.
                        final int digit = Character.digit(value.charAt(index), 10);
                        if (digit < 0) {
                            break;
                        }
                        // limitBeforeMultiply starts as a coarse bound. The first time result
                        // falls below it, it is replaced by limit / 10, and a result still below
                        // that would overflow when multiplied by 10, so the parse fails.
                        if (result < limitBeforeMultiply) {
                            if (limitBeforeMultiply != -256204778801521550L) {
                                break;
                            }
                            limitBeforeMultiply = limit / 10;
                            if (result < limitBeforeMultiply) {
                                break;
                            }
                        }
                        final long multiplied = result * 10;
                        // Checks that result * 10 - digit stays at or above limit without
                        // computing a value that could overflow.
                        if (multiplied < limit + digit) {
                            break;
                        }
                        result = multiplied - digit;
                        index++;
                    }
                }
            }
            // Reached after any break out of the invalid block or out of the digit loop.
            parsed = null;
        }
        if (parsed == null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("System property '");
            sb.append(name);
            sb.append("' has unrecognized value '");
            sb.append(value);
            sb.append('\'');
            throw new IllegalStateException(sb.toString());
        }
        final long longValue = parsed;
        if (minValue <= longValue) {
            if (maxValue >= longValue) {
                return longValue;
            }
        }
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("System property '");
        sb2.append(name);
        sb2.append("' should be in range ");
        sb2.append(minValue);
        sb2.append("..");
        sb2.append(maxValue);
        sb2.append(", but is '");
        sb2.append(longValue);
        sb2.append('\'');
        throw new IllegalStateException(sb2.toString());
    }

    /**
     * Bit 4 of mask replaces minValue with 1, and bit 8 replaces maxValue with Integer.MAX_VALUE.
     * Because the default and both bounds are ints, a value that passes the range check fits in an
     * int before the cast.
     */
    public static int parseIntProperty(final String name, final int defaultValue, final int minValue, final int maxValue, final int mask, final Object marker) {
        return (int)parseLongProperty(name, defaultValue, ((mask & 0x4) != 0x0) ? 1L : minValue, ((mask & 0x8) != 0x0) ? Integer.MAX_VALUE : maxValue);
    }

    /**
     * Same mask rule, with Long.MAX_VALUE as the widened maximum.
     */
    public static long parseLongProperty(final String name, final long defaultValue, final long minValue, final long maxValue, final int mask, final Object marker) {
        return parseLongProperty(name, defaultValue, ((mask & 0x4) != 0x0) ? 1L : minValue, ((mask & 0x8) != 0x0) ? Long.MAX_VALUE : maxValue);
    }
    
    /**
     * A SecurityException from the lookup counts as an unset property, so parseLongProperty falls
     * back to its default.
     */
    public static final String getSystemProperty(final String name) {
        String systemProperty;
        try {
            systemProperty = System.getProperty(name);
        }
        catch (SecurityException ex) {
            systemProperty = null;
        }
        return systemProperty;
    }

    public static final <T> List<T> sequenceToList(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "$this$toList");
        return (List<T>) SequencesKt.toList(sequence);
    }

    /**
     * Accepts 2 through 36 inclusive; any other radix throws IllegalArgumentException whose
     * message names the range as 2..36.
     */
    public static final int checkRadix(int radix) {
        if (2 <= radix && radix < 37) {
            return radix;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("radix ");
        sb.append(radix);
        sb.append(" was not in valid range ");
        sb.append(new IntRange(2, 36));
        throw new IllegalArgumentException(sb.toString());
    }

    public static void checkRange(final DateTimeField field, final int value, final int lowerBound, final int upperBound) {
        // Joda's FieldUtils throws IllegalFieldValueException when value lies outside
        // lowerBound..upperBound.
        FieldUtils.verifyValueBounds(field, value, lowerBound, upperBound);
    }
    
    /**
     * Keeps the path and the query in their encoded form and drops scheme, host, port and
     * fragment. For example, a URL with path /a/b and query x=1 gives /a/b?x=1, and a null query
     * leaves just the path.
     */
    public static String buildUrl(final HttpUrl url) {
        final String path = url.encodedPath();
        final String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }
    
    /**
     * Only a Collection reports its real size; any other iterable gets defaultSize.
     */
    public static final <T> int collectionSizeOrDefault(final Iterable<? extends T> iterable, final int defaultSize) {
        Intrinsics.checkNotNullParameter(iterable, "$this$collectionSizeOrDefault");
        return (iterable instanceof Collection) ? ((Collection<?>) iterable).size() : defaultSize;
    }
    
    /**
     * Wraps the exception in Kotlin's Result failure object, which comes back typed as Object.
     */
    public static final Object createFailure(final Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return ResultKt.createFailure(exception);
    }

    /**
     * Bit 2 of mask forces a case-sensitive match. Ignoring case compares the last suffix.length()
     * characters, and a suffix longer than the text gives a negative offset, for which
     * regionMatches returns false.
     */
    public static boolean endsWithOption(final String text, final String suffix, boolean ignoreCase, final int mask) {
        if ((mask & 0x2) != 0x0) {
            ignoreCase = false;
        }
        Intrinsics.checkNotNullParameter(text, "$this$endsWith");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        if (!ignoreCase) {
            return text.endsWith(suffix);
        }
        return regionMatches(text, text.length() - suffix.length(), suffix, 0, suffix.length(), true);
    }

    public static final boolean regionMatches(final String text, final int thisOffset, final String other, final int otherOffset, final int length, final boolean ignoreCase) {
        Intrinsics.checkNotNullParameter(text, "$this$regionMatches");
        Intrinsics.checkNotNullParameter(other, "other");
        return !ignoreCase ? text.regionMatches(thisOffset, other, otherOffset, length)
                : text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
    
    /**
     * Two characters match if either their uppercase or their lowercase forms agree, because some
     * characters map together in only one direction.
     */
    public static final boolean charsEqualIgnoreCase(final char first, final char second, final boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) != Character.toUpperCase(second) && Character.toLowerCase(first) != Character.toLowerCase(second)) {
            return false;
        }
        return true;
    }

    /**
     * Null-safe equality: identical references, including two nulls, are equal; otherwise both
     * values must be non-null and equals decides.
     */
    public static boolean areEqual(final Object first, final Object second) {
        if (first == second) {
            return true;
        }
        return first != null && second != null && first.equals(second);
    }
    
    /**
     * Collections.singletonList is immutable and holds exactly the one element, which may be null.
     */
    public static final <T> List<T> singletonListOf(final T element) {
        final List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }

    /**
     * Returns the capacity a hash table with load factor 0.75 needs to hold expectedSize entries.
     * For example 12 gives 12 / 0.75 + 1 = 17, 2 gives 3, and any size from 2^30 upward gives
     * Integer.MAX_VALUE. Negative sizes pass through unchanged.
     */
    public static final int initialCapacity(final int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int)(expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up by divisor;
     * for example positiveMod(-1, 7) gives -1 + 7 = 6. A zero divisor throws ArithmeticException.
     */
    public static final int positiveMod(final int value, final int divisor) {
        final int remainder = value % divisor;
        if (remainder < 0) {
            return remainder + divisor;
        }
        return remainder;
    }
    
    /**
     * Bit 1 of mask drops message and bit 4 drops init. The dialog is indeterminate, is passed no
     * title, and is shown at once by buildProgressDialog.
     */
    public static ProgressDialog createProgressDialog(final Context context, final String message, final String title, final Function1 init, final int mask) {
        final String dialogMessage = (mask & 1) != 0 ? null : message;
        final Function1 dialogInit = (mask & 4) != 0 ? null : init;
        Intrinsics.checkNotNullParameter(context, "$receiver");
        return buildProgressDialog(context, true, dialogMessage, null, dialogInit);
    }

    /**
     * A determinate dialog switches to the horizontal bar style. init runs after message and title
     * are set but before show, so it can still override them.
     */
    public static final ProgressDialog buildProgressDialog(final Context context, final boolean indeterminate, final String message, final String title, final Function1<? super ProgressDialog, Unit> init) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(indeterminate);
        if (!indeterminate) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        if (init != null) {
            init.invoke(dialog);
        }
        dialog.show();
        return dialog;
    }
    
    /**
     * Kotlin's asSequence on an iterator gives a sequence that can be iterated only once, because
     * the iterator cannot be rewound.
     */
    public static final <T> Sequence<T> iteratorToSequence(final Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "$this$asSequence");
        return (Sequence<T>) SequencesKt.asSequence(iterator);
    }
    
    /**
     * Reads the stream to its end into memory in 8192-byte chunks, starting the buffer at the
     * larger of 8192 and available(). The stream stays open for the caller, and an IOException is
     * rethrown unchanged through rethrowUnchecked even though no throws clause declares it.
     */
    public static final byte[] readAllBytes(final InputStream inputStream) {
        try {
            Intrinsics.checkNotNullParameter(inputStream, "$this$readBytes");
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
            Intrinsics.checkNotNullParameter(inputStream, "$this$copyTo");
            Intrinsics.checkNotNullParameter(byteArrayOutputStream, "out");
            final byte[] array = new byte[8192];
            while (true) {
                final int read = inputStream.read(array);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(array, 0, read);
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "buffer.toByteArray()");
            return byteArray;
        }
        catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }
    
    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged and
        // no value is ever returned.
        throw (T) thrown;
    }

    /**
     * Maps a Kotlin class to its boxed Java class: primitives such as int become Integer.class,
     * and reference classes are returned unchanged.
     */
    public static final <T> Class<T> toJavaClass(final KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "$this$javaObjectType");
        Class javaClass = JvmClassMappingKt.getJavaClass(kClass);
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "void": {
                javaClass = Void.class;
                break;
            }
            case "short": {
                javaClass = Short.class;
                break;
            }
            case "long": {
                javaClass = Long.class;
                break;
            }
            case "int": {
                javaClass = Integer.class;
                break;
            }
            case "float": {
                javaClass = Float.class;
                break;
            }
            case "double": {
                javaClass = Double.class;
                break;
            }
            case "char": {
                javaClass = Character.class;
                break;
            }
            case "byte": {
                javaClass = Byte.class;
                break;
            }
            case "boolean": {
                javaClass = Boolean.class;
                break;
            }
            default: {
                break;
            }
        }
        return javaClass;
    }

    /**
     * LazyKt.lazy computes the value on first access; in its default synchronized mode, concurrent
     * first reads run the initializer only once.
     */
    public static final <T> Lazy<T> lazyValue(final Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return LazyKt.lazy(initializer);
    }

    /**
     * A Collection source goes through one bulk addAll, and any other iterable is added one
     * element at a time. The result is true if any add changed the target, so adding only
     * duplicates to a Set gives false.
     */
    public static final <T> boolean addAll(final Collection<? super T> collection, final Iterable<? extends T> elements) {
        Intrinsics.checkNotNullParameter(collection, "$this$addAll");
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements instanceof Collection) {
            return collection.addAll((Collection<? extends T>) elements);
        }
        boolean changed = false;
        for (T element : elements) {
            if (collection.add(element)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Joda's ISO formatter with full date, time with milliseconds and offset, in the form
     * yyyy-MM-dd'T'HH:mm:ss.SSSZZ.
     */
    public static DateTimeFormatter getDefaultEncoding() {
        return ISODateTimeFormat.dateTime();
    }

    /**
     * Replaces occurrences of oldValue with newValue from left to right. Bit 4 of mask forces a
     * case-sensitive search, and text with no match is returned as it is.
     */
    public static String replace(String text, final String oldValue, final String newValue, boolean ignoreCase, final int mask) {
        int start = 0;
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        Intrinsics.checkNotNullParameter(text, "$this$replace");
        Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        int index = StringsKt.indexOf(text, oldValue, 0, ignoreCase);
        if (index >= 0) {
            final int oldLength = oldValue.length();
            // An empty search value still has to advance by one character per match.
            int step = 1;
            if (oldLength >= 1) {
                step = oldLength;
            }
            final int remainingLength = text.length() - oldLength;
            // Capacity estimate for one replacement; a negative sum means the int length
            // overflowed, which is reported as OutOfMemoryError.
            final int newLength = newValue.length() + remainingLength;
            if (newLength < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder builder = new StringBuilder(newLength);
            do {
                // Example: replacing "-" with "+" in "a-b-c" finds matches at 1 and 3 and appends
                // "a+" and "b+". After the loop it appends the tail "c" from start 4, giving
                // "a+b+c".
                builder = builder.append(text, start, index).append(newValue);
                start = index + oldLength;
                // Stops once the match sits at the end of the text, where an empty oldValue would
                // otherwise keep matching.
                if (index >= text.length()) {
                    break;
                }
                index = StringsKt.indexOf(text, oldValue, index + step, ignoreCase);
            } while (index > 0);
            text = builder.append(text, start, text.length()).toString();
            Intrinsics.checkNotNullExpressionValue(text, "stringBuilder.append(this, i, length).toString()");
            return text;
        }
        return text;
    }

    /**
     * Example: Long.MAX_VALUE + 1 wraps to a negative sum although both inputs are positive, so
     * the method throws ArithmeticException.
     */
    public static long safeAdd(final long first, final long second) {
        final long sum = first + second;
        // Overflow happened when both operands have the same sign and the sum has the other one.
        if ((first ^ sum) < 0L && (first ^ second) >= 0L) {
            throw new ArithmeticException("The calculation caused an overflow: " + first + " + " + second);
        }
        return sum;
    }

    /**
     * Accepts exactly the int range; any value outside it throws ArithmeticException instead of
     * being truncated.
     */
    public static int safeToInt(final long value) {
        if (-2147483648L > value || value > 2147483647L) {
            throw new ArithmeticException("Value cannot fit in an int: " + value);
        }
        return (int) value;
    }

    /**
     * Clamps value into minimum..maximum inclusive; for example coerceIn(15, 0, 10) gives 10. An
     * inverted range throws IllegalArgumentException.
     */
    public static final int coerceIn(final int value, final int minimum, final int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    public static final String simpleClassName(final Object value) {
        return value.getClass().getSimpleName();
    }

    /**
     * Uses System.identityHashCode, so an overridden hashCode has no effect on the result.
     */
    public static final String identityHashHex(final Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    /**
     * Rejects only the exact uppercase names GET and HEAD; the comparison is case-sensitive, so
     * any other string, lowercase get included, allows a body.
     */
    public static boolean permitsRequestBody(final String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
