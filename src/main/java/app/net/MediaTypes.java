package app.net;

import r.u_2;

/**
 * Shared media type constants.
 */
public final class MediaTypes {
  /**
   * Built once at class load and reused for every JSON request body.
   */
  public static final u_2 jsonMediaType = u_2.c("application/json; charset=utf-8");
}
