/*
 * Base activity that installs a custom action-bar layout with a back button and a title. It also
 * records the time of the last user interaction, caches view lookups by id and can switch the
 * window to full screen. setupToolbar finds the bar's views through findCachedView. If the support
 * action bar is missing, those lookups return null and the resulting exception is swallowed,
 * leaving the toolbar partly set up.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvirex.priviaapp.R;

import java.util.Date;
import java.util.HashMap;

import app.analytics.AppConfig;

import kotlin.jvm.internal.Intrinsics;

public class ToolbarActivity extends AppCompatActivity {

    public final void setupToolbar(String title) {
        Intrinsics.checkNotNullParameter(title, "title");

        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The first call replaces all display options with custom-only; the second, masked
                // call sets the same custom bit again.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
            ActionBar actionBar2 = getSupportActionBar();
            if (actionBar2 != null) {
                actionBar2.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            }
            ActionBar actionBar3 = getSupportActionBar();
            if (actionBar3 != null) {
                // Inflated against the bar's parent without attaching, so layout params come from
                // that parent and setCustomView adds the view.
                actionBar3.setCustomView(R.layout.custom_view_action_bar);
            }
            ((ImageView) findCachedView(R.id.home_buttom)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ToolbarActivity.this.onBackPressed();
                }
            });
            AppCompatTextView titleTextView = (AppCompatTextView) findCachedView(R.id.titleTextView);
            Intrinsics.checkNotNullExpressionValue(titleTextView, "titleTextView");
            titleTextView.setText(title);
            // An empty title also shows the separate back label; a non-empty title leaves that
            // label's visibility unchanged.
            if (title.length() == 0) {
                AppCompatTextView backTextView = (AppCompatTextView) findCachedView(R.id.backTextView);
                Intrinsics.checkNotNullExpressionValue(backTextView, "backTextView");
                backTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Refreshes the shared AppConfig.lastActivityTime on every interaction the system reports
        // to this activity.
        AppConfig.lastActivityTime = new Date();
    }

    /**
     * Lazily created map from view id to view; a lookup that returned null is not treated as a
     * hit, so missing views are searched for again on each call.
     */
    public HashMap viewCache;

    public View findCachedView (int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // Ids are boxed to Integer keys for the map.
        View cached = (View) viewCache.get(id);
        if (cached == null) {
            View view = findViewById(id);
            viewCache.put(id, view);
            cached = view;
        }
        return cached;
    }

    public final void enableFullScreen() {
        // Android requires requestWindowFeature before any content is added, so enableFullScreen
        // must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
