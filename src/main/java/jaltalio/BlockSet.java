/*
 * A block that also keeps its instances; addInstance appends each one and points it back at this
 * set, so both sides stay linked.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class BlockSet extends Block
{
	/**
	 * The instances belonging to this set
	 */
	private final List<BlockInstance> instances = new ArrayList<>();

	public BlockSet(ModelElement e)
	{
		super(e);
	}

	public void addInstance(BlockInstance instance)
	{
		instances.add(instance);
		instance.setBlockSet(this);
	}
	
	public List getInstances()
	{
		return instances;
	}

}
