/*
 * On each action event, sets the dependent control's enabled state to match the option checkbox,
 * then asks the owning DiffPanel to refresh.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//=============================================================================
/*package*/ class ToggleActionListener implements ActionListener {

  /**
   * The panel's optionCheckBox and optionDependent fields are read directly, so both must be set
   * before an event fires.
   */
  final DiffPanel owner;

  ToggleActionListener(final DiffPanel owner) {
    this.owner = owner;
  }

  //---------------------------------------------------------------------------
  @Override
  public void actionPerformed(final ActionEvent e) {
    // The dependent control is only usable while the option is selected.
    owner.optionDependent.setEnabled(owner.optionCheckBox.isSelected());
    // Runs after the enable update, so refresh sees the dependent control's new state.
    owner.refresh();
  }

  //---------------------------------------------------------------------------
}
//=============================================================================
