/*
 * Swing action for the Finish button: the model finishes first, if one is set, and the dialog then
 * always closes with code 0, where Cancel uses 1.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FinishAction extends AbstractAction {
   final WizardDialog dialog;

   FinishAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (this.dialog.model != null) {
         this.dialog.model.finish();
      }

      this.dialog.close(0);
   }
}
