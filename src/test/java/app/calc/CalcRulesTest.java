/*
 * Unit-tests the calculation tasks and BaseCalcActivity's static number helpers by calling them
 * directly. The helpers read the static decimalPlaces and scientificNotation fields, so results
 * are compared as formatted text at known settings.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

import ralrinor.formel_rechner.BinomialActivity;

/** The rules that the calculator screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalcRulesTest {
    /**
     * The settings are static and outlive a test, so a test that changes them would otherwise
     * alter the results of tests run after it.
     */
    @Before
    public void sixPlaces() {
        BaseCalcActivity.decimalPlaces = 6;
        BaseCalcActivity.scientificNotation = false;
    }

    private static BigDecimal[] roots(Object result) {
        return (BigDecimal[]) result;
    }

    private static BigDecimal[] values(String... numbers) {
        BigDecimal[] values = new BigDecimal[numbers.length];
        for (int index = 0; index < numbers.length; index++) {
            values[index] = numbers[index] == null ? null : new BigDecimal(numbers[index]);
        }
        return values;
    }

    /**
     * Joins the formatted values with spaces and writes null entries as null, so "0 null" means a
     * root 0 and an empty second entry.
     */
    private static void assertNumbers(String expected, BigDecimal[] actual) {
        StringBuilder text = new StringBuilder();
        for (BigDecimal value : actual) {
            text.append(text.length() == 0 ? "" : " ").append(value == null ? "null" : BaseCalcActivity.formatNumber(value));
        }
        assertEquals(expected, text.toString());
    }

    @Test
    public void pqRootTaskShapesForZeroCoefficients() {
        // Roots of x² + px + q: p = 0, q = −4 gives ±2, and a double root leaves the second entry
        // null; when (p/2)² − q is negative the first entry is null and the second holds that
        // value, e.g. 0.25 − 1 = −0.75.
        assertNumbers("2 -2", roots(new PqRootTask(BigDecimal.ZERO, new BigDecimal("-4")).call()));
        assertNumbers("0 null", roots(new PqRootTask(BigDecimal.ZERO, BigDecimal.ZERO).call()));
        assertNumbers("0 -3", roots(new PqRootTask(new BigDecimal("3"), BigDecimal.ZERO).call()));
        assertNumbers("null -1", roots(new PqRootTask(BigDecimal.ZERO, BigDecimal.ONE).call()));
        assertNumbers("null -0.75", roots(new PqRootTask(BigDecimal.ONE, BigDecimal.ONE).call()));
    }

    @Test
    public void quadraticRootTaskShapes() {
        // a = 0 gives null. (1,1,1) has b² − 4ac = −3, returned after a null; (2,4,2) has 0 and
        // one root −4/4 = −1; (2,1,−1) has 9 and roots (−1 ± 3)/4.
        assertNull(new QuadraticRootTask(BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ONE).call());
        assertNumbers("null -3", roots(new QuadraticRootTask(BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE).call()));
        assertNumbers("-1 null", roots(new QuadraticRootTask(new BigDecimal("2"), new BigDecimal("4"), new BigDecimal("2")).call()));
        assertNumbers("0.5 -1", roots(new QuadraticRootTask(new BigDecimal("2"), BigDecimal.ONE, new BigDecimal("-1")).call()));
    }

    @Test
    public void binomialComplementBranchMatchesTheDirectSum() {
        // The task reads this activity's switch; with it on, the result is the sum of P(X = k) for
        // k from k1 to k2.
        BinomialActivity activity = Robolectric.buildActivity(BinomialActivity.class).setup().get();
        activity.cumulativeSwitch.setChecked(true);
        BigInteger trials = BigInteger.TEN;
        BigDecimal probability = new BigDecimal("0.3");
        BigDecimal direct = BigDecimal.ZERO;
        for (int k = 1; k <= 8; k++) {
            direct = direct.add(BinomialActivity.binomialProbability(trials, probability, BigInteger.valueOf(k)));
        }
        BigDecimal complement = (BigDecimal) new BinomialTask(activity, trials, probability, BigInteger.ONE, BigInteger.valueOf(8)).call();
        assertEquals(0, direct.compareTo(complement));
        // P(2) + P(3) + P(4) for n = 10, p = 0.3 is about 0.2334744 + 0.2668279 + 0.2001209 =
        // 0.7004233.
        BigDecimal near = (BigDecimal) new BinomialTask(activity, trials, probability, BigInteger.valueOf(2), BigInteger.valueOf(4)).call();
        assertEquals("0.700423", BaseCalcActivity.formatNumber(near));
        // With n = 0 the only outcome is 0, so the range 0 to 0 gives 1.
        BigDecimal none = (BigDecimal) new BinomialTask(activity, BigInteger.ZERO, probability, BigInteger.ZERO, BigInteger.ZERO).call();
        assertEquals(0, BigDecimal.ONE.compareTo(none));
    }

    @Test
    public void pythagorasSolvesEitherLegAndChecksAtThePlacesShown() {
        // The null side is solved: √(5² − 4²) = 3 and √(13² − 5²) = 12. At six places √2 shows as
        // 1.414214, which 1.41421356 matches and 1.4142 does not; a leg longer than the hypotenuse
        // throws.
        assertNumbers("3 4 5", roots(new PythagorasSolveTask(values(null, "4", "5")).call()));
        assertNumbers("5 12 13", roots(new PythagorasSolveTask(values("5", null, "13")).call()));
        assertTrue((Boolean) new PythagorasCheckTask(values("1", "1", "1.41421356")).call());
        assertFalse((Boolean) new PythagorasCheckTask(values("1", "1", "1.4142")).call());
        assertThrows(ArithmeticException.class, () -> new PythagorasSolveTask(values("6", null, "5")).call());
    }

    @Test
    public void formatNumberFollowsPlacesAndNotation() {
        // 2.50 loses its trailing zero; −0.0004 rounds to zero at three places and shows no sign;
        // 0.00001 rounds to 0 before it is written as 0×10^0.
        BaseCalcActivity.decimalPlaces = 2;
        assertEquals("3.14", BaseCalcActivity.formatNumber(new BigDecimal("3.14159")));
        assertEquals("2.5", BaseCalcActivity.formatNumber(new BigDecimal("2.50")));
        BaseCalcActivity.decimalPlaces = 0;
        assertEquals("3", BaseCalcActivity.formatNumber(new BigDecimal("3.14")));
        BaseCalcActivity.decimalPlaces = 3;
        assertEquals("0", BaseCalcActivity.formatNumber(new BigDecimal("-0.0004")));
        BaseCalcActivity.decimalPlaces = 4;
        BaseCalcActivity.scientificNotation = true;
        assertEquals("1.2345×10^4", BaseCalcActivity.formatNumber(new BigDecimal("12345")));
        assertEquals("0×10^0", BaseCalcActivity.formatNumber(new BigDecimal("0.00001")));
    }

    @Test
    public void sqrtDecimalKeepsThreeGuardDigitsAndRefusesNegatives() {
        // The root keeps decimalPlaces + 3 digits, here 2 + 3 = 5, so display rounding has three
        // spare digits.
        BaseCalcActivity.decimalPlaces = 2;
        BigDecimal root = BaseCalcActivity.sqrtDecimal(new BigDecimal("2"));
        assertEquals(5, root.scale());
        assertEquals("1.41", BaseCalcActivity.formatNumber(root));
        assertThrows(ArithmeticException.class, () -> BaseCalcActivity.sqrtDecimal(new BigDecimal("-1")));
    }

    @Test
    public void powerBigSquaresAndMultiplies() {
        // The result is the first argument times the second raised to the third: 1·3⁵ = 243 and
        // 1·2¹⁰ = 1024, and an exponent of 0 leaves 7.
        assertEquals(BigInteger.valueOf(243), BaseCalcActivity.powerBig(BigInteger.ONE, BigInteger.valueOf(3), BigInteger.valueOf(5)));
        assertEquals(BigInteger.valueOf(1024), BaseCalcActivity.powerBig(BigInteger.ONE, BigInteger.valueOf(2), BigInteger.TEN));
        assertEquals(BigInteger.valueOf(7), BaseCalcActivity.powerBig(BigInteger.valueOf(7), BigInteger.valueOf(2), BigInteger.ZERO));
    }
}
