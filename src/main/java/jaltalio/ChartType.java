/*
 * Chart kinds BlockAttributeMatcher derives from two differently worded attributes.
 */
package jaltalio;

enum ChartType
{
  CHART, MATLAB_FUNCTION, TRUTH_TABLE
}
