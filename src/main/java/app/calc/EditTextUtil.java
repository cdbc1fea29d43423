package app.calc;

import android.widget.EditText;

public final class EditTextUtil {
    /**
     * Ermittelt, ob ein Text einem bestimmten String entspricht
     *
     * @param text Der zu überprüfende Text
     * @param expectedText Der Sollwert
     * @return Ob die beiden Texte gleich sind
     */
    public static boolean textEquals(EditText text, String expectedText) {
        // Compares the whole current text exactly, so case and surrounding whitespace both count.
        return text.getText().toString().equals(expectedText);
    }
}
