/*
 * Mutable holder for the direction that pickMinimum chooses: 1 for up (deletion), 2 for left
 * (insertion), 3 for diagonal, and 0 while still unset, shown as "NONE".
 */
package jaltalio;

public class TraceStep
{

  // helper class for method signature
  int direction;
  final AbstractSequenceAligner owner;

  public TraceStep(final AbstractSequenceAligner owner)
  {
    this.owner = owner;
    direction = 0;
  }

  @Override
  public String toString()
  {

    if (direction == 1)
    {
      return "UP";
    }
    if (direction == 2)
    {
      return "LEFT";
    }
    if (direction == 3)
    {
      return "UPLEFT";
    } else
    {
      return "NONE";
    }
  }

  public void setDirection(final int direction)
  {
    this.direction = direction;
  }
}
