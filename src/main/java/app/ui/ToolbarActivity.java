package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvirex.priviaapp.R;

import java.util.Date;
import java.util.HashMap;

import m.b.c.t_2;

import app.analytics.AppConfig;

public class ToolbarActivity extends m.b.c.h {

    /**
     * Every step sits in one try block, so any failure leaves the toolbar partly configured and is
     * silently swallowed.
     */
    public final void setupToolbar(String title) {
        p.l.c.g.e(title, "title");

        try {
            m.b.c.a actionBar = w();
            if (actionBar != null) {
                t_2 toolbar = (t_2) actionBar;
                // The same option value is passed as both value and mask on the next call, so that
                // bit ends up set.
                toolbar.e.w(16);
            }
            m.b.c.a actionBar2 = w();
            if (actionBar2 != null) {
                t_2 toolbar2 = (t_2) actionBar2;
                toolbar2.e(16, 16);
            }
            m.b.c.a actionBar3 = w();
            if (actionBar3 != null) {
                t_2 toolbar3 = (t_2) actionBar3;
                // Inflated against the bar's parent without attaching, so layout params come from
                // that parent and q adds the view.
                View inflate = LayoutInflater.from(toolbar3.b()).inflate(R.layout.custom_view_action_bar, toolbar3.e.n(), false);
                toolbar3.e.q(inflate);
            }
            ((ImageView) findCachedView(R.id.home_buttom)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ToolbarActivity.this.onBackPressed();
                }
            });
            // The title and back views come from the custom layout inflated above, so this must
            // run after it.
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(R.id.titleTextView);
            p.l.c.g.d(appCompatTextView, "titleTextView");
            appCompatTextView.setText(title);
            // An empty title shows the back text instead, so the bar is never left blank.
            if (title.length() == 0) {
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedView(R.id.backTextView);
                p.l.c.g.d(appCompatTextView2, "backTextView");
                appCompatTextView2.setVisibility(View.VISIBLE);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Records the time of every touch or key event on the shared config, for measuring inactivity.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppConfig appConfig = AppConfig.instance;
        Date date = new Date();
        p.l.c.g.e(date, "<set-?>");
        AppConfig.lastInteraction = date;
    }

    public HashMap viewCache;

    /**
     * Caches lookups by id, including misses, so a null result is cached too and never looked up
     * again.
     */
    public View findCachedView (int v) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cached = (View) viewCache.get(v);
        if (cached == null) {
            View view = findViewById(v);
            viewCache.put(v, view);
            cached = view;
        }
        return cached;
    }

    public final void enableFullScreen() {
        // Window feature 1 with flag 1024 hides the title bar and status bar; it must run before
        // the content view is set.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
    }
}
