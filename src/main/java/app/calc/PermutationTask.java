package app.calc;

import ralrinor.formel_rechner.KombinatorikActivity;

import java.math.BigInteger;
import java.util.concurrent.Callable;

/**
 * Berechnet die Anzahl der Möglichkeiten (= Ergebnis) eines Objekts mithilfe einer Kombinatorik-Formel
 */
public final class PermutationTask implements Callable {
    /** Referenz auf das KombinatorikActivity */
    public final KombinatorikActivity activity;
    /** Die Basis für die Berechnung */
    public final BigInteger base;
    /** Der Exponent für die Berechnung */
    public final BigInteger exponent;

    /**
     * Erzeugt einen PermutationTask
     *
     * @param kombinatorikActivity Referenz auf den KombinatorikActivity
     * @param number1 Die Basis für die Berechnung
     * @param number2 Der Exponent für die Berechnung
     */
    public PermutationTask(KombinatorikActivity kombinatorikActivity, BigInteger number1, BigInteger number2) {
        activity = kombinatorikActivity;
        base = number1;
        exponent = number2;
    }

    @Override
    public Object call() {
        // The two switches select the formula. Ordered with repetition is base^exponent. Ordered
        // without repetition is binomialCoefficient(base, exponent)·factorial(exponent). Unordered
        // uses binomialCoefficient with base + exponent - 1 or with base.
        if (activity.orderSwitch.isChecked()) {
            if (activity.repeatSwitch.isChecked()) {
                if (exponent.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0) {
                    // BigInteger.pow takes an int and throws ArithmeticException for a negative
                    // exponent. Example: base 5, exponent 2 gives 25.
                    return base.pow(exponent.intValue());
                } else {
                    // Only exponents above Integer.MAX_VALUE reach powerBig.
                    return BaseCalcActivity.powerBig(BigInteger.ONE, base, exponent);
                }
            } else {
                return KombinatorikActivity.binomialCoefficient(base, exponent).multiply(KombinatorikActivity.factorial(exponent));
            }
        } else if (activity.repeatSwitch.isChecked()) {
            return KombinatorikActivity.binomialCoefficient(base.add(exponent).subtract(BigInteger.ONE), exponent);
        } else {
            return KombinatorikActivity.binomialCoefficient(base, exponent);
        }
    }
}
