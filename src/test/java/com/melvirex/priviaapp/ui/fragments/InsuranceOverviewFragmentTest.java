/*
 * Covers the insurance overview reached from account settings. A login with one insurance opens
 * the view screen from the primary row, while the secondary and tertiary rows open the add screen
 * with type 2 or 3. A login with none opens the add screen with type 1. After two more insurances
 * are uploaded through InsuranceMapper with a generated card image, each of the three rows opens
 * the view screen with its own holder. InsuranceRun supplies the navigation and the waits.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.mapper.InsuranceMapper;
import com.melvirex.priviaapp.network.model.Insurance;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kotlin.Unit;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceOverviewFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void oneInsuranceIsViewedAndTheOtherRowsOpenAdd() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        InsuranceRun.openOverview(home);
        AppRun.screenshot(home, "insurance-overview");

        Fragment view = InsuranceRun.tapRow(home, R.id.primaryInsuranceTV);
        assertTrue(view instanceof ViewInsuranceFragment);
        assertTrue(AppRun.visibleTexts(home).containsAll(Arrays.asList(home.getString(R.string.primary_insurance_information),
                "Yes", "Alex Rivera", "Blue Meadow PPO", "Commercial", "GRP-4410", "BMP123456789")));
        AppRun.screenshot(home, "insurance-view");

        home.onBackPressed();
        Fragment add = InsuranceRun.tapRow(home, R.id.secondaryInsuranceTV);
        // The "Insurance Type" argument numbers the rows 1 primary, 2 secondary and 3 tertiary.
        assertEquals(2, add.requireArguments().getInt("Insurance Type"));
        home.onBackPressed();
        add = InsuranceRun.tapRow(home, R.id.tertiaryInsuranceTV);
        assertEquals(3, add.requireArguments().getInt("Insurance Type"));
        AppRun.screenshot(home, "insurance-add");
        home.onBackPressed();
        // Two Backs: the first leaves the add screen and the second leaves the overview.
        home.onBackPressed();
        assertTrue(AppRun.current(home) instanceof AccountSettingsFragment);
        // Once the overview is closed, no observer may remain on the shared billingLoaded.
        assertFalse(home.viewModel.billingLoaded.hasObservers());
    }

    @Test
    public void noInsuranceOpensAddForPrimary() {
        NewHomeActivity home = AppRun.signIn(server, "jamie");
        InsuranceRun.openOverview(home);
        Fragment add = InsuranceRun.tapRow(home, R.id.primaryInsuranceTV);
        assertTrue(add instanceof AddInsuranceFragment);
        assertEquals(1, add.requireArguments().getInt("Insurance Type"));
    }

    @Test
    public void threeInsurancesEachRowViewsItsOwn() throws Exception {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        // The same 200 by 120 JPEG serves as both card sides for both uploads.
        File card = InsuranceRun.writeImage(new File(home.getCacheDir(), "card.jpg"), 200, 120);
        List<Integer> answers = new ArrayList<>();
        for (int type = 2; type <= 3; type++) {
            Insurance insurance = new Insurance();
            insurance.setInsuranceType(type);
            insurance.setFullName("Holder " + type);
            insurance.setDob("01/02/1970");
            insurance.setInsuranceCardFrontFile(card);
            insurance.setInsuranceCardBackFile(card);
            // updateInsurance takes a Kotlin function, so the callback returns Unit.INSTANCE; each
            // reply's status code is collected so the test can wait for both.
            InsuranceMapper.INSTANCE.updateInsurance(home, insurance, (success, code) -> {
                answers.add(code);
                return Unit.INSTANCE;
            });
        }
        // Opening the overview only after both replies arrive makes sure the list it loads already
        // holds the two new insurances.
        AppRun.idleUntil(() -> answers.size() == 2);
        assertEquals(Arrays.asList(200, 200), answers);
        InsuranceRun.openOverview(home);

        int[] rows = {R.id.primaryInsuranceTV, R.id.secondaryInsuranceTV, R.id.tertiaryInsuranceTV};
        int[] labels = {R.string.primary_insurance_information, R.string.secondary_insurance_information, R.string.tertiary_insurance_information};
        String[] holders = {"Alex Rivera", "Holder 2", "Holder 3"};
        // Back after each view returns to the overview so that the next row can be tapped.
        for (int i = 0; i < 3; i++) {
            assertTrue(InsuranceRun.tapRow(home, rows[i]) instanceof ViewInsuranceFragment);
            assertTrue(AppRun.visibleTexts(home).containsAll(Arrays.asList(home.getString(labels[i]), holders[i])));
            home.onBackPressed();
        }
    }
}
