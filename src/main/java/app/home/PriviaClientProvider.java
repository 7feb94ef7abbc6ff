/*
 * The factory behind the lazy client in AttachmentUploadViewModel, run on the first
 * getPriviaClient call. It builds the client from the static appContext, so that field must be set
 * before the first access.
 */
package app.home;

import com.melvirex.priviaapp.network.PriviaClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PriviaClientProvider extends Lambda<PriviaClient> implements Function0<PriviaClient> {
    public static final PriviaClientProvider INSTANCE = new PriviaClientProvider();

    public PriviaClientProvider() {
        super(0);
    }

    @Override
    public final PriviaClient invoke() {
        return new PriviaClient(AttachmentUploadViewModel.appContext, null, 2, null);
    }
}
