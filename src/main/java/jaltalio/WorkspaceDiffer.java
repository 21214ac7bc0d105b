/*
 * Loads a base, target and contributor model file, aligns their elements pairwise and builds a
 * diff tree plus a change result from them. execute drives everything in a fixed order: load each
 * file, resolve the optional subsystem roots, align the model pairs with the three matchers,
 * optionally fold in a workspace comparison, then recursively build the DiffTree and populate the
 * DiffResult. When the merge session is not three-way, the base workspace and base root are the
 * target ones, and only target and contributor are aligned. The public getters read state that
 * execute fills in.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKeys;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.MergeSession;
import com.garravik.product.simmerge.ModelFile;
import com.garravik.product.simmerge.ProgressMessages;
import com.garravik.product.simmerge.l10n.messages.SimmergeMessageKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares a set of three models.
 * 
 * <p>This class performs loading and comparing of three input models.</p>
 */
public class WorkspaceDiffer extends BaseTask {

	private static final Logger logger = LoggerFactory.getLogger(WorkspaceDiffer.class);

  private final MergeSession mergeSession;
	private final DiffOptions options;
	private final ModelLoader modelLoader;

	/**
	 * Paths of the three model files, taken from the request; the loader, the change populator and
	 * the optional report all use these same files.
	 */
	private final File baseFile;
	private final File targetFile;
	private final File contribFile;
	
	/**
	 * Subsystem paths per model; an empty string selects the whole model, and any non-empty one
	 * switches the differ to subsystem mode.
	 */
	private final String baseSubsystem;
	private final String targetSubsystem;
	private final String contribSubsystem;

	/**
	 * Loaded sessions, set by execute; in two-way mode baseWorkspace is the same object as
	 * targetWorkspace.
	 */
	private Session baseWorkspace;
	private Session targetWorkspace;
	private Session contribWorkspace;

	/**
	 * Roots the diff is restricted to, from resolveSubsystem; in two-way mode baseRoot is
	 * targetRoot.
	 */
	private System baseRoot;
	private System targetRoot;
	private System contribRoot;

	/**
	 * One matcher per model pair; they are attached to sessions by applyMatcher and to alignment
	 * pairs, and all three are handed to the diff strategy.
	 */
	Matcher2 baseTargetMatcher;
	Matcher2 baseContribMatcher;
	Matcher2 targetContribMatcher;
	
	/**
	 * Null until execute finishes building the tree.
	 */
	private DiffResult diffResult;

	private final ProgressTracker2 tracker;

	private final ComparisonReport workspaceComparer;

	/**
	 * True when any loaded session reports load errors, even though loading itself returned a
	 * session.
	 */
	private boolean hasUnresolvedModels;

	/**
	 * Constructs a workspace differ.
	 * 
	 * @param mergeSession
	 *          a workspaces merge session
	 * @param options
	 *          diff options
	 * @param modelLoader
	 *          a model loader
	 * @param request
	 *          a merge request
	 * @param tracker
	 *          receives the progress of the workspace comparison
	 * @param withReport
	 *          <code>true</code> to also compare the workspaces of the models
	 * @param diffPaths
	 *          additional paths of the three models
	 */
	public WorkspaceDiffer(MergeSession mergeSession, DiffOptions options, ModelLoader modelLoader,
			DiffRequest request, ProgressTracker2 tracker, boolean withReport, DiffPaths diffPaths) {
		this.mergeSession = mergeSession;
		this.options = options;
		this.modelLoader = modelLoader;
		baseFile = request.getBaseFile();
		targetFile = request.getTargetFile();
		contribFile = request.getContribFile();
		baseSubsystem = request.getBaseSubsystem();
		targetSubsystem = request.getTargetSubsystem();
		contribSubsystem = request.getContribSubsystem();
		this.tracker = tracker;
		// The comparison report is built only when withReport is set; otherwise it stays null and
		// execute skips the workspace comparison step.
		ComparisonReport report = null;
		if (withReport) {
			// Each side pairs its model file with its extra paths and the parent directory of the
			// request's location for that side.
			ModelFileRef base = new ModelFileRef(baseFile, diffPaths.getBasePaths(), request
					.getBaseLocation().getParentFile());
			ModelFileRef target = new ModelFileRef(targetFile, diffPaths.getTargetPaths(), request
					.getTargetLocation().getParentFile());
			ModelFileRef contrib = new ModelFileRef(contribFile, diffPaths.getContribPaths(),
					request.getContribLocation().getParentFile());
			report = new ComparisonReport(this.tracker, base, target, contrib);
		}
		this.workspaceComparer = report;
	}

