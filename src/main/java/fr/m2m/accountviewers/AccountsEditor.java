/*
 * Builds a Swing editor for user accounts: a table bound to a caller-supplied model, plus a button
 * row that acts on the shared users account container, shown inside an OK/Cancel dialog.
 * createEditor must run before show, because show only displays the panel createEditor built.
 * createEditor also fixes factory mode before the buttons exist, so the extra config-save button
 * appears only when the application's factory key check succeeds at that moment. Buttons that
 * change accounts set the modified flag: Cancel reloads the container from the install directory
 * only if that flag is set, while OK saves it.
 */
package fr.m2m.accountviewers;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.Application;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;
import fr.deli.java.util.DresourceBundle;
import fr.deli.javax.swing.DJFileChooser;
import fr.deli.javax.swing.filechooser.DFileFilter;
import fr.m2m.accountextend.UsersAccountContainer;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.application.FactoryCheckable;
import fr.m2m.ibswing.M2mIbJtableCalibre;
import fr.m2m.javax.swing.MJOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class AccountsEditor {

				/**
				 * Built once by createEditor and reused by every later show call.
				 */
				private transient JPanel accountsEditorPanel = null;
				private transient AccountTable accountTable = null;
				private static final DresourceBundle res = DresourceBundle.getBundle(AccountsEditor.class);
				
				/**
				 * Set by the New and Suppress buttons; show reads it to decide whether Cancel must
				 * reload the container.
				 */
				private transient boolean modified = false;
				/**
				 * Read only while getPanelButton builds the buttons, so changing it after
				 * createEditor has run does not add or remove the config button.
				 */
				private transient boolean settingFactoryMode = false;
				
				/**
				 * Starting directory of the config file chooser; it must be set before the config
				 * column is edited, since new File(null) throws and open() then reports the error
				 * and returns null.
				 */
				private transient String defaultConfigDir = null;
				/**
				 * File name looked for first inside the path chosen in the file dialog.
				 */
				private transient String defaultConfigBaseName = null;
				
				public void setDefaultConfigBaseName(String defaultConfigBaseName) {
								this.defaultConfigBaseName = defaultConfigBaseName;
				}

				public void setDefaultConfigDir(String defaultConfigDir) {
								this.defaultConfigDir = defaultConfigDir;
				}

				public void createEditor(TableModel model) {
								// Only the first call builds anything; later calls keep the
								// existing panel and ignore the new model.
								if (accountsEditorPanel != null)
																return;

								Application application = ApplicationServeur.getApplication();

								if (application instanceof FactoryCheckable) {
																// Factory mode depends on the application type: for
																// any application that is not FactoryCheckable it
																// stays at its current value.
																settingFactoryMode = ((FactoryCheckable)application).checkFactoryKey();
								}

								accountsEditorPanel = new JPanel(new BorderLayout());
								accountsEditorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
								// The table must exist before getPanelButton runs, because that
								// method attaches a listener to the table's selection model.
								accountTable = new AccountTable();
								accountTable.setModel(model);
								accountTable.setRowSelectionAllowed(true);
								JScrollPane jsPane = new JScrollPane(accountTable);
								accountsEditorPanel.add(jsPane);
								accountsEditorPanel.add(getPanelButton(), BorderLayout.SOUTH);

								// The size follows the screen: on a 1920x1080 screen the scroll
								// pane prefers 1344 by 356 pixels (0.7*1920 and 0.33*1080
								// truncated).
								int width = (int)(0.7 * Toolkit.getDefaultToolkit().getScreenSize().getWidth());
								int height = (int)(0.33 * Toolkit.getDefaultToolkit().getScreenSize().getHeight());
								Dimension dim = new Dimension(width, height);
								jsPane.setPreferredSize(dim);
				}

				public void show(Component container) {
								final UsersAccountContainer usersAccountContainer = UsersAccountManagerEx.getUsersAccountContainer();
								// Without a container the dialog is not shown at all.
								if (usersAccountContainer == null)
																return;
								// Blocks until the dialog closes; closing the window also gives a
								// result other than OK, so it is handled like Cancel.
								int result = MJOptionPane.showConfirmDialog(container, accountsEditorPanel,
																																								res.getString("AccountEditor"),
																																								MJOptionPane.OK_CANCEL_OPTION);
								String installDir = ApplicationServeur.getAppliInstallDir();
								// Reloading discards in-memory account changes; when nothing was
								// modified, the reload is skipped.
								if (result != MJOptionPane.OK_OPTION) {
																// l’utilisateur a presser le bouton annuler,
																// on reinitialise la matrice des connection
																if (modified)
																								usersAccountContainer.doLoadContainer(installDir);
								} else {
																try {
																								// A failed save is wrapped in an unchecked exception
																								// that propagates to the caller of show.
																								usersAccountContainer.doSaveContainer(installDir);
																} catch (Exception e) {
																								throw new AppliRuntimeException(e);
																}
								}
				}

				private class AccountTable extends M2mIbJtableCalibre {
								/**
								 * Column 3 holds the configuration file path; SelectRenderer uses
								 * the same index.
								 */
								private static final int 
								  ID_COL_CONFIG_NAME = 3;

								/**
								 * A new FileDialogEditor is created for every edit of column 3, so
								 * each edit also gets a fresh file chooser.
								 */
								@Override
								public TableCellEditor getCellEditor(int row, int column) {
												// On associe l'éditeur
												if ((column == ID_COL_CONFIG_NAME)) // cette colonne est éditable
													return new FileDialogEditor (new JTextField ());
											else
													return super.getCellEditor(row, column);
								}

								/**
								 * A new renderer is returned for every cell; SelectRenderer itself
								 * picks the button look for column 3.
								 */
								public TableCellRenderer getCellRenderer(int row, int column) {
												// On associe le renderer
												return new SelectRenderer();	// le mode affichage est identique pour toutes les colonnes donc on ne 
																																		// ne teste pas l'identifiant de colonne.
								}
								
								/**
								 * Last row recorded from the selection listener; -1 until a row
								 * has been selected.
								 */
								private int currentSelectedRow = -1;

								public int getCurrentSelectedRow() {
									return currentSelectedRow;
								}

								public void setCurrentSelectedRow(int currentSelectedRow) {
									// While no row is recorded, any value is accepted; afterwards
									// only non-negative values replace it. So after 2 is recorded,
									// a later -1 from an emptied selection keeps 2.
									if (this.currentSelectedRow < 0 || currentSelectedRow >= 0) {
										this.currentSelectedRow = currentSelectedRow;
									}
								}
				}

				/**
				 * Column 3 is drawn as a button labelled with the FileSelect text instead of its
				 * value; other columns use the default text rendering.
				 */
				private static class SelectRenderer extends DefaultTableCellRenderer {
								private static final int ID_COL_CONFIG_NAME = 3;

								public Component getTableCellRendererComponent(JTable table, Object value,
																																boolean isSelected, boolean hasFocus, int row, int column) {
												if ((column == ID_COL_CONFIG_NAME)) // cette colonne contient des icones
													return new JButton (res.getString("FileSelect"));
											else // les autres contiennent du text
													return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
								}
				}

				private class FileDialogEditor extends DefaultCellEditor {

								public FileDialogEditor(JTextField textField) {
												super(textField);
												// The path is set only through the file dialog,
												// never by typing.
												textField.setEditable(false); // le champ de la cellule n'est pas éditable direcetment
																																// par l'utilisateur, il est juste positionné à l'aide de la boîte
																																// de dialogue. Il est aussi inutile de ramené le focus dans le 
																																// composant.
								  textField.setFocusable (false);		// au premier clique, le composant TextField est affiché exactement 
								  																	// comme sans l'éditeur de cellule
								}

								/**
								 * Shared by open() calls on this editor instance only.
								 */
								private transient DJFileChooser editorComponent = new DJFileChooser ();

								// Ouvre la boîte de dialogue et reporte le chemin choisi dans le modèle
								public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
												// The modal file dialog opens as soon as editing
												// starts, before the editor component is returned.
												String configFullFilePath = open();

												// When open() returns null, the text field shows the
												// cell's previous value.
												Component comp = super.getTableCellEditorComponent(table, configFullFilePath != null ? configFullFilePath : value, isSelected, row,
																																																								column);

												// The chosen path is written straight into the
												// model, so it is stored even if editing is later
												// cancelled.
												if (configFullFilePath != null)
																table.getModel().setValueAt(configFullFilePath, row, column);
												return comp;
								}
								/**
								 * Returns null when the dialog is cancelled, the selection lacks
								 * the m2k extension, no config file is found under it, or an
								 * exception occurs; otherwise returns the absolute path of the
								 * selected entry.
								 */
								@SuppressWarnings("deprecation")
								private String open() {
												boolean selectionValide = true;
												DFile df = null;
												String configFullFileName = null;
												try {
																// These labels are set globally in UIManager before
																// the dialog opens, so they also apply to other file
																// choosers created later.
																UIManager.put("FileChooser.lookInLabelText", res.getString("chercher_dans")); //Multi 2000
																UIManager.put("FileChooser.fileNameLabelText", res.getString("nom_fichier")); //Nom du fichier
																UIManager.put("FileChooser.filesOfTypeLabelText", res.getString("type_fichier")); //Fichiers de type
																File defaultFileDir = new File (AccountsEditor.this.defaultConfigDir);
																editorComponent.setCurrentDirectory(defaultFileDir);
																// Directories must be selectable, because the chosen
																// .m2k entry is then searched for config files as a
																// directory.
																editorComponent.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
																DFileFilter filter = new DFileFilter (new String [] {"m2k"},
																																																				res.getString("Fichiers_multi2000"));
																editorComponent.resetChoosableFileFilters();
																editorComponent.addChoosableFileFilter(filter);
																// Adding the filter alone does not make it the
																// active one when the dialog opens.
																editorComponent.setFileFilter(filter);		// pour que le bon filtre soit pris en compte à l'ouverture
																String title = res.getString("Ouvrir");
																editorComponent.setDialogTitle(title);

																int dialogResult = editorComponent.showDialog(null, title);
																if (dialogResult != JFileChooser.APPROVE_OPTION)
																								return null;
																df = new DFile(editorComponent.getSelectedFile());

																// Verifier le type de fichier sélevtionné
												if (df.getExtension() == null) {
																selectionValide = false;
																return null;
												}
												if (!df.getExtension().equalsIgnoreCase("m2k")) {
																selectionValide = false;
																return null;
												}

																String directorySelected = editorComponent.getSelectedFile().getPath();
																if (directorySelected == null)
																								return null;
																// First candidate: the selected path plus the
																// default base name. For example, choosing
																// /cfg/site.m2k first checks /cfg/site.m2k/ followed
																// by that base name.
																configFullFileName = directorySelected + File.separator + AccountsEditor.this.defaultConfigBaseName;
																df = new DFile(configFullFileName);
																if (!df.exists()) {
																								// Fallback: the name DFile.getNameWithoutExtension
																								// derives from the selected path, plus .xml, in the
																								// same directory; if this is missing too, the
																								// selection is rejected.
																								configFullFileName = directorySelected + File.separator + DFile.getNameWithoutExtension(directorySelected) + ".xml";
																								df = new DFile(configFullFileName);
																								if (!df.exists()) {
																																selectionValide = false;
																																return null;
																								}
																}

												} catch (Exception exGeneral) {
																// Errors are reported through AppliException.process
																// and the edit is abandoned; selectionValide is
																// still true here, so no second dialog follows.
																new AppliException(exGeneral).process();
																return null;
												} finally {
																// Runs for each rejected selection. The return here
																// overrides the one in the try block, and
																// df.getPath() names the last file tried: the
																// selected file for a bad extension, or the .xml
																// candidate when no config was found.
																if (!selectionValide) {
																								JPanel pan = new JPanel(new BorderLayout());
																								pan.add(new JLabel(res.getString("Impossible_ouvrir") +
																																											df.getPath() + ", " +
																																											res.getString("Extension_non_valide"),
																																										JLabel.LEFT),
																																	BorderLayout.CENTER);
																								MJOptionPane.showMessageDialog(null, pan, "Protection",
																																															MJOptionPane.ERROR_MESSAGE);
																								return null;
																}
												}
												// The selected .m2k entry is returned, not the
												// config file found inside it; that file is only
												// checked for existence.
												return editorComponent.getSelectedFile().getAbsolutePath();
								}
				}

				private JPanel getPanelButton() {
					// Fetched once and captured by every listener below.
					final UsersAccountContainer uac = UsersAccountManagerEx.getUsersAccountContainer();

								JPanel paneButton = new JPanel(new FlowLayout());
								// With no container the panel stays empty, and the selection
								// listener is not attached either.
								if (uac == null)
																return paneButton;
								JButton buttonNewAccount = new JButton(res.getString("NewAccount"));
								buttonNewAccount.setToolTipText(res.getString("NewAccountToolTip"));
								paneButton.add(buttonNewAccount);
								buttonNewAccount.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																try {
																								ApplicationServeur.setWaitCursor();
																								uac.createNewAccount();
																								// Reached only if createNewAccount did not throw, so
																								// a failed creation does not mark the editor
																								// modified.
																								AccountsEditor.this.modified = true;
																} catch (RuntimeException e2) {
																								new AppliRuntimeException(e2).process();
																} finally {
																								ApplicationServeur.restoreCursor();
																}
												}
								});

								final JButton buttonSuppress = new JButton(res.getString("Suppress"));
								buttonSuppress.setToolTipText(res.getString("SuppressToolTip"));
								paneButton.add(buttonSuppress);
								
								// Remembers the selected row so the buttons below still have a row
								// after the table selection is cleared.
								ListSelectionModel rowSM = accountTable.getSelectionModel();
								rowSM.addListSelectionListener(new ListSelectionListener() {
									@Override
									public void valueChanged(ListSelectionEvent e) {
									    //Ignore extra messages.
									    if (e.getValueIsAdjusting()) return;
									
									    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
									    // An empty selection passes the lead index, which may be
									    // -1; setCurrentSelectedRow then keeps an already recorded
									    // row.
									    if (lsm.isSelectionEmpty()) {
									    	accountTable.setCurrentSelectedRow(lsm.getLeadSelectionIndex());
									    } else {
									    	accountTable.setCurrentSelectedRow(lsm.getMinSelectionIndex());
									    }
									}
								});
								buttonSuppress.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																try {
																								ApplicationServeur.setWaitCursor();
																								// The current selection is preferred; otherwise the
																								// remembered row is used, which is -1 if no row was
																								// ever selected.
																								int[] selected = accountTable.getSelectedRows();
																								if (selected == null || selected.length == 0)
																									selected = new int[]{accountTable.getCurrentSelectedRow()};
																								// A successful removal sets modified, so Cancel
																								// later reloads the container.
																								uac.removeSelectedAccount(selected);
																								AccountsEditor.this.modified = true;
																} catch (RuntimeException e2) {
																								new AppliRuntimeException(e2).process();
																} finally {
																								ApplicationServeur.restoreCursor();
																}
												}
								});

								final JButton buttonLoad = new JButton(res.getString("Load"));
								buttonLoad.setToolTipText(res.getString("LoadToolTip"));
								paneButton.add(buttonLoad);
								buttonLoad.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																try {
																								// Only this button shows the wait cursor, and
																								// loading does not set modified.
																								buttonLoad.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

																								int[] selected = accountTable.getSelectedRows();
																								if (selected == null || selected.length == 0)
																									selected = new int[]{accountTable.getCurrentSelectedRow()};
																								// The confirmation appears only when the container
																								// reports a successful load.
																								if (uac.loadSelectedAccount(selected))
																																MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(),
																																																																				res.getString("compte_charger"),
																																																																				res.getString("load_title"),
																																																																				MJOptionPane.INFORMATION_MESSAGE);
																	} catch (RuntimeException e2) {
																								new AppliRuntimeException(e2).process();
																} finally {
																								buttonLoad.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
																}
												}
								});

								final JButton buttonSaveAs = new JButton(res.getString("SaveAs"));
								buttonSaveAs.setToolTipText(res.getString("SaveAsToolTip"));
								paneButton.add(buttonSaveAs);
								buttonSaveAs.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																try {
																								buttonSaveAs.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
																								int[] selected = accountTable.getSelectedRows();
																								if (selected == null || selected.length == 0)
																									selected = new int[]{accountTable.getCurrentSelectedRow()};
																								// Only IOException is caught here; a
																								// RuntimeException from the save passes to the Swing
																								// event thread after the cursor is reset.
																								if (uac.saveSelectedAccount(selected))
																																MJOptionPane.showMessageDialog(null,
																																																								res.getString("compte_enregistrer"),
																																																								res.getString("save_title"),
																																																								MJOptionPane.INFORMATION_MESSAGE);
																} catch (IOException e2) {
																								new AppliException(e2).process();
																} finally {
																								buttonSaveAs.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
																}
												}
								});

								if (settingFactoryMode) {
									// les boutons apparaissent en fonction des droits
									final JButton buttonSaveCfgAs = new JButton(res.getString("SaveCfg"));
									buttonSaveCfgAs.setToolTipText(res.getString("SaveCfgToolTip"));
									paneButton.add(buttonSaveCfgAs);
									buttonSaveCfgAs.addActionListener(new ActionListener() {
													public void actionPerformed(ActionEvent e) {
																	try {
																									ApplicationServeur.setWaitCursor();
																									Application application = ApplicationServeur.getApplication();
																									// When the application has no config directory, the
																									// application config directory plus config is used.
																									String appliConfigDir = application.getConfigDir();
																									if (appliConfigDir == null) { 
																										appliConfigDir = DFile.addPath(ApplicationServeur.getAppliConfigDir(), "config");
																									}
																									DFile file = new DFile(appliConfigDir);
																									// The config is saved in the parent of that
																									// directory; for example, /opt/app/config saves
																									// under /opt/app. Without a parent, nothing is
																									// saved.
																									String parent = file.getParent();
																									if (parent != null)
																										UsersAccountManagerEx.doSaveConfig(parent);
													} catch (IOException e3) {
																					new AppliException(e3).process();
																	} finally {
																					ApplicationServeur.restoreCursor();
																	}
													}
												});
									}
								return paneButton;
				}

				/**
				 * This only affects the buttons if it is called before createEditor.
				 */
				public void setSettingFactoryMode(boolean settingFactoryMode) {
								this.settingFactoryMode = settingFactoryMode;
				}
}
