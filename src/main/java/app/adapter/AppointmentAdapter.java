/*
 * Binds Appointment objects to list rows showing a coloured date and time, a visit-type line with
 * an icon, and an action button. The button's label and visibility depend on the visit type and on
 * how many minutes remain until the start. formatAppointmentDate turns the appointment's ISO-8601
 * offset timestamp into a (date, time) text pair; with isDashboard set it produces the dashboard
 * wording. Row taps go to AppointmentClickListener and button taps to
 * AppointmentActionClickListener, and both keep the adapter and the bound position. When the host
 * is AppointmentListFragment, binding the last row asks the fragment's HomeViewModel for the next
 * page.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsConstants;
import app.home.HomeViewModel;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.fragments.AppointmentListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTimeZone;

import kotlin.Pair;

public final class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder> {

    /**
     * The host fragment's type decides which analytics labels the action listener uses and whether
     * paging runs.
     */
    public final Fragment fragment;
    public Context context;

    /**
     * Returns a (date, time) pair. The date uses "MMMM dd, yyyy", prefixed with "on " for the
     * dashboard. The time is " at " plus 12-hour time and a short zone name, for example 14:30
     * becomes " at 02:30PM" followed by the zone. Any exception yields an empty date and the raw
     * timestamp.
     */
    public static Pair<String, String> formatAppointmentDate(Context ctx, Appointment appt, boolean isDashboard) {
        String date = "";
        String time = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            // The XXX pattern accepts offsets such as +02:00 or Z; a null or malformed string
            // throws and lands in the catch below.
            Date realDate = format.parse(appt.getAppointmentAt());

            format.applyPattern("MMMM dd, yyyy");

            if (isDashboard) {
                date = "on " + format.format(realDate);
            } else {
                date = format.format(realDate);
            }

            // A single format object is reused by switching patterns, and realDate is rendered in
            // the formatter's default time zone.
            format.applyPattern("hh:mma");

            DateTimeZone tz = DateTimeZone.getDefault();
            // The zone label comes from the appointment's instant, so it matches its time.
            String timezone = tz.getShortName(realDate.getTime());
            time = " at " + format.format(realDate) + " " + timezone;

            // When minutesUntil returns 0, the formatted date is replaced by the word for today,
            // while the time part is kept.
            long difference = AnalyticsConstants.minutesUntil(appt.getAppointmentAt(), "yyyy-MM-dd'T'HH:mm:ssXXX", true);
            if (difference == 0) {
                // The dashboard gets bold HTML that Html.fromHtml renders; the list uses the
                // localized today string.
                date = isDashboard ? "<b>today</b>" : ctx.getString(R.string.today);
            }
        } catch (Exception unused) {
            date = "";
            time = appt.getAppointmentAt();
            if (time == null) {
                time = "";
            }
        }

        return new Pair<>(date, time);
    }

    /**
     * Backing list read by getItemCount and binding; click listeners index into it by their
     * captured position.
     */
    public ArrayList<Appointment> appointments = new ArrayList<>();

    public AppointmentAdapter(Context ctx, Fragment fragment) {
        context = ctx;
        this.fragment = fragment;
        appointments = new ArrayList<>();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_appointments, viewGroup, false);
        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, final int position) {
        Context ctx = context;

        Appointment appointment = appointments.get(position);
        Pair<String, String> dateData = formatAppointmentDate(ctx, appointment, false);
        // API 24 and up needs the mode flag; older versions use the single-argument fromHtml
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            /*
             * change to html format, to color the date
             * */
            holder.appointmentDateView.setText(Html.fromHtml("<font color=\"#000000\">" + dateData.getFirst() + "</font>"+dateData.getSecond(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.appointmentDateView.setText(Html.fromHtml("<font color=\"#000000\">" + dateData.getFirst() + "</font>"+dateData.getSecond()));
        }


        // Update the icon and text
        boolean isOfficeVisit = appointments.get(position).isOfficeVisit();
        // The icon is chosen alongside the label and set as a start-side compound drawable with no
        // other drawables.
        int icon;
        if (isOfficeVisit) {
            holder.appointmentWithView.setText("Office visit with " + appointments.get(position).getProviderName());
            icon = R.drawable.ic_location;
        } else {
            holder.appointmentWithView.setText("Virtual visit with " + appointments.get(position).getProviderName());
            icon = R.drawable.ic_virtual_visit;
        }
        //Add the drawable left
        holder.appointmentWithView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        // Add on click listener for the row
        holder.rootLayout.setOnClickListener(new AppointmentClickListener(this, position));

        // Configure action button based on appointment type
        updateActionButton(ctx, appointments.get(position), holder.actionButton);

        // A new listener is attached on each bind, so a recycled holder carries the listener for
        // its current position.
        holder.actionButton.setOnClickListener(new AppointmentActionClickListener(this,holder, position));

        //If we're on the list fragment, and we're at the last position shown, load more data
        if (fragment instanceof AppointmentListFragment && position == getItemCount() - 1) {
            AppointmentListFragment listFragment = (AppointmentListFragment)fragment;
            HomeViewModel viewModel = listFragment.viewModel;
            FragmentActivity activity = listFragment.getActivity();
            // Throws if the fragment has no activity when the last row binds.
            Objects.requireNonNull(activity);
            int totalCount = viewModel.totalCount;
            ArrayList<Appointment> loaded = viewModel.appointments.getValue();
            // Only asks for more while the server's total is larger than what is loaded and no
            // page is on its way. A null LiveData value counts as 0 loaded.
            if (!viewModel.loadingAppointments && totalCount > (loaded != null ? loaded.size() : 0)) {
                // Increments the page before the call, so the request asks for the next page.
                viewModel.loadAppointments(activity, ++viewModel.currentPage, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    /**
     * Office visits always hide the button. For a virtual visit, minutes strictly between -120 and
     * 15 show Join: 10 shows Join, while 15 or -120 do not. Outside that window, check-in shows
     * when getShowCheckIn is true, and otherwise the button is hidden. allowAction stays true only
     * when no label was set, and that leads to GONE.
     */
    public static void updateActionButton(Context ctx, Appointment appt, TextView textView) {
        boolean allowAction = true;

        if (!appt.isOfficeVisit()) {
            // Made visible first because holders are recycled; the GONE branch below overrides
            // this when no label applies.
            textView.setVisibility(View.VISIBLE);

            String appointmentAt = appt.getAppointmentAt();
            // Unlike formatAppointmentDate, a null timestamp here throws instead of being caught.
            Objects.requireNonNull(appointmentAt);
            long minutes = AnalyticsConstants.minutesUntil(appointmentAt, "yyyy-MM-dd'T'HH:mm:ssXXX", false);
            // A virtual visit can be joined from 15 minutes before until 120 minutes after its start
            if (minutes < 15 && minutes > -120) {
                textView.setText(ctx.getString(R.string.join_visit));
                textView.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.join_visit));
                textView.setContentDescription(ctx.getString(R.string.cd_join_visit_now));
                allowAction = false;
            } else {
                if (appt.getShowCheckIn()) {
                    textView.setText(ctx.getString(R.string.check_in));
                    textView.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.priviaBlue));
                    textView.setContentDescription(ctx.getString(R.string.cd_check_in));
                    allowAction = false;
                }
            }
        }
        if (allowAction) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's four views once per inflated layout so binding avoids repeated lookups.
     */
    public final class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public TextView appointmentDateView;
        public TextView appointmentWithView;
        public TextView actionButton;

        public AppointmentViewHolder(View v) {
            super(v);

            rootLayout = v.findViewById(R.id.fullLayout);
            appointmentDateView = v.findViewById(R.id.appointmentDateTV);
            appointmentWithView = v.findViewById(R.id.appointmentWithTV);
            actionButton = v.findViewById(R.id.actionButton);
        }
    }
}
