package app.calc;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import ralrinor.formel_rechner.R;

/**
 * Behandelt den Klick auf den Speichern-Button des Dialogs in onRoundingClick
 * Speichert die Einstellungen für die Anzahl der Nachkommastellen und ob die Wissenschaftliche Notation verwendet wird
 */
public final class RoundingSaveListener implements DialogInterface.OnClickListener {
    /** Referenz auf das Eltern-BaseCalcActivity */
    public final BaseCalcActivity owner;
    /** Die in der NumberPicker stehende neue Anzahl der Nachkommastellen */
    public final NumberPicker picker;
    /** Checkbox zur Aktivierung der Wissenschaftlichen Notation */
    public final CheckBox checkBox;

    /**
     * Erzeugt einen RoundingSaveListener
     *
     * @param activity Eine Referenz auf das BaseCalcActivity, das den Listener erzeugt hat
     * @param numberPicker Der NumberPicker, aus dem die neue Anzahl der Nachkommastellen herausgelesen wird
     * @param checkboxWiss Checkbox zur Aktivierung der Wissenschaftlichen Notation
     */
    public RoundingSaveListener(BaseCalcActivity activity, NumberPicker numberPicker, CheckBox checkboxWiss) {
        owner = activity;
        picker = numberPicker;
        checkBox = checkboxWiss;
    }

    /**
     * This listener runs only for the positive button. The negative button has none, so cancelling
     * leaves the settings unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Lese die Einstellungen
        BaseCalcActivity.decimalPlaces = picker.getValue();
        // The static fields are set before saving, so later formatting uses the new values at
        // once, whatever the state of the disk write.
        BaseCalcActivity.scientificNotation = checkBox.isChecked();

        //Speichere die Einstellungen in die SharedPreferences
        SharedPreferences.Editor editor = BaseCalcActivity.prefs.edit();
        // Reading the settings back needs these same resource keys.
        editor.putInt(owner.getString(R.string.prefKey_decPlaces), BaseCalcActivity.decimalPlaces);
        editor.putBoolean(owner.getString(R.string.prefKey_sciNotation), BaseCalcActivity.scientificNotation);
        // apply() does not report a result, and write failures go unnoticed here.
        editor.apply();
    }
}
