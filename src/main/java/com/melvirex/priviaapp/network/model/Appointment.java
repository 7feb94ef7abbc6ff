/*
 * Holds one appointment as read from JSON, each field filled from the key in its @SerializedName,
 * and adds a few derived views on top of the raw strings. getAppointmentTime turns the
 * appointment_at text into a Date. getDepartment wraps department_website in the nested Department
 * and Website holders. Website.getFormattedText then turns that text into a link, falling back to
 * a portal URL the caller passes in. Address and phone details arrive as their own nested
 * DepartmentAddress and DepartmentPhone objects.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Appointment {
    @SerializedName("appointment_status")
    private String appointmentStatus;
    @SerializedName("appointment_at")
    private String appointmentAt;
    /**
     * Final and with no setter; the no-argument constructor sets it to true.
     */
    @SerializedName("show_checkin")
    private final boolean showCheckIn;
    @SerializedName("local_appointment_time_formatted")
    private String localAppointmentTimeFormatted;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("visit_url")
    private String visitUrl;
    /**
     * Boxed, so a missing key leaves it null rather than false; it is read through
     * isOfficeVisit().
     */
    @SerializedName("is_office_visit")
    private Boolean isOfficeVisit;
    @SerializedName("department_address")
    private DepartmentAddress departmentAddress;
    @SerializedName("department_phone")
    private DepartmentPhone departmentPhone;
    @SerializedName("department_website")
    private String departmentWebsite;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("department_email")
    private String email;
    @SerializedName("provider_name")
    private String providerName;
    @SerializedName("provider_speciality")
    private String providerSpeciality;
    @SerializedName("provider_photo")
    private String providerPhoto;
    /**
     * Typed as Object, so any JSON value type under this key is accepted, and callers must check
     * what they got.
     */
    @SerializedName("check_in_completed_at")
    private Object checkInCompletedAt;
    @SerializedName("athena_appointment_id")
    private Integer athenaAppointmentId;
    public Appointment() {
        this.showCheckIn = true;
    }
    public final String getAppointmentAt() {
        return this.appointmentAt;
    }
    public final String getAppointmentStatus() {
        return this.appointmentStatus;
    }
    public final Integer getAthenaAppointmentId() {
        return this.athenaAppointmentId;
    }
    public final Object getCheckInCompletedAt() {
        return this.checkInCompletedAt;
    }
    public final DepartmentAddress getDepartmentAddress() {
        return this.departmentAddress;
    }
    public final DepartmentPhone getDepartmentPhone() {
        return this.departmentPhone;
    }
    public final String getDepartmentWebsite() {
        return this.departmentWebsite;
    }
    public final String getLocalAppointmentTimeFormatted() {
        return this.localAppointmentTimeFormatted;
    }
    public final String getProviderName() {
        return this.providerName;
    }
    public final String getProviderPhoto() {
        return this.providerPhoto;
    }
    public final String getProviderSpeciality() {
        return this.providerSpeciality;
    }
    public final boolean getShowCheckIn() {
        return this.showCheckIn;
    }
    public final String getTimeZone() {
        return this.timeZone;
    }
    public final String getVisitUrl() {
        return this.visitUrl;
    }
    public final String getDepartmentName() {
        return this.departmentName;
    }
    public final String getEmail() {
        return this.email;
    }
    /**
     * appointmentAt as a Date, or null when it is missing or does not parse.
     */
    public final Date getAppointmentTime() {
        if (this.appointmentAt == null) {
            return null;
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls or threads. XXX reads an ISO offset such as Z or -05:00. A value with fractional
        // seconds after the seconds field fails where the offset is expected and yields null.
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(this.appointmentAt);
        } catch (ParseException e) {
            return null;
        }
    }
    /**
     * The department's websites. Only the public one is sent (department_website), so
     * privateWebsite is null.
     */
    public final Department getDepartment() {
        // The website is wrapped only when non-null, which keeps Website.getFormattedText from
        // trimming a null text.
        return new Department(null, this.departmentWebsite != null ? new Website(this.departmentWebsite) : null);
    }

    /**
     * Pairs two Website values, either of which may be null, so callers check each before use.
     */
    public static final class Department {
        private final Website privateWebsite;
        private final Website website;

        public Department(Website privateWebsite, Website website) {
            this.privateWebsite = privateWebsite;
            this.website = website;
        }
        public final Website getPrivateWebsite() {
            return this.privateWebsite;
        }
        public final Website getWebsite() {
            return this.website;
        }
    }

    /**
     * Wraps raw website text; the text must be non-null because getFormattedText trims it.
     */
    public static final class Website {
        private final String text;

        public Website(String text) {
            this.text = text;
        }

        /**
         * The website as a link: "https://" is added when it has no scheme, and an empty website
         * gives the portal URL.
         */
        public final String getFormattedText(String portalUrl) {
            String trimmed = this.text.trim();
            if (trimmed.isEmpty()) {
                return portalUrl;
            }
            return trimmed.contains("://") ? trimmed : "https://" + trimmed;
        }
    }
    public final Boolean isOfficeVisit() {
        return this.isOfficeVisit;
    }
}
