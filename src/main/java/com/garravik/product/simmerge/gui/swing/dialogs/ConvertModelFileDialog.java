package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.garravik.component.l10n.messages.ComponentMessageKeys;

import jaltalio.Messages;
import jaltalio.SwingUtil;

/**
 * Dialog asking where and to which Simulink version the models should be converted. Its content is
 * laid out with GridBagLayout rows that each end with a REMAINDER cell.
 */
public class ConvertModelFileDialog extends ModalDialogBase {

  private JLabel baseVersionLabel = new JLabel();
  private JLabel targetVersionLabel = new JLabel();
  private JLabel contributorVersionLabel = new JLabel();
  
  public ConvertModelFileDialog(Window parent) {
    // APPLICATION_MODAL blocks input to every other window of the application while this dialog is
    // shown.
    super(parent, "Convert model files", Dialog.ModalityType.APPLICATION_MODAL);
    
    getHeader().setTitle("Model files must be converted");
    getHeader().setMessage(null,
        "The input model files must be converted to the same available Simulink version before\n"+
        "they can be merged");
    
    // The layout has to exist before pack(), or pack() would size an empty dialog.
    buildLayout();
    
    // Prevent the dialog from being resized.
    setResizable(false);
    
    // Size the dialog to fit the controls.
    pack();    
  }
  
