package app.net;

import okhttp3.MediaType;

/**
 * Shared media type constants.
 */
public final class MediaTypes {
  /**
   * Built once at class load and reused for every JSON request body.
   */
  public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
}
