/*
 * Keeps user accounts in a HashMap keyed by the decimal string of each account's id, loads and
 * saves the whole container through M2mSerializer at the path given by UsersAccountManagerEx, and
 * shows the operator accounts in a Swing table. Table row indexes point into the array that
 * getUsersAccountTab builds for the operator mode, so every index-based method relies on that
 * array coming out in the same HashMap order between calls. Adding, removing or editing an account
 * notifies the table model when one exists, and editing through the table also calls the save
 * path. Preparer accounts are looked up separately and are refused by the overwrite paths.
 */
package fr.m2m.accountextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.errtrace.Trace;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.javax.swing.LoginPopup;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.java.util.M2mSerializer;
import fr.m2m.security.Loggable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.PasswordAuthentication;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.login.LoginException;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;


public class UsersAccountContainer  {
	
	/**
	 * Map from String.valueOf(userId) to UserAccount; stays null until the first add, load or set,
	 * which is why readers test it for null.
	 */
	private HashMap usersAccountList = null;
	
	/**
	 * Created lazily by getTablModel; while it is null, changes notify no table.
	 */
	private transient UsersAccountTableModel usersAccountTableModel = null;
	/**
	 * Reads and writes this container as one object; doLoadContainer does nothing when this is
	 * null.
	 */
	private transient M2mSerializer m2mSerializer = new M2mSerializer();
	
	private static final DresourceBundle res = DresourceBundle.getBundle(UsersAccountContainer.class );

	
	/**
	 * Keeps the existing entry when the id key is already present, so a duplicate id is dropped
	 * without notice, yet the table is still notified. Example: two accounts with id 42 both map
	 * to key "42" and only the first stays.
	 */
	public void addUserAccount(UserAccount userAccount){
		if (usersAccountList == null) {
			usersAccountList = new HashMap();
		}
		
		String keyStr = String.valueOf(userAccount.getUserId());
		if (!usersAccountList.containsKey(keyStr)) {
			usersAccountList.put(keyStr, userAccount);
		}
		
		if (usersAccountTableModel!=null) usersAccountTableModel.fireTableDataChanged();
	}
	
	/**
	 * Removes by id key first; if nothing was stored under it, tries a second key made by joining
	 * name and password (name "bob", password "pw" gives "bobpw"). The account's screen directory
	 * is then deleted if it exists, even when neither key matched.
	 */
	public void removeUserAccount(UserAccount userAccount){
		if (usersAccountList == null || userAccount==null) return;
		
		String keyStr = String.valueOf(userAccount.getUserId());
		if (usersAccountList.remove(keyStr) == null) {
			keyStr = String.valueOf(userAccount.getUserName()+userAccount.getUserPassWord());
			usersAccountList.remove(keyStr);			
		}
		
		if (usersAccountTableModel!=null) usersAccountTableModel.fireTableDataChanged();		
		
		DFile file = UsersAccountManagerEx.getUserScreenFile( null,userAccount.getUserId(), false );
		if (file.exists())
			file.deleteDir();

	}
	
	/**
	 * Asks for confirmation, then removes the operator accounts at the given table rows and saves
	 * the container to the install directory; a save failure is rethrown unchecked.
	 */
	public void removeSelectedAccount(int[] selectedRows){
		
		if (selectedRows==null || selectedRows.length==0){
			Trace.logWarn(res.getString("NoSelection"));
			return;	
		}
		
		int result = MJOptionPane.showConfirmDialog(ApplicationServeur.getMainComponent(), res.getString("SuppressAreYouSure"), 
				res.getString("SuppressTitle"), JOptionPane.OK_CANCEL_OPTION);

		if ( result != JOptionPane.OK_OPTION ) {
			return;	
		}

		// Built once before any removal, so every index still refers to the row as it was shown.
		UserAccount currentAccount[] = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
		
		// Removals go through this snapshot, so the descending walk does not change which accounts
		// are hit; a repeated row index just removes the same account a second time, which finds
		// no key and only rechecks the directory.
		Arrays.sort(selectedRows);
		
		for (int i = selectedRows.length-1; i >= 0 ; i--) {
			int selectedRow = selectedRows[i];		
			removeUserAccount(currentAccount[selectedRow]);
		}
			

		try {
			doSaveContainer(ApplicationServeur.getAppliInstallDir());
		} catch (Exception e) {
			throw new AppliRuntimeException(e);
		}
	}

