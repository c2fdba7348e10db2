/* Stand-in for the fr.deli framework's file: path and extension helpers, folder copy and delete
 * (through the project's MFile). */
package fr.deli.java.io;

import java.io.File;
import java.io.IOException;

import fr.m2m.lib.java.io.MFile;

public class DFile extends MFile
{
	public DFile(String path)
	{
		super(path);
	}

	public DFile(File file)
	{
		super(file);
	}

	public static String addPath(String path, String name)
	{
		return new File(path, name).getPath();
	}

	public static String addExtension(String fileName, String extension)
	{
		return addExtension(fileName, extension, false);
	}

	/** Adds ".extension" unless the name has it already, or always when force is set. */
	public static String addExtension(String fileName, String extension, boolean force)
	{
		return !force && hasExtension(fileName, extension) ? fileName : fileName + "." + extension;
	}

	public static boolean hasExtension(String fileName, String extension)
	{
		return extension.equalsIgnoreCase(new DFile(fileName).getExtension());
	}

	public static String getNameWithoutExtension(String fileName)
	{
		return new DFile(fileName).getNameWithoutExtension();
	}

	/** Copies a file or a folder tree; with clear, the destination is emptied first. */
	public static void xcopy(DFile source, DFile destination, boolean clear) throws IOException
	{
		if (!source.exists())
		{
			throw new IOException(source.getPath() + " : not file or directory");
		}
		if (clear && destination.exists())
		{
			destination.deleteDir();
		}
		if (source.isDirectory())
		{
			copyAllDirectory(source, destination);
		}
		else
		{
			copyFile(source, destination);
		}
	}

	public String getNameWithoutExtension()
	{
		String name = getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The extension without its dot, null when there is none. */
	public String getExtension()
	{
		String name = getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}
}
