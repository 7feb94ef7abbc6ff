/*
 * Drives the practice picker activity under Robolectric: each test builds the activity, lets the
 * main looper run, reads the titles of the laid-out rows and clicks a row to capture the activity
 * it starts. The first test shows the list is empty until AppRun.splash has run, then checks the
 * names and the sign-in launch for a choice. The second test replaces the seeded tablespaces to
 * check name ordering and that a row without a context id starts nothing.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableSpacePickerActivityTest {
    @Before
    public void setUp() {
        AppRun.start();
    }

    private static TableSpacePickerActivity openPicker() {
        TableSpacePickerActivity picker = Robolectric.buildActivity(TableSpacePickerActivity.class).setup().get();
        // Idling the main looper runs any work posted during setup before the caller reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static RecyclerView list(TableSpacePickerActivity picker) {
        return picker.findViewById(R.id.tableSpaceRecyclerView);
    }

    private static List<String> rows(TableSpacePickerActivity picker) {
        List<String> rows = new ArrayList<>();
        // Reads only attached child views, so the result covers rows laid out on screen rather
        // than every adapter item.
        for (int i = 0; i < list(picker).getChildCount(); i++) {
            rows.add(((TextView) list(picker).getChildAt(i).findViewById(R.id.titleTV)).getText().toString());
        }
        return rows;
    }

    private static Intent choose(TableSpacePickerActivity picker, int row) {
        AppRun.row(list(picker), row).findViewById(R.id.fullLayout).performClick();
        // Returns null when the click started no activity, which the second test relies on for the
        // row without an id.
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void listsThePracticesOfTheFetchAndAChoiceOpensSignInWithItsContextId() {
        assertEquals(0, list(openPicker()).getAdapter().getItemCount());

        AppRun.splash();
        TableSpacePickerActivity picker = openPicker();
        assertEquals(List.of("North Valley Practice", "Riverside Medical Group"), rows(picker));

        // Row 1 is the second name in sorted order, and its context id is the one that ends the
        // launch URL checked below.
        Intent signIn = choose(picker, 1);
        assertEquals(PatientDeepLinkActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("https://secure.health-portal.example/fhir_sso/mobile_launch/?athena_context_id=2", signIn.getDataString());
        assertEquals("Log in", signIn.getStringExtra("title"));
    }

    @Test
    public void practicesAreSortedByNameAndOneWithoutAnIdIsNotChosen() {
        // The seed lists Zeta before Alpha, so the expected alphabetical order differs from
        // insertion order; Alpha is given no context id.
        AppRun.restart(seed -> {
            JsonArray spaces = new JsonArray();
            JsonObject zeta = new JsonObject();
            zeta.addProperty("athena_context_id", 9);
            zeta.addProperty("athena_context_display_name", "Zeta Health");
            JsonObject alpha = new JsonObject();
            alpha.addProperty("athena_context_display_name", "Alpha Clinic");
            spaces.add(zeta);
            spaces.add(alpha);
            seed.add("tablespaces", spaces);
        });
        AppRun.splash();
        TableSpacePickerActivity picker = openPicker();
        assertEquals(List.of("Alpha Clinic", "Zeta Health"), rows(picker));

        // Alpha Clinic sorts first and carries no id, so clicking it starts nothing, while the
        // second row still launches with id 9.
        assertNull(choose(picker, 0));
        assertEquals("https://secure.health-portal.example/fhir_sso/mobile_launch/?athena_context_id=9",
                choose(picker, 1).getDataString());
    }
}
