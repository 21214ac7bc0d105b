/*
 * Decides whether two blocks count as the same block, and scores how alike two block elements are.
 * isSameBlock first requires both blocks to carry block type attributes that compare exactly, then
 * branches on the type: Reference blocks compare their source block, SubSystem blocks go through
 * the special-subsystem, Stateflow and type-name checks in the private helpers, and Inport and
 * Outport blocks compare port numbers. similarity reuses the attribute-sequence measure of
 * AbstractMatcher with the naming and layout attributes left out.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ancestor for all matchers which match based on block attribute equality.
 */
public abstract class BlockAttributeMatcher extends AbstractMatcher
{

  private static final Logger log = LoggerFactory.getLogger(BlockAttributeMatcher.class);

  /**
   * Attribute names dropped before the sorted parameter sequences are compared in similarity, so
   * renaming or moving a block does not lower its score.
   */
  protected static final Set IGNORED_ATTRIBUTES = new HashSet(Arrays.asList(new String[]
  {
      "Name", "BlockType", "Position", "SID", "ZOrder"
  }));

  public static boolean bothDefaultNamed(final Block block1, final Block block2)
  {
    // True only when both names are default names for their block types, unless both names also
    // have a unique prefix in their parent systems; in that case the blocks are not treated as
    // both default named.
    return BlockNames.isDefaultName(block1.getName(), block1.getBlockType()) && BlockNames.isDefaultName(block2.getName(), block2.getBlockType()) && !(hasUniquePrefix(block1.getName(), (System) block1.getParent()) && hasUniquePrefix(block2.getName(), (System) block2.getParent()));
  }

  /**
   * Whether no other name in the given system starts with the base name of the given name.
   */
  private static boolean hasUniquePrefix(final String name, final System system)
  {
    // A name is never checked against itself, so a system whose name set holds only this name
    // gives true.
    final String prefix = BlockNames.baseName(name);
    for (final String candidate : (Set<String>) system.getNameSet())
    {
      if (candidate.startsWith(prefix) && !candidate.equals(name))
      {
        return false;
      }
    }

    return true;
  }

  public boolean isSameBlock(final Block similarityA, final Block similarityB)
  {

    final ConfigParam blockTypeA = similarityA.getBlockTypeAttribute();
    final ConfigParam blockTypeB = similarityB.getBlockTypeAttribute();

    // A block without a block type attribute never matches anything, including another such block.
    if (blockTypeA == null || blockTypeB == null)
    {
      return false;
    }

    final SfPosition valA = blockTypeA.getValue();
    final SfPosition valB = blockTypeB.getValue();

    if (!valA.isComparableTo(valB))
    {
      return false;
    }

    // The block types must be fully equal under EXACT precision; any partial similarity counts as
    // a mismatch.
    final float similarity = valA.similarity(valB, MatchPrecision.EXACT);
    if (similarity < 1f)
    {
      return false;
    }

    // same name

    // then compare reference
    if (nameEquals(valA, "Reference"))
    {
      // valA and valB are exactly equal at this point, so checking valA alone is enough; both
      // source block attributes must be present and match exactly.
      return isNonNullExactMatch(similarityA.getSourceBlockAttribute(), similarityB.getSourceBlockAttribute());
    } else
    if (nameEquals(valA, "SubSystem") && nameEquals(valB, "SubSystem"))
    {

      // special case: on SubSystem
      final boolean sub1 = MatlabArrays.isSpecialSubSystem(similarityA);
      final boolean sub2 = MatlabArrays.isSpecialSubSystem(similarityB);

      // A special subsystem matches only another special subsystem, and the checks below are then
      // skipped.
      if (sub1 || sub2)
      {
        return sub1 && sub2;
      }

      // special case both stateflow
      final boolean sf1 = MatlabArrays.isStateflowBlock(similarityA);
      final boolean sf2 = MatlabArrays.isStateflowBlock(similarityB);

      if (sf1 && sf2)
      {
        return matchStateflowCharts(similarityA, similarityB);
      } else
      if (sf1 || sf2)
      {
        // matchStateflow expects the Stateflow block first, so the arguments are swapped when only
        // the second block is one.
        if (sf1)
        {
          return matchStateflow(similarityA, similarityB);
        } else
        {
          return matchStateflow(similarityB, similarityA);
        }
      } else
      {
        return matchTypeNames(similarityA, similarityB);
      }
    } else
    {

      // special case on Inport and on Outport
      final boolean s1 = nameEquals(valA, "Inport") && nameEquals(valB, "Inport");
      final boolean s2 = nameEquals(valA, "Outport") && nameEquals(valB, "Outport");

      // Ports must have equal port numbers; every other block type already matched by type alone.
      return s1 || s2 ? MatlabArrays.getPortNumber(similarityA) == MatlabArrays.getPortNumber(similarityB) : true;
    }
  }

