package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.DocumentListener;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * A model row. An input row needs an existing model file (.mdl or .slx); the Output row needs a
 * model file name it can write to.
 */
public class ModelRow extends AbstractModelRow {
	private final ArrayList listeners = new ArrayList();

	public ModelRow(ModelRole role) {
		super(role);
	}

	@Override
	String check(File file) {
		final String name = file.getName().toLowerCase();
		if (!name.endsWith(".mdl") && !name.endsWith(".slx")) {
			return Messages.getString(MessageKeys.startmerge_row_not_model);
		}
		if (role != ModelRole.Output) {
			return file.isFile() ? null : Messages.getString(MessageKeys.startmerge_row_no_file);
		}
		final File folder = file.getAbsoluteFile().getParentFile();
		final boolean writable = file.exists() ? file.isFile() && file.canWrite() : folder.isDirectory() && folder.canWrite();
		return writable ? null : Messages.getString(MessageKeys.startmerge_row_not_writable);
	}

	/**
	 * Also tells the row's listeners.
	 */
	@Override
	void pathChanged() {
		super.pathChanged();
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			((ModelListener) iterator.next()).rowChanged(this);
		}
	}

	public void addDocumentListener(DocumentListener listener) {
		getField().getComponent().getDocument().addDocumentListener(listener);
	}

	public void addListener(ModelListener listener) {
		listeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		getField().setEnabled(enabled);
	}

	/**
	 * A disabled row keeps its path but cannot be edited.
	 */
	public void setState(RowState state) {
		setEnabled(state != RowState.DISABLED);
	}

	/**
	 * Points the row at the file a merge is written to; null keeps no file.
	 */
	public void setOutputTarget(File target) {
		setPath(target == null ? "" : target.getPath());
	}
}
