/*
 * Builds the start window where the user picks an operation (comparison or merge), enters left,
 * right, optional base and, in merge mode, output paths, and then starts the run. The constructor
 * builds the frame in a fixed order: the help pane on the left, one prebuilt panel per
 * ComparisonMode kept in modePanels, and then the three-step options panel, which creates the
 * left, right and base rows. Each row is tied to the shared document listener and to the label
 * registry. Rows are found by role through modelsByRole, which the path and subsystem accessors
 * read and write. updateModelModes and refreshOutputModel match the row states to the mode and the
 * output radio buttons, and they end by rechecking every required row's validation to enable or
 * disable the start button. Closing the window first asks SimMerge to close MATLAB and exits the
 * program only if that succeeds.
 */
package jaltalio;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the main dialog
 * It presents a Left, Right, Base, and Output row, and allows for comparison files
 *
 */
public class MergeModeDialog extends JFrame {
	static final Logger log = LoggerFactory.getLogger(MergeModeDialog.class);
    /**
     * Shared model listener, attached to the left and right rows and registered on the event bus
     * built in createOptionsPanel.
     */
    private final ModelListener listener = new ModelListenerImpl(this);
    /**
     * Raw Hashtable keyed by ComparisonMode, holding one panel per mode built in the constructor;
     * createOptionsPanel stacks them all in the same grid cell and makes only the current one
     * visible.
     */
    final Hashtable modePanels = new Hashtable();

    /**
     * Created disabled; updateStartButton enables it only while isReadyToStart holds.
     */
    private final JButton startButton;

    /**
     * Set by createModelPanel (left, right, base) and by the MERGE branch of createModePanel
     * (output); updateModelModes, isReadyToStart and the path accessors dereference them, so they
     * may only run after the constructor has built them.
     */
    ModelRow baseModel;
    ModelRow leftModel;
    ModelRow rightModel;
    ModelRow outputModel;

    /**
     * Step-3 heading, passed into the step-3 StepPanel; updateForMode rewrites its text for each
     * mode.
     */
    private final JLabel stepLabel;
    /**
     * Merge-mode radio button for writing to a separate file, created in the MERGE branch of
     * createModePanel and read by isReadyToStart, updateModelModes and refreshOutputModel.
     */
    JRadioButton outputFileButton;
    
    /**
     * Initial paths from the constructor; each is passed to layoutModelRow as its tooltip
     * argument, and outputPath also becomes the output-file button's tooltip when not null.
     */
    final String basePath;
    final String leftPath;
    final String rightPath;
    final String outputPath;

    /**
     * Maps each ModelRole to its row; the accessors cast the value to AbstractModelRow and use it
     * without a null check, so a role missing from the map causes a NullPointerException.
     */
    private final Hashtable modelsByRole = new Hashtable();
    /**
     * Left, right and base rows in that order, appended by createModelPanel.
     */
    private final ArrayList models = new ArrayList();

    /**
     * Preview placed to the right of the file rows in step 2, with a 2-pixel black border.
     */
    final JLabel previewLabel = new JLabel();

    /**
     * Receives row components keyed by role, so that they can be matched to their role.
     */
    final LabelRegistry labelRegistry = new LabelRegistry(this);

    /**
     * Current operation; it starts as COMPARISON and decides which rows isReadyToStart checks, the
     * row states in updateModelModes and the minimum window height.
     */
    ComparisonMode mode;
    
	/**
	 * One listener instance shared by the path field of every row, including the output row.
	 */
	private DocumentListener documentListener = new PathDocumentListener(this);
    
	private JEditorPane helpPane;

	/**
	 * Fixed at construction from the license check; without it the merge button is disabled and
	 * left out of its button group.
	 */
	private final boolean teamEdition;

	/**
	 * Step-1 radio buttons; both notify the same ModeSelectionListener, and selectComparisonMode /
	 * selectMergeMode click them from code.
	 */
	JRadioButton comparisonButton;

	JRadioButton mergeButton;
    
