/*
 * Reads two three-component vectors from six fields and shows, as a column, the three components
 * returned by a CrossProductTask. onCalcClick checks every field for text and parses each as
 * BigDecimal into arrays a and b. It then runs the task on a single-thread executor and waits
 * through awaitResult. The two labels are shown only alongside a computed result and hidden on
 * every other outcome.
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
import app.calc.CrossProductTask;
import app.calc.EditTextUtil;

public class KreuzprodActivity extends BaseCalcActivity {
    public static final int zero = 0;
    /**
     * Fields A1 to A3 and B1 to B3 fill indices 0 to 2 of vectors a and b in onCalcClick.
     */
    public EditText inputA1, inputA2, inputA3, inputB1, inputB2, inputB3;

    /**
     * Both labels are made visible only together with a computed result, and hidden whenever
     * output holds a message or is empty.
     */
    public TextView labelFirst, labelSecond, output;

    public void onCalcClick(View v) {
        // Validierung der Eingabe
        boolean pass = true;

        // All six fields are checked without stopping early, so every blank field is marked at
        // once.
        if (EditTextUtil.textEquals(inputA1, "")) {
            inputA1.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputA2, "")) {
            inputA2.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputA3, "")) {
            inputA3.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputB1, "")) {
            inputB1.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputB2, "")) {
            inputB2.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (EditTextUtil.textEquals(inputB3, "")) {
            inputB3.setError(getString(R.string.bitte_ausfüllen));
            pass = false;
        }

        if (pass) {
            // Tastatur verstecken
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            try {
                // Vektoren sind jeweils ein Array mit drei Zahlen
                BigDecimal[] a = new BigDecimal[3];
                BigDecimal[] b = new BigDecimal[3];

                // Umwandlung der Eingabe in Zahlen (BigDecimal)
                a[0] = new BigDecimal(inputA1.getText().toString());
                a[1] = new BigDecimal(inputA2.getText().toString());
                a[2] = new BigDecimal(inputA3.getText().toString());

                b[0] = new BigDecimal(inputB1.getText().toString());
                b[1] = new BigDecimal(inputB2.getText().toString());
                b[2] = new BigDecimal(inputB3.getText().toString());

                // Berechnung des Ergebnisses
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The task gets only the two arrays; its result must have at least three elements,
                // because result[0] to result[2] are read below.
                Future<BigDecimal[]> executableTask = executor.submit(new CrossProductTask(a, b));
                BigDecimal[] result = BaseCalcActivity.awaitResult(executor, executableTask);

                // Ausgabe des Ergebnisses
                labelFirst.setVisibility(View.VISIBLE);
                labelSecond.setVisibility(View.VISIBLE);
                // Puts each component on its own line with a space on each side; formatted values
                // 1, 2 and 3 give " 1 \n 2 \n 3 ".
                output.setText(" " + BaseCalcActivity.formatResult(result[0]) + " \n " +
                        BaseCalcActivity.formatResult(result[1]) + " \n " + BaseCalcActivity.formatResult(result[2]) + " ");
            } catch (NumberFormatException e) {
                // A parse failure shows ungueltige_eingabe and hides both labels, as the other
                // failure paths do.
                output.setText(R.string.ungueltige_eingabe);
                labelFirst.setVisibility(View.GONE);
                labelSecond.setVisibility(View.GONE);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // Timeout, interruption or a failure inside the task shows input_zu_gross and
                // hides the labels.
                output.setText(R.string.input_zu_gross);
                labelFirst.setVisibility(View.GONE);
                labelSecond.setVisibility(View.GONE);
            }
        } else {
            // Blank fields clear the previous result along with its labels.
            labelFirst.setVisibility(View.GONE);
            labelSecond.setVisibility(View.GONE);
            output.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ids go to the base class before super.onCreate runs.
        setResourceIds(R.layout.activity_kreuzprod, R.id.item_kreuzprod, R.id.krzAd);
        super.onCreate(savedInstanceState);

        inputA1 = findViewById(R.id.krzInputA1);
        inputA2 = findViewById(R.id.krzInputA2);
        inputA3 = findViewById(R.id.krzInputA3);
        inputB1 = findViewById(R.id.krzInputB1);
        inputB2 = findViewById(R.id.krzInputB2);
        inputB3 = findViewById(R.id.krzInputB3);

        labelFirst = findViewById(R.id.krzLabel1);
        labelSecond = findViewById(R.id.krzLabel2);
        output = findViewById(R.id.krzOutput1);

        ImageView img = findViewById(R.id.krzImg1);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Three times formulaImageHeight, like the vector length screen.
        params.height = BaseCalcActivity.formulaImageHeight * 3;

        // Pairs the one image id with one drawable in parallel single-element arrays.
        applyEasterEggFonts(new int[]{R.id.krzImg1},
                new int[]{R.drawable.formel_kreuzprod_cs});
    }

    @Override
    public void onHelpClick(MenuItem item) {
        // The dialog's only button closes it, because a null listener on the positive button just
        // dismisses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hilfe)
                .setMessage(R.string.hilfstext_kreuzprod)
                .setPositiveButton(R.string.schliessen, null)
                .show();
    }


}
