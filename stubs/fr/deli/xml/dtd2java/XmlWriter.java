/* Stand-in for the fr.deli framework's XML writer: writes a bean tree in the form XmlReader reads
 * (see there), with the document type of the root's factory. Each bean that listens is told
 * (XmlEvent 2) before it is written. */
package fr.deli.xml.dtd2java;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Array;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import fr.deli.application.errtrace.AppliException;

public class XmlWriter
{
	private final XmlClassLoader loader;
	private String xmlFullFileName;

	public XmlWriter(XmlClassLoader loader)
	{
		this.loader = loader;
	}

	public String getXmlFullFileName()
	{
		return xmlFullFileName;
	}

	public void write(Object root, String fullFileName) throws AppliException
	{
		xmlFullFileName = fullFileName;
		Class<?> factory = loader.getFactoryOf(loader.getElementClass(root.getClass()));
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(writeBean(document, root));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, (String) XmlClassLoader.call(factory, "getDtdPublicId"));
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, factory.getSimpleName() + ".dtd");
			transformer.transform(new DOMSource(document), new StreamResult(new File(fullFileName)));
		}
		catch (AppliException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AppliException(e, "unable to write " + fullFileName);
		}
	}

	private Element writeBean(Document document, Object bean) throws Exception
	{
		if (bean instanceof XmlEventListener)
		{
			((XmlEventListener) bean).xmlEvent(new XmlEvent(this, 2));
		}
		Element element = document.createElement(loader.getElementClass(bean.getClass()).getSimpleName());
		for (PropertyDescriptor property : XmlClassLoader.properties(bean.getClass()))
		{
			Object value = property.getReadMethod().invoke(bean);
			if (value == null)
			{
				continue;
			}
			if (XmlClassLoader.isSimple(property.getPropertyType()))
			{
				element.setAttribute(property.getName(), toText(value));
			}
			else
			{
				Element holder = document.createElement(property.getName());
				if (value.getClass().isArray())
				{
					for (int i = 0; i < Array.getLength(value); i++)
					{
						Object item = Array.get(value, i);
						if (item instanceof String)
						{
							Element text = document.createElement("value");
							text.setTextContent((String) item);
							holder.appendChild(text);
						}
						else
						{
							holder.appendChild(writeBean(document, item));
						}
					}
				}
				else
				{
					holder.appendChild(writeBean(document, value));
				}
				element.appendChild(holder);
			}
		}
		return element;
	}

	private static String toText(Object value)
	{
		if (!value.getClass().isArray())
		{
			return String.valueOf(value);
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < Array.getLength(value); i++)
		{
			text.append(i == 0 ? "" : " ").append(Array.get(value, i));
		}
		return text.toString();
	}
}