  private void buildLayout() {    
    // Outer container panel for the dialog content
    JPanel contentPanel = getContentPanel();
    contentPanel.setLayout(new GridBagLayout());
    // The border adds 5 above and below and 8 on the left and right.
    contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));
    
    // When components are added to the content pane, the anchor value determines whether
    // they are left or right aligned. For all controls that aren't filled out horizontally,
    // we want them to be left aligned.
    
    GridBagConstraints con;
    
    // Label: "Current Simulink versions:"
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    // REMAINDER ends the grid row, so the next component starts a new row.
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weightx = 1;
    contentPanel.add(new JLabel("Current Simulink versions:"), con);

    // Indenting strut
    con = new GridBagConstraints();
    // This 24-wide strut fills the first cell of the row. The versions panel added next lands in
    // the second cell, which indents it by 24.
    contentPanel.add(Box.createHorizontalStrut(24), con);
    
    // Panel containing Simulink version information:
    // 
    // Base    (R2013a)
    // Target  (R2013a)
    // Contrib (R2013a)
    JPanel versionsPanel = new JPanel(new GridBagLayout());

    // Row 1: "Base" and its version
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    versionsPanel.add(new JLabel("Base"), con);
    
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    // Each version label ends its row in the inner grid, so the name and version pairs stack into
    // three rows.
    versionsPanel.add(baseVersionLabel, con);
    
    // Row 2: "Target" and its version
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    versionsPanel.add(new JLabel("Target"), con);

    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    versionsPanel.add(targetVersionLabel, con);
    
    // Row 3: "Contrib" and its version
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    versionsPanel.add(new JLabel("Contrib"), con);

    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    versionsPanel.add(contributorVersionLabel, con);

    // Add the versions panel to the main panel
    con = new GridBagConstraints();
    // LINE_START is used instead of a baseline anchor because a nested panel is aligned as a
    // block.
    con.anchor = GridBagConstraints.LINE_START;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weightx = 1;
    contentPanel.add(versionsPanel, con);
    
    // Vertical spacer
    con = new GridBagConstraints();
    con.gridwidth = GridBagConstraints.REMAINDER;
    // A spacer 16 high on its own row separates the sections.
    contentPanel.add(Box.createVerticalStrut(16), con);
    
    // Label: "Select Simulink version to convert to"
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weightx = 1;
    contentPanel.add(new JLabel("Select Simulink version to convert to:"), con);
    
    // Indenting strut
    con = new GridBagConstraints();
    contentPanel.add(Box.createHorizontalStrut(24), con);

    // Panel containing Simulink version combo-box and button to configure 
    // MATLAB installations:
    //
    // (R2006b) Simulink 6.5  [Configure MATLAB Installations]
    // 
    JPanel versionPanel = new JPanel(new BorderLayout());
    
    // The combo box is created with a single fixed entry.
    JComboBox comboBox = new JComboBox(new String[] {"(R2006b) Simulink 6.5"});
    versionPanel.add(comboBox, BorderLayout.CENTER);
    
    JButton versionButton = new JButton("Configure MATLAB Installations");
    // AFTER_LINE_ENDS puts the button after the combo box in reading order, on the right for
    // left-to-right locales.
    versionPanel.add(versionButton, BorderLayout.AFTER_LINE_ENDS);
    
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.LINE_START;
    // Horizontal fill lets the combo box take the row width that the button does not use.
    con.fill = GridBagConstraints.HORIZONTAL;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weightx = 1;
    contentPanel.add(versionPanel, con);

    // Vertical spacer
    con = new GridBagConstraints();
    con.gridwidth = GridBagConstraints.REMAINDER;
    contentPanel.add(Box.createVerticalStrut(16), con);
    
    // Label: "Select where to save converted model files:"
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weightx = 1;
    contentPanel.add(new JLabel("Select where to save converted model files:"), con);
    
    // Indenting strut
    con = new GridBagConstraints();
    contentPanel.add(Box.createHorizontalStrut(24), con);

    // Panel containing the 3 radio buttons controlling where the converted model files are
    // saved:
    //
    // O  Save to temp location
    // O  Save to location    <text-field>    [browse button]
    // O  Save over existing files
    //
    JPanel saveToPanel = new JPanel(new GridBagLayout());
    
    // Temp location radio button
    JRadioButton tempRadioButton = new JRadioButton("Save to temp location");    
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    saveToPanel.add(tempRadioButton, con);
    
    // Manual location radio button and text box
    JRadioButton manualRadioButton = new JRadioButton("Save to location: ");
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    // This button does not end the row, so the text field and the browse toolbar follow it on the
    // same line.
    saveToPanel.add(manualRadioButton, con);
    
    JTextField manualLocationField = new JTextField();
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.fill = GridBagConstraints.HORIZONTAL;
    // The text field takes all spare width in its row, which keeps the browse button at the right
    // edge.
    con.weightx = 1;
    saveToPanel.add(manualLocationField, con);
    
    // Folder browse button with "open folder" icon
    JToolBar buttonToolbar = new JToolBar();
    // A non-floatable toolbar gives the button toolbar styling and cannot be dragged out of the
    // dialog.
    buttonToolbar.setFloatable(false);
        
    JButton browseButton = new JButton(SwingUtil.loadIcon("openFolder.gif"));
    browseButton.setToolTipText(Messages.get(ComponentMessageKeys.browse) + " ...");
    buttonToolbar.add(browseButton);
    
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    saveToPanel.add(buttonToolbar, con);
    
    // Overwrite existing radio button
    JRadioButton overwriteRadioButton = new JRadioButton("Save over existing files");    
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.BASELINE_LEADING;
    con.gridwidth = GridBagConstraints.REMAINDER;
    saveToPanel.add(overwriteRadioButton, con);
    
    // Group the radio buttons so only a single button can be selected at once
    ButtonGroup radioButtonGroup = new ButtonGroup();
    radioButtonGroup.add(tempRadioButton);
    radioButtonGroup.add(manualRadioButton);
    radioButtonGroup.add(overwriteRadioButton);
    
    // Add the "save to" panel to the main panel
    con = new GridBagConstraints();
    con.anchor = GridBagConstraints.LINE_START;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.weightx = 1;
    contentPanel.add(saveToPanel, con);
    
    // Vertical glue that will force all content to the top if the dialog window is made taller
    con = new GridBagConstraints();
    // The glue absorbs any extra height so the content stays at the top. It only matters if
    // resizing is enabled again.
    con.gridheight = GridBagConstraints.REMAINDER;
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.weighty = 1;
    contentPanel.add(Box.createVerticalGlue(), con);
  }
  
  /**
   * Standalone preview. The install-dir property is set before any dialog code reads it.
   */
  public static void main(String[] args) {
    System.setProperty("com.jaltalio.installdir", "");
    try {
      
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      
    } catch (Exception e) {
      // A look-and-feel failure is only printed, and the dialog still opens with the default look.
      e.printStackTrace();
    }
    
    ConvertModelFileDialog dialog = new ConvertModelFileDialog(null);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
  }

}
