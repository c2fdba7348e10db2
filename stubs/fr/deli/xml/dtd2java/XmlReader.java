/* Stand-in for the fr.deli framework's XML reader: builds a bean tree from a document written by
 * XmlWriter. The document type's public identifier gives the factory; each element is a bean made by
 * the factory's create<Element>(); attributes are its simple properties, child elements named after a
 * property hold its bean or beans (or, for strings, <value> elements). Each bean that listens is told (XmlEvent 1) once it and its
 * children are read. */
package fr.deli.xml.dtd2java;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import fr.deli.application.errtrace.AppliException;

public class XmlReader
{
	private final XmlClassLoader loader;
	private String xmlFullFileName;

	public XmlReader(XmlClassLoader loader)
	{
		this.loader = loader;
	}

	public String getXmlFullFileName()
	{
		return xmlFullFileName;
	}

	public Object read(URL url) throws AppliException
	{
		Document document;
		try
		{
			xmlFullFileName = new File(url.toURI()).getPath();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			try (InputStream in = url.openStream())
			{
				document = builder.parse(in);
			}
		}
		catch (FileNotFoundException e)
		{
			throw new AppliException(e);
		}
		catch (Exception e)
		{
			throw new AppliException(e, "unreadable XML file " + url);
		}
		String publicId = document.getDoctype() == null ? null : document.getDoctype().getPublicId();
		return readBean(loader.getFactory(publicId), document.getDocumentElement());
	}

	private Object readBean(Class<?> factory, Element element) throws AppliException
	{
		Object bean = XmlClassLoader.call(factory, "create" + element.getTagName());
		try
		{
			// the attributes first, then the child beans (a bean may pass some attributes on to a child)
			List<PropertyDescriptor> properties = XmlClassLoader.properties(bean.getClass());
			properties.sort((a, b) -> Boolean.compare(!XmlClassLoader.isSimple(a.getPropertyType()), !XmlClassLoader.isSimple(b.getPropertyType())));
			for (PropertyDescriptor property : properties)
			{
				Class<?> type = property.getPropertyType();
				Object value = null;
				if (XmlClassLoader.isSimple(type))
				{
					if (element.hasAttribute(property.getName()))
					{
						value = fromText(type, element.getAttribute(property.getName()));
					}
				}
				else
				{
					Element holder = child(element, property.getName());
					if (holder != null)
					{
						List<Object> beans = new ArrayList<Object>();
						for (Node n = holder.getFirstChild(); n != null; n = n.getNextSibling())
						{
							if (n instanceof Element)
							{
								beans.add(type == String[].class ? n.getTextContent() : readBean(factory, (Element) n));
							}
						}
						if (type.isArray())
						{
							value = Array.newInstance(type.getComponentType(), beans.size());
							for (int i = 0; i < beans.size(); i++)
							{
								Array.set(value, i, beans.get(i));
							}
						}
						else if (!beans.isEmpty())
						{
							value = beans.get(0);
						}
					}
				}
				if (value != null)
				{
					property.getWriteMethod().invoke(bean, value);
				}
			}
		}
		catch (AppliException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AppliException(e, "element " + element.getTagName());
		}
		if (bean instanceof XmlEventListener)
		{
			((XmlEventListener) bean).xmlEvent(new XmlEvent(this, 1));
		}
		return bean;
	}

	private static Element child(Element element, String name)
	{
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static Object fromText(Class<?> type, String text)
	{
		if (type.isArray())
		{
			String[] items = text.trim().isEmpty() ? new String[0] : text.trim().split(" ");
			Object array = Array.newInstance(type.getComponentType(), items.length);
			for (int i = 0; i < items.length; i++)
			{
				Array.set(array, i, fromText(type.getComponentType(), items[i]));
			}
			return array;
		}
		if (type == String.class) return text;
		if (type == int.class || type == Integer.class) return Integer.valueOf(text);
		if (type == long.class || type == Long.class) return Long.valueOf(text);
		if (type == double.class || type == Double.class) return Double.valueOf(text);
		if (type == float.class || type == Float.class) return Float.valueOf(text);
		if (type == short.class || type == Short.class) return Short.valueOf(text);
		if (type == byte.class || type == Byte.class) return Byte.valueOf(text);
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
		return Character.valueOf(text.charAt(0));
	}
}
