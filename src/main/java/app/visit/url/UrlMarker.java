/*
 * Declares an empty final class that has no fields or methods.
 */
package app.visit.url;

public final class UrlMarker {
}
