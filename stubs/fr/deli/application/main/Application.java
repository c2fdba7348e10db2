/* Stand-in for the fr.deli framework's application, as the program's start provides it. */
package fr.deli.application.main;

import java.awt.Component;

public interface Application
{
	/** The main window. */
	Component getMainComponent();

	/** The folder of the current configuration, or null when none is chosen. */
	String getConfigDir();

	/** The folder where the application writes its work files. */
	String getWorkspaceDir();
}
