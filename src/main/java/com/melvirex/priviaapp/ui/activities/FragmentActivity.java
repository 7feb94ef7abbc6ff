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
    public HashMap viewCache2;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache2.put(Integer.valueOf(i), view);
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
        if (str != null) {
            setupToolbar(str);
        }
        if (getIntent().hasExtra("EXTRA_FRAGMENT_TYPE") && getIntent().getIntExtra("EXTRA_FRAGMENT_TYPE", -1) == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, new ContactUsFragment());
            transaction.commit();
        }
    }
}
