package app.home;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.melvirex.priviaapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import unnamed.NoOpDialogAction;

/**
 * Adds the confirm button, with a no-op action, to the invalid-format alert.
 */
public final class InvalidFormatDialog extends Lambda implements Function1<t.a.a.a<? extends DialogInterface>, Unit> {
    public static final InvalidFormatDialog INSTANCE = new InvalidFormatDialog();

    public InvalidFormatDialog() {
        super(1);
    }

    @Override
    public final Unit invoke(@NonNull t.a.a.a<? extends DialogInterface> receiver) {
        // The confirm button runs the default no-op action.
        receiver.e(R.string.invalid_format_confirm, NoOpDialogAction.DEFAULT);
        receiver.d(NoOpDialogAction.ALTERNATE);

        return Unit.INSTANCE;
    }
}
