/*
 * Wraps a status-and-code callback so the NewHomeActivity loader is dismissed before the wrapped
 * callback runs; the wrapped callback's return value passes straight back. This is the same order
 * that updateMember uses in its inline callback.
 */
package app.home;

import android.content.Context;

import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SendStatusCallback extends Lambda<Object> implements Function2<Boolean, Integer, Object> {
    public final Context context;
    public final Function2 callback;

    public SendStatusCallback(Context ctx, Function2 callback) {
        super(2);
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Boolean sendStatus, Integer statusCode) {
        if (this.context instanceof NewHomeActivity)
            ((NewHomeActivity) this.context).dismissLoader();

        // callback is a raw Function2, so the argument types are not checked when it is compiled.
        return this.callback.invoke(sendStatus, statusCode);
    }
}
