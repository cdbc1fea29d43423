/*
 * Solves quadratic equations in either the p-q form or the a-b-c form, chosen by a switch.
 * onSwitchClicked rearranges the screen for the chosen form: inputB and inputC serve as p and q or
 * as b and c, and inputA is shown only in a-b-c mode. onCalcClick reads the same switch to decide
 * which fields are required and whether a PqRootTask or a QuadraticRootTask runs on a
 * single-thread executor. It then writes x₁ and x₂, or a no-solution message with the
 * discriminant.
 */
package ralrinor.formel_rechner;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import app.calc.BaseCalcActivity;
import app.calc.EditTextUtil;
import app.calc.PqRootTask;
import app.calc.QuadraticRootTask;

public class PqActivity extends BaseCalcActivity
{
	/**
	 * Passed as the flags argument of hideSoftInputFromWindow.
	 */
	public static final int zero = 0;
	public EditText inputA, inputB, inputC;
	public TextView output;
	public SwitchCompat abcSwitch;
	public ImageView imageTop, imageBottom;

	// Berechnung
	public void onCalcClick(final View view)
	{
		// All three checks run before giving up, so every empty required field gets its error mark
		// at once; inputA is required only while the switch is in a-b-c mode.
		boolean run = true;
		// empty checks
		if((abcSwitch.isChecked()) && (EditTextUtil.textEquals(inputA, "")))
		{
			inputA.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(inputB, ""))
		{
			inputB.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(EditTextUtil.textEquals(inputC, ""))
		{
			inputC.setError(getString(R.string.bitte_ausfüllen));
			run = false;
		}
		if(run)
		{
			// The keyboard is hidden only after validation passes, and the null check covers a
			// missing input method service.
			final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if(inputMethodManager != null)
			{
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), zero);
			}
			try
			{
				// Berechnung
				final BigDecimal values[];
				// The switch state at click time decides which task runs and which fields are
				// parsed.
				if(abcSwitch.isChecked())
				{
					// load values
					final BigDecimal a = new BigDecimal(inputA.getText().toString());
					final BigDecimal b = new BigDecimal(inputB.getText().toString());
					final BigDecimal c = new BigDecimal(inputC.getText().toString());
					// calc
					final ExecutorService executorService = Executors.newSingleThreadExecutor();
					final Callable<BigDecimal[]> job = new QuadraticRootTask(a, b, c);
					final Future<BigDecimal[]> future = executorService.submit(job);
					// The click handler blocks here until awaitResult returns the task's result
					// array or throws one of the exceptions caught below.
					values = awaitResult(executorService, future);
				}
				else
				{
					// load values
					final BigDecimal p = new BigDecimal(inputB.getText().toString());
					final BigDecimal q = new BigDecimal(inputC.getText().toString());
					// calc
					final ExecutorService executorService = Executors.newSingleThreadExecutor();
					final Callable<BigDecimal[]> job = new PqRootTask(p, q);
					final Future<BigDecimal[]> future = executorService.submit(job);
					values = awaitResult(executorService, future);
				}
				// display
				if(values[0] != null)
				{
					output.setText("x₁ = " + formatResult(values[0]));
					if(values[1] != null)
					{
						output.append("\nx₂ = " + formatResult(values[1]));
					}
					else
					{
						output.append("\nx₂ = ---");
					}
				}
				else
				{
					output.setText(getString(R.string.keine_loesung) + "\n" + getString(R.string.diskriminante) + ": " + formatResult(values[1]));
				}
			}
			catch(final NumberFormatException e)
			{
				output.setText(R.string.ungueltige_eingabe);
			}
			catch(final InterruptedException | ExecutionException | TimeoutException e)
			{
				// Interruption, a failure inside the task and a timeout while waiting all end in
				// the same too-large-input message.
				output.setText(R.string.input_zu_gross);
			}
		}
		else
		{
			// Clears an earlier result while required fields are still empty.
			output.setText("");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Layout, menu item and ad view ids are set before super.onCreate runs.
		setResourceIds(R.layout.activity_pq, R.id.item_pq, R.id.pqAd);
		super.onCreate(savedInstanceState);

		inputA = findViewById(R.id.pqInputA);
		inputB = findViewById(R.id.pqInputB_P);
		inputC = findViewById(R.id.pqInputC_Q);
		output = findViewById(R.id.pqOutput1);
		abcSwitch = findViewById(R.id.pqSwitchAbc);
		imageTop = findViewById(R.id.pqImg1);
		imageBottom = findViewById(R.id.pqImg2);

		// formula image heights
		imageTop.getLayoutParams().height = formulaImageHeight;
		// The lower formula image is twice the base height, e.g. 256 px when formulaImageHeight is 128.
		imageBottom.getLayoutParams().height = formulaImageHeight * 2;

		// Easter egg
		applyEasterEggFonts(new int[]{R.id.pqImg1, R.id.pqImg2},
				new int[]{R.drawable.formel_nf_pq_cs, R.drawable.formel_pq_cs});
	}

	/**
	 * Shows the same p-q help text whichever position the switch is in.
	 */
	@Override
	public void onHelpClick(final MenuItem item)
	{
		// show help dialog
		new AlertDialog.Builder(this).setTitle(R.string.hilfe).setMessage(R.string.hilfstext_pq_formel)
				.setPositiveButton(R.string.schliessen, null).show();
	}

	// Switch wechselt die Ansicht der Formel
	public void onSwitchClicked(View view)
	{
		final int imgTopResId, imgBottomResId;
		// Each branch updates the switch label, the position of inputB, the hints and the formula
		// images together, so the screen matches the form onCalcClick will use.
		if(abcSwitch.isChecked())
		{
			// Layout
			abcSwitch.setText(R.string.abc_formel);
			inputA.setVisibility(View.VISIBLE);
			final RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) inputB.getLayoutParams();
			// In a-b-c mode inputB sits directly under the now visible inputA, with no extra gap.
			bParams.addRule(RelativeLayout.BELOW, R.id.pqInputA);
			bParams.topMargin = 0;
			// resources
			inputB.setHint("b");
			inputC.setHint("c");
			// The static easterEggActive flag selects the _cs drawable set, the same kind of
			// drawables passed to applyEasterEggFonts in onCreate.
			if(BaseCalcActivity.easterEggActive)
			{
				imgTopResId = R.drawable.formel_nf_abc_cs;
				imgBottomResId = R.drawable.formel_abc_cs;
			}
			else
			{
				imgTopResId = R.drawable.formel_nf_abc;
				imgBottomResId = R.drawable.formel_abc;
			}
		}
		else
		{
			// Layout
			abcSwitch.setText(R.string.pq_formel);
			inputA.setVisibility(View.GONE);
			final RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) inputB.getLayoutParams();
			// With inputA gone, inputB is anchored below the scroll view instead. It gets the
			// inner margin dimension, truncated to whole pixels, as its top gap.
			bParams.addRule(RelativeLayout.BELOW, R.id.pqHorizontalScrollView1);
			int spaceHeight = (int) getResources().getDimension(R.dimen.inner_margin);
			bParams.topMargin = spaceHeight;
			// resources
			inputB.setHint("p");
			inputC.setHint("q");
			if(BaseCalcActivity.easterEggActive)
			{
				imgTopResId = R.drawable.formel_nf_pq_cs;
				imgBottomResId = R.drawable.formel_pq_cs;
			}
			else
			{
				imgTopResId = R.drawable.formel_nf_pq;
				imgBottomResId = R.drawable.formel_pq;
			}
		}
		imageTop.setImageResource(imgTopResId);
		imageBottom.setImageResource(imgBottomResId);
	}
}