	@Override
  protected void execute(LicenseListener licenseListener) {
		ProgressAdapter progress = new ProgressAdapter(licenseListener);
		Model adapter = new ProgressSinkImpl(progress);
    long loadStampTs = java.lang.System.currentTimeMillis();
    // Progress steps: target load, contributor load and comparing make three; three-way adds the
    // base load, so messages run 1/4 base, 2/4 target, 3/4 contrib, 4/4 comparing, or 1/3 to 3/3
    // in two-way mode.
    int total = 3;
    int current = 1;
    progress.onMessage(Messages.get(SimmergeMessageKeys.msg_progressdlg_loading_models));
    // Only a three-way merge loads the base file; in three-way mode the sub-progress shares below
    // add up to 0.30 + 0.40 + 0.02 + 0.07 + 0.01 + 0.05 + 0.15 = 1.00.
    if (mergeSession.isThreeWay()) {
      total++;
			progress.onMessage(ProgressMessages.format(Messages.get(SimmergeMessageKeys.msg_progressdlg_loading_base),
			  current++, total));
      baseWorkspace = loadModel(new ModelFile(baseFile),
          adapter.subProgress(0.10));
		}
		progress.onMessage(ProgressMessages.format(Messages
      .get(SimmergeMessageKeys.msg_progressdlg_loading_target), current++, total));
		targetWorkspace = loadModel(new ModelFile(targetFile),
		  adapter.subProgress(0.10));
		progress.onMessage(ProgressMessages.format(Messages
				.get(SimmergeMessageKeys.msg_progressdlg_loading_contrib), current++, total));
		contribWorkspace = loadModel(new ModelFile(contribFile),
		  adapter.subProgress(0.10));
		// Aliasing the target as base lets the later code, which reads baseWorkspace
		// unconditionally, run unchanged in two-way mode.
		if (!mergeSession.isThreeWay()) {
			baseWorkspace = targetWorkspace;
		}
		// loadModel either returns a session or throws, so all three sessions are non-null here;
		// errors reported in their load status only set this flag.
		hasUnresolvedModels = baseWorkspace.getLoadStatus().hasErrors()
				|| targetWorkspace.getLoadStatus().hasErrors()
				|| contribWorkspace.getLoadStatus().hasErrors();
		long loadTs = (java.lang.System.currentTimeMillis() - loadStampTs);

    //init product license after all models successfully loaded
    if (!ProductLicense.instance().isLicensed()) {
      ProductLicense.instance().setLicensed(true);
      // The flag is set first, so later runs on the same ProductLicense instance skip this
      // initialization; in two-way mode no base workspace is passed.
      SessionInitializer.initialize(
          mergeSession,
          (mergeSession.isThreeWay() ? baseWorkspace : null),
          targetWorkspace,
          contribWorkspace);
    }
		
    long diffStampTs = java.lang.System.currentTimeMillis();
		progress.onMessage(ProgressMessages
				.format(Messages.get(SimmergeMessageKeys.msg_progressdlg_loading_comparing), current++, total));
		// Fresh matchers per run; they must exist before any alignment, because the aligners
		// record matches in them.
		baseTargetMatcher = new MatcherBaseTarget();
		baseContribMatcher = new MatcherBaseContrib();
		targetContribMatcher = new MatcherTargetContrib();
		if (mergeSession.isThreeWay()) {
			// Roots must be resolved before matchSubsystems and hasValidSubsystems, which read
			// baseRoot, targetRoot and contribRoot.
			this.baseRoot = resolveSubsystem(baseWorkspace, this.baseSubsystem);
			this.targetRoot = resolveSubsystem(targetWorkspace, this.targetSubsystem);
			this.contribRoot = resolveSubsystem(contribWorkspace, this.contribSubsystem);
			AlignmentSet alignSet;
			// With a subsystem selection only the chosen systems are aligned, otherwise the whole
			// sessions; the same choice is made for each pair.
			if (hasSubsystemSelection()) {
				alignSet = matchSubsystems(baseWorkspace, targetWorkspace,
            baseRoot, targetRoot,
            baseTargetMatcher, adapter.subProgress(0.20));
			} else {
				alignSet = matchWorkspaces(baseWorkspace, targetWorkspace,
				  baseTargetMatcher, adapter.subProgress(0.20));
			}
			logAlignmentStats(alignSet, "BT");
			// The alignment set serves only the statistics log and is not kept afterwards.
			alignSet = null;

			if (hasSubsystemSelection()) {
				alignSet = matchSubsystems(baseWorkspace, contribWorkspace,
            baseRoot, contribRoot,
            baseContribMatcher, adapter.subProgress(0.20));
			} else {
				alignSet = matchWorkspaces(baseWorkspace, contribWorkspace,
				  baseContribMatcher, adapter.subProgress(0.20));
			}
			logAlignmentStats(alignSet, "BC");
			alignSet = null;
			
			// assign the matchers to the base model
			applyMatcher(baseWorkspace, baseTargetMatcher, adapter.subProgress(0.01));
			applyMatcher(baseWorkspace, baseContribMatcher, adapter.subProgress(0.01));
			
			Model logAdapter = adapter.subProgress(0.07);
			runMatching();
			logAdapter.finish();
			
			// The target-contributor matcher is attached after runMatching, once the strategy has
			// been run with the base matchers.
			applyMatcher(targetWorkspace, targetContribMatcher, adapter.subProgress(0.01));
		} else {
			// Two-way mode: only target and contributor are resolved and aligned, and that single
			// alignment takes the 0.49 share.
			this.targetRoot = resolveSubsystem(targetWorkspace, this.targetSubsystem);
			this.contribRoot = resolveSubsystem(contribWorkspace, this.contribSubsystem);
			this.baseRoot = this.targetRoot;
			AlignmentSet alignmentSet;
			if (hasSubsystemSelection()) {
				alignmentSet = matchSubsystems(targetWorkspace, contribWorkspace,
						targetRoot, contribRoot, targetContribMatcher, adapter.subProgress(0.49));				
			} else {
				alignmentSet = matchWorkspaces(targetWorkspace, contribWorkspace,
				  targetContribMatcher, adapter.subProgress(0.49));
			}
			logAlignmentStats(alignmentSet, "TC");
			alignmentSet = null;
			applyMatcher(targetWorkspace, targetContribMatcher, adapter.subProgress(0.01));
		}
		// Contributor details are included only when the three sessions are neither all trivial
		// nor all simple; for example three simple sessions give contrib false.
		if (workspaceComparer != null) {
			boolean trivial = (baseWorkspace.isTrivial() && targetWorkspace.isTrivial()
					&& contribWorkspace.isTrivial());
			boolean simple = (baseWorkspace.isSimple() && targetWorkspace.isSimple() && contribWorkspace
					.isSimple());
			boolean contrib = !trivial && !simple;
			workspaceComparer.setIncludeContrib(contrib);
			logger.info("Comparing workspaces...");
			workspaceComparer.compute();
			applyComparison(workspaceComparer, Model.NO_PROGRESS, contrib);
		}
		// The tree is built only after every alignment and matcher assignment above, since the
		// child expanders depend on them.
		DiffTree diffTree = buildDiffTree(adapter.subProgress(0.05));
		diffResult = new DiffResult(diffTree);
		// computeChanges reads diffResult, so it must follow the assignment of the new DiffResult.
		computeChanges(adapter.subProgress(0.15));

		// The reported total is load time plus diff time; the license step between the two
		// timestamps is counted in neither.
		long diffTs = java.lang.System.currentTimeMillis() - diffStampTs;
		ProductInfo.instance().recordTime(loadTs + diffTs);
		logTimes(loadTs, diffTs);
	}
	
