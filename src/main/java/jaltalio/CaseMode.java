/*
 * Two settings for caseMode, switched by AbstractMatcher's setters.
 */
package jaltalio;

public enum CaseMode
{
  CASE_SENSITIVE,
  CASE_INSENSITIVE
}
