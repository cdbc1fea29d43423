/*
 * Counts selections of k out of n elements. onCalcClick checks both fields, parses them as
 * BigInteger and rejects k greater than n. It then runs a PermutationTask, which receives the
 * activity along with n and k, on a single-thread executor and formats the integer result through
 * BigDecimal. binomialCoefficient and factorial are static helpers, also used by BinomialActivity.
 * onSwitchClicked picks one of four formula images from the order and repetition switches.
 */
package ralrinor.formel_rechner;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import app.calc.BaseCalcActivity;
import app.calc.EditTextUtil;
import app.calc.PermutationTask;

public class KombinatorikActivity extends BaseCalcActivity {
    public EditText inputN, inputK;
    public SwitchCompat orderSwitch, repeatSwitch;

    public TextView output;
    public ImageView image;

    /**
     * Computes n! / ((n − k)! · k!) with exact integer division; for n = 5, k = 2 that is 120 / (6
     * · 2) = 10. Each call computes three full factorials, so the cost grows with n.
     */
    public static BigInteger binomialCoefficient(BigInteger n, BigInteger k) {
        return KombinatorikActivity.factorial(n).divide(
                (KombinatorikActivity.factorial(n.subtract(k)).multiply(KombinatorikActivity.factorial(k))));
    }

    /**
     * One BigInteger multiplication per step, so the cost grows with n. The loop never runs for n
     * <= 0, which returns 1. It stops once its task is cancelled.
     */
    public static BigInteger factorial(BigInteger n) {
        BigInteger fact = BigInteger.ONE;
        // i counts from 1 up to and including n, so n = 4 multiplies 1 · 2 · 3 · 4 = 24.
        for (BigInteger i = BigInteger.ONE; i.compareTo(n) <= 0; i = i.add(BigInteger.ONE)) {
            // CancellationException is unchecked, so it passes out through binomialCoefficient and
            // any other caller without being declared.
            if (Thread.currentThread().isInterrupted()) {
                throw new CancellationException();
            }
            fact = fact.multiply(i);
        }
        return fact;
    }

    public void onCalcClick(View v) {
        // Validierung der Eingabe
        boolean pass = true;

        // Both fields are checked independently, so each blank one is marked in the same click.
        if (EditTextUtil.textEquals(inputN, "")) {
            inputN.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputK, "")) {
            inputK.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (pass) {
            // Tastatur verstecken
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            try {
                // Umwandlung der Eingabe in Zahl
                BigInteger n = new BigInteger(inputN.getText().toString());
                BigInteger k = new BigInteger(inputK.getText().toString());

                // Only k > n is rejected here; for n = 3, k = 5 both fields are marked. Other
                // values, negative ones included, go to the task unchanged.
                if (k.compareTo(n) > 0) {
                    inputN.setError(getString(R.string.k_groesser_n));
                    inputK.setError(getString(R.string.k_groesser_n));
                    output.setText(R.string.k_groesser_n);
                } else {
                    // Clears markers left by an earlier k > n rejection once the values pass.
                    inputN.setError(null);
                    inputK.setError(null);

                    // Threading zur Berechnung des Ergebnisses
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Future<BigInteger> executableTask = executor.submit(new PermutationTask(this, n, k));
                    BigInteger result = BaseCalcActivity.awaitResult(executor, executableTask);

                    // Ausgabe des Ergebnisses
                    output.setText(BaseCalcActivity.formatResult(new BigDecimal(result)));
                }
            } catch (NumberFormatException e) {
                output.setText(R.string.ungueltige_eingabe);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                output.setText(R.string.input_zu_gross);
            }
        } else {
            // Blank fields clear the previous result.
            output.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ids go to the base class before super.onCreate runs.
        setResourceIds(R.layout.activity_kombinatorik, R.id.item_kombi, R.id.kombiAd);
        super.onCreate(savedInstanceState);

        inputN = findViewById(R.id.kombiInputN);
        inputK = findViewById(R.id.kombiInputK);
        output = findViewById(R.id.kombiOutput1);
        repeatSwitch = findViewById(R.id.kombiSwitchWdhlg);
        orderSwitch = findViewById(R.id.kombiSwitchReihenf);

        image = findViewById(R.id.kombiImg1);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Two times formulaImageHeight, as on the binomial screen.
        params.height = BaseCalcActivity.formulaImageHeight * 2;

        // The starting drawable is the one onSwitchClicked picks with both switches off while
        // easterEggActive is set.
        applyEasterEggFonts(new int[]{R.id.kombiImg1},
                new int[]{R.drawable.formel_kombi_orow_cs});
    }

    @Override
    public void onHelpClick(MenuItem item) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hilfe)
                .setMessage(R.string.hilfstext_kombinatorik)
                .setPositiveButton(R.string.schliessen, null)
                .show();
    }

    /**
     * Rewrites both switch captions on every click, whichever switch was tapped, so each call sets
     * the full state. Each of the four order and repetition combinations maps to its own drawable;
     * for example, order on and repetition off gives formel_kombi_mrow, or its _cs form while
     * easterEggActive is set.
     */
    public void onSwitchClicked(View v) {
        int resID;

        if (orderSwitch.isChecked()) {
            orderSwitch.setText(R.string.mitReihenf);
            if (repeatSwitch.isChecked()) {
                repeatSwitch.setText(R.string.mitWdhlg);
                resID = BaseCalcActivity.easterEggActive ?
                        R.drawable.formel_kombi_mrmw_cs :
                        R.drawable.formel_kombi_mrmw;
            } else {
                repeatSwitch.setText(R.string.ohneWdhlg);
                resID = BaseCalcActivity.easterEggActive ?
                        R.drawable.formel_kombi_mrow_cs :
                        R.drawable.formel_kombi_mrow;
            }
        } else {
            orderSwitch.setText(R.string.ohneReihenf);
            if (repeatSwitch.isChecked()) {
                repeatSwitch.setText(R.string.mitWdhlg);
                resID = BaseCalcActivity.easterEggActive ?
                        R.drawable.formel_kombi_ormw_cs :
                        R.drawable.formel_kombi_ormw;
            } else {
                repeatSwitch.setText(R.string.ohneWdhlg);
                resID = BaseCalcActivity.easterEggActive ?
                        R.drawable.formel_kombi_orow_cs :
                        R.drawable.formel_kombi_orow;
            }
        }

        image.setImageResource(resID);
    }
}
