/*
 * Handles the features response for AttachmentUploadViewModel. Only a successful request whose
 * success field is true and whose features are present writes canUploadFlag; any other answer
 * leaves the flag as it was.
 */
package app.home;

import com.melvirex.priviaapp.network.model.FeaturesResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeaturesLoadCallback extends Lambda<Unit> implements Function2<Boolean, FeaturesResponse, Unit> {
    public final AttachmentUploadViewModel host;

    public FeaturesLoadCallback(AttachmentUploadViewModel host) {
        super(2);
        this.host = host;
    }

    @Override
    public final Unit invoke(Boolean sendStatus, FeaturesResponse features) {
        // If the request failed, features is not read and may be null; if it answered with a null
        // success, checkNotNull throws.
        if (sendStatus) {
            Boolean success = features.getSuccess();
            Intrinsics.checkNotNull(success);
            if (success && features.getFeatures() != null) {
                host.canUploadFlag.setValue(features.getFeatures().getUploadVisitAttachment());
            }
        }
        return Unit.INSTANCE;
    }
}
