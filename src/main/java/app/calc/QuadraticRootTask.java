package app.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

/**
 * Erstellt ein Array zur Darstellung der Wurzeln der Funktion ax^2 + bx + c
 */
public final class QuadraticRootTask implements Callable {
    /** Koeffizient a */
    public final BigDecimal coefA;
    /** Koeffizient b */
    public final BigDecimal coefB;
    /** Koeffizient c */
    public final BigDecimal coefC;

    /**
     * Erzeugt einen QuadraticRootTask
     *
     * @param number1 Konstante a
     * @param number2 Konstante b
     * @param number3 Konstante c
     */
    public QuadraticRootTask(BigDecimal number1, BigDecimal number2, BigDecimal number3) {
        coefA = number1;
        coefB = number2;
        coefC = number3;
    }

    @Override
    public Object call() {
        BigDecimal[] result;
        // a = 0 returns null instead of an array, unlike every other outcome.
        if (coefA.compareTo(BigDecimal.ZERO) == 0) {
            //Es liegt keine quadratische Funktion vor, also "kann das Ergebnis nicht berechnet werden"
            result = null;
        } else {
            result = new BigDecimal[2];

            // The discriminant is exact, and only the division and the square root round. Example:
            // a 1, b -3, c 2 gives 9 - 8 = 1, so the roots are (3 ± 1)/2 = 2 and 1.
            BigDecimal diskriminante = coefB.pow(2).subtract(new BigDecimal("4").multiply(coefA).multiply(coefC));
            int rounding = BaseCalcActivity.decimalPlaces + 3;
            if (diskriminante.compareTo(BigDecimal.ZERO) < 0) {
                // [0] stays null and [1] holds the negative discriminant, the same layout as
                // PqRootTask.
                result[1] = diskriminante;
            } else if (diskriminante.compareTo(BigDecimal.ZERO) == 0) {
                // Double root: only [0] is set, and [1] stays null.
                result[0] = coefB.negate().divide(BaseCalcActivity.TWO_DECIMAL.multiply(coefA), rounding, RoundingMode.HALF_UP);
            } else {
                result[0] = coefB.negate().add(BaseCalcActivity.sqrtDecimal(diskriminante)).divide(BaseCalcActivity.TWO_DECIMAL.multiply(coefA), rounding, RoundingMode.HALF_UP);
                result[1] = coefB.negate().subtract(BaseCalcActivity.sqrtDecimal(diskriminante)).divide(BaseCalcActivity.TWO_DECIMAL.multiply(coefA), rounding, RoundingMode.HALF_UP);
            }
        }

        return result;
    }
}
