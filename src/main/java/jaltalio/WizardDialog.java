/*
 * Modal dialog that shows a WizardModel's pages as named cards in a CardLayout, with Back, Next,
 * Finish and Cancel actions that call into the model. setModel moves the dialog's listeners to the
 * new model and its current page, rebuilds the cards, and then shows the current page or a blank
 * card. showPage and the two update methods recompute from the model's state which actions are
 * enabled.
 */
package jaltalio;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.garravik.product.simmerge.gui.swing.dialogs.DialogHeaderPanel;
import com.garravik.product.simmerge.gui.swing.dialogs.ModalDialogBase;

/**
 * Dialog that allows a simple wizard to be used.
 * 
 */
public class WizardDialog extends ModalDialogBase {
   /**
    * Back and Next do nothing without a model, while Finish and Cancel still close the dialog.
    */
   private final Action nextAction = new NextAction(this, "Next >");
   private final Action backAction = new BackAction(this, "< Back");
   private final Action finishAction = new FinishAction(this, "Finish");
   private final Action cancelAction = new CancelAction(this, "Cancel");
   /**
    * Kept as a field so that updateFinishButton can move focus to it.
    */
   private final JButton finishButton = new JButton(this.finishAction);
   private final JPanel cardPanel = new JPanel();
   private final CardLayout cardLayout = new CardLayout(5, 5);
   private final WizardModelListener modelListener = new WizardDialogModelListener(this);
   private final WizardPageListener pageListener = new WizardDialogPageListener(this);
   private final WizardNavigationPanel navigationPanel = new WizardNavigationPanel(this);
   /**
    * The model shown; the navigation actions read it directly.
    */
   WizardModel model;
   /**
    * One blank page for the whole class, built in the static block below; its card is shown when
    * no model or no current page is set.
    */
   static final WizardPage EMPTY_PAGE;

   /**
    * The close box acts as Cancel.
    */
   public WizardDialog(Window window, Dialog.ModalityType modalityType) {
      super(window, modalityType);
      // buildDialog runs after super returns, so every field initialiser above has already run.
      this.buildDialog();
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent event) {
            // CancelAction never reads its event, so null is passed.
            WizardDialog.this.cancelAction.actionPerformed(null);
         }
      });
   }

   @Override
   protected DialogHeaderPanel createHeaderPanel() {
      return this.navigationPanel;
   }

   @Override
   protected JPanel createContentPanel() {
      this.cardPanel.setLayout(this.cardLayout);
      // Back, Next and Finish start disabled and are enabled only through the update methods once
      // a model supplies a page.
      this.nextAction.setEnabled(false);
      this.backAction.setEnabled(false);
      this.finishAction.setEnabled(false);
      return this.cardPanel;
   }

   @Override
   protected Collection createButtons() {
      ArrayList buttons = new ArrayList();
      buttons.add(new JButton(this.backAction));
      buttons.add(new JButton(this.nextAction));
      buttons.add(this.finishButton);
      buttons.add(new JButton(this.cancelAction));
      return buttons;
   }

   /**
    * Moves the model listener from the old model to the new one, and the page listener from the
    * old model's current page to the new one's, then rebuilds the cards before
    * showing a page, so the page's card already exists. Passing null leaves only the blank card.
    */
   public void setModel(WizardModel model) {
      WizardPage previousPage = null;
      if (this.model != null) {
         this.model.removeListener(this.modelListener);
         previousPage = this.model.getCurrentPage();
      }

      this.model = model;
      if (this.model != null) {
         this.model.addListener(this.modelListener);
      }

      this.rebuildCards();
      this.showPage(previousPage);
      this.updateFinishButton();
   }

   final void updateFinishButton() {
      if (this.model != null && this.model.isFinished()) {
         this.finishAction.setEnabled(true);
         // Focus moves to Finish as soon as the model reports that it is finished.
         this.finishButton.requestFocusInWindow();
      } else {
         this.finishAction.setEnabled(false);
      }

   }

   void showPage(WizardPage previousPage) {
      if (previousPage != null) {
         previousPage.removeListener(this.pageListener);
      }

      // The page name doubles as its card name, as registered by rebuildCards; the page listener
      // is attached only to the page being shown.
      if (this.model != null && this.model.getCurrentPage() != null) {
         WizardPage page = this.model.getCurrentPage();
         page.addListener(this.pageListener);
         this.cardLayout.show(this.cardPanel, page.name);
         this.navigationPanel.showPage(page.name);
      } else {
         this.cardLayout.show(this.cardPanel, EMPTY_PAGE.name);
         this.navigationPanel.showPage(EMPTY_PAGE.name);
      }

      this.updateNavigationButtons();
   }

   final void updateNavigationButtons() {
      if (this.model != null && this.model.getCurrentPage() != null) {
         WizardPage page = this.model.getCurrentPage();
         // Next and Back follow the page's links: each is enabled only when the matching
         // neighbouring page exists.
         this.nextAction.setEnabled(page.getNext() != null);
         this.backAction.setEnabled(page.getPrevious() != null);
      } else {
         this.nextAction.setEnabled(false);
         this.backAction.setEnabled(false);
      }

   }

   final void rebuildCards() {
      this.cardPanel.removeAll();
      // The blank card is added first after removeAll, so it exists even without a model and is
      // the card CardLayout shows before any show call.
      this.cardPanel.add(EMPTY_PAGE.panel, EMPTY_PAGE.name);
      if (this.model != null) {
         Iterator iterator = this.model.getPages().iterator();

         while (iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            this.cardPanel.add(page.panel, page.name);
         }
      }

      this.navigationPanel.rebuild();
      // pack resizes the dialog to fit the new cards, because CardLayout takes the size of the
      // largest card.
      this.pack();
   }

   static {
      EMPTY_PAGE = new WizardPage(null, "", new JPanel());
   }
}
