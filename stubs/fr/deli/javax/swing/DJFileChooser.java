/* Stand-in for the fr.deli framework's file chooser (the framework is not served): Swing's JFileChooser. */
package fr.deli.javax.swing;

import java.io.File;

import javax.swing.JFileChooser;

public class DJFileChooser extends JFileChooser
{
	public DJFileChooser()
	{
		super();
	}

	public DJFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
	}

	public DJFileChooser(File currentDirectory)
	{
		super(currentDirectory);
	}
}
