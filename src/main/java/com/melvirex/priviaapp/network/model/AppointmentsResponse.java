/*
 * Wraps one page of appointments from JSON. totalCount stays 0 when its key is absent, while the
 * appointments list is null when the key is missing. Setters let callers replace either value.
 */
package com.melvirex.priviaapp.network.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class AppointmentsResponse {
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("appointments")
    private ArrayList<Appointment> appointments;
    public final ArrayList<Appointment> getAppointments() {
        return this.appointments;
    }
    public final int getTotalCount() {
        return this.totalCount;
    }
    public final void setAppointments(ArrayList<Appointment> appointments) {
        this.appointments = appointments;
    }
    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
