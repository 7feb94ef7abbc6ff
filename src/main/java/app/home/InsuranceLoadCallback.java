/*
 * Handles the insurance response. A successful answer with a body stores its list in
 * insuranceDetails, which findInsuranceBySequence reads. The NewHomeActivity loader is dismissed
 * in both outcomes.
 */
package app.home;

import android.content.Context;

import com.melvirex.priviaapp.network.InsuranceResponse;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class InsuranceLoadCallback extends Lambda<Unit> implements Function2<Boolean, InsuranceResponse, Unit> {
    public InsuranceLoadCallback(HomeViewModel viewModel, Context ctx) {
        super(2);
        this.viewModel = viewModel;
        this.context = ctx;
    }

    @Override
    public final Unit invoke(Boolean sendStatus, InsuranceResponse insuranceResponse) {
        // A failed request keeps the list that was stored before.
        if (sendStatus && insuranceResponse != null) {
            viewModel.insuranceDetails.setValue(insuranceResponse.getInsuranceList());
        }

        if (context instanceof NewHomeActivity)
            ((NewHomeActivity) context).dismissLoader();

        return Unit.INSTANCE;
    }

    public final HomeViewModel viewModel;
    public final Context context;

}
