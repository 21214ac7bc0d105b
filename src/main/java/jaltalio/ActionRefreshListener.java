/*
 * Forwards every action event it receives to the owning DiffPanel's refresh method and ignores the
 * event's contents, so any control it is registered on triggers a refresh.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//=============================================================================
/*package*/ class ActionRefreshListener implements ActionListener {

  /**
   * Set once in the constructor and never checked; a null owner fails only when the first event
   * arrives.
   */
  final DiffPanel owner;

  ActionRefreshListener(final DiffPanel owner) {
    this.owner = owner;
  }

  //---------------------------------------------------------------------------
  @Override
  public void actionPerformed(final ActionEvent e) {
    owner.refresh();
  }

  //---------------------------------------------------------------------------
}
//=============================================================================
