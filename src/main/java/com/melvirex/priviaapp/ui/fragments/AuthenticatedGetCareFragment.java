/*
 * Fills the get-care screen with a vertical list of cards and picks the card set from the hosting
 * activity's view model. Views are found through findCachedViewById, which keeps a map from view
 * id to view for this fragment. onDestroyView and clearCachedViews empty that map, so a rebuilt
 * view hierarchy is searched afresh. onCreateView inflates the layout first; onViewCreated then
 * sets the title, background, adapter and layout manager on the same RecyclerView.
 */
package com.melvirex.priviaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.AuthenticatedGetCareItem;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.HashMap;

import app.adapter.AuthenticatedGetCareAdapter;
import app.home.HomeViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatedGetCareFragment extends BaseFragment {
    /**
     * Maps an Integer view id to the view found for it. It is created lazily, so it stays null
     * until findCachedViewById first runs.
     */
    public HashMap viewCache;

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // The cache is emptied when the view is destroyed, so views from the old hierarchy are not
        // handed out after the view is recreated.
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        String string = getString(R.string.get_care);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.get_care)");
        setTitle(string);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recyclerView);
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.frag_bg));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "recyclerView");
        FragmentActivity activity2 = getActivity();
        Intrinsics.checkNotNull(activity2);
        Intrinsics.checkNotNullExpressionValue(activity2, "activity!!");
        AuthenticatedGetCareAdapter.CardType virtualCareType = AuthenticatedGetCareAdapter.CardType.VIRTUAL_CARE;
        AuthenticatedGetCareAdapter.CardType findDoctorType = AuthenticatedGetCareAdapter.CardType.FAD;
        AuthenticatedGetCareAdapter.CardType sectionType = AuthenticatedGetCareAdapter.CardType.SECTION;
        // Stays null unless the billing branch below fills it; a null here selects the default
        // list.
        AuthenticatedGetCareItem[] items = null;
        FragmentActivity activity3 = getActivity();
        // Outside a NewHomeActivity the view model is not consulted and the default list is used.
        // Inside one, a null view model gives a null permission, and checkNotNull then throws.
        if (activity3 instanceof NewHomeActivity) {
            HomeViewModel viewModel = ((NewHomeActivity) activity3).viewModel;
            Boolean hasBillingPermission = viewModel != null ? viewModel.hasBillingPermission() : null;
            Intrinsics.checkNotNull(hasBillingPermission);
            // With billing permission the list has three entries: a section header, then the Find
            // a Doctor and Virtual Care cards, with no appointments block.
            if (hasBillingPermission.booleanValue()) {
                items = new AuthenticatedGetCareItem[]{new AuthenticatedGetCareItem("Explore other care options at Privia", "", 0, sectionType), new AuthenticatedGetCareItem("Find a Doctor", "Search providers by specialty or location and schedule your next appointment.", R.drawable.card1, findDoctorType), new AuthenticatedGetCareItem("24/7 Virtual Care", "Your usual doctor unavailable? Video chat with on-call providers for immediate care.", R.drawable.card2, virtualCareType)};
            }
        }
        // The default list has five entries: an appointments header with the Scheduled
        // Appointments card, then the same three entries as the billing list. Section headers pass
        // an empty body and 0 as their image resource.
        if (items == null) {
            items = new AuthenticatedGetCareItem[]{new AuthenticatedGetCareItem("Your appointments", "", 0, sectionType), new AuthenticatedGetCareItem("Scheduled Appointments", "View all upcoming appointment details and check in for your virtual visit.", R.drawable.ic_calendar, AuthenticatedGetCareAdapter.CardType.APPT), new AuthenticatedGetCareItem("Explore other care options at Privia", "", 0, sectionType), new AuthenticatedGetCareItem("Find a Doctor", "Search providers by specialty or location and schedule your next appointment.", R.drawable.card1, findDoctorType), new AuthenticatedGetCareItem("24/7 Virtual Care", "Your usual doctor unavailable? Video chat with on-call providers for immediate care.", R.drawable.card2, virtualCareType)};
        }
        recyclerView2.setAdapter(new AuthenticatedGetCareAdapter(activity2, items));
        RecyclerView recyclerView3 = (RecyclerView) findCachedViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView3, "recyclerView");
        FragmentActivity activity4 = getActivity();
        Intrinsics.checkNotNull(activity4);
        // Items are laid out vertically and not in reverse.
        recyclerView3.setLayoutManager(new LinearLayoutManager(activity4, LinearLayoutManager.VERTICAL, false));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_menu, viewGroup, false);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for id and looks it up in the fragment's root view on a miss. It
     * returns null without caching when the fragment has no view. A null from findViewById is
     * stored, but get returns null for it, so the next call repeats the lookup.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
