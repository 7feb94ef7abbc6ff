/*
 * Sets up the alert buildMimeTypes shows for too many or too large files: a single confirm button
 * wired to NoOpDialogClick, with no cancel handler.
 */
package app.home;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.melvirex.priviaapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AlertBuilder;

public final class UploadLimitDialog extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    @Override
    public final Unit invoke(@NonNull AlertBuilder<? extends DialogInterface> receiver) {
        receiver.positiveButton(R.string.upload_files_limit_confirm, NoOpDialogClick.INSTANCE);

        return Unit.INSTANCE;
    }

    /**
     * One shared, stateless instance is passed to createDialog.
     */
    public static final UploadLimitDialog INSTANCE = new UploadLimitDialog();

    public UploadLimitDialog() {
        super(1);
    }
}
