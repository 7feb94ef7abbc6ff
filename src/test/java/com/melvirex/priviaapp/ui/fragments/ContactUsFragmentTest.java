/*
 * Tests the contact screen's description text by tapping its links with real touch events on the
 * laid-out TextView and checking which intent starts. It does this both in the quick-start
 * activity and inside home, where the FAQ link opens an in-app browser fragment instead of an
 * activity. It also checks that the stated support hours follow the device's default time zone,
 * which is restored after every test.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.FragmentActivity;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactUsFragmentTest {
    /**
     * Saved in setUp and restored in tearDown because TimeZone.setDefault changes JVM-wide state
     * that later tests would otherwise inherit.
     */
    private TimeZone deviceZone;
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
        deviceZone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    private static TextView description(Activity activity) {
        return activity.findViewById(R.id.descTV);
    }

    /**
     * Simulates a finger tap on the link text and returns the activity start it caused, or null
     * when the tap was handled without one.
     */
    private static Intent tap(Activity activity, String link) {
        TextView view = description(activity);
        // The offset is one character into the link so the point falls inside it rather than on
        // its edge; if the text is absent, indexOf gives -1 and the tap lands on the first
        // character.
        int offset = view.getText().toString().indexOf(link) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        // The vertical point is the middle of the link's line, shifted by the top padding just as
        // x is shifted by the left padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 10 ms after the down event at the same point, so together they form a
        // click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Robolectric records started activities instead of launching them; this removes and
        // returns the next recorded one, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theFaqLinkAndThePhoneNumberOpenThePageAndTheDialer() {
        FragmentActivity activity = AppRun.fromQuickStart(R.id.needHelpTV);

        Intent faq = tap(activity, "Frequently Asked Questions");
        assertEquals(PatientDeepLinkActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://www.patientcare.example/faq/", faq.getDataString());
        assertEquals("Frequently Asked Questions", faq.getStringExtra("title"));

        Intent call = tap(activity, "+1-800-555-0100");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1-800-555-0100", call.getDataString());
    }

    @Test
    public void insideHomeTheFaqOpensInHomesContainer() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        home.showFragment(new ContactUsFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contact us", ((TextView) home.findViewById(R.id.titleTextView)).getText().toString());

        // Inside home the FAQ tap starts no activity; the page appears as a fragment only after
        // the main looper runs the queued work.
        assertNull(tap(home, "Frequently Asked Questions"));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment page = AppRun.current(home);
        assertEquals("https://www.patientcare.example/faq/", page.getUrl());
        assertEquals("Frequently Asked Questions", ((TextView) home.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void anEmailLinkOpensTheMailChooser() {
        FragmentActivity activity = AppRun.fromQuickStart(R.id.needHelpTV);
        // The href here is just "x", while the assertions below expect the address in the mail
        // URI, so the address must come from the link's visible text.
        description(activity).setText(Html.fromHtml("Write to <a href=\"x\">help@clinic.example</a> today.", Html.FROM_HTML_MODE_LEGACY));
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = tap(activity, "help@clinic.example");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SENDTO intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("help@clinic.example", email.getData().getSchemeSpecificPart());
    }

    @Test
    public void theHoursFollowTheDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // A new screen is opened after each zone change, so the hours text is built under that
        // zone.
        String text = description(AppRun.fromQuickStart(R.id.needHelpTV)).getText().toString();
        assertTrue(text, text.endsWith("Monday through Friday from 10:00pm to 08:00am JST."));

        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        text = description(AppRun.fromQuickStart(R.id.needHelpTV)).getText().toString();
        // New York's abbreviation is EST or EDT depending on the date, so a regex accepts either
        // one.
        assertTrue(text, text.matches("(?s).* from 08:00am to 06:00pm E[SD]T\\."));
    }
}
