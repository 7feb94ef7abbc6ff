package app.analytics;

/**
 * What an image loaded by AnalyticsConstants.loadImage shows, which decides what a failed load
 * leaves in the view.
 */
public enum ImageType {
    /**
     * A failed load clears the view for this kind.
     */
    PROVIDER_PHOTO
}
