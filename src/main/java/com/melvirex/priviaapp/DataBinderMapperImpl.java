/*
 * Turns an inflated layout root into its data binding object. A static table maps each R.layout id
 * to a local code from 1 to 12; getDataBinder looks the id up, checks the root view's tag against
 * the tag expected for that layout, and constructs the matching binding class over the view.
 * Layout ids missing from the table yield null, so the data binding framework can try other
 * mappers, and collectDependencies adds the library's base-adapters mapper to that set. The table
 * is filled once when the class loads.
 */
package com.melvirex.priviaapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.AccountSettingsBinding;
import app.databinding.AppointmentBinding;
import app.databinding.CardImagesBinding;
import app.databinding.ConsentEditBinding;
import app.databinding.ConsentSummaryBinding;
import app.databinding.DashboardBinding;
import app.databinding.InsuranceDetailsBinding;
import app.databinding.InsuranceInfoBinding;
import app.databinding.PatientInfoBinding;
import app.databinding.PhoneAddressBinding;
import app.databinding.SubscriberBinding;
import app.databinding.SubscriberInfoBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
     * stay free to mean "not one of these layouts".
     */
    private static final int LAYOUT_FRAGMENTACCOUNTS = 1;
    private static final int LAYOUT_FRAGMENTADDINSURANCE = 2;
    private static final int LAYOUT_FRAGMENTAPPOINTMENTDETAILS = 3;
    private static final int LAYOUT_FRAGMENTCONSENT = 4;
    private static final int LAYOUT_FRAGMENTDASHBOARD = 5;
    private static final int LAYOUT_FRAGMENTEDITCONSENTTOCALL = 6;
    private static final int LAYOUT_FRAGMENTINSURANCEOVERVIEW = 7;
    private static final int LAYOUT_FRAGMENTINSURANCEVIEW = 8;
    private static final int LAYOUT_FRAGMENTPROFILE = 9;
    private static final int LAYOUT_FRAGMENTPROFILEEDIT = 10;
    private static final int LAYOUT_INSURANCECARDDETAILS = 11;
    private static final int LAYOUT_INSURANCESUBSCRIBERDETAILS = 12;
    
    /**
     * Keys are layout resource ids and values are the codes above. The initial capacity of 12
     * equals the number of entries put below. Adding a layout takes a new constant, a put here and
     * a case in the getDataBinder switch.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(12);
    
    static {
        // Binding class names do not follow the layout names (fragment_accounts builds
        // AccountSettingsBinding, fragment_profile_edit builds PhoneAddressBinding), so check the
        // switch below before renaming either side.
        layoutIds.put(R.layout.fragment_accounts, LAYOUT_FRAGMENTACCOUNTS);
        layoutIds.put(R.layout.fragment_add_insurance, LAYOUT_FRAGMENTADDINSURANCE);
        layoutIds.put(R.layout.fragment_appointment_details, LAYOUT_FRAGMENTAPPOINTMENTDETAILS);
        layoutIds.put(R.layout.fragment_consent, LAYOUT_FRAGMENTCONSENT);
        layoutIds.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
        layoutIds.put(R.layout.fragment_edit_consent_to_call, LAYOUT_FRAGMENTEDITCONSENTTOCALL);
        layoutIds.put(R.layout.fragment_insurance_overview, LAYOUT_FRAGMENTINSURANCEOVERVIEW);
        layoutIds.put(R.layout.fragment_insurance_view, LAYOUT_FRAGMENTINSURANCEVIEW);
        layoutIds.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        layoutIds.put(R.layout.fragment_profile_edit, LAYOUT_FRAGMENTPROFILEEDIT);
        layoutIds.put(R.layout.insurance_card_details, LAYOUT_INSURANCECARDDETAILS);
        layoutIds.put(R.layout.insurance_subscriber_details, LAYOUT_INSURANCESUBSCRIBERDETAILS);
    }
    
    /**
     * Returns a one-element list holding the base-adapters mapper so its bindings are found as
     * well; the capacity of 1 matches that single entry.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
    
    /**
     * Example: for R.layout.fragment_dashboard the lookup gives 5, the root's tag must equal
     * "layout/fragment_dashboard_0", and a DashboardBinding is built over the view. An
     * unregistered id gives 0 and falls through to null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // A null tag on a registered layout is an error, not a miss, so a RuntimeException is
            // thrown rather than returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTACCOUNTS: {
                    // The whole tag is compared with equals, so the tag of another layout, or a
                    // tag that is not a String, throws IllegalArgumentException naming the tag
                    // received.
                    if ("layout/fragment_accounts_0".equals(tag)) {
                        return new AccountSettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_accounts is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTADDINSURANCE: {
                    if ("layout/fragment_add_insurance_0".equals(tag)) {
                        return new SubscriberBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_add_insurance is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAPPOINTMENTDETAILS: {
                    if ("layout/fragment_appointment_details_0".equals(tag)) {
                        return new AppointmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_appointment_details is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONSENT: {
                    if ("layout/fragment_consent_0".equals(tag)) {
                        return new ConsentSummaryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_consent is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDASHBOARD: {
                    if ("layout/fragment_dashboard_0".equals(tag)) {
                        return new DashboardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTEDITCONSENTTOCALL: {
                    if ("layout/fragment_edit_consent_to_call_0".equals(tag)) {
                        return new ConsentEditBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_edit_consent_to_call is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTINSURANCEOVERVIEW: {
                    if ("layout/fragment_insurance_overview_0".equals(tag)) {
                        return new InsuranceInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_insurance_overview is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTINSURANCEVIEW: {
                    if ("layout/fragment_insurance_view_0".equals(tag)) {
                        return new InsuranceDetailsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_insurance_view is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROFILE: {
                    if ("layout/fragment_profile_0".equals(tag)) {
                        return new PatientInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROFILEEDIT: {
                    if ("layout/fragment_profile_edit_0".equals(tag)) {
                        return new PhoneAddressBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile_edit is invalid. Received: " + tag);
                }
                case  LAYOUT_INSURANCECARDDETAILS: {
                    if ("layout/insurance_card_details_0".equals(tag)) {
                        return new CardImagesBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for insurance_card_details is invalid. Received: " + tag);
                }
                case  LAYOUT_INSURANCESUBSCRIBERDETAILS: {
                    if ("layout/insurance_subscriber_details_0".equals(tag)) {
                        return new SubscriberInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for insurance_subscriber_details is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the id is not in layoutIds, because every switch case either returns
        // or throws.
        return null;
    }
    
    /**
     * For a layout with several root views. A null or empty array gives null before any lookup,
     * and only the tag of views[0] is checked.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch has no cases, so a registered layout whose first view has a tag still
            // returns null; only a missing tag throws.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }
}
