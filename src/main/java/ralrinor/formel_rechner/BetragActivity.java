/*
 * Computes the length of a three-dimensional vector, the square root of x² + y² + z², from three
 * text fields using BigDecimal arithmetic. onCreate hands the layout and resource ids to the base
 * class before calling its onCreate, then looks up the views and sizes the formula image.
 * onCalcClick checks that each field is filled and parses the values. It then runs magnitude on a
 * single-thread executor and waits through awaitResult, writing either the formatted length or an
 * error message to output.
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

import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import app.calc.BaseCalcActivity;
import app.calc.EditTextUtil;

public class BetragActivity extends BaseCalcActivity {
    /**
     * Bound in onCreate and read by onCalcClick, so a click must not arrive before onCreate has
     * run.
     */
    public EditText inputX, inputY, inputZ;

    public TextView output;

    /**
     * Uses only the first three operands and needs at least three. Example: 3, 4, 12 square to 9 +
     * 16 + 144 = 169, and that sum is passed to sqrtDecimal.
     */
    public static BigDecimal magnitude(BigDecimal[] operands) {
        return BaseCalcActivity.sqrtDecimal(operands[0].pow(2).add((operands[1].pow(2))).add(operands[2].pow(2)));
    }

    public void onCalcClick(View v) {
        // Validierung der Eingabe
        boolean pass = true;

        // Each field is checked on its own rather than stopping at the first blank, so every empty
        // field gets its error marker in one click.
        if (EditTextUtil.textEquals(inputX, "")) {
            inputX.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputY, "")) {
            inputY.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputZ, "")) {
            inputZ.setError(getString(R.string.bitte_ausfüllen));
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
                BigDecimal x = new BigDecimal(inputX.getText().toString());
                BigDecimal y = new BigDecimal(inputY.getText().toString());
                BigDecimal z = new BigDecimal(inputZ.getText().toString());

                // Threading zur Berechnung des Ergebnisses
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The lambda captures x, y and z, which are effectively final, and builds the
                // operand array on the worker thread.
                Future<BigDecimal> executableTask = executor.submit(() -> {
                    BigDecimal[] operands = {x, y, z};
                    return magnitude(operands);
                });
                // The click handler blocks until awaitResult returns. An interruption, an
                // exception inside magnitude or a timeout all land in the catch below and show
                // input_zu_gross.
                BigDecimal result = BaseCalcActivity.awaitResult(executor, executableTask);
                // Ausgabe des Ergebnisses
                String betragStr = getString(R.string.laenge) + ": ";
                output.setText(betragStr + BaseCalcActivity.formatResult(result));
            } catch (NumberFormatException e) {
                output.setText(R.string.ungueltige_eingabe);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                output.setText(R.string.input_zu_gross);
            }
        } else {
            // A failed fill check clears any earlier result, so no stale value stays beside the
            // error markers.
            output.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resource ids go to the base class before super.onCreate, so they are already set when
        // the base class's onCreate runs.
        setResourceIds(R.layout.activity_betrag, R.id.item_betrag, R.id.betrAd);
        super.onCreate(savedInstanceState);

        inputX = findViewById(R.id.betrInputX);
        inputY = findViewById(R.id.betrInputY);
        inputZ = findViewById(R.id.betrInputZ);
        output = findViewById(R.id.betrOutput1);

        // Mutates the layout params object the image view already holds instead of building a new
        // one.
        ImageView img = findViewById(R.id.betrImg1);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Three times formulaImageHeight, while the binomial and combinatorics screens use two.
        params.height = BaseCalcActivity.formulaImageHeight * 3;

        // Pairs the one image id with one drawable in parallel single-element arrays.
        applyEasterEggFonts(new int[]{R.id.betrImg1}, new int[]{R.drawable.formel_betrag_cs});
    }

    @Override
    public void onHelpClick(MenuItem item) {
        // The dialog's only button closes it, because a null listener on the positive button just
        // dismisses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hilfe)
                .setMessage(getString(R.string.hilfstext_betrag))
                .setPositiveButton(R.string.schliessen, null)
                .show();
    }
}
