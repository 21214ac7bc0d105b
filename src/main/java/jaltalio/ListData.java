package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A List section under a Block; its contents are held as attributes.
 */
public class ListData extends ConfigElement
{
	private static final Logger logger = LoggerFactory.getLogger(ListData.class);

	/**
	 * All contents come in through addChildren; add always throws.
	 */
	public ListData(ModelElement e)
	{
		super(e);
		addChildren(e.children, logger);
	}

	public void add(BlockElement e)
	{
		throw new UnsupportedOperationException();
	}

	public boolean hasContents()
	{
		return hasOwnAttributes();
	}

	public Collection getChildren()
	{
		return getOwnAttributes();
	}

	public Collection getAllChildren()
	{
		return getOwnAttributes();
	}

	/**
	 * Gives the cleaned ListType value, or "List" when that attribute is absent.
	 */
	public String describe()
	{
		ConfigParam p = getListTypeAttribute();
		if (p == null)
			return "List";
		else
			return cleanText(p.getValue().asString());
	}

	@Override
	public String getTypeName()
	{
		return "List";
	}

	/**
	 * Return the 'ListType' attribute.
	 *
	 * @return null means absent
	 */
	public ConfigParam getListTypeAttribute()
	{
		return attributes.getParam("ListType");
	}

	/**
	 * Return the 'Element' attribute.
	 *
	 * @return null means absent
	 */
	public ConfigParam getElementAttribute()
	{
		return attributes.getParam("Element");
	}

	@Override
	public String getKindName()
	{
		return "List";
	}

	/**
	 * @return true if the {@code ListType} is InterfaceData and an
	 * {@code Element} attribute is present
	 */
	public boolean isInterfaceDataList()
	{
		ConfigParam lt = getListTypeAttribute();
		if (lt != null && "InterfaceData".equals(lt.getValue().asString())) {
			ConfigParam data = getElementAttribute();
			if (data != null)
				return true;
		}
		return false;
	}

	public boolean isSimple()
	{
		return true;
	}
}
