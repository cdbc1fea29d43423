/*
 * Computes binomial probabilities from n, p and the k fields, either for a single k or cumulated
 * over a range k₁ to k₂. onCalcClick checks for empty fields, parses n and the k values as
 * BigInteger and p as BigDecimal, and rejects out-of-range values in a fixed order. It then runs a
 * BinomialTask on a single-thread executor and waits for it. onSwitchClicked keeps the second k
 * field, the hint, the keyboard action and the formula image in step with the cumulative switch.
 */
package ralrinor.formel_rechner;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import app.calc.BaseCalcActivity;
import app.calc.BinomialTask;
import app.calc.EditTextUtil;

public class BinomialActivity extends BaseCalcActivity {
    public EditText inputN, inputP, inputK1, inputK2;
    public SwitchCompat cumulativeSwitch;

    public TextView output;
    public ImageView image;

    /**
     * Evaluates C(n, k) · p^k · (1 − p)^(n − k), taking the coefficient from
     * KombinatorikActivity's factorials. Example: n = 4, p = 0.5, k = 2 gives 6 · 0.25 · 0.25 =
     * 0.375. No range checks happen here; onCalcClick checks n, p and k before the task runs.
     */
    public static BigDecimal binomialProbability(BigInteger n, BigDecimal p, BigInteger k) {
        return (new BigDecimal(KombinatorikActivity.binomialCoefficient(n, k)))
                .multiply(powDecimal(p, k))
                .multiply(powDecimal(BigDecimal.ONE.subtract(p), n.subtract(k)));
    }

    public void onCalcClick(View v) {
        // Validierung der Eingabe
        boolean pass = true;

        if (EditTextUtil.textEquals(inputN, "")) {
            inputN.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }
        if (EditTextUtil.textEquals(inputP, "")) {
            inputP.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }
        if (EditTextUtil.textEquals(inputK1, "")) {
            inputK1.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }
        // k₂ is only required while the cumulative switch is on; in single mode its field is
        // hidden and never read.
        if (cumulativeSwitch.isChecked() && EditTextUtil.textEquals(inputK2, "")) {
            inputK2.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (pass) {
            // Tastatur verstecken
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            try {
                // Entfernen der aktuellen (Fehler-)Meldungen
                inputN.setError(null);
                inputP.setError(null);
                inputK1.setError(null);
                inputK2.setError(null);

                // Umwandlung der Eingabe in Zahlen (BigInteger und BigDecimal)
                BigInteger n = new BigInteger(inputN.getText().toString());
                BigDecimal p = new BigDecimal(inputP.getText().toString());
                BigInteger k1 = new BigInteger(inputK1.getText().toString());
                // In single mode k2 is set to k1, so the task receives the same bound twice and
                // the range checks below see k1 = k2.
                BigInteger k2 = cumulativeSwitch.isChecked() ? new BigInteger(inputK2.getText().toString()) : k1;

                // Validierung der Eingabe-Parameter
                if (n.compareTo(BigInteger.ZERO) < 0) {
                    inputN.setError(getString(R.string.n_negativ));
                    output.setText(R.string.n_negativ);
                } else if (p.compareTo(BigDecimal.ZERO) < 0 || p.compareTo(BigDecimal.ONE) > 0) {
                    inputP.setError(getString(R.string.p_nicht_im_intervall));
                    output.setText(R.string.p_nicht_im_intervall);
                } else if (!cumulativeSwitch.isChecked() && (k1.compareTo(BigInteger.ZERO) < 0 || k1.compareTo(n) > 0)) {
                    inputK1.setError(getString(R.string.k_nicht_im_intervall));
                    output.setText(R.string.k_nicht_im_intervall);
                } else if (cumulativeSwitch.isChecked() && (k1.compareTo(BigInteger.ZERO) < 0 || k1.compareTo(k2) > 0)) {
                    inputK1.setError(getString(R.string.k1_nicht_im_intervall));
                    inputK2.setError(getString(R.string.k2_nicht_im_intervall));
                    output.setText(R.string.k1_nicht_im_intervall);
                } else if (cumulativeSwitch.isChecked() && (k2.compareTo(k1) < 0 || k2.compareTo(n) > 0)) {
                    inputK1.setError(getString(R.string.k1_nicht_im_intervall));
                    inputK2.setError(getString(R.string.k2_nicht_im_intervall));
                    output.setText(R.string.k2_nicht_im_intervall);
                } else {
                    // Berechnung des Ergebnisses
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // The task gets the activity as well as the parsed values. Interruption, task
                    // failure or a timeout during the wait all fall to the input_zu_gross catch.
                    Future<BigDecimal> executableTask = executor.submit(new BinomialTask(this, n, p, k1, k2));
                    BigDecimal result = BaseCalcActivity.awaitResult(executor, executableTask);

                    // Ausgabe des Ergebnisses
                    output.setText(BaseCalcActivity.formatResult(result));
                }
            } catch (NumberFormatException e) {
                output.setText(R.string.ungueltige_eingabe);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                output.setText(R.string.input_zu_gross);
            }
        } else {
            // Blank required fields clear the output, so no earlier result stays visible.
            output.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ids go to the base class before super.onCreate runs.
        setResourceIds(R.layout.activity_binomial, R.id.item_binom, R.id.binomAd);
        super.onCreate(savedInstanceState);

        inputN = findViewById(R.id.binomInputN);
        inputP = findViewById(R.id.binomInputP);
        inputK1 = findViewById(R.id.binomInputK1);
        inputK2 = findViewById(R.id.binomInputK2);
        output = findViewById(R.id.binomOutput1);
        cumulativeSwitch = findViewById(R.id.binomSwitchKumul);

        image = findViewById(R.id.binomImg1);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Twice formulaImageHeight, against three times on the vector screens.
        params.height = BaseCalcActivity.formulaImageHeight * 2;

        // The starting drawable is the single-probability one, the same one onSwitchClicked picks
        // for the unchecked switch while easterEggActive is set.
        applyEasterEggFonts(new int[]{R.id.binomImg1},
                new int[]{R.drawable.formel_binomial_einzel_cs});
    }

    @Override
    public void onHelpClick(MenuItem item) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hilfe)
                .setMessage(R.string.hilfstext_binomial)
                .setPositiveButton(R.string.schliessen, null)
                .show();
    }

    /**
     * Reads the switch's current checked state on each toggle, so caption, hint, field and image
     * are always set from that state rather than flipped.
     */
    public void onSwitchClicked(View v) {
        int resID;

        if (cumulativeSwitch.isChecked()) {
            cumulativeSwitch.setText(R.string.kumulierte_wahrscheinlichkeit);
            inputK1.setHint("k₁");
            // IME_ACTION_NEXT lets the keyboard move on to the now visible k₂ field; in single
            // mode k is the last field, so it gets DONE.
            inputK1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            inputK2.setVisibility(View.VISIBLE);
            // The _cs drawable is used while easterEggActive is set, the plain one otherwise.
            resID = BaseCalcActivity.easterEggActive ?
                    R.drawable.formel_binomial_kumuliert_cs :
                    R.drawable.formel_binomial_kumuliert;
        } else {
            cumulativeSwitch.setText(R.string.einzelwahrscheinlichkeit);
            inputK1.setHint("k");
            inputK1.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // GONE rather than INVISIBLE also frees the field's space in the layout.
            inputK2.setVisibility(View.GONE);
            resID = BaseCalcActivity.easterEggActive ?
                    R.drawable.formel_binomial_einzel_cs :
                    R.drawable.formel_binomial_einzel;
        }

        image.setImageResource(resID);
    }
}
