/*
 * Hosts a single fragment under a toolbar, taking the toolbar title and the fragment choice from
 * the launching intent's extras; only fragment type 0, ContactUsFragment, is handled.
 */
package com.melvirex.priviaapp.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.melvirex.priviaapp.R;
import app.ui.ToolbarActivity;
import com.melvirex.priviaapp.ui.fragments.ContactUsFragment;

import java.util.HashMap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentActivity extends ToolbarActivity {

    @Override
    public View findCachedView(int id) {
        // The inherited cache map is created lazily on first lookup; a view that is not found is
        // stored as null and looked up again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment);
        if (getIntent().hasExtra("EXTRA_FRAGMENT_TITLE")) {
            str = getIntent().getStringExtra("EXTRA_FRAGMENT_TITLE");
        } else {
            str = "";
        }
        // getStringExtra can return null when the extra holds a non-string value, and then no
        // toolbar is set up.
        if (str != null) {
            setupToolbar(str);
        }
        // A missing type extra (read as -1) or any value other than 0 leaves the container empty.
        if (getIntent().hasExtra("EXTRA_FRAGMENT_TYPE") && getIntent().getIntExtra("EXTRA_FRAGMENT_TYPE", -1) == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, new ContactUsFragment());
            transaction.commit();
        }
    }
}
