/*
 * Holds the session state for the signed-in account as static fields: mode, name, password, id and
 * a Loggable. It also builds paths under the application install directory for per-user screen
 * directories, a temporary screen directory and a default screen directory. doCopyDirToTmp copies
 * a user's directory into tmp/userscreen, and doCopyTmpToDir copies it back. doSaveConfig exports
 * the temporary copy to a chosen directory, or the defaults when that copy is empty.
 * deleteTmpUserScreenDir removes the temporary copy.
 */
package fr.m2m.accountextend;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;
import fr.deli.java.util.DresourceBundle;
import fr.deli.javax.swing.DJOptionPane;
import fr.m2m.security.Loggable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;



public final class UsersAccountManagerEx
{

    /**
     * Modes are only compared for equality, and setCurrentMode accepts any int, so every value
     * other than these two codes counts as default mode.
     */
    public static final int MODE_PREPARATEUR = 0x0A200504;
    public static final int MODE_OPERATEUR = 0x0F200504;
    public static final int MODE_NOTHING = Integer.MIN_VALUE;
    /**
     * Marks "no user"; getUserScreenFile returns null for this id instead of a path.
     */
    public static final int DEFAULT_USER_ID = -1;


	/**
	 * Shared by every caller of this class; raz resets these four fields but leaves loggable and
	 * the account container as they are.
	 */
	private static int currentMode = MODE_NOTHING;
	private static String currentUser = null;
	private static String currentPassUser = null;	
	private static long currentUserId = DEFAULT_USER_ID;
	private static Loggable loggable = null;	
	private static UsersAccountContainer usersAccountContainer = new UsersAccountContainer();
	/**
	 * Relative path desk/account, joined onto an install directory in getUsersFile.
	 */
	private static String workingDir = DFile.addPath("desk","account");
	private static DresourceBundle res = DresourceBundle.getBundle (UsersAccountManagerEx.class);
	
	private UsersAccountManagerEx()
	{
	}
	
	public static void raz()
	{
		currentMode = MODE_NOTHING;
		currentUser = null;
		currentPassUser = null;	
		currentUserId = DEFAULT_USER_ID;
	}
	


	public static boolean isModePreparateur()
	{
		return currentMode == MODE_PREPARATEUR;
	}
	
	public static boolean isModeOperateur()
	{
		return currentMode == MODE_OPERATEUR;
	}
	
	/**
	 * True for MODE_NOTHING and also for any unrecognised mode value.
	 */
	public static boolean isDefaultMode()
	{
		return (!isModeOperateur() && !isModePreparateur());
	}

	public static void setCurrentMode(int currentMode)
	{
		UsersAccountManagerEx.currentMode = currentMode;
	}

	public static String getCurrentPassUser()
	{
		return currentPassUser;
	}

	public static String getCurrentUser()
	{
		return currentUser;
	}

	public static void setCurrentPassUser(String currentPassUser)
	{
		UsersAccountManagerEx.currentPassUser = currentPassUser;
	}

	public static void setCurrentUser(String currentUser)
	{
		UsersAccountManagerEx.currentUser = currentUser;
	}
	
	
	public static Loggable getLoggable()
	{
		return loggable;
	}
	
	public static void setLoggable(Loggable loggableParam)
	{
		loggable = loggableParam;
	}
	
	/**
	 * user_id must not be DEFAULT_USER_ID, because getUserScreenFile then returns null as the copy
	 * target.
	 */
	public static void doCopyTmpToDir(long user_id) throws IOException
	{
		DFile userScreenFile = getUserScreenFile(null, user_id, true);
		DFile userScreenTmpFile = getUserScreenTmpFile(null,  true);
		
		DFile.xcopy(userScreenTmpFile, userScreenFile, false);
	}
	
	public static void doSaveConfig(String currentDirectoryPath) throws IOException
	{
		JFileChooser fileChooser = new JFileChooser(currentDirectoryPath);
		fileChooser.setDialogTitle(res.getString("SaveConfigTitle"));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.resetChoosableFileFilters();
		// Cancelling or closing the chooser returns without copying anything.
		if (fileChooser.showOpenDialog(ApplicationServeur.getMainComponent()) != JFileChooser.APPROVE_OPTION)
		return;
		File chooseFile = fileChooser.getSelectedFile();
		
		if (null == chooseFile)
		return;
		
		DFile chooseDFile = new DFile(chooseFile);
		
		DFile userScreenTmpFile = getUserScreenTmpFile(null,  true);
		
		// The shipped default screens are exported when the temporary directory is missing, or
		// when it is empty or cannot be listed (listFiles returns null).
		boolean loadDefault = false;
		
		if (!userScreenTmpFile.exists())
		{
			loadDefault = true;
		}
		else
		{
			File[] fileList = userScreenTmpFile.listFiles();
			
			if (null == fileList || fileList.length == 0)
			{
				loadDefault = true;
			}
		}
				
		if (loadDefault)
		{
			userScreenTmpFile = getDefaultScreenFile();
		}
		
		
		
		DFile.xcopy(userScreenTmpFile, chooseDFile, false);		
	}

	
	public static void doCopyDirToTmp(long user_id) throws IOException
	{  
		DFile userScreenFile = getUserScreenFile(null, user_id, true);
		
		// User 0 reads from the application config directory when one is set; the desk/users/0
		// directory has still been created by the call above.
		if (user_id == 0)
		{
			String configDir = ApplicationServeur.getApplication().getConfigDir();
			
			if (null != configDir)
				userScreenFile = new DFile(configDir);
		}
				

			
		DFile userScreenTmpFile = getUserScreenTmpFile(null,  true);

		DFile.xcopy(userScreenFile, userScreenTmpFile, true);
	}
	
