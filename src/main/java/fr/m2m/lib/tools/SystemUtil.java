package fr.m2m.lib.tools;

import fr.deli.java.io.DFile;

import java.io.File;
import java.util.ArrayList;

/**
 * help class
 *
 */
public class SystemUtil
{
	/**
	 * Rewrites a library path for the JVM architecture. On 64-bit, folder names such as
	 * "Release_x32" become "Release_x64" and "_x32" in the file name becomes "_x64"; on 32-bit it
	 * is the reverse.
	 */
	public static String getLibraryNameWithOSExpansion(String name) {
		
		String x32Ext = "_x32";
		String x64Ext = "_x64";
		
		String[] x32 = {
				"Debug"+x32Ext,
				  "debug"+x32Ext,
				  "Release"+x32Ext,
				  "release"+x32Ext
			};
		
		String[] x64 = {
				"Debug"+x64Ext,
				  "debug"+x64Ext,
				  "Release"+x64Ext,
				  "release"+x64Ext
			};
		
		String[] nameSrc;
		String[] nameDst;
		String extSrc;
		String extDst;
		
		
		if ( SystemUtil.isOS64() )
		{
			extDst = x64Ext;
			// A name that already contains the target suffix anywhere is returned unchanged.
			if ( name.contains(extDst) )
				return name;
			
			nameSrc = x32;
			nameDst = x64;
			extSrc = x32Ext;
		}
		else
		{
			extDst = x32Ext;
			if ( name.contains(extDst) )
				return name;
			
			nameSrc = x64;
			nameDst = x32;
			extSrc = x64Ext;
		}
		
		DFile file = new DFile(name);
		String path = file.getParent();
		String dllName = file.getNameWithoutExtension();

		// A bare file name with no parent directory is returned as given.
		if ( path == null )
			return name; // absolute missing ?
		
		for (int cpt = 0; cpt < nameSrc.length; cpt++)
		{
			path = path.replaceAll(nameSrc[cpt], nameDst[cpt]);
		}
		dllName = dllName.replaceAll(extSrc, extDst);
		
		// The rebuilt path always uses "/" as separator, and adds "." plus the extension only when
		// one exists.
		path = path.concat("/"+dllName);
		if ( file.getExtension() != null )
			path = path.concat("."+file.getExtension());
		return path;
	}
	
	/**
	 * @return true if the OS architecture is in x64
	 */
	public static boolean isOS64() {
		// os.arch reports the JVM's architecture, so "amd64" gives true and "x86" gives false.
		String osArch = System.getProperty("os.arch");
		if (osArch.indexOf("64") >= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * load library<br/>
	 * if library contains _x32 or _x64, replaces the extension by _x64 or _x32 depending on the architecture of the OS<br/>
	 * @param libraryPath path of dependent library separate by PathSeparator
	 */
	public static void loadLibrary(String libraryPath) {
		
		// load all library
		ArrayList<String> list = new ArrayList<String>();
		int index = 0;
		
		while ( index >= 0 )
		{
			int nextIndex = libraryPath.indexOf(File.pathSeparatorChar, index);
			
			String name = null;
			if ( nextIndex >= 0 ) {
				name = libraryPath.substring(index, nextIndex);
			} else {
				name = libraryPath.substring(index);
			}
			
			name = getLibraryNameWithOSExpansion(name);
			list.add(name);
			
			if ( nextIndex > 0 )
				index = nextIndex + 1;
			else
				index = -1;
		}
		int nbLibrary = list.size();
		// in reverse order 
		for (int i = nbLibrary -1 ; i >= 0; i--) {
			System.load(list.get(i));
		}
	}

}