	// ------------------------------------------------------------------------
	// Workspace loading
	// ------------------------------------------------------------------------	

	private Session loadModel(ModelFile file, Model progress) {
	  // Stays null unless a ParseException carries a cause, whose message then becomes the dialog
	  // details.
	  String details = null;
	  try {
      return modelLoader.load(file, progress);
    } catch (FileNotFoundException ex) {
      logger.error("Model file cannot be found: " + file, ex);
    } catch (EncodingException ex) {
      logger.error("Model file is not in a proper encoding: " + file, ex);
    } catch (ParseException ex) {
      logger.error("Model file cannot be parsed: " + file, ex);
      if (ex.getCause() != null) {
        details = ex.getCause().getMessage();
      }
    } catch (InterruptedException ex) {
      logger.error("Unexpected interruption while loading model file: " + file, ex);
    }
    // A load the user cancelled (its reader interrupted) is no damaged file: the task ends with nothing shown.
    if (isCancelled()) {
      throw new CancellationException();
    }
    ErrorStatus.showDetailedError(Messages.get(SimmergeMessageKeys.
        msg_model_file_missing_corrupted, file.toString()),
        Messages.get(ComponentMessageKeys.error),
        details);
    // Every caught load failure not cancelled shows the error dialog and then ends here, so this method never
    // returns null. Exceptions other than the four caught ones propagate unchanged. Details are
    // passed only for a ParseException that has a cause.
    throw new IllegalStateException();
  }
	
	private void applyComparison(ComparisonReport comparer, Model progress, boolean contrib) {
		// One map per side, from entry name to its change kind; NONE entries are left out, so each
		// map holds only the names that changed on that side.
		Map<String, ChangeKind> baseChangeInfo = new HashMap<String, ChangeKind>();
		Map<String, ChangeKind> targetChangeInfo = new HashMap<String, ChangeKind>();
		Map<String, ChangeKind> contribChangeInfo = new HashMap<String, ChangeKind>();

		for (ComparisonEntry workspace: (List<ComparisonEntry>) comparer.getBaseWorkspaceChanges()) {
			String variableName = workspace.getName();
			ChangeKind change = workspace.getBaseChange();
			if (change!=ChangeKind.NONE) {
				baseChangeInfo.put(variableName, change);
			}
			change = workspace.getTargetChange();
			if (change!=ChangeKind.NONE) {
				targetChangeInfo.put(variableName, change);
			}
			change = workspace.getContribChange();
			if (change!=ChangeKind.NONE) {
				contribChangeInfo.put(variableName, change);
			}
		}
		// The base model exists only in three-way mode; in two-way mode baseWorkspace is the
		// target, and its target records are set just below.
		SimulinkModel baseModel = null;
		if (mergeSession.isThreeWay()) {
			baseModel = baseWorkspace.getModel();
			baseModel.setDataRecords(new BaseWorkspaceElement(baseChangeInfo));
		}
		SimulinkModel targetModel = targetWorkspace.getModel();
		targetModel.setDataRecords(new BaseWorkspaceElement(targetChangeInfo));
		SimulinkModel contribModel = contribWorkspace.getModel();
		contribModel.setDataRecords(new BaseWorkspaceElement(contribChangeInfo));
		// The data-record elements are paired per model pair: base-target and base-contrib only in
		// three-way mode, target-contrib always.
		if (mergeSession.isThreeWay()) {
			matchPair(baseModel.dataRecords, targetModel.dataRecords, baseTargetMatcher, 
        progress.subProgress(0.01));
			matchPair(baseModel.dataRecords, contribModel.dataRecords, baseContribMatcher, 
        progress.subProgress(0.01));
		}
		matchPair(targetModel.dataRecords, contribModel.dataRecords, targetContribMatcher, 
      progress.subProgress(0.01));
		// The model-workspace part repeats the same steps for the reference info, but only when
		// execute found the sessions neither all trivial nor all simple.
		if (contrib) {
			Map<String, ChangeKind> baseModelChangeInfo = new HashMap<String, ChangeKind>();
			Map<String, ChangeKind> targetModelChangeInfo = new HashMap<String, ChangeKind>();
			Map<String, ChangeKind> contribModelChangeInfo = new HashMap<String, ChangeKind>();
			for (ComparisonEntry model : (List<ComparisonEntry>) comparer.getModelWorkspaceChanges()) {
				String name = model.getName();
				ChangeKind change = model.getBaseChange();
				if (change!=ChangeKind.NONE) {
					baseModelChangeInfo.put(name, change);
				}
				change = model.getTargetChange();
				if (change!=ChangeKind.NONE) {
					targetModelChangeInfo.put(name, change);
				}
				change = model.getContribChange();
				if (change!=ChangeKind.NONE) {
					contribModelChangeInfo.put(name, change);
				}
			}
			SimulinkModel baseM = null;
			if (mergeSession.isThreeWay()) {
				baseM = baseWorkspace.getModel();
				baseM.setRefInfo(new ModelWorkspaceElement(baseModelChangeInfo));
			}
			SimulinkModel targetM = targetWorkspace.getModel();
			targetM.setRefInfo(new ModelWorkspaceElement(targetModelChangeInfo));
			SimulinkModel contribM = contribWorkspace.getModel();
			contribM.setRefInfo(new ModelWorkspaceElement(contribModelChangeInfo));
			if (mergeSession.isThreeWay()) {
				matchPair(baseM.refInfo, targetM.refInfo, baseTargetMatcher, 
          progress.subProgress(0.01));
				matchPair(baseM.refInfo, contribM.refInfo, baseContribMatcher, 
          progress.subProgress(0.01));
			}
			matchPair(targetM.refInfo, contribM.refInfo, targetContribMatcher, 
        progress.subProgress(0.01));
		}
	}