	public static void deleteTmpUserScreenDir()
	{
		// createDir is false so that deleting never creates the directory first.
		DFile userScreenTmpFile = getUserScreenTmpFile(null, false);
		
		if (userScreenTmpFile.exists())
		{
			userScreenTmpFile.deleteDir();
		}
	}
	
	/**
	 * Resolves installDir joined with desk/account/users plus an xml extension, and creates the
	 * parent directories as a side effect of asking for the path.
	 */
	public static DFile getUsersFile(String installDir)
	{
		DFile file = null;
		String fileName = DFile.addPath(installDir, workingDir);
		
		fileName = DFile.addPath(fileName, "users");	
		fileName = DFile.addExtension(fileName, "xml");
		
		file = new DFile (fileName);
		file.getParentFile().mkdirs();
				
		return file;
	}
	
	public static UsersAccountContainer getUsersAccountContainer()
	{
		return usersAccountContainer;
	}
	
	public static long getCurrentUserId() 
	{
		return currentUserId;
	}

	public static void setCurrentUserId(long user_id) 
	{
		UsersAccountManagerEx.currentUserId = user_id;
	}
	
	/**
	 * With a null prefix this returns the tmp/userscreen directory itself; otherwise it returns
	 * <prefix>.xml inside it. createDir only ever creates the directory, never the xml file.
	 */
	public static DFile getUserScreenTmpFile(String screenPreffixe, boolean createDir)
	{
		String installDir = ApplicationServeur.getAppliInstallDir();
		String fileName = DFile.addPath(installDir, "tmp");		
		fileName = DFile.addPath(fileName, "userscreen");
		
		DFile file = new DFile (fileName);
		if(createDir && !file.exists())
			file.mkdirs();
		
		if(screenPreffixe != null)
		{
			fileName = DFile.addPath(fileName, screenPreffixe);	
			fileName = DFile.addExtension(fileName, "xml", true);
			
			return new DFile(fileName);
		}
		else
		{	
			return file;
		}
	}
	
	public static DFile getDefaultScreenFile()
	{
		String installDir = ApplicationServeur.getAppliInstallDir();
		String fileName = DFile.addPath(installDir, "constant");
		fileName = DFile.addPath(fileName, "defaultuserscreen");
		
		DFile file = new DFile (fileName);
		
		return file;
		
	}
	
	public static DFile getUserScreenFile(String screenPreffixe, long user_id, boolean createDir)
	{
		return getUserScreenFile (false,screenPreffixe, user_id,createDir);
	}
	
	/**
	 * When searchInDefaultDir is set and desk/users/default exists, id 42 resolves to
	 * desk/users/default/42; otherwise it resolves to desk/users/42.
	 */
	public static DFile getUserScreenFile(boolean searchInDefaultDir, String screenPreffixe, long user_id, boolean createDir)
	{
		if (user_id == DEFAULT_USER_ID) 
			return null;
			
		String installDir = ApplicationServeur.getAppliInstallDir();
		String fileName = DFile.addPath(installDir, "desk");		
		fileName = DFile.addPath(fileName, "users");
		
		if(searchInDefaultDir)
		{
			String defaultDirPath = DFile.addPath(fileName, "default");
			DFile defaultDir = new DFile (defaultDirPath);
			
			if (defaultDir.exists())
			{
				fileName = DFile.addPath(fileName, "default");
			}
		}
		
		fileName = DFile.addPath(fileName, "" + user_id);
		
		DFile file = new DFile (fileName);
		if(createDir && !file.exists())
			file.mkdirs();
		
		if(screenPreffixe != null)
		{
			fileName = DFile.addPath(fileName, screenPreffixe);	
			fileName = DFile.addExtension(fileName, "xml", true);
			
			DFile retFile =  new DFile(fileName);

			return retFile;
			
		}
		else
		{	
			return file;
		}
		
	}
	
	/**
	 * Returns true only for the first option (yes); the second option or closing the dialog gives
	 * false.
	 */
	public static boolean accountOverWriteDialog(String userName, String titre)
	{
		Object[] options = {res.getString("Oui"),res.getString("Non")};
		Component rootwin = ApplicationServeur.getMainComponent();
		
		int result = DJOptionPane.showOptionDialog(rootwin,
	    		res.getString("LeCompte")+ " " + userName + " " + res.getString("AlreadyExist"),
		    		titre,
		    		JOptionPane.DEFAULT_OPTION,
			    	JOptionPane.WARNING_MESSAGE,
			    	null,
			    	options,
			    	options[0]);
		
		if (result != JOptionPane.CLOSED_OPTION)
		{
			if(result == 0)
			{
				return true;
			}
		}
		return false ;
		
	}
	

	/**
	 * Fills the shared container from files under installDir.
	 */
	public static void initAndLoad(String installDir)
	{
		usersAccountContainer.doLoadContainer(installDir);		
	}
}