	/**
	 * Switches the session to the account in the first selected row: logs out any Loggable, stores
	 * that account's password, id and name as current, sets the mode, copies the account's
	 * directory to the temporary area, then logs back in. Extra rows are ignored after a warning.
	 * Returns false only when no valid row is given; logout, copy and login failures are rethrown
	 * unchecked.
	 */
	public boolean loadSelectedAccount(int[] selectedRows){
		if (selectedRows==null || (selectedRows.length==0) || (selectedRows[0]<0)){
			MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(),  res.getString("make_a_choice"), res.getString("load_title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
			final Loggable loggable = UsersAccountManagerEx.getLoggable();
			
			if (loggable != null) {
				try {
					loggable.logout();
				} catch (LoginException e) {
					throw new AppliRuntimeException(e);
				}
			}
		
			if (selectedRows.length>1){
				Trace.logWarn(res.getString("UnableToLoadMoreThanOne"));
			}

			UserAccount currentAccount[] = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);

			UserAccount currentUserAccount = currentAccount[selectedRows[0]];
			
			UsersAccountManagerEx.setCurrentPassUser(currentUserAccount.getUserPassWord());
			UsersAccountManagerEx.setCurrentUserId(currentUserAccount.getUserId());
			UsersAccountManagerEx.setCurrentUser(currentUserAccount.getUserName());
			// The current mode becomes MODE_PREPARATEUR whatever the loaded account's own mode is.
			UsersAccountManagerEx.setCurrentMode(UsersAccountManagerEx.MODE_PREPARATEUR);
						
			try {
				// Runs between logout and login, so the login sees the copied files.
				UsersAccountManagerEx.doCopyDirToTmp(currentUserAccount.getUserId());
			} catch (IOException e) {
				throw new AppliRuntimeException(e);
			}		
			
		if (loggable != null) {
			try {
				loggable.login();
			} catch (LoginException e) {
				throw new AppliRuntimeException(e);
			}
		}
		
		
		return true;
	}


	/**
	 * Loads the container from the install directory on first use, then scans linearly for the
	 * first account whose name and password both equal the arguments; returns null when none
	 * matches or nothing could be loaded.
	 */
	public UserAccount getUserAccount(String userName, String userPass) {
		if (usersAccountList == null) {
			doLoadContainer();
		}

		if (usersAccountList == null)
			return null;

		int nbAccount = usersAccountList.size();
		if (nbAccount == 0)
			return null;

		UserAccount ua = null;
		for (Iterator iter=usersAccountList.values().iterator(); iter.hasNext();) {
			ua = (UserAccount) iter.next();
			if (ua.getUserName().equals(userName) && ua.getUserPassWord().equals(userPass)) {
				return ua;
			}			
		}

		return null;
	}
	
	/**
	 * With no map yet, the given map itself becomes the store rather than a copy, so later changes
	 * show in both; otherwise putAll merges it and, unlike addUserAccount, overwrites entries with
	 * equal keys. No table notification happens here.
	 */
	public void addUserAccounts(HashMap list) {
		if (usersAccountList == null) {
			usersAccountList = list;
		}else{
			usersAccountList.putAll(list);
		}		
	}
	
	public HashMap getUsersAccountList() {
		return usersAccountList;
	}
	
	public void setUsersAccountList(HashMap map){
		usersAccountList = map;
	}
	
	
	/**
	 * Returns one shared model, created on the first call; only after that call do container
	 * changes fire table events.
	 */
	public AbstractTableModel getTablModel(){
		if (usersAccountTableModel==null) usersAccountTableModel = new UsersAccountTableModel();
		return usersAccountTableModel;
	}
	

	/**
	 * Makes two passes over one snapshot of the map values: the first counts accounts whose mode
	 * equals requestMode, the second fills an array of exactly that size. Returns null for a null
	 * or empty map but an empty array when accounts exist and none match, so callers must handle
	 * both. Example: modes op, prep, op with op requested give a length-2 array.
	 */
	public UserAccount[] getUsersAccountTab(int requestMode) {
		if (usersAccountList == null || usersAccountList.isEmpty()) return null;

		Object[] currentAccount = usersAccountList.values().toArray();
		int nbAccount = usersAccountList.size();
		
		int nbOpAccount = 0; 
		int mode;
		for (int i = 0; i < nbAccount; i++) {
			mode = ((UserAccount) currentAccount[i]).getUserMode();
			if (mode== requestMode ){
				nbOpAccount++;
			}
		}

		UserAccount[] usersOpAccountTab = new UserAccount[nbOpAccount];
		
		int ind = 0;
		for (int i = 0; i < nbAccount; i++) {
			mode = ((UserAccount) currentAccount[i]).getUserMode();
			if (mode==requestMode ){
				usersOpAccountTab[ind++] = (UserAccount) currentAccount[i];
			}
		}

		return usersOpAccountTab;
	}

	/**
	 * True when at least one account is in preparer mode; it counts every match although only
	 * nonzero matters.
	 */
	public boolean isPreparerFound(){

		if (usersAccountList == null || usersAccountList.isEmpty()) return false;
		
		Object[] currentAccount = usersAccountList.values().toArray();
		int nbAccount = usersAccountList.size();

		int nbPrepaAccount = 0;
		int mode;
		for (int i = 0; i < nbAccount; i++) {
			mode = ((UserAccount) currentAccount[i]).getUserMode();
			if (mode==UsersAccountManagerEx.MODE_PREPARATEUR) {
				nbPrepaAccount++;
			}
		}
		
		return nbPrepaAccount!=0;

	}

	
	/**
	 * Returns the first preparer in HashMap iteration order, so with several preparers the choice
	 * does not follow insertion order.
	 */
	public UserAccount getPreparer(){
		if (usersAccountList == null || usersAccountList.isEmpty()) return null;
		
		Object[] currentAccount = usersAccountList.values().toArray();
		int nbAccount = usersAccountList.size();

		int mode;
		for (int i = 0; i < nbAccount; i++) {
			mode = ((UserAccount) currentAccount[i]).getUserMode();
			if (mode==UsersAccountManagerEx.MODE_PREPARATEUR) {
				return (UserAccount) currentAccount[i];
			}
		}

		return null;
	}

	
	/**
	 * Shows the operator accounts in four columns: name, password, configuration path, and a
	 * button column that carries the same path. Each read rebuilds the operator array, so rows
	 * follow the map's current iteration order.
	 */
	private class UsersAccountTableModel extends AbstractTableModel {

		
		private static final int ID_COL_NAME = 0;
		private static final int ID_COL_PASS = 1;
		private static final int ID_COL_CONFIG_NAME = 2;
		private static final int ID_COL_CONFIG_SELECT = 3;

		/**
		 * Filled by getValueAt and used by setValueAt, so an edit relies on getValueAt having run
		 * on the current data first.
		 */
		private transient UserAccount[] usersAccountTab = null;
		/**
		 * One-element buffer that passes the edited row to doSaveAccounts.
		 */
		private transient int[] selectedRow = new int[1];
		
		public int getColumnCount() {			
			return 4;
		}
		
		/**
		 * All four columns are editable only while the manager reports preparer mode.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			switch (columnIndex){
				case ID_COL_NAME:
					case ID_COL_PASS: 
					case ID_COL_CONFIG_NAME:
					case ID_COL_CONFIG_SELECT: 
						return UsersAccountManagerEx.isModePreparateur();
				default: return super.isCellEditable(rowIndex, columnIndex);
			}
			
		}
		
		/**
		 * Zero rows when getUsersAccountTab returns null for a null or empty map.
		 */
		public int getRowCount() {
			UserAccount[] usersOpAccountTab = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
			if (usersOpAccountTab == null) {
				return 0;
			}
			return usersOpAccountTab.length;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			usersAccountTab = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
			
			switch (columnIndex) {				
				case ID_COL_NAME:
					return usersAccountTab[rowIndex].getUserName();
				case ID_COL_PASS: 
					return usersAccountTab[rowIndex].getUserPassWord();
					// Both configuration columns read the same path, so the button column edits
					// and shows the same value as the text column.
					case ID_COL_CONFIG_NAME:
					case ID_COL_CONFIG_SELECT: return usersAccountTab[rowIndex].getConfigFullFilePath();
				default:
					return null;
					
			}
		}
		
		/**
		 * Writes the value into the cached account, then calls doSaveAccounts for that row only,
		 * without confirmation; with withConfirmDial false that call copies no directory, so the
		 * edit stays in memory until the container is saved elsewhere. fireTableStructureChanged
		 * makes the table rebuild its columns as well as its rows.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			switch (columnIndex) {				
					case ID_COL_NAME: usersAccountTab[rowIndex].setUserName((String) aValue); break;
					case ID_COL_PASS: usersAccountTab[rowIndex].setUserPassWord((String) aValue); break;
					case ID_COL_CONFIG_NAME: 
					case ID_COL_CONFIG_SELECT: usersAccountTab[rowIndex].setConfigFullFilePath((String) aValue); break;
					default: super.setValueAt(aValue, rowIndex, columnIndex);
			}
			
			selectedRow[0] = rowIndex;
			try {
				doSaveAccounts(selectedRow, false);
			} catch (Exception e) {
				throw new AppliRuntimeException(e);
			} 
			fireTableStructureChanged();			
		}

		
		public String getColumnName(int column) {
			switch (column) {
			case ID_COL_NAME:return res.getString("Name"); 
			case ID_COL_PASS: return res.getString("Password"); 
			case ID_COL_CONFIG_NAME: return res.getString("ConfigFullFilePath"); 			
			// The button column has an empty header.
			case ID_COL_CONFIG_SELECT:return ""; 

			default:
				return null;
			}
		}

		
		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case ID_COL_NAME: case ID_COL_PASS: case ID_COL_CONFIG_NAME: return String.class;
				// JTable picks default renderers and editors by this class, so this column gets
				// whatever is registered for JButton.
				case ID_COL_CONFIG_SELECT: return JButton.class;
				default:
					return super.getColumnClass(columnIndex);
			}
		}
	}
	/**
	 * Shows a login popup and, unless it returns null, creates an operator account from it through
	 * doSaveAccount; failures go to AppliException.process rather than being thrown.
	 */
	public void createNewAccount(){
		LoginPopup loginPopup = new LoginPopup();
		PasswordAuthentication passAuth = loginPopup.show();
		if (passAuth==null) return;
		
		try {
			doSaveAccount(passAuth,  ApplicationServeur.getAppliInstallDir(), UsersAccountManagerEx.MODE_OPERATEUR);
		} catch (Exception e) {
			new AppliException( e ).process();	
		}
	}
	
	/**
	 * Writes the whole container first, reporting but not propagating a failure, then copies each
	 * selected operator's temporary directory back after a per-account overwrite confirmation;
	 * true if at least one copy was confirmed.
	 */
	public boolean saveSelectedAccount(int[] selectedRows) throws IOException{	

		if (selectedRows==null || (selectedRows.length==0)){
			Trace.logWarn(res.getString("NoSelection"));
			return false;	
		}	
		
		
		try {
			doSaveContainer(ApplicationServeur.getAppliInstallDir());
		} catch (Exception ex) {
			new AppliException( ex ).process();
		}				

		return doSaveAccounts(selectedRows, true);
	}

	/**
	 * Each row is looked up in a freshly built operator array on every pass, and row -1 is
	 * skipped. The first account in preparer mode stops the loop with false, even after earlier
	 * rows were copied. Without confirmation nothing is copied and the result is false.
	 */
	private boolean doSaveAccounts(int[] selectedRows, boolean withConfirmDial) throws IOException{
		
		if (selectedRows==null || (selectedRows.length==0)){
			Trace.logWarn(res.getString("NoSelection"));
			return false;	
		}
		
		int selectedRow;
		int nbAccountSelected = selectedRows.length;
		boolean result;
		boolean oneWritten = false;
		
		for (int i = 0; i < nbAccountSelected; i++) {
			UserAccount userAccountTab[] = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
			selectedRow = selectedRows[i];
			if (selectedRow!=-1){
				UserAccount account = userAccountTab[selectedRow];
			
				String userName  = account.getUserName(); 
				
				if (account.getUserMode() == UsersAccountManagerEx.MODE_PREPARATEUR) {
					Trace.logWarn(res.getString("OnlyOnePrepaAccounttAllowed"));
					return false;
				} 	
				
				if (withConfirmDial){

					result = UsersAccountManagerEx.accountOverWriteDialog(userName, null);				

					if (result) {
						UsersAccountManagerEx.doCopyTmpToDir(account.getUserId());
						oneWritten = true;
					}
				}
				
			}
		}
		return oneWritten;
	}
	
	public void doSaveAccount(String installDir, int requestMode) throws Exception {
		
		doSaveAccount( null, installDir, requestMode);
	}
	
	/**
	 * Asks for credentials when none are given, with the popup in save mode and in factory mode
	 * when a preparer is requested; a cancelled popup does nothing. A new name and password pair
	 * creates an account, serializes the container and copies the temporary directory to the
	 * account's directory; an existing operator only gets the overwrite dialog and copy; an
	 * existing preparer is refused with a warning.
	 */
	public void doSaveAccount(PasswordAuthentication passAuth, String installDir, int requestMode) throws Exception {
		if (passAuth == null) {
			LoginPopup loginPopup = new LoginPopup();
			loginPopup.setDialogForSave(true);
			loginPopup.setFactoryMode((requestMode==UsersAccountManagerEx.MODE_PREPARATEUR));			
			passAuth = loginPopup.show();
		}

		if (passAuth != null) {
			DFile file = UsersAccountManagerEx.getUsersFile(installDir);

			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}

			String userName = passAuth.getUserName();
			String passWord = String.valueOf(passAuth.getPassword());

			// getUserAccount may first load the container from disk, so a pair saved earlier is
			// found here.
			UserAccount account = getUserAccount(userName, passWord);
			
			if (account == null) {
				account = new UserAccount();
				
				account.setUserName(userName);
				account.setUserPassWord(passWord);
				account.setUserMode(requestMode);
				// UserAccount declares no hashCode, so the id is Object's hash code; if it equals
				// an existing key, addUserAccount keeps the old account while serialization and
				// the copy below still run for this one.
				account.setUserId(account.hashCode());
				
				addUserAccount(account);
				
				int mode = account.getUserMode();
				
				
				// Operators take the preparer's two format descriptions when a preparer exists;
				// setting them after addUserAccount still counts because the map holds this same
				// object.
				if (mode!=UsersAccountManagerEx.MODE_PREPARATEUR){
					UserAccount prep = getPreparer();
					if (prep!=null) {
						account.setFormatDescriptionCursor(prep.getFormatDescriptionCursor());
						account.setFormatDescriptionPorte(prep.getFormatDescriptionPorte());
					}
				}
				

				// Serialized after the format descriptions are copied, so the saved file contains
				// them.
				m2mSerializer.doSerialize(this, file);
				UsersAccountManagerEx.doCopyTmpToDir(account.getUserId());
			} else {
				
				if (account.getUserMode()==UsersAccountManagerEx.MODE_PREPARATEUR){
					Trace.logWarn(res.getString("OnlyOnePrepaAccounttAllowed"));
					return;
				} else {
					boolean result = UsersAccountManagerEx.accountOverWriteDialog(userName, null);				

					if (result) {
						UsersAccountManagerEx.doCopyTmpToDir(account.getUserId());
					}
				}	
			}

		}
	}

	/**
	 * Creates any missing parent directories, then writes the whole container, every account
	 * included, to the users file.
	 */
	public void doSaveContainer(String installDir) throws Exception {
		DFile file = UsersAccountManagerEx.getUsersFile(installDir);

		File parentFile = file.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}

		m2mSerializer.doSerialize(this, file);
	}

