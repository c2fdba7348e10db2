/* Stand-in for the fr.deli framework's XML binding listener: a bean told of its reading and writing. */
package fr.deli.xml.dtd2java;

public interface XmlEventListener
{
	void xmlEvent(XmlEvent event);
}
