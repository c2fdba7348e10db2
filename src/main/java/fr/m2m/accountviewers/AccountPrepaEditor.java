/*
 * Shows a modal form to rename the preparer account and change its password. It takes the first
 * account in MODE_PREPARATEUR from the shared container and shows its name read-only, with the
 * same name pre-filled as an editable new name. It then asks for the old and new passwords. On OK
 * the account is looked up by the shown name and the old password, and updated in place only on a
 * match. The method returns true only when an account was changed, and saves nothing itself.
 */
package fr.m2m.accountviewers;

import fr.deli.application.errtrace.Trace;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.accountextend.UserAccount;
import fr.m2m.accountextend.UsersAccountContainer;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.javax.swing.MJOptionPane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AccountPrepaEditor
{
  /**
   * Minimum column width of the text and password fields.
   */
  private static final int defautNbChar = 16;
  private static final DresourceBundle res = DresourceBundle.getBundle (AccountPrepaEditor.class);
  

  public boolean show ( Component container)
  {
    boolean modified = false;
    
    JPanel panTot = new JPanel(new GridLayout(4,1));
    JPanel pan = new JPanel(new FlowLayout());
    JPasswordField oldPasswordField = new JPasswordField(defautNbChar);
    
    pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    UsersAccountContainer usersAccountCont = UsersAccountManagerEx.getUsersAccountContainer();
    UserAccount[] user = usersAccountCont.getUsersAccountTab(UsersAccountManagerEx.MODE_PREPARATEUR);
    String namePreparateur = "";
      
    // The first account whose mode matches wins; if none matches, the name stays empty and the
    // fields show blank.
    for(int i = 0; user != null && i < user.length; i++)
    {
      if(user[i].getUserMode() == UsersAccountManagerEx.MODE_PREPARATEUR)
      {
        namePreparateur = user[i].getUserName();
        break;
      }
    }
  
    // The field is at least 16 columns wide, or wider for a longer name.
    JTextField oldUserName = new JTextField(namePreparateur, Math.max(namePreparateur.length(),defautNbChar));
    oldUserName.setEditable(false);
    pan.add(new JLabel(res.getString("UserName")));
    pan.add(oldUserName);
    panTot.add(pan);  
    
    pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JTextField newUserName = new JTextField(namePreparateur, Math.max(namePreparateur.length(),defautNbChar));
    pan.add(new JLabel(res.getString("NewUserName")));
    pan.add(newUserName);
    panTot.add(pan);  
    
  
    pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pan.add(new JLabel(res.getString("OldPassWord")));
    pan.add(oldPasswordField);
    panTot.add(pan);                 
                    
    JPasswordField passwordField = new JPasswordField(defautNbChar);
    pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pan.add(new JLabel(res.getString("NewPassWord")));
    pan.add(passwordField);
    panTot.add(pan);             
    
 
    int result =  MJOptionPane.showConfirmDialog(container, panTot,  res.getString("PrepaModif"), JOptionPane.OK_CANCEL_OPTION);                                
    if(result == JOptionPane.OK_OPTION)
    {
      // The lookup uses the read-only original name, so a wrong old password or an absent preparer
      // yields null.
      UserAccount prepaAccount = usersAccountCont.getUserAccount(oldUserName.getText(), String.valueOf(oldPasswordField.getPassword()));
      if(prepaAccount != null)
      {
        prepaAccount.setUserMode(UsersAccountManagerEx.MODE_PREPARATEUR);
        prepaAccount.setUserName(newUserName.getText());
        prepaAccount.setUserPassWord(String.valueOf(passwordField.getPassword()));
        modified = true;
      }      
      else
      {
        // A failed match is only logged; the dialog closes and false is returned.
        Trace.logWarn(res.getString("UnknowAccount"));
      }
    }
    return modified;
  }
}
