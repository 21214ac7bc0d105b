package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Marks the labels and fields of the start window with the colour of their row's role, so the
 * rows can be told apart at a glance. The Output role has the plain button colour, as its swatch.
 */
class LabelRegistry {
	final MergeModeDialog dialog;
	/** Component to ModelRole. */
	private final Hashtable roles = new Hashtable();

	LabelRegistry(MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	void register(Component component, ModelRole role) {
		roles.put(component, role);
	}

	void registerField(PathField field, ModelRole role) {
		register(field.getComponent(), role);
	}

	/**
	 * Labels get a swatch of the colour, other components a bar of it on their left edge. Runs once,
	 * after all rows are registered.
	 */
	void refresh() {
		for (Iterator iterator = roles.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final Color color = colorOf((ModelRole) entry.getValue());
			if (entry.getKey() instanceof JLabel) {
				((JLabel) entry.getKey()).setIcon(new ColorSwatchIcon(12, 12, color));
			} else if (entry.getKey() instanceof JComponent) {
				final JComponent component = (JComponent) entry.getKey();
				component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 4, 0, 0, color), component.getBorder()));
			}
		}
	}

	static Color colorOf(ModelRole role) {
		switch (role) {
			case Left: return new Color(70, 130, 200);
			case Right: return new Color(80, 170, 80);
			case Base: return new Color(160, 160, 160);
			default: return UIManager.getColor("Button.background");
		}
	}
}
