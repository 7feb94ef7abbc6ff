/*
 * Dialog callback that ends the host activity's call and then, if the activity still holds a video
 * call fragment, sends that fragment back to the quick-start screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;

public final class VideoCallDismissAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<DialogInterface, kotlin.Unit> {
  public final VideoCallHost outer;

  @Override
  public kotlin.Unit invoke(DialogInterface dialog) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "it");
    // dismissCall runs first, whether or not a fragment is present.
    outer.activity.dismissCall();
    VideoCallFragment videoCallFragment = outer.activity.videoCall;
    if (videoCallFragment != null) {
      videoCallFragment.exitToQuickStart();
    }
    return kotlin.Unit.INSTANCE;
  }

  public VideoCallDismissAction(VideoCallHost outer) {
    super(1);
    this.outer = outer;
  }
}
