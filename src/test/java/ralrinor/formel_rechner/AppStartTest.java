/*
 * Checks what a launcher start shows: the toolbar title and drawer toggle, and seven main-list
 * labels whose titles match the drawer's menu items in the same order. It also checks the drawer
 * header, the visible ad view, and that the start resets both rounding settings.
 */
package ralrinor.formel_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calc.BaseCalcActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsMainListWithDrawerAndDefaultSettings() throws Exception {
        // The start must replace these non-default values with 6 places and plain notation, which
        // it loads as saved settings; this test saves none.
        BaseCalcActivity.decimalPlaces = 0;
        BaseCalcActivity.scientificNotation = true;
        MainActivity main = AppDriver.start();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Formel-Rechner", toolbar.getTitle().toString());
        assertEquals(main.getString(R.string.navigation_drawer_open), toolbar.getNavigationContentDescription().toString());
        int[] labels = {R.id.mainLabelPyt, R.id.mainLabelBetr, R.id.mainLabelSkal, R.id.mainLabelKrz,
                R.id.mainLabelKombi, R.id.mainLabelBinom, R.id.mainLabelPq};
        String[] titles = {"Satz des Pythagoras", "Betrag eines Vektors", "Skalarprodukt und Winkel", "Kreuzprodukt",
                "Kombinatorik", "Binomialverteilung", "pq- und abc-Formel"};
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Index i pairs label i with drawer item i, so reordering either list breaks this loop.
        for (int index = 0; index < labels.length; index++) {
            TextView label = main.findViewById(labels[index]);
            assertTrue(label.isShown());
            assertEquals(titles[index], label.getText().toString());
            assertEquals(titles[index], navigationView.getMenu().getItem(index).getTitle().toString());
        }
        // Exactly seven items, so the drawer has no entry beyond the main list.
        assertEquals(7, navigationView.getMenu().size());
        assertEquals("Formel-Rechner", ((TextView) navigationView.getHeaderView(0).findViewById(R.id.navHeader1)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainAd).getVisibility());
        assertEquals(6, BaseCalcActivity.decimalPlaces);
        assertFalse(BaseCalcActivity.scientificNotation);
    }
}
