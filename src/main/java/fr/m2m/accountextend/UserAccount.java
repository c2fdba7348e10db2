/*
 * Holds one user's login name, password, numeric id, mode, default flag, configuration file path
 * and two FormatDescription values as a plain mutable bean with no checks on what is set; the
 * container keys and filters accounts by the id and mode held here.
 */
package fr.m2m.accountextend;

import fr.deli.graphic.implextend.SaveFormatImplementation.FormatDescription;


public class UserAccount {
	private String userName = null;
	private String userPassWord = null;
	private boolean defaultAccount = false;
	private String configFullFilePath = null;
	private FormatDescription formatDescriptionCursor = null;
	private FormatDescription formatDescriptionPorte = null;
	/**
	 * The container stores each account under String.valueOf of this id, so accounts left at 0, or
	 * sharing any id, collide and only the first one added is kept.
	 */
	private long userId = 0;
	/**
	 * Stays at Integer.MIN_VALUE until setUserMode runs; the container's filters compare it for
	 * equality with a requested mode.
	 */
	private int userMode = Integer.MIN_VALUE;
	public int getUserMode() {
		return userMode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserMode(int mode) {
		userMode = mode;
	}

	public void setUserName(String requestedUserName) {
		this.userName = requestedUserName;
	}
	public String getUserPassWord() {
		return userPassWord;
	}
	public void setUserPassWord(String passWord) {
		this.userPassWord = passWord;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long id) {
		this.userId = id;
	}
	public boolean isDefaultAccount() {
		return defaultAccount;
	}
	public void setDefaultAccount(boolean defaultAccount) {
		this.defaultAccount = defaultAccount;
	}
	public String getConfigFullFilePath() {
		return configFullFilePath;
	}
	public void setConfigFullFilePath(String configFullFilePath) {
		this.configFullFilePath = configFullFilePath;
	}
	public void setFormatDescriptionCursor(FormatDescription formatDescription) {
		this.formatDescriptionCursor = formatDescription;		
	}
	public FormatDescription getFormatDescriptionCursor() {
		return formatDescriptionCursor;
	}
	public void setFormatDescriptionPorte(FormatDescription formatDescription) {
		this.formatDescriptionPorte = formatDescription;		
	}
	public FormatDescription getFormatDescriptionPorte() {
		return formatDescriptionPorte;
	}
}
