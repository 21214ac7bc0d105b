/*
 * Swing action for the wizard's Cancel button and close box: it lets the model cancel, if one is
 * set, and then always closes the dialog with code 1.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
   final WizardDialog dialog;

   CancelAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.dialog.model != null) {
         this.dialog.model.cancel();
      }

      this.dialog.close(1);
   }
}
