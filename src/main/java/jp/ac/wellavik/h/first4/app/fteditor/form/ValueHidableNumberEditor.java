package jp.ac.wellavik.h.first4.app.fteditor.form;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;

/**
 * 値が{@code exceptionValue}のときは{@code exceptionString}として文字列表示し、無効化されているときは{@link #HIDE_STRING}を表示する数値エディタ。
 * @see {@link #setExceptionally(Object, String)}
 */
public class ValueHidableNumberEditor extends AutoSelectNumberEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * The exceptional value that is displayed as {@link #exceptionString}.
	 * Set with {@link #setExceptionally(Object, String)}.
	 */
	private Object exceptionValue;

	/**
	 * The string displayed in the text box instead of {@link #exceptionValue}.
	 * Set with {@link #setExceptionally(Object, String)}.
	 */
	private String exceptionString;

	/**
	 * Displayed instead of a number while the editor is disabled.
	 */
	public static final String HIDE_STRING = "---";

	/**
	 * Installs a formatter that shows exceptionValue as exceptionString and accepts that string
	 * back. All other text must parse as an integer within the spinner's bounds.
	 */
	public ValueHidableNumberEditor(JSpinner spinner) {
		super(spinner);
		// 独自のformatterを使う
		JFormattedTextField.AbstractFormatter formatter = new JFormattedTextField.AbstractFormatter() {
			private static final long serialVersionUID = 1L;
			@Override
			public String valueToString(Object value) throws ParseException {
				// Until setExceptionally is called, exceptionValue is null and equals returns
				// false, so every value is shown with toString.
				if (value.equals(exceptionValue)) {
					return exceptionString;
				}
				return value.toString();
			}
			@Override
			public Object stringToValue(String text) throws ParseException {
				// The exception string maps straight back to exceptionValue and skips the range
				// check below.
				if (text.equals(exceptionString)) {
					return exceptionValue;
				}
				try {
					SpinnerNumberModel model = (SpinnerNumberModel) getSpinner().getModel();
					// Assumes the spinner model's minimum and maximum are Integers.
					int min = (Integer) model.getMinimum();
					int max = (Integer) model.getMaximum();
					int value = Integer.valueOf(text);
					// 範囲外の値は受け付けない
					if (min > value || value > max) {
						throw new ParseException("", 0);
					}
					return value;
				} catch (NumberFormatException nfe) {
					// Turns non-numeric or empty text into a ParseException, the only failure the
					// formatter contract expects.
					throw new ParseException(nfe.getMessage(), 0);
				}
			}
		};
		JFormattedTextField textField = getTextField();
		textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
	}

	/**
	 * Sets the exceptional value and the string that is displayed for it.
	 * @param exceptionValue the exceptional value
	 * @param exceptionString the string displayed for the exceptional value
	 */
	public void setExceptionally(Object exceptionValue, String exceptionString) {
		this.exceptionValue = exceptionValue;
		this.exceptionString = exceptionString;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		JFormattedTextField textField = getTextField();
		if (!enabled) {
			// setText bypasses the formatter, so the hide string is never parsed.
			textField.setText(HIDE_STRING);
		} else {
			// Enabled again, restores the text from the spinner's value
			textField.setValue(getSpinner().getValue());
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);
		// super.stateChanged rewrites the text from the spinner's value, so while disabled the
		// hide string must be set again after it.
		if (!isEnabled()) {
			JFormattedTextField textField = getTextField();
			textField.setText(HIDE_STRING);
		}
	}
}
