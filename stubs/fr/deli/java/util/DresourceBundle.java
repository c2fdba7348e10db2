/* Stand-in for the fr.deli framework's resource bundle: the .properties named after a class. */
package fr.deli.java.util;

import java.util.ResourceBundle;

public class DresourceBundle
{
	private final ResourceBundle bundle;

	private DresourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	public static DresourceBundle getBundle(Class<?> owner)
	{
		return new DresourceBundle(ResourceBundle.getBundle(owner.getName(), java.util.Locale.getDefault(), owner.getClassLoader()));
	}

	public String getString(String key)
	{
		return bundle.getString(key);
	}
}
