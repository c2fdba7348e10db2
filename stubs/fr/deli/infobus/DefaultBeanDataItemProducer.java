/* Stand-in for the fr.deli framework's data item of a bean property, readable in the flavors added. */
package fr.deli.infobus;

import java.awt.datatransfer.DataFlavor;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultBeanDataItemProducer implements DataItemProducer
{
	private final Object bean;
	private final String property;
	private final Map<DataFlavor, Class<?>> flavors = new LinkedHashMap<DataFlavor, Class<?>>();

	public DefaultBeanDataItemProducer(Object bean, String property)
	{
		this.bean = bean;
		this.property = property;
	}

	public void addFlavor(DataFlavor flavor, Class<?> itemClass)
	{
		flavors.put(flavor, itemClass);
	}
}
