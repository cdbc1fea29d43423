/*
 * Opens each calculator screen from the main list, types into its fields and presses its calculate
 * button. It then compares the single output text and the field errors with the expected results.
 * Messages are compared with their string resources rather than literal wording.
 */
package ralrinor.formel_rechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** Each calculator screen, opened from the main list and driven through its fields and buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Field ids in the order calc types into them; the vector screens take A1 to A3, then B1 to
     * B3.
     */
    private static final int[] PYT = {R.id.pytInputA, R.id.pytInputB, R.id.pytInputC};
    private static final int[] SKAL = {R.id.skalInputA1, R.id.skalInputA2, R.id.skalInputA3, R.id.skalInputB1, R.id.skalInputB2, R.id.skalInputB3};
    private static final int[] KRZ = {R.id.krzInputA1, R.id.krzInputA2, R.id.krzInputA3, R.id.krzInputB1, R.id.krzInputB2, R.id.krzInputB3};

    private Activity screen;
    private Set<Thread> threadsBefore;

    @Before
    public void newProcess() {
        AppDriver.newProcess();
        threadsBefore = Thread.getAllStackTraces().keySet();
    }

    /** Each calculation's executor thread ends with it, also when the calculation took too long. */
    @After
    public void noCalculationThreadRunsOn() throws InterruptedException {
        // "pool-" is the name prefix given by the default thread factory of Executors. Each new
        // such thread gets two seconds to end before the test fails.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.getName() + " runs on", thread.isAlive());
            }
        }
    }

    private String calc(int[] fields, String... texts) {
        AppDriver.type(screen, fields, texts);
        return calc();
    }

    /** Presses the screen's calculate button, the one plain button of the screen, and returns the output text. */
    private String calc() {
        // Searching starts from the content root. Calling this without texts recalculates with the
        // current field contents, which the tests use after flipping a switch.
        clickCalcButton(screen.findViewById(android.R.id.content));
        return outputText();
    }

    /**
     * Depth-first search that clicks the first Button that is not a CompoundButton, which skips
     * switches and check boxes since they extend Button. It returns true after that click, so no
     * later button is pressed.
     */
    private boolean clickCalcButton(View view) {
        if (view instanceof Button && !(view instanceof CompoundButton)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                if (clickCalcButton(((ViewGroup) view).getChildAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String outputText() {
        // Each screen has only one of these ids, so the first one found is that screen's output.
        int[] outputs = {R.id.pytOutput1, R.id.betrOutput1, R.id.skalOutput1, R.id.krzOutput1, R.id.kombiOutput1, R.id.binomOutput1, R.id.pqOutput1};
        for (int id : outputs) {
            TextView output = screen.findViewById(id);
            if (output != null) {
                return output.getText().toString();
            }
        }
        throw new AssertionError("no output");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return screen.getString(id);
    }

    @Test
    public void pythagorasSolvesTheEmptySideAndChecksThreeSides() throws Exception {
        screen = AppDriver.open(R.id.mainLabelPyt);
        // A solved side is written into its empty field and the output stays empty: 3 and 4 give c
        // = 5, and 4 and 5 give a = 3. With all three sides, 3² + 4² = 25 = 5² is true, while 25 ≠
        // 36 adds the hint to remove a value.
        assertEquals("", calc(PYT, "3", "4", ""));
        assertEquals("5", text(R.id.pytInputC));
        assertEquals("", calc(PYT, "", "4", "5"));
        assertEquals("3", text(R.id.pytInputA));
        assertEquals(string(R.string.wahre_aussage), calc(PYT, "3", "4", "5"));
        assertEquals(string(R.string.falsche_aussage) + "\n" + string(R.string.variable_entfernen), calc(PYT, "3", "4", "6"));
    }

    @Test
    public void pythagorasRejectsEachBadInputWithItsMessage() throws Exception {
        screen = AppDriver.open(R.id.mainLabelPyt);
        // A zero side, a leg not shorter than the hypotenuse (which also marks field c), two empty
        // fields and non-numeric text each give their own message.
        assertEquals(string(R.string.seitenlaenge_0), calc(PYT, "0", "4", ""));
        assertEquals(string(R.string.hypot_zu_klein), calc(PYT, "5", "4", "5"));
        assertNotNull(((EditText) screen.findViewById(R.id.pytInputC)).getError());
        assertEquals(string(R.string.zwei_variablen), calc(PYT, "3", "", ""));
        assertEquals(string(R.string.ungueltige_eingabe), calc(PYT, "3", "x", ""));
    }

    @Test
    public void betragGivesTheLengthAndFlagsEmptyFields() throws Exception {
        screen = AppDriver.open(R.id.mainLabelBetr);
        int[] fields = {R.id.betrInputX, R.id.betrInputY, R.id.betrInputZ};
        // √(3² + 4² + 12²) = √169 = 13. An empty field clears the output and gets an error; a lone
        // minus sign counts as invalid input.
        assertEquals("Länge: 13", calc(fields, "3", "4", "12"));
        assertEquals("Länge: 0", calc(fields, "0", "0", "0"));
        assertEquals("", calc(fields, "3", "", "12"));
        assertEquals(string(R.string.bitte_ausfüllen), ((EditText) screen.findViewById(R.id.betrInputY)).getError().toString());
        assertEquals(string(R.string.ungueltige_eingabe), calc(fields, "3", "-", "12"));
    }

    @Test
    public void skalarprodGivesAngleAndScalarProduct() throws Exception {
        screen = AppDriver.open(R.id.mainLabelSkal);
        // (1,0,0)·(0,1,0) = 0 at 90°. (1,2,3)·(4,5,6) = 4 + 10 + 18 = 32, with the angle
        // unchecked. Parallel vectors (0.1,0,0.1) and (0.3,0,0.3) give 0.03 + 0.03 = 0.06 at 0°.
        assertEquals("Winkel: 90°\nSkalarprodukt: 0", calc(SKAL, "1", "0", "0", "0", "1", "0"));
        assertTrue(calc(SKAL, "1", "2", "3", "4", "5", "6").endsWith("°\nSkalarprodukt: 32"));
        assertEquals("Winkel: 0°\nSkalarprodukt: 0.06", calc(SKAL, "0.1", "0", "0.1", "0.3", "0", "0.3"));
        assertEquals("", calc(SKAL, "1", "2", "3", "4", "5", ""));
        assertNotNull(((EditText) screen.findViewById(R.id.skalInputB3)).getError());
    }

    @Test
    public void kreuzprodGivesTheComponentsBetweenItsLabels() throws Exception {
        screen = AppDriver.open(R.id.mainLabelKrz);
        // The bracket labels stay hidden until a result exists and hide again when an input is
        // missing. Each component sits on its own line padded by spaces, e.g. (1,0,0) × (0,1,0) =
        // (0,0,1).
        assertEquals(View.GONE, screen.findViewById(R.id.krzLabel1).getVisibility());
        assertEquals(" 0 \n 0 \n 1 ", calc(KRZ, "1", "0", "0", "0", "1", "0"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.krzLabel1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.krzLabel2).getVisibility());
        assertEquals(" -3 \n 6 \n -3 ", calc(KRZ, "1", "2", "3", "4", "5", "6"));
        assertEquals("", calc(KRZ, "", "2", "3", "4", "5", "6"));
        assertEquals(View.GONE, screen.findViewById(R.id.krzLabel1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.krzLabel2).getVisibility());
    }

    @Test
    public void kombinatorikSwitchesChooseTheFormula() throws Exception {
        screen = AppDriver.open(R.id.mainLabelKombi);
        int[] fields = {R.id.kombiInputN, R.id.kombiInputK};
        // With n = 5 and k = 2, each switch setting picks a formula and image: no order and no
        // repetition C(5,2) = 10; with repetition C(6,2) = 15; order with repetition 5² = 25;
        // order without repetition 5·4 = 20.
        assertEquals(string(R.string.ohneReihenf), text(R.id.kombiSwitchReihenf));
        assertEquals(R.drawable.formel_kombi_orow, AppDriver.imageOf(screen, R.id.kombiImg1));
        assertEquals("10", calc(fields, "5", "2"));
        screen.findViewById(R.id.kombiSwitchWdhlg).performClick();
        assertEquals(string(R.string.mitWdhlg), text(R.id.kombiSwitchWdhlg));
        assertEquals(R.drawable.formel_kombi_ormw, AppDriver.imageOf(screen, R.id.kombiImg1));
        assertEquals("15", calc());
        screen.findViewById(R.id.kombiSwitchReihenf).performClick();
        assertEquals(string(R.string.mitReihenf), text(R.id.kombiSwitchReihenf));
        assertEquals(R.drawable.formel_kombi_mrmw, AppDriver.imageOf(screen, R.id.kombiImg1));
        assertEquals("25", calc());
        screen.findViewById(R.id.kombiSwitchWdhlg).performClick();
        assertEquals(string(R.string.ohneWdhlg), text(R.id.kombiSwitchWdhlg));
        assertEquals(R.drawable.formel_kombi_mrow, AppDriver.imageOf(screen, R.id.kombiImg1));
        assertEquals("20", calc());
        // k above n, and inputs as large as a million, are refused with their own messages.
        assertEquals(string(R.string.k_groesser_n), calc(fields, "5", "6"));
        assertEquals(string(R.string.input_zu_gross), calc(fields, "1000000", "500000"));
    }

    @Test
    public void binomialGivesSingleAndCumulativeProbability() throws Exception {
        screen = AppDriver.open(R.id.mainLabelBinom);
        int[] fields = {R.id.binomInputN, R.id.binomInputP, R.id.binomInputK1, R.id.binomInputK2};
        assertEquals(View.GONE, screen.findViewById(R.id.binomInputK2).getVisibility());
        // P(X = 2) for n = 4, p = 0.5 is 6/16 = 0.375. The second k field appears only in
        // cumulative mode, where k = 1 to 3 gives (4 + 6 + 4)/16 = 0.875.
        assertEquals("0.375", calc(fields, "4", "0.5", "2", ""));
        screen.findViewById(R.id.binomSwitchKumul).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.binomInputK2).getVisibility());
        assertEquals(string(R.string.kumulierte_wahrscheinlichkeit), text(R.id.binomSwitchKumul));
        assertEquals(R.drawable.formel_binomial_kumuliert, AppDriver.imageOf(screen, R.id.binomImg1));
        assertEquals("0.875", calc(fields, "4", "0.5", "1", "3"));
        screen.findViewById(R.id.binomSwitchKumul).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.binomInputK2).getVisibility());
    }

    @Test
    public void binomialRejectsValuesOutOfRange() throws Exception {
        screen = AppDriver.open(R.id.mainLabelBinom);
        int[] fields = {R.id.binomInputN, R.id.binomInputP, R.id.binomInputK1, R.id.binomInputK2};
        // Each range rule has its own message: n below 0, p outside 0 to 1, k above n, and in
        // cumulative mode k1 above k2 or k2 above n. An empty k2 gives no output.
        assertEquals(string(R.string.n_negativ), calc(fields, "-1", "0.5", "0", ""));
        assertEquals(string(R.string.p_nicht_im_intervall), calc(fields, "4", "1.5", "2", ""));
        assertEquals(string(R.string.k_nicht_im_intervall), calc(fields, "4", "0.5", "5", ""));
        screen.findViewById(R.id.binomSwitchKumul).performClick();
        assertEquals(string(R.string.k1_nicht_im_intervall), calc(fields, "4", "0.5", "3", "1"));
        assertEquals(string(R.string.k2_nicht_im_intervall), calc(fields, "4", "0.5", "1", "5"));
        assertEquals("", calc(fields, "4", "0.5", "1", ""));
    }

    @Test
    public void pqAndAbcModesGiveTheRoots() throws Exception {
        screen = AppDriver.open(R.id.mainLabelPq);
        int[] pq = {R.id.pqInputB_P, R.id.pqInputC_Q};
        // x² − 3x + 2 has roots 2 and 1. x² + 2x + 1 has the double root −1, with the second root
        // shown as ---. x² + 1 has no real root and shows (0/2)² − 1 = −1 as the discriminant.
        assertEquals("x₁ = 2\nx₂ = 1", calc(pq, "-3", "2"));
        assertEquals("x₁ = -1\nx₂ = ---", calc(pq, "2", "1"));
        assertEquals(string(R.string.keine_loesung) + "\n" + string(R.string.diskriminante) + ": -1", calc(pq, "0", "1"));

        // The abc form shows field a, moves field b below it, re-hints b and swaps both formula
        // images. Switching back hides a and anchors b below the scroll view again.
        screen.findViewById(R.id.pqSwitchAbc).performClick();
        EditText inputB = screen.findViewById(R.id.pqInputB_P);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pqInputA).getVisibility());
        assertEquals(R.id.pqInputA, ((RelativeLayout.LayoutParams) inputB.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertEquals("b", inputB.getHint().toString());
        assertEquals(string(R.string.abc_formel), text(R.id.pqSwitchAbc));
        assertEquals(R.drawable.formel_nf_abc, AppDriver.imageOf(screen, R.id.pqImg1));
        assertEquals(R.drawable.formel_abc, AppDriver.imageOf(screen, R.id.pqImg2));
        assertEquals("x₁ = 2\nx₂ = 1", calc(new int[]{R.id.pqInputA, R.id.pqInputB_P, R.id.pqInputC_Q}, "1", "-3", "2"));
        assertEquals("", calc(new int[]{R.id.pqInputA}, ""));

        screen.findViewById(R.id.pqSwitchAbc).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.pqInputA).getVisibility());
        assertEquals(R.id.pqHorizontalScrollView1, ((RelativeLayout.LayoutParams) inputB.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertEquals(R.drawable.formel_pq, AppDriver.imageOf(screen, R.id.pqImg2));
    }
}
