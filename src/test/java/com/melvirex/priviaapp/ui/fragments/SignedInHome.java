package com.melvirex.priviaapp.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.time.Duration;

/** Test support for the Menu tab's screens: the Menu tab, its rows, Account, and a frame or two passing. */
final class SignedInHome {
    private SignedInHome() {
    }

    static MenuFragment openMenu(NewHomeActivity home) {
        // page_5 is the Menu tab.
        home.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.page_5);
        return AppRun.current(home);
    }

    /** Taps the row at the position in the menu on screen and returns the screen it leads to. */
    static <T extends Fragment> T tapRow(NewHomeActivity home, int position) {
        RecyclerView rows = AppRun.current(home).requireView().findViewById(R.id.recyclerView);
        // Clicks the row's view so the adapter's own listener runs.
        AppRun.click(AppRun.row(rows, position));
        return AppRun.current(home);
    }

    /** Home -> Menu tab -> Account. */
    static AccountSettingsFragment openAccount(NewHomeActivity home) {
        openMenu(home);
        // Row 0 is Account.
        return tapRow(home, 0);
    }

    /** Lets a frame or two pass (layout, a snackbar coming in). */
    static void settle() {
        // Moves the looper clock 300 ms so delayed posts run too, which a plain idle would leave
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
