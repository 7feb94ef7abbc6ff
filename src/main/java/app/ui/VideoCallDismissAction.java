package app.ui;

import android.content.DialogInterface;

import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;

public final class VideoCallDismissAction extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
  public final VideoCallHost outer;

  @Override
  public Object invoke(Object obj) {
    p.l.c.g.e((DialogInterface) obj, "it");
    // The call ends before leaving for quick start; with no fragment only the call ends.
    outer.this$0.dismissCall();
    VideoCallFragment videoCallFragment = outer.this$0.videoCall;
    if (videoCallFragment != null) {
      videoCallFragment.exitToQuickStart();
    }
    return p.h.a;
  }

  public VideoCallDismissAction(VideoCallHost outer) {
    super(1);
    this.outer = outer;
  }
}
