package jaltalio;

/**
 * A line, by its source block and port and its destination block and port.
 */
public class LineKey extends MergeKey {

	private final PortReference src;
	private final String srcPort;
	private final PortReference dst;
	private final String dstPort;

	public LineKey(PortReference src, String srcPort, PortReference dst, String dstPort) {
		this.src = src;
		this.srcPort = srcPort;
		this.dst = dst;
		this.dstPort = dstPort;
	}

	@Override
	protected Object[] parts() {
		return new Object[] { src, srcPort, dst, dstPort };
	}
}