	private void doLoadContainer() {
		doLoadContainer(ApplicationServeur.getAppliInstallDir());
	}
	
	/**
	 * Merges the stored container's accounts into this one through addUserAccounts, so loaded
	 * entries replace in-memory ones with the same id key; a missing file or null result leaves
	 * the state as it was.
	 */
	public void doLoadContainer(String installDir) {
		if (m2mSerializer==null) return;
		DFile file = UsersAccountManagerEx.getUsersFile(installDir);
		if (!file.exists()) {
			return;
		}

		UsersAccountContainer loaded = (UsersAccountContainer) m2mSerializer.doLoad(file);

		if (loaded == null) {
			return;
		}
		
		addUserAccounts(loaded.getUsersAccountList());		
		
	}
	

	/**
	 * The index follows the operator array order, the same as the table rows; an index past its
	 * end throws ArrayIndexOutOfBoundsException.
	 */
	public void setOperatorAccountConfigPath(int accountIndex, String configFullFilePath){
		UserAccount[] opeAccounts = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
		if (opeAccounts==null) return;
		opeAccounts[accountIndex].setConfigFullFilePath(configFullFilePath);
	}
	
	/**
	 * For each operator with a nonempty configuration path, copies that file into the account's
	 * screen directory under the same file name; a failure is printed to standard output and the
	 * loop goes on to the next account.
	 */
	public void doConfigCopy(){
		
		UserAccount[] opeAccounts = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
		
		if (opeAccounts==null) return;
		
		int opNb = opeAccounts.length;
		
		String configFullFilePath;
		for (int i = 0; i < opNb  ; i++) {
			configFullFilePath = opeAccounts[i].getConfigFullFilePath();

			if (configFullFilePath==null || configFullFilePath.length()==0) continue;
			
			DFile configSrcFullFile  = new DFile( configFullFilePath );
			DFile userScreenFile = UsersAccountManagerEx.getUserScreenFile(null, opeAccounts[i].getUserId(), true);

			String configDestFullFilePath = DFile.addPath(userScreenFile.getAbsolutePath(), configSrcFullFile.getName());
			DFile configDestFullFile  = new DFile( configDestFullFilePath );
			
			try {
				DFile.xcopy (configSrcFullFile  , configDestFullFile, false);
			} catch (Exception e) {
				System.out.println( e.getLocalizedMessage() );
			}								
		}
	}	
	
