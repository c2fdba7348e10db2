/* Stand-in for the fr.deli framework's file filter: folders and files with one of the extensions. */
package fr.deli.javax.swing.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DFileFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;

	public DFileFilter(String[] extensions, String description)
	{
		this.extensions = extensions.clone();
		this.description = description;
	}

	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
		for (String extension : extensions)
		{
			if (file.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	public String getDescription()
	{
		return description;
	}
}
