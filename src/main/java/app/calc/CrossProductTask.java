/*
 * Computes the exact cross product of two BigDecimal vectors in a Callable; call builds a new
 * three-element array and never writes to either input.
 */
package app.calc;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Berechnet das Kreuzprodukt zweier dreidimensionaler Vektoren
 */
public final class CrossProductTask implements Callable {
    /** Erster Vektor */
    public final BigDecimal[] vectorA;
    /** Zweiter Vektor */
    public final BigDecimal[] vectorB;

    /**
     * Erzeugt einen CrossProductTask
     *
     * @param vector1 Erster Vektor
     * @param vector2 Zweiter Vektor
     */
    public CrossProductTask(BigDecimal[] vector1, BigDecimal[] vector2) {
        vectorA = vector1;
        vectorB = vector2;
    }

    /**
     * Only indices 0 to 2 are read, with no rounding; a null or shorter array throws. Example:
     * (1,2,3) × (4,5,6) = (12−15, 12−6, 5−8) = (−3, 6, −3).
     */
    @Override
    public Object call() {
        // a × b = (a2·b3 - a3·b2, a3·b1 - a1·b3, a1·b2 - a2·b1)
        return new BigDecimal[]{
                vectorA[1].multiply(vectorB[2]).subtract(vectorA[2].multiply(vectorB[1])),
                vectorA[2].multiply(vectorB[0]).subtract(vectorA[0].multiply(vectorB[2])),
                vectorA[0].multiply(vectorB[1]).subtract(vectorA[1].multiply(vectorB[0]))
        };
    }
}
