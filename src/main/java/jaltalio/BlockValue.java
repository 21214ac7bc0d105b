package jaltalio;

/**
 * A line end resolved to its block; its text is the block's name, or empty when no block matched.
 */
public class BlockValue extends SfPosition {
	private final Block block;

	public BlockValue(Block block) {
		super(block == null ? "" : block.getName());
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
