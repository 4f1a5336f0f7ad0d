/*
 * Accepts every input: isValid and isEnabled always return true, getErrorMessage gives null, and
 * the three text-change hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.Spanned;

public final class NoOpInputWatcher implements FieldValidator {

    /**
     * Returns null for every argument combination and never looks at source or dest.
     */
    public final CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
        return null;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    public final void onTextChanged( CharSequence s, int start, int before, int count ) {
    }

    public final void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    public final void afterTextChanged( Editable value ) {
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

}
