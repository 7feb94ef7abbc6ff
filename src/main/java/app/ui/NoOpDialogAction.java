/*
 * Shared, stateless dialog callback that rejects a null DialogInterface and otherwise does nothing
 * but return Unit.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpDialogAction extends Lambda<Unit> implements Function1<DialogInterface, Unit> {
  public static final NoOpDialogAction instance = new NoOpDialogAction();

  @Override
  public Unit invoke(DialogInterface dialog) {
    Intrinsics.checkNotNullParameter(dialog, "it");
    return Unit.INSTANCE;
  }

  public NoOpDialogAction() {
    super(1);
  }
}
