package app.calc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import ralrinor.formel_rechner.BetragActivity;
import ralrinor.formel_rechner.BinomialActivity;
import ralrinor.formel_rechner.KombinatorikActivity;
import ralrinor.formel_rechner.KreuzprodActivity;
import ralrinor.formel_rechner.MainActivity;
import ralrinor.formel_rechner.PqActivity;
import ralrinor.formel_rechner.PythagorasActivity;
import ralrinor.formel_rechner.R;
import ralrinor.formel_rechner.SkalarprodActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Abstrakte Elternklasse für alle Hauptaktivitäten der App
 *
 */
public abstract class BaseCalcActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /** Speicher für die SharedPreferences */
    public static SharedPreferences prefs;
    /** Globale Variable für das Res-ID der View der aktuellen Activity */
    public int layoutId;
    /** Globale Variable für das Res-ID des Navigations-Listeneintrags */
    public int navItemId;
    /** Globale Variable für das Res-ID der AdView */
    public int adViewId;
    /** Konstante für BigInteger 2 */
    public static final BigInteger TWO = new BigInteger("2");
    /** Konstante für BigDecimal 2 */
    public static final BigDecimal TWO_DECIMAL = new BigDecimal("2");
    /** Bestimmt, wie viele Nachkommastellen in Ergebnisen angezeigt werden sollen */
    public static int decimalPlaces;
    /** Bestimmt, ob Ergebnisse wissenschaftlich dargestellt werden sollen */
    public static boolean scientificNotation;
    /** Grundhöhe der Formelbilder in Pixeln, ein Fünfzehntel der Bildschirmhöhe */
    public static int formulaImageHeight;
    /** Globaler Zähler für die Anzahl der Klicks auf den Nav-Header */
    public static int navHeaderClicks;
    /** Globale Variable für Toasts */
    public static Toast clickToast;
    /** Durch den Easter Egg zur Verfügung stehende Comic Sans Schriftart */
    public static Typeface comicSansTypeface;
    /** Bestimmt, ob der Easter Egg aktuell aktiviert ist */
    public static boolean easterEggActive;
    /** View für Werbung */
    public AdView adView;

    /**
     * Formatiert eine bestimmte Zahl als String für die Ergebnisanzeige
     *
     * @param number Die zu formatierende Zahl
     * @return Das formatierte Ergebnis, basierend auf der globalen Konfiguration (nachkommastellen)
     */
    public static String formatNumber(Object number) {
        //Wenn wir BigDecimal formatieren und die Zahl idealerweise eine 0 sein sollte (weil auf die Anzahl der Nachkommastellen gekürzt), formatiere 0 statt der eigentlichen Zahl, um Edge Cases zu vermeiden
        if (number instanceof BigDecimal && ((BigDecimal) number).setScale(decimalPlaces, RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) == 0) {
            // A value that rounds to zero at the current precision is printed as plain 0. This
            // avoids a sign on zero, e.g. -0.0004 with 3 places printing as "-0". In scientific
            // mode it also turns tiny values into 0.
            number = BigDecimal.ZERO;
        }

        //Baue das Formatierungsstring
        StringBuilder format = new StringBuilder(decimalPlaces + 4);
        // The pattern is "0", then "." only when places are at least 1, then one '#' per place and
        // an optional "E0". Example: 3 places with scientific notation gives "0.###E0". The
        // builder capacity of places + 4 covers exactly these characters.
        format.append("0");
        if (decimalPlaces >= 1) {
            format.append(".");
        }

        for (int index = 0; index < decimalPlaces; index++) {
            // '#' drops trailing zeros, so 2.50 with 3 places prints as 2.5.
            format.append("#");
        }

        if (scientificNotation) {
            format.append("E0");
        }

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The symbols use the default locale, so the decimal separator may be a comma. Example:
        // 12345 with 4 places in scientific mode prints as 1.2345×10^4.
        symbols.setExponentSeparator("×10^");
        //Gib das formatierte Result zurück
        DecimalFormat resultFormat = new DecimalFormat(format.toString(), symbols);
        // Format throws IllegalArgumentException for an argument that is not a number.
        return resultFormat.format(number);
    }

    /**
     * Berechnet die angezeigte Formatierung für Berechnungsergebnisse
     *
     * @param result Das zu formatierende Ergebnis
     * @return Ein Ergebnis, das entsprechend der Easter-Egg Einstellung formatiert ist
     */
    public static String formatResult(BigDecimal result) {
        if (easterEggActive) {
            //Easter Egg Berechnung, gibt den absoluten Unterschied zwischen erwartetem und errechnetem Wert an
            BigDecimal difference = result.subtract(new BigDecimal(42));
            // Shows the distance from 42, e.g. a result of 40.5 gives "42 (±1.5)".
            return "42 (±" + BaseCalcActivity.formatNumber(difference.abs()) + ")";
        } else {
            return BaseCalcActivity.formatNumber(result);
        }
    }

    /**
     * Führt mit quadratzahlbasierter Iteration Operationen mit BigIntegers durch
     *
     * @param accumulator Starte mit 1. Bei jedem Berechnungsschritt wird die Basis zu diesem Wert multipliziert
     * @param base Die Basis (im Verlauf der Berechnungsschritte quadriert)
     * @param exponent Der Exponent (im Verlauf der Berechnungsschritte halbiert)
     * @return Das Ergebnis der Berechnung
     */
    public static BigInteger powerBig(BigInteger accumulator, BigInteger base, BigInteger exponent) {
        // Square-and-multiply. The recursion depth grows with the bit length of the exponent.
        // Example 3^5: acc 3, base 9, exp 2; then base 81, exp 1; returns 81·3 = 243.
        if (exponent.compareTo(BigInteger.ZERO) < 0) {
            //Negative Exponenten
            return powerBig(accumulator, BigInteger.ONE.divide(base), exponent.negate());
        } else if (exponent.compareTo(BigInteger.ZERO) == 0) {
            //Abbruchbedingung
            return accumulator;
        } else if (exponent.compareTo(BigInteger.ONE) == 0) {
            //Abbruchbedingung
            return base.multiply(accumulator);
        } else if (exponent.mod(TWO).compareTo(BigInteger.ZERO) == 0) {
            //Gerade Exponenten
            return powerBig(accumulator, base.pow(2), exponent.divide(TWO));
        } else if (exponent.mod(TWO).compareTo(BigInteger.ONE) == 0) {
            //Ungerade Exponenten
            return powerBig(base.multiply(accumulator), base.pow(2), (exponent.subtract(BigInteger.ONE)).divide(TWO));
        } else {
            // Not reachable for integer exponents, since mod 2 is always 0 or 1.
            throw new IllegalArgumentException("calculation failed");
        }
    }

    /**
     * Fallback für Potenzen von BigDecimals, wenn pow nicht ausreicht
     * Aktuell wird BigDecimals pow(int n) benutzt, wenn der Exponent als Int verwendet werden kann
     *
     * @param basis Die Basis der Potenzierung
     * @param exponent Der BigInteger-Exponent
     * @return Das Ergebnis der Potenzierung
     */
    public static BigDecimal powDecimal(BigDecimal basis, BigInteger exponent) {
        // BigDecimal.pow(int) accepts only 0 through 999999999, hence this bound. Negative
        // exponents also take this branch, and pow then throws ArithmeticException.
        if (exponent.compareTo(BigInteger.valueOf(999999999)) <= 0) {
            //Wert lässt sich mit BigDecimal.pow berechnen
            return basis.pow(exponent.intValue());
        } else {
            //Wert liegt zu nah an Integer.MAX_VALUE
            BigDecimal result = BigDecimal.ONE;
            for (BigInteger index = BigInteger.ZERO; index.compareTo(exponent) < 0; index = index.add(BigInteger.ONE)) {
                // No rounding is applied, so the scale grows with every multiplication, one step
                // per unit of exponent. The loop outlasts any wait, so it stops once its task is
                // cancelled.
                if (Thread.currentThread().isInterrupted()) {
                    throw new CancellationException();
                }
                result = result.multiply(basis);
            }
            return result;
        }
    }

    /**
     * Waits at most one second for a calculation, then shuts its executor down. A calculation that
     * is still running is interrupted, so it ends instead of running on unseen.
     *
     * @param executor The executor that runs the calculation
     * @param task The calculation's future
     * @return The calculation's result
     */
    public static <T> T awaitResult(ExecutorService executor, Future<T> task) throws InterruptedException, ExecutionException, TimeoutException {
        try {
            return task.get(1, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Methode für BigDecimal-Quadratwurzeln
     * Implementiert die Heron-Iteration und iteriert, bis die neue Schätzung der vorherigen gleicht. Dabei wird die im Programm globale Einstellung für die Anzahl der Nachkommastellen berücksichtigt und +3 genutzt, um vor der Rundung möglichen Informationsverlust durch Iterationsabweichungen zu bereinigen
     *
     * @param radicand Die BigDecimal-Zahl, deren Quadratwurzel berechnet werden soll
     * @return Die Quadratwurzel als BigDecimal
     * @throws ArithmeticException Wenn der Radikand zu groß ist oder negativ
     */
    public static BigDecimal sqrtDecimal(BigDecimal radicand) {
        // The double value serves only the range check and the starting estimate.
        double radicandDouble = radicand.doubleValue();
        //Edge Cases
        if (Double.isInfinite(radicandDouble)) {
            // Beyond the double range, Math.sqrt could not supply a starting estimate.
            throw new ArithmeticException("radicand was too large");
        } else if (radicandDouble < 0d) {
            throw new ArithmeticException("radicand was negative");
        }

        // equals also compares scale, and valueOf(double) carries at least one decimal place. So
        // for a non-zero radicand this start differs from the first estimate and the loop body
        // runs at least once. An estimate of zero ends the loop before it is divided by; the root
        // then shows as 0 at the displayed places.
        BigDecimal currentEstimate = BigDecimal.ZERO;
        BigDecimal oldEstimate = BigDecimal.valueOf(Math.sqrt(radicandDouble));
        // Three guard digits beyond the displayed places, e.g. 2 places gives scale 5.
        int rounding = decimalPlaces + 3;
        //Heron-Iteration
        while (!currentEstimate.equals(oldEstimate) && oldEstimate.signum() != 0) {
            currentEstimate = oldEstimate;
            // After the first step every estimate has scale decimalPlaces + 3. The loop therefore
            // ends once a step changes no digit at that scale.
            oldEstimate = radicand.divide(currentEstimate, rounding, RoundingMode.HALF_UP).add(currentEstimate).divide(TWO_DECIMAL, rounding, RoundingMode.HALF_UP);
        }

        // Apart from a zero radicand, the result keeps scale decimalPlaces + 3. Rounding to the
        // displayed places happens only in formatNumber.
        return oldEstimate;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Every other screen navigates to its declared parent instead of finishing.
            if (this instanceof MainActivity) {
                //Beende, falls dies die MainActivity ist
                finish();
            } else {
                //Navigiere zur Eltern-Activity
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // A missing parent declaration makes Back throw rather than do nothing.
                if (upIntent == null) {
                    throw new IllegalArgumentException("Activity " + this.getClass().getSimpleName() + " does not have a parent activity name specified. (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>  element in your manifest?)");
                }
                navigateUpTo(upIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId, navItemId and adViewId must already be set through setResourceIds at this
        // point, since they are read in this method.
        setContentView(layoutId);

        //Toolbar und Drawer werden durch gemeinsame Basisklasse instanziiert
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        //Registriere den Toggle als Drawer-Listener
        drawer.addDrawerListener(toggle);
        //Gleiche den Zustand des Toggles mit dem Drawer ab
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //Markiere den Eintrag in der Navigationsleiste, sofern eine ID gesetzt ist
        if (navItemId != 0) {
            navigationView.setCheckedItem(navItemId);
        }

        //Initiiere Werbung
        adView = findViewById(adViewId);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        //Werbung-bezogenes Verhalten
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Ein Klick auf den Hilfe-Button
     */
    public abstract void onHelpClick(MenuItem item);

    /**
     * Ein Klick auf den Header der Navigationbar
     * Durch mehrmalige Klicks auf den Header wird ein "Easter Egg" freigeschaltet
     */
    public void onNavHeaderClick(View view) {
        // The counter is static, so clicks add up across screens and recreations for the life of
        // the process.
        ++navHeaderClicks;
        // Branch order decides overlaps. Multiples of 100 come first, then 25, 20, 10 to 19 and 3.
        // All other counts show nothing.
        if (navHeaderClicks % 100 == 0) {
            clickToast.setText(R.string.kein_hobby);
            clickToast.show();
        } else if (navHeaderClicks == 25) {
            clickToast.setText(R.string.comic_sans);
            clickToast.show();
        } else if (navHeaderClicks == 20) {
            // Enabling goes through static state, so every screen picks up the font. The
            // recreate() below rebuilds this screen so the font takes effect immediately.
            clickToast.setText(R.string.easter_egg);
            clickToast.show();
            //Erstelle Comic Sans Typeface
            comicSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/ComicSansMSRegular.ttf");
            //Mark Easter Egg as active
            easterEggActive = true;
            //Restart activity to use new Typeface
            recreate();
        } else if (navHeaderClicks >= 10 && navHeaderClicks < 20) {
            //Zeige die verbleibenden Klicks bis zum Easter Egg
            clickToast.setText(String.valueOf(20 - navHeaderClicks));
            // Counts down from 10 at click 10 to 1 at click 19.
            clickToast.show();
        } else if (navHeaderClicks == 3) {
            // The shared toast is first created here. Branches from click 10 onward reuse it and
            // depend on this click having happened.
            clickToast = Toast.makeText(this, R.string.nanu, Toast.LENGTH_SHORT);
            clickToast.show();
        }
    }

    /**
     * Ein Klick auf einen Eintrag der Navigationsleiste öffnet die gewählte Activity und schließt die Leiste
     *
     * @param item Der gewählte Eintrag
     * @return true, damit der Eintrag als ausgewählt angezeigt wird
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.item_pythagoras) {
            startActivity(new Intent(this, PythagorasActivity.class));
        } else if (id == R.id.item_betrag) {
            startActivity(new Intent(this, BetragActivity.class));
        } else if (id == R.id.item_skalarprod) {
            startActivity(new Intent(this, SkalarprodActivity.class));
        } else if (id == R.id.item_kreuzprod) {
            startActivity(new Intent(this, KreuzprodActivity.class));
        } else if (id == R.id.item_kombi) {
            startActivity(new Intent(this, KombinatorikActivity.class));
        } else if (id == R.id.item_binom) {
            startActivity(new Intent(this, BinomialActivity.class));
        } else if (id == R.id.item_pq) {
            startActivity(new Intent(this, PqActivity.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        //Werbung-bezogenes Verhalten
        if (adView != null) {
            adView.pause();
        }
        // Ad handling runs before super.onPause, while onResume runs it after super.onResume.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Werbung-bezogenes Verhalten
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Ein Klick auf den Einstellungen-Button. 0 Nachkommastellen ist Standard
     * Der Nutzer kann die Anzahl der Nachkommastellen für das Ergebnis einstellen
     *
     * @param item Das Menu-Item, das geklickt wurde
     */
    public void onRoundingClick(MenuItem item) {
        //Dialog Setup
        View dialog = this.getLayoutInflater().inflate(R.layout.dialog_rounding, null);
        final NumberPicker numberPicker = dialog.findViewById(R.id.dialogNumberPicker);
        numberPicker.setMinValue(0);
        // This range bounds decimalPlaces to 0 to 9999, and the format pattern length follows from
        // it.
        numberPicker.setMaxValue(9999);
        numberPicker.setValue(decimalPlaces);
        // Without wrapping, scrolling below 0 cannot jump to 9999.
        numberPicker.setWrapSelectorWheel(false);
        CheckBox scientificCheckbox = dialog.findViewById(R.id.dialogCheckBox);
        scientificCheckbox.setChecked(scientificNotation);

        //Dialog
        AlertDialog.Builder roundingDialog = new AlertDialog.Builder(this);
        roundingDialog.setTitle(R.string.titel_dialog_nachkommastellen);
        roundingDialog.setView(dialog);
        roundingDialog.setNegativeButton(R.string.abbrechen, null);
        // The listener reads the picker and checkbox only when this button is pressed.
        roundingDialog.setPositiveButton(R.string.bestaetigen, new RoundingSaveListener(this, numberPicker, scientificCheckbox));
        roundingDialog.show();
    }

    /**
     * Überschreibt die Schriftarten der Kindelemente einer bestimmten ViewGroup rekursiv
     *
     * @param parent Die Elternansicht, deren Kindelemente formatiert werden sollen
     * @param font   Die neue Schriftart, die allen Elementen gegeben werden soll
     */
    public void setTypefaceRecursive(ViewGroup parent, Typeface font) {
        // Children are visited last to first, and the order does not change the result.
        for (int index = parent.getChildCount() - 1; index >= 0; --index) {
            final View child = parent.getChildAt(index);
            // ViewGroups are only recursed into, never given the typeface themselves.
            if (child instanceof ViewGroup) {
                // Rekursiv mit Kindelement weitermachen
                setTypefaceRecursive((ViewGroup) child, font);
            } else if (child instanceof EditText) {
                // Aktuelles Element muss Schriftart erhalten
                ((EditText) child).setTypeface(font);
            } else if (child instanceof TextView) {
                //Konsistente Schriftart für EditTexts und TextViews
                ((TextView) child).setTypeface(font);
            }
        }
    }

    /**
     * Lässt Aktivitäten die relevanten Res-IDs setzen
     *
     * @param viewId   res-ID der View
     * @param navId    res-ID des Navigationslisteneintrags
     * @param adViewId res-ID der AdView
     */
    public void setResourceIds(int viewId, int navId, int adViewId) {
        // Must be called before onCreate, which reads all three IDs.
        layoutId = viewId;
        navItemId = navId;
        this.adViewId = adViewId;
    }

    /**
     * Überprüft, ob der Comic Sans Easter Egg aktiviert ist und wendet in diesem Fall die eigenen Schriftarten an
     *
     * @param idArray           Das Array mit den IDs der ImageViews, deren Bild ersetzt werden muss
     * @param resourceIdArray   Die Res-IDs der Drawables, die die zu ersetzenden Bilder darstellen
     */
    public void applyEasterEggFonts(int[] idArray, int[] resourceIdArray) {
        // Nothing changes unless the nav header clicks have enabled the font.
        if (easterEggActive) {
            //EASTER EGG ----

            //Ändere die Schriftart aller Text-Elemente der Hauptansicht - die Ausnahme (das Nav-Menu) wird anschließend gesondert ausgeführt
            setTypefaceRecursive(getWindow().getDecorView().findViewById(android.R.id.content), comicSansTypeface);

            //Ändere Schriftart der MainActivity Nav-Kopfes...
            NavigationView navigationView = findViewById(R.id.nav_view);
            //Hole die View des Nav-Kopfes
            View layoutHeader = navigationView.getHeaderView(0);
            //Hole den TextView für die eigentliche App-Überschrift und ändere Schriftart
            ((TextView)layoutHeader.findViewById(R.id.navHeader1)).setTypeface(comicSansTypeface);
            //Hole Beschreibungs-TextView und ändere Schriftart
            ((TextView)layoutHeader.findViewById(R.id.navHeader2)).setTypeface(comicSansTypeface);

            //Ändere Bilder, wenn gleich viele Res-IDs wie Image-IDs gegeben sind
            if (idArray != null && resourceIdArray != null && idArray.length == resourceIdArray.length) {
                // Images are paired by index, and each ID must exist in the current layout, since
                // the found view is used without a null check.
                for (int index = 0; index < idArray.length; ++index) {
                    //Hole ImageView mit angegebener ID
                    ImageView image = findViewById(idArray[index]);
                    //Setze Bild der ImageView auf jeweiliges Bild
                    image.setImageResource(resourceIdArray[index]);
                }
            }
        }
    }
}
