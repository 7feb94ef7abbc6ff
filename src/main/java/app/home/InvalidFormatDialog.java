/*
 * Sets up the invalid-format alert that getFileExtension shows. It has a single confirm button and
 * a cancel handler, each wired to a NoOpDialogAction value. By the time the alert appears,
 * buildMimeTypes has already returned, so the batch is not sent whatever the user picks.
 */
package app.home;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.melvirex.priviaapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AlertBuilder;

import unnamed.NoOpDialogAction;

public final class InvalidFormatDialog extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    /**
     * One shared, stateless instance is passed to createDialog.
     */
    public static final InvalidFormatDialog INSTANCE = new InvalidFormatDialog();

    public InvalidFormatDialog() {
        super(1);
    }

    @Override
    public final Unit invoke(@NonNull AlertBuilder<? extends DialogInterface> receiver) {
        receiver.positiveButton(R.string.invalid_format_confirm, NoOpDialogAction.DEFAULT);
        receiver.onCancelled(NoOpDialogAction.ALTERNATE);

        return Unit.INSTANCE;
    }
}