	/**
	 * Copies the screen directory of each operator marked as default into the default users
	 * directory, creating it first; each copy lands in a subfolder named after its source, so
	 * several default accounts do not overwrite one another unless their names match.
	 */
	public void doAccountCopyToDefault(){
		
		UserAccount[] opeAccounts = getUsersAccountTab(UsersAccountManagerEx.MODE_OPERATEUR);
		
		if (opeAccounts==null) return;
		
		int opNb = opeAccounts.length;
		
		boolean defaultAccount;
		for (int i = 0; i < opNb  ; i++) {
			defaultAccount = opeAccounts[i].isDefaultAccount();
			
			if (defaultAccount){
				DFile userScreenFileSrc = UsersAccountManagerEx.getUserScreenFile(true, null,opeAccounts[i].getUserId(), true);

				DFile defaultUserDir  = getDefaultUserDir();
				// mkdir creates only the last level, so the desk and users folders must already
				// exist for this to succeed.
				if (defaultUserDir!=null && !defaultUserDir.exists()) defaultUserDir.mkdir();
				
				DFile userScreenFileDest = getDefaultUserDir(userScreenFileSrc.getName());			
						
				
				try {
					DFile.xcopy (userScreenFileSrc  , userScreenFileDest, false);
				} catch (FileNotFoundException e) {
					System.out.println( e.getLocalizedMessage() );
				} catch (IOException e) {
					System.out.println( e.getLocalizedMessage() );
				}								
					
			}
		}
	}	
	
	
	/**
	 * Builds the path data dir/desk/users/default, with pathToAdd appended when non-null; nothing
	 * is created on disk.
	 */
	static public DFile getDefaultUserDir(String pathToAdd){
		String fullFilePath = null;
		fullFilePath = DFile.addPath( ApplicationServeur.getAppliDataDir(), "desk");  
		fullFilePath = DFile.addPath( fullFilePath, "users");
		fullFilePath = DFile.addPath( fullFilePath, "default");
		
		if (pathToAdd!=null){
			fullFilePath = DFile.addPath( fullFilePath, pathToAdd);
		}

		return new DFile(fullFilePath);
	}
	
	static public DFile getDefaultUserDir(){
		return getDefaultUserDir(null);
	}
	
	

}