	/**
	 * Tests if differ should analyse subsystems instead of whole systems.
	 * 
	 * @return <code>true</code> if a subsystem selection has been made in at least
	 *         one of the models
	 */
	public boolean hasSubsystemSelection() {
		// Tests for non-empty strings without trimming, so a path of spaces only counts as a
		// selection here while resolveSubsystem treats it as the whole model.
		return !baseSubsystem.isEmpty()
				|| !targetSubsystem.isEmpty()
				|| !contribSubsystem.isEmpty();
	}

	/**
	 * @return true if a subsystem selection has been made and all selected
	 *         subsystems pass the grouped parent check
	 */
	public boolean hasValidSubsystems() {
	  // Without a selection this is false even though the roots exist; otherwise all three roots,
	  // base included, must have a grouped parent.
	  if (!hasSubsystemSelection()) {
	    return false;
	  }
	  return SimmergePathHelper.hasGroupedParent(baseRoot)
	      && SimmergePathHelper.hasGroupedParent(targetRoot)
	      && SimmergePathHelper.hasGroupedParent(contribRoot);
	}

	/**
   * Populates the diff result with the changes between the target and
   * contributor models.
   */
	private void computeChanges(Model progress) {
		// Changes are taken between the target and contributor files; the base model enters only
		// through the diff tree.
		ResultPopulator changePopulator = new ResultPopulator(diffResult, mergeSession,
			new ModelFile(targetFile),
			new ModelFile(contribFile), false);
		changePopulator.populate(progress);
	}
	
	/**
	 * Logs load, diff and their sum, each formatted by TimeUtilities.formatDuration.
	 */
	private void logTimes(long loadTs, long diffTs) {
		StringBuilder sb = new StringBuilder();
		sb.append("\nLoad time:\t").append(TimeUtilities.formatDuration(loadTs));
		sb.append("\nDiff time:\t").append(TimeUtilities.formatDuration(diffTs));
    sb.append("\nTotal time:\t").append(TimeUtilities.formatDuration(loadTs + diffTs));
		logger.info(sb.toString());
	}
	
