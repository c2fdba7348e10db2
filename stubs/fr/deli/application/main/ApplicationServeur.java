/* Stand-in for the fr.deli framework's application server: the running application, its arguments,
 * its folders (under the install folder, the system property multi.home, default the current folder),
 * the wait cursor and the error count. */
package fr.deli.application.main;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;

import fr.deli.application.errtrace.Trace;

public class ApplicationServeur
{
	private static Application application;
	private static String[] args = new String[0];

	public static void setApplication(Application app, String[] arguments)
	{
		application = app;
		args = arguments.clone();
	}

	public static Application getApplication()
	{
		return application;
	}

	public static Component getMainComponent()
	{
		return application == null ? null : application.getMainComponent();
	}

	public static String[] getArgs()
	{
		return args;
	}

	public static boolean isOptionDefined(String option)
	{
		return Arrays.asList(args).contains(option);
	}

	public static String getAppliInstallDir()
	{
		return new File(System.getProperty("multi.home", ".")).getAbsolutePath();
	}

	public static String getAppliDataDir()
	{
		return getAppliInstallDir();
	}

	public static String getAppliConfigDir()
	{
		return getAppliInstallDir();
	}

	public static String getAppliConstDir()
	{
		return new File(getAppliInstallDir(), "constant").getPath();
	}

	public static ClassLoader getClassLoader()
	{
		return ApplicationServeur.class.getClassLoader();
	}

	public static void setWaitCursor()
	{
		Component main = getMainComponent();
		if (main != null)
		{
			main.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public static void restoreCursor()
	{
		Component main = getMainComponent();
		if (main != null)
		{
			main.setCursor(Cursor.getDefaultCursor());
		}
	}

	public static int getErrorCount()
	{
		return Trace.getErrorCount();
	}

	public static void razError()
	{
		Trace.razError();
	}
}
