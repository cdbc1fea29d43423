package app.calc;

import ralrinor.formel_rechner.BinomialActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.Callable;

/**
 * Berechnet die Wahrscheinlichkeit in der Binomialrechnung für kumulative und nicht kumulative Binomialverteilung mithilfe
 * der Methode binomialProbability(BigInteger, BigDecimal, BigInteger)
 */
public final class BinomialTask implements Callable {
    /** Referenz auf das BinomialActivity */
    public final BinomialActivity activity;
    /** Die Versuchsanzahl */
    public final BigInteger trials;
    /** Die Erfolgswahrscheinlichkeit */
    public final BigDecimal probability;
    /** Die Nummer des ersten Erfolgs */
    public final BigInteger start;
    /** Die Nummer des letzten Erfolgs */
    public final BigInteger end;

    /**
     * Erzeugt einen BinomialTask
     *
     * @param reference Referenz auf das BinomialActivity
     * @param binomialTrials Die Versuchsanzahl
     * @param binomialProbability Die Erfolgswahrscheinlichkeit
     * @param binomialStart Die Nummer des ersten Erfolgs
     * @param binomialEnd Die Nummer des letzten Erfolgs
     */
    public BinomialTask(BinomialActivity reference, BigInteger binomialTrials, BigDecimal binomialProbability, BigInteger binomialStart, BigInteger binomialEnd) {
        activity = reference;
        trials = binomialTrials;
        probability = binomialProbability;
        start = binomialStart;
        end = binomialEnd;
    }

    @Override
    public Object call() {
        // The switch is read when the task runs, not when it is created. The non-cumulative branch
        // uses only start and ignores end.
        if (activity.cumulativeSwitch.isChecked()) {
            BigDecimal probabilityResult = BigDecimal.ZERO;

            // When end - start exceeds trials / 2 (integer division), fewer terms lie outside the
            // range. Example: trials 10, start 1, end 8 gives 7 > 5, so only P(0), P(9) and P(10)
            // are summed and then subtracted from 1. The zero check keeps zero trials out of this
            // path, because there trials / 2 is 0.
            if (!trials.equals(BigInteger.ZERO) && end.subtract(start).compareTo(trials.divide(BaseCalcActivity.TWO)) > 0) {
                //Der Bereich zwischen start und end umfasst mehr als die Hälfte der Versuche, berechne über die Gegenwahrscheinlichkeit

                //Summiere alle Erfolgswahrscheinlichkeiten von 0 bis start - 1
                for (BigInteger index = BigInteger.ZERO; index.compareTo(start) < 0; index = index.add(BigInteger.ONE)) {
                    probabilityResult = probabilityResult.add(BinomialActivity.binomialProbability(trials, probability, index));
                }

                //Summiere alle Erfolgswahrscheinlichkeiten von end + 1 bis trials
                for (BigInteger index = end.add(BigInteger.ONE); index.compareTo(trials) <= 0; index = index.add(BigInteger.ONE)) {
                    // The loop stops at trials, so an end at or above trials adds nothing here.
                    probabilityResult = probabilityResult.add(BinomialActivity.binomialProbability(trials, probability, index));
                }
                //Ziehe das Ergebnis von 1 ab
                probabilityResult = BigDecimal.ONE.subtract(probabilityResult);
            } else {
                //Summiere alle Erfolgswahrscheinlichkeiten von start bis end
                for (BigInteger index = start; index.compareTo(end) <= 0; index = index.add(BigInteger.ONE)) {
                    // If start exceeds end, this loop does not run and the result stays 0.
                    probabilityResult = probabilityResult.add(BinomialActivity.binomialProbability(trials, probability, index));
                }
            }
            return probabilityResult;
        } else {
            //Nicht kumulativ
            return BinomialActivity.binomialProbability(trials, probability, start);
        }
    }
}
