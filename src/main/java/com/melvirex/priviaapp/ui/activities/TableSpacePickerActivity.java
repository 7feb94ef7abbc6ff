package com.melvirex.priviaapp.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.TableSpaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.TableSpaceAdapter;
import app.analytics.AnalyticsConstants;
import app.ui.TableSpaceComparator;
import app.ui.TableSpaceSelectionListener;
import app.ui.ToolbarActivity;

/**
 * Lists the practices (tablespaces) of the last feature fetch by display name; a choice opens the
 * sign-in page with that practice's context id.
 */
public final class TableSpacePickerActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_space_picker);
        setupToolbar(getString(R.string.select_practice));
        // A copy is sorted, so the fetched list keeps its order; before any fetch the list is empty.
        List<TableSpaces> tableSpaces = new ArrayList<>();
        if (AnalyticsConstants.tableSpaces != null) {
            tableSpaces.addAll(AnalyticsConstants.tableSpaces);
        }
        // Collections.sort is stable, so practices with equal display names keep their fetched
        // order.
        Collections.sort(tableSpaces, new TableSpaceComparator<TableSpaces>());
        RecyclerView recyclerView = findViewById(R.id.tableSpaceRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no fetch yet, the list is empty and the screen shows no rows.
        recyclerView.setAdapter(new TableSpaceAdapter(tableSpaces, new TableSpaceSelectionListener(this)));
    }
}
