/*
 * Utility helpers: createZip copies a list of files into a new ZIP archive, each stored flat under
 * its bare file name, and verifiePassword blocks on a modal password prompt until the typed text
 * equals a fixed string or the user cancels, which ends the whole process.
 */
package fr.m2m.tools;

import fr.m2m.javax.swing.MJOptionPane;

import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class Outils 
{
  /**
   * Paths beginning with '/' are read under the multi.home system property, others relative to the
   * working directory; "/conf/a.txt" is stored as the entry "a.txt", so two inputs with the same
   * last segment give a duplicate entry name, which ZipOutputStream rejects with a ZipException.
   */
  public static void createZip(String zipName,String [] files) throws IOException, FileNotFoundException
  {
    ZipOutputStream zip = null;
    FileInputStream in = null;
    byte[] buf = new byte[1024];
    try
    {
      zip = new ZipOutputStream(new FileOutputStream(zipName));
      for (int i=0; i<files.length; i++) 
      {
        String fileToZip = files[i];
        in = new FileInputStream( (fileToZip.startsWith("/") ? System.getProperty("multi.home") : "") +fileToZip);
        zip.putNextEntry(new ZipEntry(fileToZip.substring(fileToZip.lastIndexOf('/') + 1)));
        int len;
        while ((len = in.read(buf)) > 0) 
        {
          zip.write(buf, 0, len);
        }
        zip.closeEntry();
        in.close();
        in = null;
      }
      // Closing here and nulling the variable, as done for each input above, keeps the finally
      // block from closing anything twice; on failure that block closes whatever is still open and
      // only prints its own IOException, so the original exception is the one thrown.
      zip.close();
      zip = null;
    }
    finally
    {
      try
      {
        if (zip != null)
        {
          zip.close();
        }
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException e) 
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void verifiePassword(String typeExemple) 
  {
    JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pan.add(new JLabel("Mot de passe : "));
    JPasswordField passwordField = new JPasswordField(20);
    pan.add(passwordField);
    int res;
    do 
    {
      //	Affiche la boîte de dialogue d'authentification et attend que l'utilisateur
      // saisisse son mot de passe
      res = MJOptionPane.showConfirmDialog
        (null, pan, typeExemple, JOptionPane.OK_CANCEL_OPTION);
      // Only CANCEL_OPTION exits, with status -1; any other returned value falls through to the
      // password check, and a wrong entry clears the field and shows the prompt again.
      if (res == JOptionPane.CANCEL_OPTION)
          System.exit(-1);
      if (new String(passwordField.getPassword()).equals("PASSWORD_PLACEHOLDER"))
          break;
      MJOptionPane.showMessageDialog(null, "Le mot de passe n'est pas correct.\n" + "Celui-ci doit être le même que celui utilisé pour le serveur acme-tracker. ");
      passwordField.setText("");
    } while (true);
  }
}
