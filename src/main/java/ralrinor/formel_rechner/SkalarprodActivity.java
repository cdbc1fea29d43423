/*
 * Computes the scalar product of two three-component vectors and the angle between them.
 * onCalcClick requires all six fields and parses them into arrays a and b. It runs a
 * ScalarAngleTask on a single-thread executor, then prints the angle in degrees followed by the
 * scalar product. onCreate binds the six inputs and the output view, and sizes the formula image
 * from formulaImageHeight.
 */
package ralrinor.formel_rechner;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import app.calc.BaseCalcActivity;
import app.calc.EditTextUtil;
import app.calc.ScalarAngleTask;

public class SkalarprodActivity extends BaseCalcActivity
{
	public static final int zero = 0;
	public EditText vectorA1, vectorA2, vectorA3, vectorB1, vectorB2, vectorB3;
	public TextView output;

	// Berechnung
	public void onCalcClick(final View view)
	{
		// Every field is checked before run is evaluated, so all empty inputs are marked in one
		// pass, not only the first.
		boolean run = true;
		// Eingabe-Überprüfungen
		if(EditTextUtil.textEquals(vectorA1, ""))
		{
			vectorA1.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(vectorA2, ""))
		{
			vectorA2.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(vectorA3, ""))
		{
			vectorA3.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(vectorB1, ""))
		{
			vectorB1.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(vectorB2, ""))
		{
			vectorB2.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(vectorB3, ""))
		{
			vectorB3.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(run)
		{
			// The keyboard is closed only when all six fields hold text.
			final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if(inputMethodManager != null)
			{
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), zero);
			}
			try
			{
				// Berechnung
				final BigDecimal[] a = new BigDecimal[3], b = new BigDecimal[3];
				// Any field BigDecimal cannot parse, such as a lone minus sign, throws
				// NumberFormatException and leads to the invalid-input message.
				a[0] = new BigDecimal(vectorA1.getText().toString());
				a[1] = new BigDecimal(vectorA2.getText().toString());
				a[2] = new BigDecimal(vectorA3.getText().toString());
				b[0] = new BigDecimal(vectorB1.getText().toString());
				b[1] = new BigDecimal(vectorB2.getText().toString());
				b[2] = new BigDecimal(vectorB3.getText().toString());
				final ExecutorService executorService = Executors.newSingleThreadExecutor();
				// Each vector's components are passed in order 1 to 3.
				final Callable<BigDecimal[]> job = new ScalarAngleTask(a, b);
				final Future<BigDecimal[]> future = executorService.submit(job);
				// Blocks until the task delivers its array or awaitResult throws one of the
				// exceptions caught below. Index 1 is then shown as the angle with a degree sign
				// and index 0 as the scalar product.
				final BigDecimal[] values = awaitResult(executorService, future);
				// Ausgabe
				output.setText(getString(R.string.winkel) + ": " + formatResult(values[1]) + "°\n"
						+ getString(R.string.skalar) + ": " + formatResult(values[0]));
			}
			catch(final NumberFormatException e)
			{
				output.setText(R.string.ungueltige_eingabe);
			}
			catch(final InterruptedException | ExecutionException | TimeoutException e)
			{
				output.setText(R.string.input_zu_gross);
			}
		}
		else
		{
			// Clears any previous result while inputs are missing.
			output.setText("");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Ids are handed to the base class before super.onCreate runs.
		setResourceIds(R.layout.activity_skalarprod, R.id.item_skalarprod, R.id.skalAd);
		super.onCreate(savedInstanceState);

		vectorA1 = findViewById(R.id.skalInputA1);
		vectorA2 = findViewById(R.id.skalInputA2);
		vectorA3 = findViewById(R.id.skalInputA3);
		vectorB1 = findViewById(R.id.skalInputB1);
		vectorB2 = findViewById(R.id.skalInputB2);
		vectorB3 = findViewById(R.id.skalInputB3);
		// The formula image below is sized to three times formulaImageHeight, e.g. 3 × 128 = 384 px.
		output = findViewById(R.id.skalOutput1);

		// formula image height
		findViewById(R.id.skalImg1).getLayoutParams().height = formulaImageHeight * 3;
		// Easter egg
		applyEasterEggFonts(new int[]{R.id.skalImg1},
				new int[]{R.drawable.formel_skalarprod_cs});
	}

	/**
	 * Shows the scalar product help text in a dialog closed by its single button.
	 */
	@Override
	public void onHelpClick(final MenuItem item)
	{
		// show help dialog
		new AlertDialog.Builder(this).setTitle(R.string.hilfe).setMessage(R.string.hilfstext_skalarprod)
				.setPositiveButton(R.string.schliessen, null).show();
	}
}
