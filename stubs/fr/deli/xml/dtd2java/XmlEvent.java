/* Stand-in for the fr.deli framework's XML binding event: id 1 after an object and its children are
 * read (source: the XmlReader), id 2 before an object is written (source: the XmlWriter). */
package fr.deli.xml.dtd2java;

import java.util.EventObject;

public class XmlEvent extends EventObject
{
	private final int id;

	public XmlEvent(Object source, int id)
	{
		super(source);
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
