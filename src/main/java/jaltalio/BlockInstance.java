/*
 * A block that records the BlockSet it belongs to, which BlockSet.addInstance sets.
 */
package jaltalio;

public class BlockInstance extends Block
{
	private BlockSet blockSet;

	public BlockInstance(ModelElement e)
	{
		super(e);
	}

	public BlockSet getBlockSet()
	{
		return blockSet;
	}

	public void setBlockSet(BlockSet blockSet)
	{
		this.blockSet = blockSet;
	}

}
