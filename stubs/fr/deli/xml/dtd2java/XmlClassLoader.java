/* Stand-in for the fr.deli framework's XML class loader: finds the factory of a document type. The
 * factories (classes with getDtdPublicId() and one create<Element>() method per element) are listed,
 * one class name a line, in the resources named dtd2java.factories. */
package fr.deli.xml.dtd2java;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import fr.deli.application.errtrace.AppliException;

public class XmlClassLoader
{
	private final List<Class<?>> factories = new ArrayList<Class<?>>();

	public XmlClassLoader() throws AppliException
	{
		try
		{
			ClassLoader loader = XmlClassLoader.class.getClassLoader();
			Enumeration<URL> lists = loader.getResources("dtd2java.factories");
			while (lists.hasMoreElements())
			{
				try (BufferedReader in = new BufferedReader(new InputStreamReader(lists.nextElement().openStream(), "UTF-8")))
				{
					for (String line; (line = in.readLine()) != null;)
					{
						if (!line.trim().isEmpty() && !line.startsWith("#"))
						{
							factories.add(Class.forName(line.trim(), true, loader));
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new AppliException(e);
		}
	}

	/** The factory of a document type, by its public identifier. */
	Class<?> getFactory(String publicId) throws AppliException
	{
		for (Class<?> factory : factories)
		{
			if (publicId != null && publicId.equals(call(factory, "getDtdPublicId")))
			{
				return factory;
			}
		}
		throw new AppliException("no factory for the document type " + publicId);
	}

	/** The class of the factory's package that a bean class is or extends (its element). */
	Class<?> getElementClass(Class<?> beanClass) throws AppliException
	{
		for (Class<?> c = beanClass; c != null; c = c.getSuperclass())
		{
			if (getFactoryOf(c) != null)
			{
				return c;
			}
		}
		throw new AppliException("no factory for " + beanClass.getName());
	}

	Class<?> getFactoryOf(Class<?> elementClass)
	{
		for (Class<?> factory : factories)
		{
			if (factory.getPackage().equals(elementClass.getPackage()))
			{
				return factory;
			}
		}
		return null;
	}

	static Object call(Class<?> factory, String method) throws AppliException
	{
		try
		{
			return factory.getMethod(method).invoke(null);
		}
		catch (Exception e)
		{
			throw new AppliException(e, factory.getName() + "." + method);
		}
	}

	/** The bean properties with a getter and a setter, but for those kept in a transient field. */
	static List<PropertyDescriptor> properties(Class<?> beanClass) throws IntrospectionException
	{
		List<PropertyDescriptor> bound = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass).getPropertyDescriptors())
		{
			if (property.getReadMethod() != null && property.getWriteMethod() != null && property.getPropertyType() != null
					&& !isTransient(beanClass, property.getName()))
			{
				bound.add(property);
			}
		}
		return bound;
	}

	private static boolean isTransient(Class<?> beanClass, String name)
	{
		String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		for (Class<?> c = beanClass; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equals(field) || f.getName().equals(name))
				{
					return Modifier.isTransient(f.getModifiers());
				}
			}
		}
		return false;
	}

	/** True for the values written as attributes: primitives, their wrappers, strings and arrays of primitives. */
	static boolean isSimple(Class<?> type)
	{
		Class<?> t = type.isArray() ? type.getComponentType() : type;
		return t.isPrimitive() || (!type.isArray() && (t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Character.class));
	}
}
