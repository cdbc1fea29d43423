package app.calc;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Berechnet die fehlende Seite eines gegebenen Dreiecks mithilfe des Satzes von Pythagoras
 */
public final class PythagorasSolveTask implements Callable {
    /** Die Seitenlängen des Dreiecks. Nimmt null für fehlende Seite */
    public final BigDecimal[] sides;

    /**
     * Erzeugt einen PythagorasSolveTask
     *
     * @param trianglesides Die Seitenlängen des Dreiecks. Nimmt null für fehlende Seite
     */
    public PythagorasSolveTask(BigDecimal[] trianglesides) {
        // The array is kept as passed. call() fills the missing entry in place and returns this
        // same array.
        sides = trianglesides;
    }

    @Override
    public Object call() {
        //Ermittele, welche Seite null ist, und führe die Berechnung aus
        if (sides[0] == null) {
            // Index 2 is the hypotenuse. A leg longer than the hypotenuse gives a negative
            // radicand, and sqrtDecimal throws. Only the first null entry is filled.
            sides[0] = BaseCalcActivity.sqrtDecimal(sides[2].pow(2).subtract(sides[1].pow(2)));
        } else if (sides[1] == null) {
            sides[1] = BaseCalcActivity.sqrtDecimal(sides[2].pow(2).subtract(sides[0].pow(2)));
        } else if (sides[2] == null) {
            sides[2] = BaseCalcActivity.sqrtDecimal(sides[0].pow(2).add(sides[1].pow(2)));
        }
        // With no null entry, the array is returned unchanged.
        return sides;
    }
}