    public MergeModeDialog(String basePath, String leftPath, String rightPath, String outputPath) {
    	// check edition
    	teamEdition = LicenseManager.getInstance().isEditionLicensed(Edition.JALTALIO_TEAM);
    	
        // Registers this frame as the program's main window before any child component is built.
        SimMerge.setMainWindow(this);

        this.basePath = basePath;
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        this.outputPath = outputPath;

        // The first title uses the comparison wording, which matches the starting mode set below.
        setTitle(Messages.getString(MessageKeys.start_merge_dlg_compare_title, SimMerge.getProductName()));
        setIconImages(Arrays.asList(new Image[]{
        		UiUtils.loadIcon("simdiff_16.png").getImage(),
                UiUtils.loadIcon("simdiff_32.png").getImage()
        }));

        // DISPOSE_ON_CLOSE sends the close box to the overridden dispose, which may keep the
        // window open.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setJMenuBar(new MergeMenuBar());
        
        // Read-only HTML pane whose page loadHelpPage fills later; createHelpScrollPane wraps this
        // field, so it must be assigned before that call.
        helpPane = new JEditorPane("text/html", "");
		helpPane.setEditable(false);
		helpPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		HtmlStyles.apply(helpPane);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new HeaderPanel(), BorderLayout.NORTH);
        
        JScrollPane helpScrollPane = createHelpScrollPane();
        // A one-pixel gray line on the right edge separates the help column from the options.
        helpScrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
        getContentPane().add(helpScrollPane, BorderLayout.LINE_START);

        // Builds every mode's panel up front; the MERGE case also creates outputModel and
        // outputFileButton, which isReadyToStart and updateModelModes rely on later.
        for (final ComparisonMode mergeMode : ComparisonMode.values()) {
            final JPanel modePanel = createModePanel(mergeMode);
            modePanels.put(mergeMode, modePanel);
        }
        // Matches the comparison button that createOptionsPanel preselects, whatever the saved
        // preference says; the preference is applied further down by clicking the merge button.
        mode = ComparisonMode.COMPARISON;

        stepLabel  = new JLabel(Messages.getString(MessageKeys.startmerge_lbl_step_begin_merge));
        UiUtils.styleLabel(stepLabel, Font.BOLD);
        
        startButton = new JButton(Messages.getString(MessageKeys.start_merge_dlg_start_button), UiUtils.loadIcon("run_exc.gif"));
        startButton.setToolTipText(Messages.getString(MessageKeys.start_merge_dlg_start_button_compare_tooltip));
        // Starts disabled; updateStartButton below sets the real state once the rows exist and
        // hold their initial paths.
        startButton.setEnabled(false);
        startButton.addActionListener(new StartListener(this));

        // load html page for "overview", based on locale
		loadHelpPage();
		
		// Builds steps 1 to 3, which creates the left, right and base rows; every step after this
		// may use them.
		JPanel optionsPanel = createOptionsPanel();
        
        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        
        // The saved merge preference is restored only in the team edition, by clicking the merge
        // button so that the same listener runs as for a user click.
        if (teamEdition && getMode().equals(ComparisonMode.MERGE)) {
			selectMergeMode();
		}
        
        // Computes the first enabled state of the start button from the paths passed in.
        updateStartButton();
        
        setResizable(true);
        
