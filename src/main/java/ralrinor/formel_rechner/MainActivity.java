/*
 * Serves as the entry screen. onCreate passes the layout and ad view ids to BaseCalcActivity
 * before calling super, then reads the decimal-place and notation preferences and sizes formula
 * images from the screen height. Taps on the menu labels are routed by view id to the matching
 * calculator activity. The help menu action opens a dialog with version data and clickable links.
 */
package ralrinor.formel_rechner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.calc.BaseCalcActivity;

public class MainActivity extends BaseCalcActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before super.onCreate so the ids are already set when the base class's onCreate
		// executes; 0 is passed where the calculator screens pass their own menu item id.
		setResourceIds(R.layout.activity_main, 0, R.id.mainAd);
		super.onCreate(savedInstanceState);

		// load shared preferences
		prefs = getPreferences(Context.MODE_PRIVATE);
		// Defaults apply when nothing is stored yet: 6 decimal places and scientific notation off.
		decimalPlaces = prefs.getInt(getString(R.string.prefKey_decPlaces), 6);
		scientificNotation = prefs.getBoolean(getString(R.string.prefKey_sciNotation), false);
		// formula image height
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		// Integer division by 15, e.g. a 1920 px tall screen gives 128 px; any remainder is
		// dropped.
		formulaImageHeight = height / 15;

		// Easter egg
		applyEasterEggFonts(null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Replaces the title of the item at index 1 of the inflated menu, so the menu resource
		// must declare at least two items or this call throws.
		menu.getItem(1).setTitle(R.string.ueber);
		return true;
	}

	@Override
	public void onHelpClick(MenuItem item)
	{
		String myVersion;
		int version;
		try
		{
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			myVersion = packageInfo.versionName;
			// From Android P on, the long version code is read and narrowed to int; older releases
			// read the versionCode field instead.
			version = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
		}
		catch(final PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the dialog still opens with a fallback version name and
			// revision 0.
			myVersion = getString(R.string.unbekannt);
			version = 0;
		}
		final SpannableString aboutText = new SpannableString(
				getString(R.string.formel_rechner_by_ralrinor) + "\n\n"
						+ getString(R.string.ueber_version) + " " + myVersion
						+ " (" + version + getString(R.string.ueber_revision) + ")\n\n"
						+ getString(R.string.kontakt) + "\n" + getString(R.string.gmail_adresse) + "\n\n"
						+ getString(R.string.ueber_playstore) + "\n" + getString(R.string.playstore_link) + "\n\n"
						+ getString(R.string.datenschutzerklaerung) + "\n" + getString(R.string.datenschutz_link)
		);
		// Turns web addresses and e-mail addresses inside the assembled text into link spans.
		Linkify.addLinks(aboutText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		// The message TextView is looked up only after show() has built the dialog; setting
		// LinkMovementMethod on it is what lets the link spans react to taps.
		final TextView aboutTextView = new AlertDialog.Builder(this).setTitle(R.string.ueber).setMessage(aboutText)
				.setPositiveButton(R.string.schliessen, null).show().findViewById(android.R.id.message);
		//noinspection ConstantConditions
		aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// go to the menu item (when clicked)
	public void onMainMenuItemClicked(View view)
	{
		// Each known label id starts one calculator activity; a view with any other id is ignored.
		final int id = view.getId();
		if(id == R.id.mainLabelPyt)
		{
			startActivity(new Intent(this, PythagorasActivity.class));
		}
		else if(id == R.id.mainLabelBetr)
		{
			startActivity(new Intent(this, BetragActivity.class));
		}
		else if(id == R.id.mainLabelSkal)
		{
			startActivity(new Intent(this, SkalarprodActivity.class));
		}
		else if(id == R.id.mainLabelKrz)
		{
			startActivity(new Intent(this, KreuzprodActivity.class));
		}
		else if(id == R.id.mainLabelKombi)
		{
			startActivity(new Intent(this, KombinatorikActivity.class));
		}
		else if(id == R.id.mainLabelBinom)
		{
			startActivity(new Intent(this, BinomialActivity.class));
		}
		else if(id == R.id.mainLabelPq)
		{
			startActivity(new Intent(this, PqActivity.class));
		}
	}
}
