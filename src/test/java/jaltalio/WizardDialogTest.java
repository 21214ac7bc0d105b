/*
 * Builds a two-page WizardModel whose next and previous keep the finished flag in step with the
 * current page, shows it in a modeless WizardDialog and clicks its buttons, found by label, on the
 * event thread. Assertions read which page panel is visible, which buttons are enabled, the
 * counters that finish and cancel raise, and the dialog's result: 0 after Finish and 1 after
 * Cancel or the close box, each disposing the dialog. A page added while the dialog is shown must
 * become reachable through Next.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Runs the README's two-page wizard through its buttons (needs a display: xvfb-run).
 */
class WizardDialogTest {

	/** The README example, with counters in place of its print lines. */
	static class TwoPageWizard extends WizardModel {
		final WizardPage first = new WizardPage(null, "Your name", new JPanel());
		final WizardPage second = new WizardPage(first, "Confirm", new JPanel());
		/**
		 * Counters in place of output, so tests can check that finish or cancel ran exactly once.
		 */
		int finished, cancelled;

		TwoPageWizard() {
			first.panel.add(new JLabel("Name:"));
			second.panel.add(new JLabel("Press Finish."));
			setTitle("Example wizard");
			addPages(Arrays.asList(first, second));
			// The first page starts as current with finished unset, so Finish begins disabled.
			setCurrentPage(first);
		}

		@Override
		public void next() {
			super.next();
			// Finished only on a page with no next, as second is until a third page names it as
			// its previous.
			setFinished(getCurrentPage().getNext() == null);
		}

		@Override
		public void previous() {
			super.previous();
			// Going back always clears finished, since only a last page may finish.
			setFinished(false);
		}

		@Override
		public void finish() {
			finished++;
		}

		@Override
		public void cancel() {
			cancelled++;
		}
	}

	private static AbstractButton button(Container c, String text) {
		// Depth-first search by exact label, returning null when no button matches.
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
				return (AbstractButton)child;
			if (child instanceof Container) {
				AbstractButton b = button((Container)child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static WizardDialog open(TwoPageWizard model) throws Exception {
		WizardDialog[] dialog = new WizardDialog[1];
		// Created, bound to the model and shown on the event thread; the array carries the dialog
		// out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new WizardDialog(null, Dialog.ModalityType.MODELESS);
			dialog[0].setModel(model);
			dialog[0].setVisible(true);
		});
		return dialog[0];
	}

	private static void click(WizardDialog dialog, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(dialog, text).doClick());
	}

	@Test
	void walksNextAndBackThenFinishes() throws Exception {
		TwoPageWizard model = new TwoPageWizard();
		WizardDialog dialog = open(model);
		assertEquals("Example wizard", dialog.getTitle());
		assertTrue(model.first.panel.isVisible());
		// On the first page Back is disabled, and Finish stays disabled until Next reaches the
		// last page.
		assertFalse(button(dialog, "< Back").isEnabled());
		assertFalse(button(dialog, "Finish").isEnabled());

		click(dialog, "Next >");
		assertTrue(model.second.panel.isVisible());
		assertFalse(model.first.panel.isVisible());
		assertFalse(button(dialog, "Next >").isEnabled());
		assertTrue(button(dialog, "Finish").isEnabled());

		click(dialog, "< Back");
		assertTrue(model.first.panel.isVisible());
		assertFalse(button(dialog, "Finish").isEnabled());

		click(dialog, "Next >");
		click(dialog, "Finish");
		assertEquals(1, model.finished);
		assertEquals(0, model.cancelled);
		// Finish gives result 0 and disposes the dialog.
		assertEquals(0, dialog.getResult());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void aPageAddedWhileShownCanBeReached() throws Exception {
		TwoPageWizard model = new TwoPageWizard();
		WizardDialog dialog = open(model);
		click(dialog, "Next >");
		assertFalse(button(dialog, "Next >").isEnabled());
		WizardPage[] third = new WizardPage[1];
		SwingUtilities.invokeAndWait(() -> {
			// The new page names second as its previous, which is enough to enable Next while
			// second is shown.
			third[0] = new WizardPage(model.second, "Summary", new JPanel());
			model.addPages(Arrays.asList(third[0]));
		});
		assertTrue(model.second.panel.isVisible());
		assertTrue(button(dialog, "Next >").isEnabled());
		click(dialog, "Next >");
		assertTrue(third[0].panel.isVisible());
		click(dialog, "Cancel");
	}

	@Test
	void cancelClosesThroughTheModel() throws Exception {
		TwoPageWizard model = new TwoPageWizard();
		WizardDialog dialog = open(model);
		click(dialog, "Cancel");
		assertEquals(1, model.cancelled);
		assertEquals(0, model.finished);
		// Cancel gives result 1 and disposes the dialog.
		assertEquals(1, dialog.getResult());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void theCloseBoxActsAsCancel() throws Exception {
		TwoPageWizard model = new TwoPageWizard();
		WizardDialog dialog = open(model);
		// what a window manager sends when the close box is clicked
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		// Closing the window counts as one cancel, with result 1.
		assertEquals(1, model.cancelled);
		assertEquals(1, dialog.getResult());
		assertFalse(dialog.isDisplayable());
	}
}
