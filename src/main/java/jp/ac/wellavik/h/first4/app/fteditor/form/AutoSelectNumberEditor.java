/*
 * A spinner number editor whose text field selects all its text each time it gains focus, so
 * typing replaces the whole value.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * フォーカスを得たときに全文を選択する数値エディタ.
 */
public class AutoSelectNumberEditor extends JSpinner.NumberEditor {
	private static final long serialVersionUID = 1L;

	public AutoSelectNumberEditor(JSpinner spinner) {
		super(spinner);
		// The field is final so the anonymous listener can capture it; it is the editor's own
		// field, created by the superclass constructor.
		final JFormattedTextField textField = getTextField();
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// JFormattedTextField resets the caret after focus, so selection is queued.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						textField.selectAll();
					}
				});
			}
		});
	}
}
