package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One model row of the start window: a path field, a panel for the row's buttons, and an indicator
 * under the field that says what is wrong with the path (or shows the row's hint while it is
 * empty).
 */
public abstract class AbstractModelRow {
	final ModelRole role;
	private final PathField field = new PathField();
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
	private final JLabel indicator = new JLabel(" ");
	/** Shown in the indicator while the path is empty. */
	String hint = " ";

	AbstractModelRow(ModelRole role) {
		this.role = role;
		field.getComponent().getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				pathChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				pathChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				pathChanged();
			}
		});
	}

	/**
	 * Returns the problem with the file as a message, or null when the row can use it.
	 */
	abstract String check(File file);

	/**
	 * Shows the result of the check in the indicator.
	 */
	void pathChanged() {
		final Validation validation = getValidation();
		if (validation == null) {
			indicator.setForeground(Color.GRAY);
			indicator.setText(hint);
		} else {
			indicator.setForeground(Color.RED);
			indicator.setText(validation.isValid() ? " " : validation.problem);
		}
	}

	/**
	 * The row's file, or null while the path is empty.
	 */
	public ModelSource getSource() {
		final String path = field.getComponent().getText();
		if (path.isEmpty()) {
			return null;
		}
		return new ModelSource() {
			public File getFile() {
				return new File(path);
			}
		};
	}

	public void setPath(String path) {
		field.getComponent().setText(path);
	}

	public PathField getField() {
		return field;
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	public Component getIndicator() {
		return indicator;
	}

	/**
	 * Checks the current path; null while the path is empty.
	 */
	public Validation getValidation() {
		final ModelSource source = getSource();
		return source == null ? null : new Validation(check(source.getFile()));
	}

	/**
	 * Result of checking a row's path.
	 */
	public static class Validation {
		final String problem;

		Validation(String problem) {
			this.problem = problem;
		}

		public boolean isValid() {
			return problem == null;
		}
	}
}
