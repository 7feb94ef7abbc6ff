package app.ui;

import android.content.DialogInterface;

public final class NoOpDialogAction extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
  /**
   * Shared stateless instance for dialogs that need no action on dismissal.
   */
  public static final NoOpDialogAction instance = new NoOpDialogAction();

  @Override
  public Object invoke(Object obj) {
    // Only checks the dialog is non-null and does nothing else.
    p.l.c.g.e((DialogInterface) obj, "it");
    return p.h.a;
  }

  public NoOpDialogAction() {
    super(1);
  }
}
