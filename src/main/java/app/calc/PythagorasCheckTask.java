package app.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

/**
 * Überprüft, ob ein Dreieck mit gegebenen Seitenlängen die Voraussetzung des Satz des Pythagoras erfüllt.
 */
public final class PythagorasCheckTask implements Callable {
    /** Die zu überprüfenden Seitenlängen des Dreiecks */
    public final BigDecimal[] sides;

    /**
     * Erzeugt einen PythagorasCheckTask
     *
     * @param trianglesides Die zu überprüfenden Seitenlängen des Dreiecks
     */
    public PythagorasCheckTask(BigDecimal[] trianglesides) {
        sides = trianglesides;
    }

    @Override
    public Object call() {
        // Checks that (a² + b²)/c² equals 1 at decimalPlaces + 1 places. For example, 3, 4 and 5
        // give exactly 1. sides[2] must be the hypotenuse, and a zero value there throws
        // ArithmeticException.
        return sides[0].pow(2).add(sides[1].pow(2)).divide(sides[2].pow(2), BaseCalcActivity.decimalPlaces + 1, RoundingMode.HALF_UP).compareTo(BigDecimal.ONE) == 0;
    }
}