	private void logAlignmentStats(AlignmentSet pairs, String tag) {
		// Counters for block pairs (sl_*) and state pairs (sf_*): same name and position, exactly
		// one of the two, or neither; plus port pairs and default-named block pairs.
		int sl_sn_sp = 0;
		int sl_sn_sp_or = 0;
		int sl_dn_dp = 0;
		int sl_total = 0;
		
		int sf_sn_sp = 0;
		int sf_sn_sp_or = 0;
		int sf_dn_dp = 0;
		int sf_total = 0;
		
		int sl_xport_eq = 0;
		int sl_xport_total = 0;

		int sf_xport_eq = 0;
		int sf_xport_total = 0;
		
		int def_name = 0;
		// Any exception while gathering stats, including a failed cast when the two sides differ
		// in type, is logged as a warning so that the statistics never stop the diff.
		try {
			Iterator<AlignmentPair> it = pairs.getPairs().iterator();
			while (it.hasNext()) {
				AlignmentPair align = it.next();
				BlockElement lhs = align.getFirst();
				BlockElement rhs = align.getSecond();
				// The pair kind is judged by the left element only; the right one is cast to the
				// same type.
				if (lhs instanceof Block) {
					sl_total++;
					Block lhsBlock = (Block)lhs;
					Block rhsBlock = (Block)rhs;
          // Example: equal names but different positions count under SN|SP; different names and
          // positions count under DN&DP.
          boolean sp = AbstractMatcher.isExactMatch(lhsBlock.getPositionAttribute(),
              rhsBlock.getPositionAttribute());
          boolean sn = lhsBlock.getName().equals(rhsBlock.getName());
          if (sn && sp) {
						sl_sn_sp++;
					} else if (!sn && !sp) {
						sl_dn_dp++;
					} else {
						sl_sn_sp_or++;
					}
					// Counts block port pairs whose port names differ; a null left name is never
					// counted as differing.
					if (MatlabArrays.hasIoPort(lhsBlock)) {
					  sl_xport_total++;
						String lN = MatlabArrays.ioPortName(lhsBlock);
						String rN = MatlabArrays.ioPortName(rhsBlock);
						if (lN!=null && !lN.equals(rN)) {
							sl_xport_eq++;
						}
					}
					if (BlockAttributeMatcher.bothDefaultNamed(lhsBlock, rhsBlock)) {
						def_name++;
					}
				} else if (lhs instanceof ChartObject) {
					ChartObject lhsChart = (ChartObject)lhs;
					ChartObject rhsChart = (ChartObject)rhs;
					// Only states are classified by name and position, comparing their position
					// values with equals; other chart objects count only in the exported-data
					// check.
					if (lhsChart instanceof State) {
						sf_total++;
						State lhsState = (State)lhsChart;
						State rhsState = (State)rhsChart;
						IntArrayValue lInt = (IntArrayValue)lhsState.getPositionParam().getValue();
						IntArrayValue rInt = (IntArrayValue)rhsState.getPositionParam().getValue();
						boolean sp = (lInt!=null && lInt.equals(rInt));
						boolean sn = lhsState.getName().equals(rhsState.getName());
						if (sn && sp) {
							sf_sn_sp++;
						} else if (!sn && !sp) {
							sf_dn_dp++;
						} else {
							sf_sn_sp_or++;
						}
					}
					// Exported input or output data pairs are counted, and those with differing
					// data names go under SF D IOPort.
					if (SimmergePathHelper.isExportedOutputData(lhsChart)
							|| SimmergePathHelper.isExportedInputData(lhsChart)) {
					  sf_xport_total++;
						String lN = SimmergePathHelper.dataName(lhsChart);
						String rN = SimmergePathHelper.dataName(rhsChart);
						if (lN!=null && !lN.equals(rN)) {
							sf_xport_eq++;
						}
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("\n(").append(tag).append(")");
			sb.append("\n\tSL SN&SP: ").append(sl_sn_sp);
			sb.append("\n\tSL SN|SP: ").append(sl_sn_sp_or);
      sb.append("\n\tSL DN&DP: ").append(sl_dn_dp);
      sb.append("\n\tSL: ").append(sl_total);
			sb.append("\n\tSF SN&SP: ").append(sf_sn_sp);
			sb.append("\n\tSF SN|SP: ").append(sf_sn_sp_or);
			sb.append("\n\tSF DN&DP: ").append(sf_dn_dp);
			sb.append("\n\tSF: ").append(sf_total);
			sb.append("\n\tSL D IOPort: ").append(sl_xport_eq);
			sb.append("\n\tSL IOPort: ").append(sl_xport_total);
			sb.append("\n\tSF D IOPort: ").append(sf_xport_eq);
			sb.append("\n\tSF IOPort: ").append(sf_xport_total);
			sb.append("\n\tDef. Name: ").append(def_name);
			// The total counts every pair in the set, including those that are neither blocks nor
			// chart objects.
			sb.append("\n\tTotal: ").append(pairs.getPairs().size());
			sb.append("\n");
			logger.info(sb.toString());
		} catch (Exception ex) {
			logger.warn("Exception while computing alignment stats: ", ex);
		}
	}

	// ------------------------------------------------------------------------
	// Workspace diff implementation
	// ------------------------------------------------------------------------

	private void runMatching() {
		// The strategy works on the resolved roots when a subsystem is selected, otherwise on the
		// whole sessions; note that the target is passed before the base.
		DiffStrategy strategy;
		if (hasSubsystemSelection()) {
			strategy = new SubsystemDiffStrategy(
					targetRoot, baseRoot, contribRoot,
					baseTargetMatcher, baseContribMatcher, targetContribMatcher);
		} else {
			strategy = new RootDiffStrategy(
					targetWorkspace, baseWorkspace, contribWorkspace,
					baseTargetMatcher, baseContribMatcher, targetContribMatcher);
		}
		strategy.run();
	}
	
	private AlignmentSet matchWorkspaces(final Session lhs,
			final Session rhs, Matcher2 matcher, Model progress) {
		// Aligns the whole sessions using the diff options; the aligner reports through the given
		// progress.
		SessionAligner aligner = new SessionAligner(
        lhs, rhs, matcher, options);
		return aligner.align(progress);
	}

	private AlignmentSet matchPair(final LeafElement lhs,
			final LeafElement rhs, Matcher2 matcher, Model progress) {
	  // Builds a set of exactly one pair with the matcher attached to it; the progress argument is
	  // not used.
	  AlignmentPair pair = new AlignmentPair(lhs, rhs);
	  pair.setMatcher(matcher);
	  AlignmentSet alignSet = new AlignmentSet();
	  alignSet.add(pair);
	  return alignSet;
  }
	
	/**
	 * Aligns a pair of selected subsystems. If the selected subsystems are valid and
	 * both owner blocks are subsystem blocks, the owner blocks and their children are
	 * aligned; otherwise the systems are aligned as a whole. The model infos of both
	 * models are aligned as well.
	 */
	private AlignmentSet matchSubsystems(final Session lhs, final Session rhs,
			System lhsSys, System rhsSys, Matcher2 matcher, Model adapter) {
		// A set keeps a pair that comes back twice only once.
		Set<AlignmentPair> pairSet = new HashSet<AlignmentPair>();
		if (hasValidSubsystems()) {
			// A valid selection means each root has a grouped parent; both parents are cast to
			// Block here.
			Block lhsBlock = ((Block)lhsSys.getParent());
			Block rhsBlock = ((Block)rhsSys.getParent());
			// If either parent block is not a subsystem, no block pairs are added and only the
			// model-info pairs below remain.
			if (MatlabArrays.isSubsystem(lhsBlock) && MatlabArrays.isSubsystem(rhsBlock)) {
				BlockAligner aligner = new BlockAligner(lhsBlock, rhsBlock, matcher);
				pairSet.add(aligner.alignPair(lhsBlock, rhsBlock, adapter));
				AlignmentResult subSet = aligner.alignChildren(adapter);
				pairSet.addAll(subSet.getPairs());
			}
		} else {
			// An invalid selection aligns the two systems as a whole; only this branch calls
			// finish on the progress.
			SystemAligner aligner = new SystemAligner(lhsSys, rhsSys, matcher);
			AlignmentResult pairs = aligner.align(adapter);
    	adapter.finish();
			pairSet.addAll(pairs.getPairs());
		}
		ModelInfo lhsInfo = lhs.getModelInfo();
		ModelInfo rhsInfo = rhs.getModelInfo();
		// Model-info pairs are added only when both sessions have model info.
		if (lhsInfo!=null && rhsInfo!=null) {
			ModelInfoAligner infoAligner = new ModelInfoAligner(
					lhsInfo.rootNode, rhsInfo.rootNode, matcher);
	    pairSet.add(infoAligner.alignInfo(lhsInfo, rhsInfo, adapter));
	    pairSet.add(infoAligner.alignRoots(lhsInfo.rootNode, rhsInfo.rootNode, adapter));
		}
		return new AlignmentSet(pairSet);
	}

	/**
	 * Resolve a subsystem from a model. If passed in string is blank, returns
	 * whole workspace root. Otherwise assumes a full path of a model beginning
	 * with root name is passed in, where each block is separated by slash.
	 *
	 * @param model the loaded model
	 * @param workspacePath the subsystem path
	 * @return subsystem system
	 */
	@SneakyThrows
  private System resolveSubsystem(Session model, String workspacePath) {
	  // A blank path (after trimming) means the whole model's system node.
	  if ("".equals(workspacePath.trim())) {
	    return model.getModel().systemNode;
	  }
	  ObjectPath subPath = new ObjectPath(workspacePath);
    String[] nodes = subPath.getSegments();
    // A path that yields no segments is logged and gives a null root.
    if (nodes.length < 1) {
      logger.error("Empty subsystem path: " + workspacePath);
      return null;
    }
    System current = model.getModel().systemNode;
    // Walks one segment per level: each segment must name a subsystem block inside the current
    // system, whose subsystem becomes the next level. Example: for "A/B", block A is looked up in
    // the root system, then B inside A's subsystem.
    for (int i = 0; i < nodes.length; i++) {
      Block subBlock = MatlabArrays.findBlock(current, nodes[i]);
      if (subBlock == null) {
        // The message shows the root name followed by the path prefix up to and including the
        // failing segment.
        String path = model.getModel().systemNode.getName() + "/" + subPath.subPath(0, i + 1).getPath();
        String errMessage = Messages.get(SimmergeMessageKeys.subsystem_diff_invalid_subsystem_path, 
            path);
        logger.error(errMessage);
        throw new SubsystemPathException(errMessage);
      }
      if (!MatlabArrays.isSubsystem(subBlock)) {
        String path = model.getModel().systemNode.getName() + "/" + subPath.subPath(0, i + 1).getPath();
        String errMessage = Messages.get(SimmergeMessageKeys
            .subsystem_diff_not_a_subsystem_block, path);
        logger.error(errMessage);
        throw new SubsystemPathException(errMessage);
      }
      current = subBlock.getSubsystem();
    }
    return current;
	}

	// ------------------------------------------------------------------------
	// Diff tree construction
	// ------------------------------------------------------------------------
	
	/**
	 * Constructs a three-way diff between the objects of the selected roots.
	 */
	private DiffTree buildDiffTree(Model progress) {
	  // The three roots are chosen the same way for each side; in two-way mode base and target
	  // give the same node.
	  BlockElement baseNode = selectRoot(baseWorkspace, baseRoot);
	  BlockElement targetNode = selectRoot(targetWorkspace, targetRoot);
	  BlockElement contribNode = selectRoot(contribWorkspace, contribRoot);
	  // The progress total is the sum of node counts, with the base counted only in three-way
	  // mode; an interrupted count leaves the total at 0.
	  int allNodeCount = 0;
	  try {
      allNodeCount += (mergeSession.isThreeWay() ?
	        countElements(baseWorkspace, baseNode) : 0) +
          countElements(targetWorkspace, targetNode) +
          countElements(contribWorkspace, contribNode);
	  } catch (InterruptedException ex) {
      allNodeCount = 0;
      logger.warn("Exception while counting number of elements.", ex);
	  }
	  progress.setTotal(allNodeCount);
		// diffTrees takes target, base and contributor in that order.
		DiffTree tree = diffTrees(targetNode, baseNode, contribNode, progress);
		progress.finish();
		return tree;
	}

  private BlockElement selectRoot(Session workspace, System workspaceRoot) {
    // A valid selection diffs the definition of the block that owns each root; an invalid one
    // diffs the root system itself; no selection diffs the whole model.
    if (hasSubsystemSelection()) {
      return (hasValidSubsystems()
          ? ((Block)workspaceRoot.getParent()).getDefinition()
          : workspaceRoot);
    } else {
      return workspace.getModel();
    }
  }

  /**
   * Counts the nodes below the given node when a subsystem is selected,
   * otherwise all elements of the model.
   */
  private int countElements(Session model, final BlockElement node) throws InterruptedException {
    int count = 0;
    // Walks the subtree only in subsystem mode with a non-null node; otherwise the session's
    // element count is used.
    if (node != null && hasSubsystemSelection()) {
      ElementCounter visitor = new ElementCounter();
      TreeWalker.walk(node, visitor, Model.NO_PROGRESS);
      count = visitor.getCount();
    } else {
      count = model.getElementCount();
    }
    return count;
  }
	
	private DiffTree diffTrees(
			final BlockElement lhsNode,
			final BlockElement baseNode,
			final BlockElement rhsNode,
			Model adapter) {
		DiffNode rootEntry = new DiffNode(lhsNode, baseNode, rhsNode);
		return diffNode(rootEntry, adapter);
	}

	private DiffTree diffNode(DiffNode entry, Model adapter) {
		// Checked once per node, so a cancellation stops the recursion at the next node visited.
		if (isCancelled()) {
			throw new CancellationException();
		}
		// Excluded nodes return null and are then left out of the parent's children.
		ModelFilter filter = filterFor(entry.getTargetNode(),
        entry.getBaseNode(), entry.getContribNode());
    if (filter != null && filter.isExcluded()) {
      return null;
    }
    // The node is prepared and its attribute entries expanded before its children are expanded.
    entry.prepare();
    expandNode(entry, adapter);

    ArrayList<DiffTree> children = new ArrayList<DiffTree>();
    // Three-way mode expands children against the base; otherwise a simple expander is used.
    ChildExpander expander = (mergeSession.isThreeWay() ?
        new BaseChildExpander(this, entry) :
        new SimpleChildExpander(this, entry));
    List<? extends DiffNode> nodes = expander.expand(adapter);
    for (DiffNode node : nodes) {
      DiffTree child = diffNode(node, adapter);
      if (child != null) {
        children.add(child);
      }
    }
    return new DiffTree(entry, children);
	}

	private ModelFilter filterFor(final BlockElement target, final BlockElement base,
			final BlockElement contrib) {
		// The filter is chosen from the first non-null element in the order target, base,
		// contributor.
		BlockElement node = target;
		if (node==null) {
		  node = base;
		  if (node==null) {
		    node = contrib;
		  }
		}
		return FilterFactory.filterFor(node, FilterFactory.defaultFilter());
	}

	private void prepareNode(ExpandableNode node) {
	  // The node's children become the merged attribute triples for its three elements.
	  node.setChildren(mergeThreeWay(node.getTargetNode(),
	      node.getBaseNode(), node.getContribNode()));
  }

  @SneakyThrows
  private List mergeThreeWay(final BlockElement target,
	    final BlockElement base, final BlockElement contrib) {
		// The collector supplies the three attribute arrays using the case mode from the options.
		AttributeCollector attrCollector =
				new AttributeCollector(this,
            target, base, contrib, options.getCaseMode());
		ConfigParam[] targetAttrs = attrCollector.getTargetAttrs();
		ConfigParam[] baseAttrs = attrCollector.getBaseAttrs();
		ConfigParam[] contribAttrs = attrCollector.getContribAttrs();

		// Merges three arrays walked in ascending name order, like a three-way merge join; at each
		// step the smallest name is handled and its indexes advance. Base-only attributes are
		// skipped and never produce an entry. Example: target [a, c], base [a, b], contrib [b, c]
		// gives (a, a, -), (-, b, b), (c, -, c).
		int lhsIdx = 0, baseIdx = 0, rhsIdx = 0;
		int lhsMax = targetAttrs.length;
		int baseMax = baseAttrs.length;
		int rhsMax = contribAttrs.length;
    // The initial capacity is the largest of the three array lengths.
    List merged = new ArrayList(Math.max(lhsMax, Math.max(baseMax, rhsMax)));
		while (lhsIdx < lhsMax || baseIdx < baseMax || rhsIdx < rhsMax) {
			ConfigParam aFi = (lhsIdx < lhsMax) ? targetAttrs[lhsIdx] : null;
			ConfigParam baseFi = (baseIdx < baseMax) ? baseAttrs[baseIdx] : null;
			ConfigParam bFi = (rhsIdx < rhsMax) ? contribAttrs[rhsIdx] : null;
			ThreeWayEntry pair = null;
			// All three sides still have attributes; the three name comparisons decide which sides
			// share the smallest name.
			if (aFi!=null && baseFi!=null && bFi!=null) {
				int abNameCmp = aFi.getName().compareTo(baseFi.getName());
				int bcNameCmp = baseFi.getName().compareTo(bFi.getName());
				int acNameCmp = aFi.getName().compareTo(bFi.getName());
				if (abNameCmp==0) {
					if (bcNameCmp==0) {
						pair = new ThreeWayEntry(aFi, baseFi, bFi);
						lhsIdx++;
						baseIdx++;
						rhsIdx++;
					} else if (bcNameCmp<0) {
						pair = new ThreeWayEntry(aFi, baseFi, null);
						lhsIdx++;
						baseIdx++;
					} else {
						// The contributor name is smallest, so it is emitted alone and target and
						// base wait.
						pair = new ThreeWayEntry(null, null, bFi);
						rhsIdx++;
					}
				} else if (bcNameCmp==0) {
					if (abNameCmp<0) {
						pair = new ThreeWayEntry(aFi, null, null);
						lhsIdx++;
					} else if (abNameCmp>0){
						pair = new ThreeWayEntry(null, baseFi, bFi);
						baseIdx++;
						rhsIdx++;
					}
				} else if (acNameCmp==0) {
					if (abNameCmp<0) {
						pair = new ThreeWayEntry(aFi, null, bFi);
						lhsIdx++;
						rhsIdx++;
					} else if (abNameCmp>0){
						baseIdx++;
					}
				} else if (abNameCmp<0 && acNameCmp<0) {
					pair = new ThreeWayEntry(aFi, null, null);
					lhsIdx++;
				} else {
					// Base alone is smallest and is skipped, or the contributor alone is smallest
					// and emitted; any other combination of comparison results raises
					// DiffException.
					if (abNameCmp>0 && bcNameCmp<0) {
						baseIdx++;
					} else if (acNameCmp>0 && bcNameCmp>0) {
						pair = new ThreeWayEntry(null, null, bFi);
						rhsIdx++;
					} else {
            throw new DiffException("Unexpected exception. "
							+ "Target attr: \"" + aFi + "\" " + "Base attr: \"" + baseFi + "\" "
							+ "Contrib attr: \"" + bFi + "\"");
					}
				}
			} else if (aFi!=null && baseFi!=null) {
				// Contributor exhausted: a shared target-base name is paired, a smaller target
				// name is emitted alone, and a smaller base name is skipped.
				int abNameCmp = aFi.getName().compareTo(baseFi.getName());
				if (abNameCmp==0) {
					pair = new ThreeWayEntry(aFi, baseFi, null);
					lhsIdx++;
					baseIdx++;
				} else if (abNameCmp<0) {
					pair = new ThreeWayEntry(aFi, null, null);
					lhsIdx++;
				} else {
					baseIdx++;
				}
			} else if (baseFi!=null && bFi!=null) {
				// Target exhausted: a base-only name is skipped, while a contributor name is
				// emitted with the base if equal or alone if smaller.
				int bcNameCmp = baseFi.getName().compareTo(bFi.getName());
				if (bcNameCmp==0) {
					pair = new ThreeWayEntry(null, baseFi, bFi);
					baseIdx++;
					rhsIdx++;
				} else if (bcNameCmp<0) {
					baseIdx++;
				} else {
					pair = new ThreeWayEntry(null, null, bFi);
					rhsIdx++;
				}
			} else if (aFi!=null && bFi!=null) {
				// Base exhausted: the target and contributor names are merged as a two-way join.
				int acNameCmp = aFi.getName().compareTo(bFi.getName());
				if (acNameCmp==0) {
					pair = new ThreeWayEntry(aFi, null, bFi);
					lhsIdx++;
					rhsIdx++;
				} else if (acNameCmp<0) {
					pair = new ThreeWayEntry(aFi, null, null);
					lhsIdx++;
				} else {
					pair = new ThreeWayEntry(null, null, bFi);
					rhsIdx++;
				}
			} else if (aFi!=null) {
				pair = new ThreeWayEntry(aFi, null, null);
				lhsIdx++;
			} else if (baseFi!=null) {
			  // Only base attributes remain, and since base-only attributes are never emitted the
			  // loop can stop.
			  break;
			} else if (bFi!=null) {
				pair = new ThreeWayEntry(null, null, bFi);
				rhsIdx++;
			}
			// Steps that only skip a base attribute leave pair null and add nothing.
			if (pair!=null) {
				merged.add(pair);
			}
		}
		return merged;
	}
	
	/**
	 * Collects IDs from all non-null elements.
	 */
	final Set<String> collectElementIds(final BlockElement target, final BlockElement parent,
	    final BlockElement contrib) {
	  // The union of attribute names of the non-null elements, so a name present on several sides
	  // appears once.
	  Set<String> elementIds = new HashSet<String>();
    if (target!=null) {
      elementIds.addAll(target.getAttributeNames());
    }
    if (parent!=null) {
      elementIds.addAll(parent.getAttributeNames());
    }
    if (contrib!=null) {
      elementIds.addAll(contrib.getAttributeNames());
    }
    return elementIds;
	}

	/**
	 * Excluded nodes are neither prepared nor expanded.
	 */
	private void expandNode(ExpandableNode node, Model adapter) {
	  ModelFilter filter = filterFor(node.getTargetNode(),
	      node.getBaseNode(), node.getContribNode());
	  if (filter != null && filter.isExcluded()) {
	    return;
	  }
	  // Children must be set by prepareNode before the resolver expands them into entries.
	  prepareNode(node);
	  ChildResolver childFilter = (mergeSession.isThreeWay()
	      ? new BaseChildResolver(this, node)
	      : new SimpleChildResolver(this, node));
	  List entries = childFilter.expand(adapter);
	  node.setEntries(entries);
	  // Each entry is prepared and expanded recursively in the same way as its parent.
	  Iterator it = entries.iterator();
	  while (it.hasNext()) {
	    ChildNode subEntry = (ChildNode)it.next();
	    subEntry.prepare();
	    expandNode(subEntry, adapter);
	  }
	}
	
	private void applyMatcher(Session model, Matcher2 matcher, Model adapter) {
	  // Sessions without model info get no matcher.
	  if (model.getModelInfo()!=null) {
	    model.apply(new MatcherAssigner(matcher), adapter);
	  }
	}

	/**
	 * Meaningful only after execute; in two-way mode this returns the target's version, and a
	 * missing version gives the unknown label.
	 */
	public String getBaseVersion() {
    ConfigParam param = baseWorkspace.getModel().getVersion();
    return (param != null ? param.getValue().asText()
        : Messages.get(SimmergeMessageKeys.lbl_simver_unknown));
	}

	public String getTargetVersion() {
    ConfigParam param = targetWorkspace.getModel().getVersion();
    return (param != null ? param.getValue().asText()
        : Messages.get(SimmergeMessageKeys.lbl_simver_unknown));
	}

	public String getContribVersion() {
    ConfigParam param = contribWorkspace.getModel().getVersion();
    return (param != null ? param.getValue().asText()
        : Messages.get(SimmergeMessageKeys.lbl_simver_unknown));
	}
	
	/**
	 * Null until execute has finished.
	 */
	public DiffResult getDiffResult() {
	  return diffResult;
	}

  public Charset getBaseCharset() {
    // In two-way mode this is the target's charset, since the base session is the target.
    return baseWorkspace.getCharset();
  }

  public Charset getTargetCharset() {
    return targetWorkspace.getCharset();
  }

  public Charset getContribCharset() {
    return contribWorkspace.getCharset();
  }

  public System getBaseRoot() {
    return baseRoot;
  }

  public System getTargetRoot() {
    return targetRoot;
  }

  public System getContribRoot() {
    return contribRoot;
  }

  /**
   * Reflects load-status errors recorded by execute; loads that fail outright throw instead.
   */
  public boolean isUnresolved() {
    return hasUnresolvedModels;
  }

}
