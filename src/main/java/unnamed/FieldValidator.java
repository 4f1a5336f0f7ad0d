/*
 * Combines InputFilter and TextWatcher, so one object both filters typed input and sees every
 * change.
 */
package unnamed;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Watches and filters a form field's input and tells whether it is valid.
 */
public interface FieldValidator extends InputFilter, TextWatcher {

	boolean isValid();

	String getErrorMessage();

	boolean isEnabled();
}