        // Minimum width is 1150 with the help pane preference on and 800 without it; minimum
        // height is 530 in comparison mode and 605 otherwise, read after the optional merge click
        // above.
        int minWidth = Preferences.getInstance().showHelpPane.getValue() ? 1150 : 800;
		int minHeight = mode.equals(ComparisonMode.COMPARISON) ? 530 : 605;
		setMinimumSize(new Dimension(minWidth, minHeight));
		addComponentListener(new ResizeListener(this));
        // pack sizes the window from getPreferredSize, whose width this class overrides.
        pack();
        UiUtils.placeWindow(this);
    }

	/**
	 * Compares the saved operation preference, ignoring case, with each enum's toString; any other
	 * value, including null, is logged as a warning and treated as COMPARISON.
	 */
	private ComparisonMode getMode() {
		String modeStr = Preferences.getInstance().operationMode.getValue();
		if (ComparisonMode.COMPARISON.toString().equalsIgnoreCase(modeStr)) {
			return ComparisonMode.COMPARISON;
		} else if (ComparisonMode.MERGE.toString().equalsIgnoreCase(modeStr)) {
			return ComparisonMode.MERGE;
		} else {
			log.warn("Unexpected Operation Mode: " + modeStr);
			return ComparisonMode.COMPARISON;
		}
	}

	/**
	 * Returns the path of the file behind a role's row, or an empty string when the row has no
	 * source or the source has no file; hasBaseModel reads that empty string as "no base".
	 */
	public String getModelPath(ModelRole modelRole) {
        final AbstractModelRow row = (AbstractModelRow) modelsByRole.get(modelRole);
        final ModelSource source = row.getSource();
        String path = "";
        if (source != null) {
            final File file = source.getFile();
            path = file == null ? "" : file.getPath();
        }
        return path;
    }

    /**
     * Delegates to the row; the role must already have an entry in modelsByRole.
     */
    public void setModelPath(ModelRole modelRole, String path) {
        final AbstractModelRow row = (AbstractModelRow) modelsByRole.get(modelRole);
        row.setPath(path);
    }

    /**
     * Only SubsystemModelRow rows carry a subsystem path; any other row, such as the output row,
     * is logged as an error and yields an empty string.
     */
    public String getSubsystemPath(ModelRole modelRole) {
        final AbstractModelRow row = (AbstractModelRow) modelsByRole.get(modelRole);
        if (row instanceof SubsystemModelRow) {
            return ((SubsystemModelRow) row).getSubsystemPath();
        } else {
        	log.error("Trying to get the subsystem path for the output row.");
            return "";
        }
    }

    /**
     * Like getSubsystemPath: for a row that is not a SubsystemModelRow, the path is ignored and an
     * error is logged.
     */
    public void setSubsystemPath(ModelRole modelRole, String path) {
        final AbstractModelRow row = (AbstractModelRow) modelsByRole.get(modelRole);
        if (row instanceof SubsystemModelRow) {
            ((SubsystemModelRow) row).setSubsystemPath(path);
        } else {
        	log.error("Subsystem path NOT set. It's not possible to set the subsystem path for the output row.");
        }
    }

    /**
     * Builds one mode's panel: a header row indented by a 57-pixel strut, followed by
     * mode-specific content. COMPARISON puts a ComparisonPanel beside the header. MERGE adds an
     * output section with two exclusive radio buttons (left model or another file) and the output
     * row. The MERGE branch also assigns outputFileButton and outputModel and registers the output
     * row in modelsByRole, which is why the constructor builds all mode panels before anything
     * that reads them.
     */
    private JPanel createModePanel(final ComparisonMode mergeMode) {
        JPanel modePanel = new JPanel();
        modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
        Box headerPanel = Box.createHorizontalBox();
        ModeHeader header = new ModeHeader(this);
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        headerPanel.add(Box.createHorizontalStrut(57));
        headerPanel.add(header);
        modePanel.add(headerPanel);

        switch (mergeMode) {
            case COMPARISON:
                ComparisonPanel comparisonPanel = new ComparisonPanel(this);

                headerPanel.add(Box.createHorizontalStrut(10));
                headerPanel.add(comparisonPanel);
                headerPanel.add(Box.createGlue());

                break;

            case MERGE:
                JPanel outputPanel = new JPanel(new GridBagLayout());

                JLabel outputModelLabel = new JLabel(Messages.getString(MessageKeys.startmerge_lbl_save_merge_output_to));
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.ipady = 8;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                outputPanel.add(outputModelLabel, gridBagConstraints);

                final JRadioButton leftModelButton = new JRadioButton(Messages.getString(MessageKeys.startmerge_lbl_left_model));
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
                outputPanel.add(leftModelButton, gridBagConstraints);

                // The tooltip defaults to the output description and is replaced by outputPath
                // when one was passed in.
                outputFileButton = new JRadioButton(Messages.getString(MessageKeys.startmerge_lbl_other_model_file));
                outputFileButton.setToolTipText(Messages.getString(MessageKeys.tooltip_textfield_output_desc));
                if(outputPath != null) {
                	outputFileButton.setToolTipText(outputPath);
                }
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                outputPanel.add(outputFileButton, gridBagConstraints);

                // The group makes the two choices exclusive; the left model is the first
                // selection, which is why the output row is disabled below.
                final ButtonGroup group = new ButtonGroup();
                group.add(leftModelButton);
                group.add(outputFileButton);
                leftModelButton.setSelected(true);

                outputModel = new ModelRow(ModelRole.Output);
                outputModel.addDocumentListener(documentListener);
                final String outputDesc = Messages.getString(MessageKeys.tooltip_textfield_output_desc);
                // With a null label, layoutModelRow leaves out the label cell and never uses
                // outputPath, so the field keeps outputDesc as its tooltip.
                layoutModelRow(outputPanel, outputModel, null, outputDesc, outputPath);
                modePanel.add(outputPanel);

                modelsByRole.put(ModelRole.Output, outputModel);
                // Disabled to match the preselected left-model choice; refreshOutputModel enables
                // it while the other-file button is selected.
                outputModel.setEnabled(false);
                labelRegistry.register(outputModel.getField().getComponent(), ModelRole.Output);
                labelRegistry.register(outputFileButton, ModelRole.Output);
                // A 23x23 icon in the button background colour fills the output row's button
                // panel.
                final JLabel swatch = new JLabel(new ColorSwatchIcon(23, 23, UIManager.getColor("Button.background")));
                outputModel.getButtonPanel().add(swatch);

                outputFileButton.addActionListener(new OtherFileListener(this));
                leftModelButton.addActionListener(new LeftOutputListener(this));

                break;
        }

        return modePanel;
    }

    /**
     * Syncs the row states first, then enables the output row only while the other-file button is
     * selected; outputFileButton must already exist from the MERGE panel.
     */
    final void refreshOutputModel() {
        updateModelModes();
        outputModel.setEnabled(outputFileButton.isSelected());
    }

    /**
     * In merge mode with a separate file, the left row stays enabled and the output row enters
     * FILE_OUTPUT; with the left model as output, the left row is disabled and the output target
     * is cleared. In comparison mode, left is enabled and the output target is cleared. Each path
     * ends by recomputing the start button.
     */
    final void updateModelModes() {
        if (mode == ComparisonMode.MERGE) {
            if (outputFileButton.isSelected()) {
                leftModel.setState(RowState.ENABLED);
                outputModel.setState(RowState.FILE_OUTPUT);
            } else {
                leftModel.setState(RowState.DISABLED);
                outputModel.setOutputTarget(null);
            }
        } else {
            leftModel.setState(RowState.ENABLED);
            outputModel.setOutputTarget(null);
        }
        updateStartButton();
    }

	/**
	 * Builds three optional slots from preferences: a disabled slot stays null, and an enabled one
	 * takes its file setting when its use-file flag is on and its command text otherwise. For
	 * example, slot 1 enabled with use-file off gives DiffPath(Commands, primary1Commands), while
	 * slots 2 and 3 disabled give nulls.
	 */
	static DiffPaths readPrimarySources() {
		DiffPath primaryDiff1 = null;
		DiffPath primaryDiff2 = null;
		DiffPath primaryDiff3 = null;

		Preferences preferences = Preferences.getInstance();

		if (preferences.primary1Enabled.getValue()) {
			if (preferences.primary1UseFile.getValue()) {
				primaryDiff1 = new DiffPath(DiffPathType.File, preferences.primary1File.getValue());
			} else {
				primaryDiff1 = new DiffPath(DiffPathType.Commands, preferences.primary1Commands.getValue());
			}
		}
		if (preferences.primary2Enabled.getValue()) {
			if (preferences.primary2UseFile.getValue()) {
				primaryDiff2 = new DiffPath(DiffPathType.File, preferences.primary2File.getValue());
			} else {
				primaryDiff2 = new DiffPath(DiffPathType.Commands, preferences.primary2Commands.getValue());
			}
		}
		if (preferences.primary3Enabled.getValue()) {
			if (preferences.primary3UseFile.getValue()) {
				primaryDiff3 = new DiffPath(DiffPathType.File, preferences.primary3File.getValue());
			} else {
				primaryDiff3 = new DiffPath(DiffPathType.Commands, preferences.primary3Commands.getValue());
			}
		}
		return new DiffPaths(primaryDiff1, primaryDiff2, primaryDiff3); 
	}


	/**
	 * Same rule as readPrimarySources, applied to the three secondary slots: disabled slots stay
	 * null, and enabled ones become File or Commands entries depending on their use-file flag.
	 */
	static DiffPaths readSecondarySources() {
		DiffPath secondaryDiff1 = null;
		DiffPath secondaryDiff2 = null;
		DiffPath secondaryDiff3 = null;

		Preferences preferences = Preferences.getInstance();

		if (preferences.secondary1Enabled.getValue()) {
			if (preferences.secondary1UseFile.getValue()) {
				secondaryDiff1 = new DiffPath(DiffPathType.File, preferences.secondary1File.getValue());
			} else {
				secondaryDiff1 = new DiffPath(DiffPathType.Commands, preferences.secondary1Commands.getValue());
			}
		}
		if (preferences.secondary2Enabled.getValue()) {
			if (preferences.secondary2UseFile.getValue()) {
				secondaryDiff2 = new DiffPath(DiffPathType.File, preferences.secondary2File.getValue());
			} else {
				secondaryDiff2 = new DiffPath(DiffPathType.Commands, preferences.secondary2Commands.getValue());
			}
		}
		if (preferences.secondary3Enabled.getValue()) {
			if (preferences.secondary3UseFile.getValue()) {
				secondaryDiff3 = new DiffPath(DiffPathType.File, preferences.secondary3File.getValue());
			} else {
				secondaryDiff3 = new DiffPath(DiffPathType.Commands, preferences.secondary3Commands.getValue());
			}
		}
		return new DiffPaths(secondaryDiff1, secondaryDiff2, secondaryDiff3); 
	}


	/**
	 * Wraps helpPane, so it must run after that field is assigned; the pane is 350x500 by
	 * preference, starts visible only if showHelpPane is on, and a PaneVisibilityListener follows
	 * later changes to that preference.
	 */
	protected JScrollPane createHelpScrollPane() {
		JScrollPane scrollPane = new JScrollPane(helpPane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(350, 500));
		scrollPane.setVisible(Preferences.getInstance().showHelpPane.getValue());
		Preferences.getInstance().showHelpPane.addListener(new PaneVisibilityListener(this, scrollPane));
		return scrollPane;
	}


	/**
	 * Lays out the three numbered steps in a two-column GridBagLayout: a narrow column for the
	 * large step numbers and a wide one for each StepPanel, with each row closed by REMAINDER.
	 * Step 1 holds the operation radio buttons, step 2 the file rows, preview and the stacked mode
	 * panels, and step 3 the start button. The rows built here must exist before
	 * labelRegistry.refresh and before the constructor calls updateStartButton.
	 */
	protected JPanel createOptionsPanel() {
		JPanel optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// The first row is a 15-pixel top gap spanning the full width.
		panel.add(Box.createVerticalStrut(15), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		// The second row fixes the number column with a 40-pixel strut, and the glue's weightx
		// gives all spare width to the second column.
		panel.add(Box.createHorizontalStrut(40), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(Box.createHorizontalGlue(), gridBagConstraints);


		/*****
		 * Step 1 - Choose Operation
		 *****/

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		panel.add(createStepLabel("1"), gridBagConstraints);

		StepPanel step1Panel = new StepPanel(this);
		step1Panel.title.setText(Messages.getString(MessageKeys.startmerge_lbl_step_select_mode));
		// GridLayout(0,1) stacks the radio buttons one per row.
		step1Panel.content.setLayout(new GridLayout(0,1));

		comparisonButton = new JRadioButton(Messages.getString(MessageKeys.operation_mode_comparison));
		comparisonButton.setToolTipText(Messages.getString(MessageKeys.tooltip_operation_mode_comparison));
		step1Panel.content.add(comparisonButton);
		
		mergeButton = new JRadioButton(Messages.getString(MessageKeys.operation_mode_merge));
		mergeButton.setToolTipText(Messages.getString(MessageKeys.tooltip_operation_mode_merge));
		step1Panel.content.add(mergeButton);
		
		final ButtonGroup mergeOperationGroup = new ButtonGroup();
		
		// Without the team edition the merge button is disabled, labelled with the required
		// edition, and kept out of the group, so comparison is the only selectable choice.
		if(teamEdition){
			mergeOperationGroup.add(mergeButton);
		} else {
			mergeButton.setEnabled(false);
			mergeButton.setText(Messages.getString(MessageKeys.operation_mode_merge) + " " + Messages.getString(MessageKeys.requires_edition, Edition.JALTALIO_TEAM.productName));
		}
		
		mergeOperationGroup.add(comparisonButton);

		// Matches the starting mode set in the constructor.
		comparisonButton.setSelected(true);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(12,0,0,0);
		panel.add(step1Panel, gridBagConstraints);


		/*****
		 * Step 2 - Choose Files
		 *****/

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(Box.createVerticalStrut(8), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		panel.add(createStepLabel("2"), gridBagConstraints);

		StepPanel step2Panel = new StepPanel(this);
		step2Panel.title.setText(Messages.getString(MessageKeys.startmerge_lbl_step_select_files));
		step2Panel.content.setLayout(new GridBagLayout());
		step2Panel.content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Creates the left, right and base rows and registers them, which must happen before
		// labelRegistry.refresh below.
		JPanel modelPanel = createModelPanel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		step2Panel.content.add(modelPanel, gridBagConstraints);

		previewLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		labelRegistry.refresh();

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		// The preview sits in the second column and spans both rows, beside the file rows and the
		// mode-specific panel.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.insets.bottom = 1;
		step2Panel.content.add(previewLabel, gridBagConstraints);

		/* Here is the operation-specific option panel */
		
		JPanel operationSpecificOptionsPanel = new JPanel(new GridBagLayout());
		// All mode panels share cell (0,0); because only one is visible at a time, that cell shows
		// the current mode's panel.
		for (final ComparisonMode mergeMode : ComparisonMode.values()) {
			final JPanel modePanel = (JPanel) modePanels.get(mergeMode);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			operationSpecificOptionsPanel.add(modePanel, gridBagConstraints);
		}

		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(12,0,0,0);
		step2Panel.content.add(operationSpecificOptionsPanel, gridBagConstraints);
		
		
		// Only the comparison-mode panel is shown at first.
		((JPanel) modePanels.get(ComparisonMode.MERGE)).setVisible(false);
		((JPanel) modePanels.get(ComparisonMode.COMPARISON)).setVisible(true);

		// One listener instance serves both buttons.
		ModeSelectionListener modeSelListener = new ModeSelectionListener(this);
		mergeButton.addActionListener(modeSelListener);
		comparisonButton.addActionListener(modeSelListener);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(12,0,0,0);
		panel.add(step2Panel, gridBagConstraints);


		/*****
		 * Step 3 - Let's Go!
		 *****/
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		panel.add(createStepLabel("3"), gridBagConstraints);

		StepPanel step3Panel = new StepPanel(this, stepLabel, new JPanel(new GridBagLayout()));
		step3Panel.title.setText(Messages.getString(MessageKeys.startmerge_lbl_step_begin_comparison));

		JToolBar startButtonBar = new JToolBar();
		startButtonBar.setFloatable(false);
		startButtonBar.add(startButton);
		// A new ModelEventBus receives both this dialog and the shared model listener.
		ModelEventBus eventBus = new ModelEventBus();
		eventBus.register(this);
		eventBus.register(listener);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		step3Panel.content.add(startButtonBar, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		step3Panel.content.add(Box.createHorizontalGlue(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(12,0,0,0);
		panel.add(step3Panel, gridBagConstraints);


		/** Padding at the bottom **/
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weighty = 1.0;
		// weighty 1.0 gives all spare height to this last strut, keeping the steps at the top.
		panel.add(Box.createVerticalStrut(16), gridBagConstraints);

		optionsPanel.add(panel, BorderLayout.CENTER);
		
		// small tweak to increase A TINY BIT the empty space at the bottom of the dialog.
		// This simple thing increases the amount of free space from 16 pixels to 66.
		Dimension size = optionsPanel.getPreferredSize();
		// The preferred size is read after every row is added, so the 50 pixels come on top of the
		// full content height.
		optionsPanel.setPreferredSize(new Dimension(size.width, size.height+50));
		
		return optionsPanel;
	}

	/**
	 * Builds the left, right and base rows in that order through layoutModelRow and records each
	 * in models and modelsByRole. Left and right also get the shared model listener and a swap
	 * button each, both wired to one SwapListener instance; base gets a hint text but neither the
	 * model listener nor a swap button. Left and right are registered with the label registry
	 * through registerField, base through its field's component.
	 */
	private JPanel createModelPanel() {
        JPanel modelPanel = new JPanel(new GridBagLayout());

        leftModel = new SubsystemModelRow(ModelRole.Left);
        leftModel.addDocumentListener(documentListener);
        leftModel.addListener(listener);
        leftModel.setState(RowState.ENABLED);
        final JLabel leftModelLabel = new JLabel(Messages.getString(MessageKeys.lbl_model_target));
        final String leftModelDesc = Messages.getString(MessageKeys.tooltip_textfield_left_desc);
        layoutModelRow(modelPanel, leftModel, leftModelLabel, leftModelDesc, leftPath);
        models.add(leftModel);
        modelsByRole.put(ModelRole.Left, leftModel);
        labelRegistry.registerField(leftModel.getField(), ModelRole.Left);
        labelRegistry.register(leftModelLabel, ModelRole.Left);


        rightModel = new SubsystemModelRow(ModelRole.Right);
        rightModel.addDocumentListener(documentListener);
        rightModel.addListener(listener);
        rightModel.setState(RowState.ENABLED);
        final JLabel rightModelLabel = new JLabel(Messages.getString(MessageKeys.lbl_model_contrib));
        final String rightModelDesc = Messages.getString(MessageKeys.tooltip_textfield_right_desc);
        layoutModelRow(modelPanel, rightModel, rightModelLabel, rightModelDesc, rightPath);
        models.add(rightModel);
        modelsByRole.put(ModelRole.Right, rightModel);
        labelRegistry.registerField(rightModel.getField(), ModelRole.Right);
        labelRegistry.register(rightModelLabel, ModelRole.Right);
        
        final SwapListener swapListener = new SwapListener(this);
        JButton swapButton = new JButton(UiUtils.loadIcon("swap.png"));
        swapButton.addActionListener(swapListener);
        swapButton.setToolTipText(Messages.getString(MessageKeys.tooltip_swap_models));
        leftModel.getButtonPanel().add(swapButton);
        swapButton = new JButton(UiUtils.loadIcon("swap.png"));
        swapButton.addActionListener(swapListener);
        swapButton.setToolTipText(Messages.getString(MessageKeys.tooltip_swap_models));
        rightModel.getButtonPanel().add(swapButton);

        String baseModelHint = Messages.getString(MessageKeys.hint_base_textfield);
        baseModel = new SubsystemModelRow(ModelRole.Base, baseModelHint);
        baseModel.addDocumentListener(documentListener);
        baseModel.setState(RowState.ENABLED);
        final JLabel baseModelLabel = new JLabel(Messages.getString(MessageKeys.lbl_model_base));
        final String baseModelDesc = Messages.getString(MessageKeys.tooltip_textfield_base_desc);
        layoutModelRow(modelPanel, baseModel, baseModelLabel, baseModelDesc, basePath);
        models.add(baseModel);
        modelsByRole.put(ModelRole.Base, baseModel);
        labelRegistry.register(baseModel.getField().getComponent(), ModelRole.Base);
        labelRegistry.register(baseModelLabel, ModelRole.Base);

        // A trailing strut with weighty 1.0 absorbs spare height, so the rows stay packed at the
        // top.
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weighty = 1.0;
        modelPanel.add(Box.createVerticalStrut(0), gridBagConstraints);
        return modelPanel;
    }

	/**
	 * Step number in 28-point bold italic, using Arial when available and otherwise the label's
	 * own font, in a fixed RGB colour.
	 */
	JLabel createStepLabel(String text) {
		JLabel label = new JLabel(text);
		Font font = UiUtils.isFontAvailable("Arial") ? new Font("Arial", Font.BOLD | Font.ITALIC, 28) : label.getFont().deriveFont(Font.BOLD | Font.ITALIC, 28f);
		label.setFont(font);
		label.setForeground(new Color(0,57,90));
		return label;
	}

    @Override
    public Dimension getPreferredSize() {
        // Width is fixed at 800 whatever the content; only the height comes from the layout.
        Dimension dim = super.getPreferredSize();
        dim.width = 800;
        return dim;
    }

    /**
     * Update this window for the specified mode
     *
     * @param newMergeMode
     */
    protected void updateForMode(ComparisonMode newMergeMode) {
        // Changes only texts: the step-3 label, the start tooltip and the window title; neither
        // the mode field nor any row state is touched.
        switch (newMergeMode) {
            case COMPARISON:
            	stepLabel.setText(Messages.getString(MessageKeys.startmerge_lbl_step_begin_comparison));
            	startButton.setToolTipText(Messages.getString(MessageKeys.start_merge_dlg_start_button_compare_tooltip));
                setTitle(Messages.getString(MessageKeys.start_merge_dlg_compare_title, SimMerge.getProductName()));
                break;

            case MERGE:
            	stepLabel.setText(Messages.getString(MessageKeys.startmerge_lbl_step_begin_merge));
            	startButton.setToolTipText(Messages.getString(MessageKeys.start_merge_dlg_start_button_tooltip));
                setTitle(Messages.getString(MessageKeys.start_merge_dlg_title, SimMerge.getProductName()));
                break;
        }
    }

    /**
     * Update the state of the start button
     */
    final void updateStartButton() {
        // Called at the end of updateModelModes and from the constructor, so any state change
        // routed through those keeps the button current.
        startButton.setEnabled(isReadyToStart());
    }

    /**
     * Collects left and right, base only when a base path is set, and output only in merge mode
     * with the other-file button selected. It returns false at the first row whose validation is
     * missing or invalid. Example: in comparison mode with an empty base path, only two rows are
     * checked.
     */
    private boolean isReadyToStart() {
        final ArrayList modelList = new ArrayList(4);
        modelList.add(leftModel);
        modelList.add(rightModel);
        if (hasBaseModel()) modelList.add(baseModel);
        if (mode == ComparisonMode.MERGE && outputFileButton.isSelected()) modelList.add(outputModel);
        for (Iterator iterator = modelList.iterator(); iterator.hasNext();) {
            AbstractModelRow row = (AbstractModelRow) iterator.next();
            if (row.getValidation() == null) return false;
            if (!row.getValidation().isValid()) return false;
        }

        return true;
    }

    final boolean hasBaseModel() {
        // A base counts as present only when its row resolves to a non-empty file path.
        return !getModelPath(ModelRole.Base).equals("");
    }
    
    /**
	 * set the help file to display to the user, depending on the application locale
	 */
	void loadHelpPage() {
		// Looks in docs/mergemode under the install directory and picks the file for the messages
		// locale.
		final File rootDir = new File(SimMerge.getInstallDir(), "docs" + File.separator + "mergemode");
		// resolveHelpFile runs outside the try, so its IllegalArgumentException for a null locale
		// reaches the constructor instead of being logged.
		final File htmlHelpFile = resolveHelpFile(rootDir, Messages.getInstance().getLocale());

		try {
			// Any exception while loading, such as a missing file, is logged and the pane is
			// emptied instead.
			helpPane.setPage(htmlHelpFile.toURI().toURL());
		} catch (Exception e) {
			log.warn("Unable to load HTML Help page; clearing panel");
			helpPane.setText(null);
		}
	}

	/**
	 * This is a util method used to determine which help file we should
	 * display for the currently selected locale.
	 * 
	 * Example: if the user selects a locale of "de" (i.e. German) and that language
	 * is available, we will attempt to use the "overview_de.html" file.  If the
	 * locale is not available, we will use "overview.html".
	 * <p>
	 * Locale-specific files are looked up in the given directory using the
	 * "overview_&lt;language&gt;.html" naming convention.
	 * @param parentDir - the main directory which contains all help files
	 * @param myLocale - the current application locale
	 * 
	 * @return <b>File</b> - the locale-appropriate help file (or in the
	 * worst case, the default file)
	 */
	File resolveHelpFile(File parentDir, Locale myLocale) {
		if (parentDir == null) {
			throw new IllegalArgumentException("parentDir cannot be null");
		}

		if (myLocale == null) {
			throw new IllegalArgumentException("locale cannot be null");
		}

		// Only the language part of the locale counts, so de_AT looks for overview_de.html;
		// English skips the disk check and goes straight to overview.html.
		if (!myLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			// determine the expected file name for our current locale, and if present in the directory,
			// we're going to display it, since it matches our current locale.
			String localizedFileName = "overview" + "_" + myLocale.getLanguage() + ".html";

			File localeFile = new File(parentDir, localizedFileName);
			// isFile is false for a directory or a missing path, so either one falls back to the
			// default file.
			if (localeFile.isFile()) {
				return localeFile;
			} else {
				// unavailable - fall thru to default overview file
				log.warn("'" + localizedFileName + "' doesn't exist; using 'overview.html' instead");
			}
		}

		// The default file is returned without checking that it exists; loadHelpPage handles a
		// failed load.
		return new File(parentDir, "overview.html");
	}
	
    /**
     * Adds one row as two grid lines: the label (if any), the path field stretched horizontally,
     * and the button panel closing the first line; then a glue cell under the label column, the
     * row's indicator under the field, and trailing glue closing the second line. When a label and
     * a non-null tooltip argument are both given, that argument replaces desc for both the label
     * and field tooltips; without a label, desc is used as given.
     */
    public void layoutModelRow(JPanel panel, AbstractModelRow row, JLabel label, String desc, String tooltip) {
        if(label != null) {
        	if (tooltip != null) {
            	desc = tooltip;
            }
        	label.setToolTipText(desc);
            final GridBagConstraints labelConstraints = new GridBagConstraints();
            labelConstraints.anchor = GridBagConstraints.WEST;
            panel.add(label, labelConstraints);
        }

        PathField field = row.getField();
        field.setToolTipText(desc);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        panel.add(field, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(row.getButtonPanel(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(Box.createGlue(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        panel.add(row.getIndicator(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(Box.createGlue(), gridBagConstraints);
    }

    /**
     * Ends the program, after the models opened in MATLAB are closed; Cancel on a save question keeps the window.
     */
    @Override
    public void dispose() {
        // If closeMatlab returns false, the method returns without hiding or disposing, so the
        // window stays open.
        if (!SimMerge.closeMatlab(this)) {
            return;
        }
        setVisible(false);
        // Exits with status 0; super.dispose is never reached.
        SimMerge.exit(0);
    }
    
	public void selectMergeMode() {
		// doClick fires the action listeners as a real click would; on a disabled button, as in
		// the non-team edition, the button model ignores the press and nothing happens.
		mergeButton.doClick();
	}
	
	public void selectComparisonMode() {
		comparisonButton.doClick();
	}
	
	public void selectOtherModelFile() {
		// Runs the OtherFileListener as a user click would; outputFileButton exists once the MERGE
		// panel has been built in the constructor.
		outputFileButton.doClick();
	}

	final void clearSession() {
		// Delegates directly to Session.clear.
		Session.clear();
	}

}
