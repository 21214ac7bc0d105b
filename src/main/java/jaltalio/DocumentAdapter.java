package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that takes every kind of change as one: the text changed.
 */
public abstract class DocumentAdapter implements DocumentListener {

	public abstract void onTextChanged(DocumentEvent e);

	@Override
	public void insertUpdate(DocumentEvent e) {
		onTextChanged(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		onTextChanged(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		onTextChanged(e);
	}
}
