package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * One card of a wizard. A page is created after the page before it, which links the two: the
 * new page becomes the next page of the given previous one, whose listeners are told.
 */
public class WizardPage {
	/**
	 * Card name in the dialog and title shown in its header.
	 */
	public final String name;
	public final JPanel panel;
	private final WizardPage previous;
	private WizardPage next;
	private final ArrayList listeners = new ArrayList();

	/**
	 * @param previous the page before this one, or null for a first page
	 */
	public WizardPage(WizardPage previous, String name, JPanel panel) {
		this.previous = previous;
		this.name = name;
		this.panel = panel;
		if (previous != null) {
			previous.setNext(this);
		}
	}

	private void setNext(WizardPage next) {
		this.next = next;
		Iterator iterator = new ArrayList(this.listeners).iterator();
		while (iterator.hasNext()) {
			((WizardPageListener)iterator.next()).pageChanged(this);
		}
	}

	public WizardPage getNext() {
		return this.next;
	}

	public WizardPage getPrevious() {
		return this.previous;
	}

	public void addListener(WizardPageListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(WizardPageListener listener) {
		this.listeners.remove(listener);
	}
}
