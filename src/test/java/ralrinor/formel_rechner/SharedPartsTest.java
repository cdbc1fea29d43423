/*
 * Tests what every screen shares: opening screens from the main list and from the drawer, back and
 * up navigation, the rounding dialog and its saved settings, the help and about dialogs, and the
 * header taps that switch on the easter egg. LABELS, ITEMS and SCREENS are parallel arrays, so
 * index i names the same screen in all three.
 */
package ralrinor.formel_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.calc.BaseCalcActivity;

/** Navigation, settings, dialogs and the easter egg, as every screen shares them. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {
    private static final int[] LABELS = {R.id.mainLabelPyt, R.id.mainLabelBetr, R.id.mainLabelSkal, R.id.mainLabelKrz,
            R.id.mainLabelKombi, R.id.mainLabelBinom, R.id.mainLabelPq};
    private static final int[] ITEMS = {R.id.item_pythagoras, R.id.item_betrag, R.id.item_skalarprod, R.id.item_kreuzprod,
            R.id.item_kombi, R.id.item_binom, R.id.item_pq};
    private static final Class<?>[] SCREENS = {PythagorasActivity.class, BetragActivity.class, SkalarprodActivity.class,
            KreuzprodActivity.class, KombinatorikActivity.class, BinomialActivity.class, PqActivity.class};

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    @Test
    public void mainListOpensEachScreen() throws Exception {
        // A new main screen per index, because follow consumes the start request it reads.
        for (int index = 0; index < LABELS.length; index++) {
            MainActivity main = AppDriver.start();
            main.findViewById(LABELS[index]).performClick();
            assertSame(SCREENS[index], AppDriver.follow(main).getClass());
        }
    }

    @Test
    public void drawerOpensFromTheToggleAndEachItemOpensItsScreen() throws Exception {
        for (int index = 0; index < ITEMS.length; index++) {
            // Starts on the screen after the target, (index + 1) mod 7, so the drawer item always
            // leads elsewhere; for index 6 the start is LABELS[0].
            BaseCalcActivity screen = AppDriver.open(LABELS[(index + 1) % LABELS.length]);
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // The toggle opens the drawer. Choosing an item must close it, start that item's
            // screen and check the item in the new screen's drawer.
            navigationButton(toolbar).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            NavigationView navigationView = screen.findViewById(R.id.nav_view);
            navigationView.getMenu().performIdentifierAction(ITEMS[index], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            BaseCalcActivity opened = AppDriver.follow(screen);
            assertSame(SCREENS[index], opened.getClass());
            assertEquals(ITEMS[index], ((NavigationView) opened.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
        }
    }

    /** Lets the drawer's slide animation run to its end, as the frames of a device would. */
    private static void settle(DrawerLayout drawer) {
        // Three one-second steps, each followed by computeScroll to advance the drawer's slide,
        // then any work still queued.
        for (int frame = 0; frame < 3; frame++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            drawer.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    private static View navigationButton(Toolbar toolbar) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the toggle through the toolbar's navigation content description; get(0) throws if
        // no view matches.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void backClosesTheDrawerThenGoesUpThenFinishes() throws Exception {
        PythagorasActivity screen = AppDriver.open(R.id.mainLabelPyt);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Back first closes the open drawer without leaving. A second back navigates up to
        // MainActivity, the declared parent, instead of finishing. Back on the main screen
        // finishes it.
        drawer.openDrawer(GravityCompat.START, false);
        screen.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        MainActivity main = AppDriver.start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Opens the dialog from the menu and asserts it shows the current static settings. It then
     * sets new values without confirming, so the caller chooses the button.
     */
    private static AlertDialog openRounding(BaseCalcActivity activity, int places, boolean scientific) {
        AppDriver.clickMenu(activity, R.id.menu_rounding);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialogNumberPicker);
        CheckBox checkBox = dialog.findViewById(R.id.dialogCheckBox);
        assertEquals(BaseCalcActivity.decimalPlaces, picker.getValue());
        assertEquals(BaseCalcActivity.scientificNotation, checkBox.isChecked());
        picker.setValue(places);
        checkBox.setChecked(scientific);
        return dialog;
    }

    private static String betrag(BaseCalcActivity screen, String x, String y, String z) {
        // Calls onCalcClick directly, with an input view as its argument, instead of clicking the
        // button.
        AppDriver.type(screen, new int[]{R.id.betrInputX, R.id.betrInputY, R.id.betrInputZ}, x, y, z);
        ((BetragActivity) screen).onCalcClick(screen.findViewById(R.id.betrInputX));
        return ((TextView) screen.findViewById(R.id.betrOutput1)).getText().toString();
    }

    @Test
    public void roundingDialogSavesForLaterResultsAndTheNextStart() throws Exception {
        BaseCalcActivity screen = AppDriver.open(R.id.mainLabelBetr);
        // Cancel keeps six places: √(1² + 1²) = 1.414214. OK applies two places, giving 1.41. Four
        // places with scientific notation show 12345 as 1.2345×10^4.
        openRounding(screen, 2, false).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, BaseCalcActivity.decimalPlaces);
        assertEquals("Länge: 1.414214", betrag(screen, "1", "1", "0"));
        openRounding(screen, 2, false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Länge: 1.41", betrag(screen, "1", "1", "0"));
        openRounding(screen, 4, true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Länge: 1.2345×10^4", betrag(screen, "12345", "0", "0"));

        // Resetting the statics and starting again must restore 4 places and scientific notation,
        // so OK also saves the settings beyond the running process.
        AppDriver.newProcess();
        AppDriver.start();
        assertEquals(4, BaseCalcActivity.decimalPlaces);
        assertTrue(BaseCalcActivity.scientificNotation);
    }

    @Test
    public void helpShowsTheScreensTextAndMainShowsAbout() throws Exception {
        BaseCalcActivity screen = AppDriver.open(R.id.mainLabelKrz);
        // The help item shows the current screen's help text. On the main screen the same item is
        // titled Über and shows the about text with three links, made clickable by
        // LinkMovementMethod.
        AppDriver.clickMenu(screen, R.id.menu_help);
        TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.hilfstext_kreuzprod), help.getText().toString());

        MainActivity main = AppDriver.start();
        // Lets the menu be built before its title is read.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Über", toolbar.getMenu().findItem(R.id.menu_help).getTitle().toString());
        AppDriver.clickMenu(main, R.id.menu_help);
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(about.getText().toString().contains("Version 1.0 (1. Revision)"));
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.getText().length(), URLSpan.class);
        assertEquals(3, links.length);
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void headerTapsGiveToastsAndTheTwentiethTurnsOnTheEasterEgg() throws Exception {
        MainActivity main = AppDriver.start();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        String[] toasts = new String[26];
        // toasts[t] holds the latest toast after tap t, and index 0 is unused. Taps 1 and 2 show
        // none and taps 3 to 9 show Nanu?. Taps 10 to 19 count down as 20 − t. Tap 20 turns the
        // egg on, taps 21 to 24 repeat that toast, and tap 25 shows the comic-sans message.
        for (int tap = 1; tap <= 25; tap++) {
            header.performClick();
            toasts[tap] = ShadowToast.getTextOfLatestToast();
        }
        assertNull(toasts[2]);
        assertEquals("Nanu?", toasts[3]);
        assertEquals("Nanu?", toasts[9]);
        assertEquals("10", toasts[10]);
        assertEquals("1", toasts[19]);
        assertEquals(main.getString(R.string.easter_egg), toasts[20]);
        assertEquals(toasts[20], toasts[24]);
        assertEquals(main.getString(R.string.comic_sans), toasts[25]);
        assertTrue(BaseCalcActivity.easterEggActive);

        // Screens opened after that use the comic typeface in fields and header, _cs formula
        // images, and a joke length: 3, 4, 12 gives 42 (±29) instead of 13.
        BaseCalcActivity screen = AppDriver.open(R.id.mainLabelBetr);
        assertSame(BaseCalcActivity.comicSansTypeface, ((EditText) screen.findViewById(R.id.betrInputX)).getTypeface());
        View screenHeader = ((NavigationView) screen.findViewById(R.id.nav_view)).getHeaderView(0);
        assertSame(BaseCalcActivity.comicSansTypeface, ((TextView) screenHeader.findViewById(R.id.navHeader2)).getTypeface());
        assertEquals(R.drawable.formel_betrag_cs, AppDriver.imageOf(screen, R.id.betrImg1));
        assertEquals("Länge: 42 (±29)", betrag(screen, "3", "4", "12"));
        screen = AppDriver.open(R.id.mainLabelKombi);
        screen.findViewById(R.id.kombiSwitchWdhlg).performClick();
        assertEquals(R.drawable.formel_kombi_ormw_cs, AppDriver.imageOf(screen, R.id.kombiImg1));

        // With 99 earlier clicks, the next tap gives the kein_hobby message.
        BaseCalcActivity.navHeaderClicks = 99;
        header.performClick();
        assertEquals(main.getString(R.string.kein_hobby), ShadowToast.getTextOfLatestToast());
    }
}
