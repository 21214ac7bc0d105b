/*
 * Turns each text change reported through DocumentAdapter's onTextChanged into a call to the
 * owning DiffPanel's documentChanged, passing none of the event's details on.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

//=============================================================================
/*package*/ class DocumentChangeListener extends DocumentAdapter {

  final DiffPanel owner;

  DocumentChangeListener(final DiffPanel owner) {
    this.owner = owner;
  }

  //---------------------------------------------------------------------------
  @Override
  public void onTextChanged(final DocumentEvent e) {
    owner.documentChanged();
  }

  //---------------------------------------------------------------------------
}
//=============================================================================
