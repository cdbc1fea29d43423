package app.calc;

import ralrinor.formel_rechner.BetragActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

/**
 * Berechnet das Skalarprodukt zweier Vektoren und den Winkel zwischen den Vektoren
 */
public final class ScalarAngleTask implements Callable {
    /** Erster zu untersuchender Vektor */
    public final BigDecimal[] vectorA;
    /** Zweiter zu untersuchender Vektor */
    public final BigDecimal[] vectorB;

    /**
     * Erzeugt einen ScalarAngleTask
     *
     * @param vector1 Erster zu untersuchender Vektor
     * @param vector2 Zweiter zu untersuchender Vektor
     */
    public ScalarAngleTask(BigDecimal[] vector1, BigDecimal[] vector2) {
        vectorA = vector1;
        vectorB = vector2;
    }

    @Override
    public Object call() {
        //Berechne Skalarprodukt und Winkel gleichzeitig, denn Skalarprodukt wird für Winkel gebraucht und wir nutzen eh ein Array zum Übertragen der Ergebnisse
        BigDecimal scalarProduct = vectorA[0].multiply(vectorB[0]).add(vectorA[1].multiply(vectorB[1])).add(vectorA[2].multiply(vectorB[2]));
        // Only the first three components enter the product. The cosine is rounded to
        // decimalPlaces + 3 places, then passed to acos as a double. Example: (1,0,0) and (0,1,0)
        // give product 0 and angle 90. The magnitudes are rounded too, so for parallel vectors the
        // cosine can fall just outside -1 to 1; it is kept inside, where acos is defined.
        BigDecimal angle = BigDecimal.valueOf(Math.toDegrees(Math.acos(Math.max(-1d, Math.min(1d, scalarProduct.divide( BetragActivity.magnitude(vectorA).multiply(BetragActivity.magnitude(vectorB)),
                BaseCalcActivity.decimalPlaces + 3,
                RoundingMode.HALF_UP
        ).doubleValue())))));

        //Gebe Skalarprodukt, Winkel zurück
        return new BigDecimal[]{scalarProduct, angle};
    }
}
