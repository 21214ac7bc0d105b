/*
 * Swing action for the Next button: it asks the dialog's model to advance one page, and does
 * nothing when no model is set.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextAction extends AbstractAction {
   final WizardDialog dialog;

   NextAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.dialog.model != null) {
         this.dialog.model.next();
      }

   }
}