  private boolean matchStateflow(final Block similarityA, final Block similarityB)
  {

    // A is Stateflow and B should be a ChartBlock

    final ConfigParam matlabFunctionA = MatlabArrays.getMatlabFunctionAttribute(similarityA);
    // A counts as Stateflow only if its MATLAB function attribute is exactly "Stateflow"; B is
    // judged by its Stateflow block type attribute instead.
    final boolean isStateflowA = matlabFunctionA != null && nameEquals(matlabFunctionA.getValue(), "Stateflow");

    final ConfigParam sfBlockTypeB = similarityB.getSfBlockTypeAttribute();
    final boolean isStateflowB = sfBlockTypeB != null && MatlabArrays.isStateflowType(sfBlockTypeB.getValue().asString());

    // Neither side shows a Stateflow marker, so there is nothing to contradict the match.
    if (!(isStateflowA || isStateflowB))
    {
      return true;
    }

    if (isStateflowA && isStateflowB)
    {
      final ChartType chartTypeA = stateflowChartType(similarityA);
      final ChartType chartTypeB = chartType(similarityB);
      // Chart types come from differently worded attributes on each side, for example "Stateflow
      // diagram" on A and "Chart" on B both give CHART.
      if (chartTypeA == null && chartTypeB == null)
      {
        return true;
      } else
      if (chartTypeA == null || chartTypeB == null)
      {
        return false;
      } else
      {
        return chartTypeA.equals(chartTypeB);
      }
    }

    // Exactly one side is marked as Stateflow, which counts as a mismatch.
    return false;
  }

  private ChartType stateflowChartType(final Block similarityA)
  {
    final ConfigParam matlabFunctionBlockTypeA = MatlabArrays.getMatlabFunctionBlockTypeAttribute(similarityA);
    if (matlabFunctionBlockTypeA == null)
    {
      return null;
    }
    final String chartTypeName = matlabFunctionBlockTypeA.getValue().asString();
    if ("Stateflow diagram".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.CHART;
    } else
    if ("Truth Table Block".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.TRUTH_TABLE;
    } else
    if ("Embedded MATLAB block".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.MATLAB_FUNCTION;
    } else
    {
      // Unknown type names give null, which matches only another null chart type.
      return null;
    }
  }

  private ChartType chartType(final Block similarityB)
  {
    final ConfigParam sfBlockTypeB = similarityB.getSfBlockTypeAttribute();
    if (sfBlockTypeB == null)
    {
      return null;
    }
    final String chartTypeName = sfBlockTypeB.getValue().asString();
    if ("Chart".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.CHART;
    } else
    if ("Truth Table".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.TRUTH_TABLE;
    } else
    if ("MATLAB Function".equalsIgnoreCase(chartTypeName))
    {
      return ChartType.MATLAB_FUNCTION;
    } else
    {
      return null;
    }
  }

  private boolean matchStateflowCharts(final Block similarityA, final Block similarityB)
  {

    final ConfigParam matlabFunctionA = MatlabArrays.getMatlabFunctionAttribute(similarityA);
    final ConfigParam matlabFunctionB = MatlabArrays.getMatlabFunctionAttribute(similarityB);

    boolean result;

    // With one attribute missing, the blocks match unless the attribute that is present says
    // "Stateflow".
    if (matlabFunctionA == null && matlabFunctionB == null)
    {
      result = true;
    } else
    if (matlabFunctionA == null && matlabFunctionB != null)
    {
      result = !nameEquals(matlabFunctionB.getValue(), "Stateflow");
    } else
    if (matlabFunctionA != null && matlabFunctionB == null)
    {
      result = !nameEquals(matlabFunctionA.getValue(), "Stateflow");
    } else
    {

      // both != null
      final boolean isStateflowA = nameEquals(matlabFunctionA.getValue(), "Stateflow");
      final boolean isStateflowB = nameEquals(matlabFunctionB.getValue(), "Stateflow");

      // && binds tighter than ||: the blocks match when both are Stateflow with exactly equal
      // function block types (both present), or when neither is Stateflow.
      result = isStateflowA && isStateflowB && isNonNullExactMatch(MatlabArrays.getMatlabFunctionBlockTypeAttribute(similarityA),
          MatlabArrays.getMatlabFunctionBlockTypeAttribute(similarityB)) || !isStateflowA && !isStateflowB;
    }
    return result;
  }

  private boolean matchTypeNames(final Block similarityA, final Block similarityB)
  {
    final ConfigParam sfBlockTypeA = similarityA.getSfBlockTypeAttribute();
    final ConfigParam sfBlockTypeB = similarityB.getSfBlockTypeAttribute();

    boolean result;

    if (sfBlockTypeA == null && sfBlockTypeB == null)
    {
      result = true;
    } else
    if (sfBlockTypeA == null && sfBlockTypeB != null)
    {
      // A lone Stateflow block type on one side blocks the match; any other lone type is accepted.
      result = !MatlabArrays.isStateflowType(sfBlockTypeB.getValue().asString());
    } else
    if (sfBlockTypeA != null && sfBlockTypeB == null)
    {
      result = !MatlabArrays.isStateflowType(sfBlockTypeA.getValue().asString());
    } else
    {

      // none of those is null
      final String typeNameA = sfBlockTypeA.getValue().asString();
      final String typeNameB = sfBlockTypeB.getValue().asString();

      // Plain case-sensitive string equality; the caseMode setting is not consulted here.
      result = typeNameA.equals(typeNameB);
    }
    return result;
  }

  /** End Block Attribute Stuff. */

  /**
   * Block matching similarity, ignoring the naming and layout attributes.
   */
  @Override
  public float similarity(final BlockElement similarityA, final BlockElement similarityB)
  {
    return similarityIgnoring(similarityA, similarityB, IGNORED_ATTRIBUTES);
  }
}
