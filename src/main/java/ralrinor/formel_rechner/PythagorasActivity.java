/*
 * Solves or checks the Pythagorean relation for legs a and b and hypotenuse c. onCalcClick parses
 * the three fields into valueCache and leaves empty ones null. It rejects zero sides, a hypotenuse
 * not longer than a given leg, and more than one empty field. With exactly one empty field, a
 * PythagorasSolveTask computes the missing side and the result is written back into that field.
 * With none empty, a PythagorasCheckTask reports whether the three values fit.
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
import app.calc.PythagorasCheckTask;
import app.calc.PythagorasSolveTask;

public class PythagorasActivity extends BaseCalcActivity
{
	public static final int zero = 0;
	public EditText sideA, sideB, sideC;
	public TextView output;

	// Berechnung
	public void onCalcClick(final View view)
	{
		try
		{
			// überprüfe ob a,b,c Eingabe leer ist
			boolean run = true;
			// emptyNum counts blank fields and emptyIndex keeps the last blank one, which matters
			// only when emptyNum ends at 1.
			int emptyNum = 0;
			BigDecimal[] valueCache = new BigDecimal[3];
			// index of the last empty input
			int emptyIndex = -1;
			// a
			if(sideA.getText().toString().equals(""))
			{
				valueCache[0] = null;
				emptyIndex = 0;
				emptyNum++;
			}
			else
			{
				// Text that BigDecimal cannot parse throws NumberFormatException here and skips
				// all later checks; the outer catch shows the invalid-input message.
				valueCache[0] = new BigDecimal(sideA.getText().toString());
				// compareTo is used rather than equals so that 0, 0.0 and 0.00 all count as zero
				// despite their different scales.
				if(valueCache[0].compareTo(BigDecimal.ZERO) == 0)
				{
					sideA.setError(getString(R.string.seitenlaenge_0));
					output.setText(R.string.seitenlaenge_0);
					run = false;
				}
				else
				{
					// Clears an error mark left from an earlier click.
					sideA.setError(null);
				}
			}
			// b
			if(sideB.getText().toString().equals(""))
			{
				valueCache[1] = null;
				emptyIndex = 1;
				emptyNum++;
			}
			else
			{
				valueCache[1] = new BigDecimal(sideB.getText().toString());
				if(valueCache[1].compareTo(BigDecimal.ZERO) == 0)
				{
					sideB.setError(getString(R.string.seitenlaenge_0));
					output.setText(R.string.seitenlaenge_0);
					run = false;
				}
				else
				{
					sideB.setError(null);
				}
			}
			// c
			if(sideC.getText().toString().equals(""))
			{
				valueCache[2] = null;
				emptyIndex = 2;
				emptyNum++;
			}
			else
			{
				// c is compared only against legs that are present and only while no zero side has
				// been found. For example, a = 5 and c = 5 fail, because compareTo returns 0 and
				// the test is >= 0.
				valueCache[2] = new BigDecimal(sideC.getText().toString());
				if(valueCache[2].compareTo(BigDecimal.ZERO) == 0)
				{
					sideC.setError(getString(R.string.seitenlaenge_0));
					output.setText(R.string.seitenlaenge_0);
					run = false;
				}
				// hypotenuse must be longer than both legs
				else if(run && (((valueCache[0] != null) && (valueCache[0].compareTo(valueCache[2]) >= 0)) || ((valueCache[1] != null) && (valueCache[1].compareTo(valueCache[2]) >= 0))))
				{
					sideC.setError(getString(R.string.hypot_zu_klein));
					output.setText(R.string.hypot_zu_klein);
					run = false;
				}
				else
				{
					sideC.setError(null);
				}
			}
			// mehr als 1 Eingabe leer?
			if(emptyNum > 1)
			{
				// This message replaces any zero-side or hypotenuse message set above, since it is
				// written last.
				output.setText(R.string.zwei_variablen);
				run = false;
			}
			// passe Werte auf Eingabe an
			if(run)
			{
				final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(inputMethodManager != null)
				{
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), zero);
				}
				// run being true means no check failed, so any leftover hypotenuse error on sideC
				// is removed.
				sideC.setError(null);
				if(emptyNum == 1)
				{
					// calculate
					output.setText("");
					final ExecutorService executorService = Executors.newSingleThreadExecutor();
					// valueCache carries null at the empty index, and the task's returned array
					// replaces it.
					final Callable<BigDecimal[]> job = new PythagorasSolveTask(valueCache);
					final Future<BigDecimal[]> future = executorService.submit(job);
					valueCache = awaitResult(executorService, future);
					// print solution
					if(emptyIndex == 0)
					{
						// The decimal comma and the ×10^ notation are rewritten into the dot and E
						// form that BigDecimal accepts, so the filled-in field parses on the next
						// click; e.g. 1,5×10^3 becomes 1.5E3.
						sideA.setText(formatResult(valueCache[0]).replace(',', '.').replace("×10^", "E"));
					}
					else if(emptyIndex == 1)
					{
						sideB.setText(formatResult(valueCache[1]).replace(',', '.').replace("×10^", "E"));
					}
					else
					{
						sideC.setText(formatResult(valueCache[2]).replace(',', '.').replace("×10^", "E"));
					}
				}
				else if(emptyNum == 0)
				{
					final ExecutorService executorService = Executors.newSingleThreadExecutor();
					final Callable<Boolean> job = new PythagorasCheckTask(valueCache);
					final Future<Boolean> future = executorService.submit(job);
					// With all three values given, nothing is solved; the task's boolean only
					// picks which message appears.
					final boolean isWahr = awaitResult(executorService, future);
					if(isWahr)
					{
						output.setText(R.string.wahre_aussage);
					}
					else
					{
						output.setText(getString(R.string.falsche_aussage) + "\n" + getString(R.string.variable_entfernen));
					}
				}
			}
		}
		catch(final NumberFormatException e)
		{
			output.setText(R.string.ungueltige_eingabe);
		}
		catch(final InterruptedException | ExecutionException | TimeoutException e)
		{
			// Interruption, a task failure and a timeout all end in the too-large-input message.
			output.setText(R.string.input_zu_gross);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setResourceIds(R.layout.activity_pythagoras, R.id.item_pythagoras, R.id.pytAd);
		super.onCreate(savedInstanceState);

		sideA = findViewById(R.id.pytInputA);
		sideB = findViewById(R.id.pytInputB);
		sideC = findViewById(R.id.pytInputC);
		output = findViewById(R.id.pytOutput1);

		// formula image height
		findViewById(R.id.pytImg1).getLayoutParams().height = formulaImageHeight;
		// Easter egg
		applyEasterEggFonts(new int[]{R.id.pytImg1},
				new int[]{R.drawable.formel_pythagoras_cs});
	}

	@Override
	public void onHelpClick(final MenuItem item)
	{
		// show help dialog
		new AlertDialog.Builder(this).setTitle(R.string.hilfe).setMessage(R.string.hilfstext_pythagoras)
				.setPositiveButton(R.string.schliessen, null).show();
	}
}
