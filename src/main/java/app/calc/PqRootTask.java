package app.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

/**
 * Erstellt ein Array zur Darstellung der Wurzeln der Funktion x^2 + px + q
 */
public final class PqRootTask implements Callable {
    /** Konstanter Summand p */
    public final BigDecimal p;
    /** Konstanter Summand q */
    public final BigDecimal q;

    /**
     * Erzeugt einen PqRootTask
     *
     * @param number1 Konstante p
     * @param number2 Konstante q
     */
    public PqRootTask(BigDecimal number1, BigDecimal number2) {
        p = number1;
        q = number2;
    }

    @Override
    public Object call() {
        // Result layout has three shapes: two roots in [0] and [1]; one root in [0] with [1] null;
        // or [0] null and [1] holding the negative value under the root, meaning no real solution.
        BigDecimal[] result = new BigDecimal[2];
        if (p.compareTo(BigDecimal.ZERO) == 0) {
            if (q.compareTo(BigDecimal.ZERO) > 0) {
                //x^2 + q = 0 hat keine reelle Lösung, an zweiter Stelle wird -q zurückgegeben
                result[0] = null;
                // -q is exactly (p/2)² - q when p is 0, so this matches the layout of the general
                // case.
                result[1] = q.negate();
            } else if (q.compareTo(BigDecimal.ZERO) < 0) {
                result[0] = BaseCalcActivity.sqrtDecimal(q.negate());
                // Each square root carries scale decimalPlaces + 3.
                result[1] = BaseCalcActivity.sqrtDecimal(q.negate()).negate();
            } else {
                result[0] = BigDecimal.ZERO;
                result[1] = null;
            }
        } else if (q.compareTo(BigDecimal.ZERO) == 0) {
            //x(x + p) = 0
            result[0] = BigDecimal.ZERO;
            // Example: p 3, q 0 gives roots 0 and -3.
            result[1] = p.negate();
        } else {
            //Regulärer Fall der pq-Formel
            //Halber negativer p-Wert
            int rounding = BaseCalcActivity.decimalPlaces + 3;
            // Example: p -3, q 2 gives -p/2 = 1.5 and 2.25 - 2 = 0.25, root 0.5, so the roots are
            // 2 and 1.
            BigDecimal pDiv2Negate = p.negate().divide(BaseCalcActivity.TWO_DECIMAL, rounding, RoundingMode.HALF_UP);
            // p/2 is rounded before squaring, so the square carries twice that scale.
            BigDecimal pDiv2SquaredMinusQ = (p.divide(BaseCalcActivity.TWO_DECIMAL, rounding, RoundingMode.HALF_UP)).pow(2).subtract(q);

            if (pDiv2SquaredMinusQ.compareTo(BigDecimal.ZERO) > 0) {
                result[0] = pDiv2Negate.add(BaseCalcActivity.sqrtDecimal(pDiv2SquaredMinusQ));
                result[1] = pDiv2Negate.subtract(BaseCalcActivity.sqrtDecimal(pDiv2SquaredMinusQ));
            } else if (pDiv2SquaredMinusQ.compareTo(BigDecimal.ZERO) < 0) {
                //Keine reelle Lösung: der negative Wert unter der Wurzel wird an zweiter Stelle zurückgegeben
                result[0] = null;
                result[1] = pDiv2SquaredMinusQ;
            } else {
                // Double root: only [0] is set.
                result[0] = pDiv2Negate;
                result[1] = null;
            }
        }

        return result;
    }
}
