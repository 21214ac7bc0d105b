/*
 * Swing action for the wizard's Back button: it asks the dialog's current model to step to the
 * previous page, and does nothing when no model is set.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackAction extends AbstractAction {
   final WizardDialog dialog;

   BackAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.dialog.model != null) {
         this.dialog.model.previous();
      }

   }
}
