/*
 * The deferred upload that buildMimeTypes builds once every file passes its checks. It runs at
 * once when the network is available, or it is handed to the network alert as its retry. It then
 * calls uploadFiles with the static appContext and the captured lists.
 */
package app.home;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UploadAction extends Lambda<Unit> implements Function0<Unit> {
    public final AttachmentUploadViewModel host;
    /**
     * Extensions, index-aligned with uris.
     */
    public final ArrayList files;
    public final ArrayList uris;

    public UploadAction(AttachmentUploadViewModel host, ArrayList files, ArrayList uris) {
        super(0);
        this.host = host;
        this.files = files;
        this.uris = uris;
    }

    @Override
    public final Unit invoke() {
        this.host.uploadFiles(AttachmentUploadViewModel.appContext, this.files, this.uris);
        return Unit.INSTANCE;
    }
}
