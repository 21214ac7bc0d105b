package jaltalio;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * Menu bar of the start window: View, with the switch for the help pane (the showHelpPane
 * preference, which the window follows).
 */
public class MergeMenuBar extends JMenuBar {

	public MergeMenuBar() {
		final Preference showHelpPane = Preferences.getInstance().showHelpPane;
		final JCheckBoxMenuItem helpItem = new JCheckBoxMenuItem(Messages.getString(MessageKeys.startmerge_menu_help_pane),
				((Boolean) showHelpPane.getValue()).booleanValue());
		helpItem.addActionListener(e -> showHelpPane.setValue(Boolean.valueOf(helpItem.isSelected())));
		final JMenu viewMenu = new JMenu(Messages.getString(MessageKeys.startmerge_menu_view));
		viewMenu.add(helpItem);
		add(viewMenu);
	}
}
