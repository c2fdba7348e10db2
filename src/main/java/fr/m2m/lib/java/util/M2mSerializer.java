/*
 * Saves an object to a file as XMLEncoder XML or Java binary serialization and, when crypto is on,
 * rewrites that file in encrypted form through a ".copy" sibling. doLoad reverses the steps: it
 * decrypts into the same ".copy" name, reads the object with the reader chosen by mode, then
 * deletes the temporary copy. A static inhibe flag shared by all instances turns both saving and
 * loading into no-ops. Mode and crypto must match between the save and the load of a file. main is
 * a Swing tool that decrypts a chosen .xml file and shows its text.
 */
package fr.m2m.lib.java.util;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.java.io.DFile;
import fr.m2m.crypto.Crypter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class M2mSerializer {
	
	/**
	 * doSerialize and doLoad compare only against the XML value, so any other mode is read and
	 * written as binary.
	 */
	public static final int M2MSERIALIZERMODEXML  = 0;
	public static final int M2MSERIALIZERMODEBINARY  = 1;
	
	/**
	 * Static, so setInhibe affects every instance at once: doSerialize then writes nothing and
	 * doLoad returns null.
	 */
	private static boolean inhibe = false;
	
	/**
	 * On by default; doLoad decrypts only when this is true, so a file must be loaded with the
	 * setting it was saved with.
	 */
	private boolean crypto = true;
	
	private int mode = M2MSERIALIZERMODEXML;
	
	/**
	 * Created lazily by the first encrypt or decrypt call.
	 */
	private Crypter crypter = null;
	
    /**
     * The same key is passed to Crypter.encrypt and Crypter.decrypt, so a file reads back only
     * with the key it was written with.
     */
    private static final String key = "M2M_SERIALIZER_KEY_PLACEHOLDER";

	/** Construction par défaut */
	public M2mSerializer(){
		super();
	}
	
	/** Construction avec mode de sauvegarde (M2MSERIALIZERMODEBINARY/M2MSERIALIZERMODEXML)  */
	public M2mSerializer(int mode){
		super();
		
		this.mode = mode;
	}
	
	/**
	 * Serialise sur disque (fichier destination) un objet java 
	 * 		@param objectToSerialize objet java  
	 * 		@param file fichier destination
	 */

  public void doSerialize(Object objectToSerialize, File file) {
      if(inhibe){
          return ;
      }
      // Null input is ignored silently and no file is written.
      if (objectToSerialize == null || file == null) return;

      OutputStream oos = null;
      XMLEncoder xmlEncoder = null;

      try {
          if( file.exists() )
              file.delete();

          FileOutputStream fos = new FileOutputStream(file);

          // The encoder owns the buffered stream; it writes to fos only when flushed or closed.
          if(this.mode == M2MSERIALIZERMODEXML){
              oos = new BufferedOutputStream(fos);
              xmlEncoder = new XMLEncoder (oos);

              xmlEncoder.writeObject(objectToSerialize);
          }else{
              oos = new ObjectOutputStream(fos);
              ((ObjectOutputStream)oos).writeObject(objectToSerialize);
          }
      } catch (Exception e) {
          // Any failure is rethrown unchecked after the finally block runs, so encrypt below is
          // never reached for a failed write.
          throw new AppliRuntimeException(e);
      } finally {
        try {
            if(xmlEncoder!=null){
                // Closing the encoder writes the end of the XML document and closes the stream
                // beneath it.
                xmlEncoder.close();
            }

            if (oos != null) {
                // reset clears the ObjectOutputStream table of objects already written before the
                // stream is closed.
                if(this.mode == M2MSERIALIZERMODEBINARY){
                    ((ObjectOutputStream)oos).reset();
                }
                oos.flush();
                oos.close();
            }
        } catch (IOException e1) {
            throw new AppliRuntimeException(e1);
        }
      }
      // Encryption reads the file back from disk, so it must run only after every stream above is
      // closed.
      this.encrypt(file);
      return;
  }


  /**
   * décrypte un fichier dans une copie temporaire (le fichier original est conservé)
   * @param source  File
   * @return la copie décryptée, ou le fichier source si le cryptage est désactivé ou en cas d'erreur
   */
  private File decrypt(File source) {
      if(!this.crypto){
          return source;
      }
      // Uses the same ".copy" name as encrypt, so a leftover copy is overwritten.
      File tmpFile = new DFile(source.getAbsolutePath() + ".copy");
      if (crypter == null) {
          crypter = new Crypter();
      }

      try {
          Crypter.decrypt(source.toURL(), tmpFile.toURL(), key);
          return tmpFile;
      } catch (Exception ex) {
          // Errors are reported through process() and not thrown; the source itself is then
          // returned, so doLoad reads the file as it is on disk.
          new AppliException(ex).process();
      }

      return source;
  }

	
	
	
	/**
	 * crypte un fichier (le fichier original est donc ecrase par le fichier crypte)
	 * @param source  File
	 */
	private void encrypt(File source) {
	    if(!this.crypto){
	        return ;
	    }
	    File tmpFile = new DFile(source.getAbsolutePath()+".copy");
	    if( crypter == null ) {
	        crypter = new Crypter();
	    }
	    try {
	        // Encrypts into "name.copy", deletes the plain file, then renames the copy so the
	        // result keeps the original path; for example, account.xml becomes account.xml.copy
	        // and then account.xml again.
	        Crypter.encrypt(source.toURL(),tmpFile.toURL(),key);
	        source.delete();
	        tmpFile.renameTo(source);
	    }catch(Exception ex){
	        // On failure the plain file written by doSerialize stays in place.
	        new AppliException(ex).process();
	    }
	    return ;
	}
	
	/**
	 * Charge en memoire un ensemble precedemment serialise
	 * 	     retour  objet insatz de la classe serialisable  
	 * 			 @param file fichier contenant l'objet
	 * throws AppliRuntimeException
	 */
	public Object doLoad(File file) {
	    // Inhibited, null and missing files all give null, so callers cannot tell these cases from
	    // a stored null object.
	    if(inhibe){
	        return null;
	    }
	    if(file == null){
	        return null;
	    }

	    if(!file.exists()){
	        return null;
	    }
	    
	    InputStream ois = null;
	    XMLDecoder xmlDecoder = null;

	    Object loaded  = null;
	    File decryptedFile = null;
	    try {
	        // Either the temporary ".copy" file or, if crypto is off or decryption fails, the
	        // original file.
	        decryptedFile = this.decrypt(file);
	        FileInputStream fis = new FileInputStream(decryptedFile);
	        ois = fis; // closed below even when its reader cannot be made
	        if(this.mode == M2MSERIALIZERMODEXML){
	            ois = new BufferedInputStream(fis);
	            xmlDecoder = new XMLDecoder(ois);
	            loaded = xmlDecoder.readObject();
	        } else {
	            ois = new ObjectInputStream(fis);
	            // Returns Object; callers cast it to the type that was saved.
	            loaded = ((ObjectInputStream)ois).readObject();
	        }
	    } catch (Exception exc) {
	        throw new AppliRuntimeException(exc);
	    } finally {
	        // Closing the decoder closes the stream it wraps, so ois is closed directly only in
	        // binary mode or when no decoder was made.
	        if (xmlDecoder != null) {
	            xmlDecoder.close();
	        } else
	            try {
	                if (ois != null) {
	                    ois.close();
	                }
	            } catch (IOException e) {
	                throw new AppliRuntimeException(e);
	            }
	        // only the temporary decrypted copy is removed, never the original file
	        if(this.crypto && decryptedFile != null && decryptedFile != file){
	            decryptedFile.delete();
	        }
	    }
	    return loaded;
	}
	
	/**
	 * Inhibe ou non la fonction de serialisation 
	 * 		@param b boolean (true = inhibe la serialisation)    
	 */
	public static void setInhibe(boolean b){
		// Changes the flag for all instances, including ones already created.
		inhibe = b;	
	}
	
	/**
	 * @param crypto The crypto to set.
	 */
	public void setCrypto(boolean crypto) {
	    // Must match the setting used when the file was written.
	    this.crypto = crypto;
	}
	//=========================================================================================================================
	/*
	 * methode main : outil de décodage et d'affichage d'un fichier utilisateur crypte
	 * @param args  String[]
	 */
	public static void main(String[] args) {
          try {
              // Any failure to set the system look and feel is ignored and the default one stays.
              UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          } catch (Exception ex) {
          }
          
          // Default construction means XML mode with crypto on, matching how the user files are
          // read here.
          final M2mSerializer serialiser = new M2mSerializer();
          
          JFrame frame = new JFrame();
          final Container frameContainer = frame.getContentPane();
          frameContainer.setLayout(new BorderLayout());
          
          JPanel container = new JPanel();
          frameContainer.add(container);
          
          frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          JPanel panelDecode = new JPanel(new FlowLayout());
          panelDecode.setBorder(BorderFactory.createEmptyBorder());
          
          // A final copy lets the anonymous action below reach the frame.
          final JFrame frameTmp = frame;
          panelDecode.add(new JButton(new AbstractAction("Décodage du fichier utilisateur") {
               public void actionPerformed(ActionEvent e) {
                   try {
                       // Starting directory for the file chooser.
                       File currentDir = new File("c://multi2000//desk//account");
                       JFileChooser fileChooser = new JFileChooser(currentDir);
                       fileChooser.showOpenDialog(frameTmp);
          	
                       File sourceFile = fileChooser.getSelectedFile();
                       // Cancelling the dialog leaves no selection on this fresh chooser, and the
                       // action stops here.
                       if(sourceFile == null){
                           return ;
                       }
                       // Files without the xml extension are ignored without any message.
                       if(!DFile.hasExtension(sourceFile.getAbsolutePath(),"xml")){
                           return ;
                       }
                       
                       // decrypt is private but reachable because main belongs to the same class;
                       // it returns the temporary copy when decryption succeeds.
                       File decryptedFile = serialiser.decrypt(sourceFile);
                       if( decryptedFile == null ) {
                           return ;
                       }
                       BufferedReader reader = new BufferedReader(new FileReader(decryptedFile));
                       StringBuffer buffStr = new StringBuffer();
                       // readLine drops line endings, so "\n" is appended after each line to keep
                       // the text's line breaks.
                       while( true ) {

                           String line = reader.readLine();
                           if( line == null )
                               break;
                           buffStr.append(line);
                           buffStr.append("\n");
                       }
                       final JEditorPane jep = new JEditorPane("txt",buffStr.toString());
                       reader.close();
                       // The temporary copy is removed once read; the check keeps the user's own
                       // file when decrypt returned it unchanged.
                       if( decryptedFile != sourceFile ) {
                           decryptedFile.delete();
                       }
                       jep.setVisible(true);
                       JScrollPane jsp = new JScrollPane(jep);
                       jsp.setPreferredSize(new Dimension(1000,800));
                           
                       // Added without a constraint, so BorderLayout places it in the center, over
                       // the empty panel added earlier.
                       frameContainer.add(jsp);
                       // pack sizes the frame to the 1000x800 scroll pane plus the south panel.
                       frameTmp.pack();
                       jep.revalidate();
                       frameTmp.validate();
                       frameTmp.repaint();
                       if( decryptedFile != sourceFile ) {
                           decryptedFile.delete();
                       }
                   }catch(Exception ex){
                       // Errors are only printed; the frame stays as it was.
                       ex.printStackTrace();
                   }
               }
           }));
		
          String explication =  "<html><b>Pour différencier un préparateur d'un opérateur : chercher userMode"+
								  "<br>Mode préparateur code : 169870596"+
								  "<br>Mode opérateur code : 253756676<br>"+
          					      "<br>le tag userId correspond au nom du répertoire de l' utilisateur"+
          				  		  "<br>le tag userName correspond au nom de l' utilisateur"+
          				  		  "<br>le tag userPassWord correspond au mot de passe de l' utilisateur"+
          				  		  "<br></b></html>";
          			          
          // Help text shown next to the button, describing tags found in the decrypted user file.
          JLabel labelTextExplication = new JLabel("<html>" +
          										   "<b>Pour différencier un préparateur d'un opérateur : chercher userMode"+
          										   "<br>Mode préparateur code : 169870596"+
          										   "<br>Mode opérateur code : 253756676"+
          										   "<br>"+
          										   "<br>le tag userId correspond au nom du répertoire de l' utilisateur"+
          										   "<br>le tag userName correspond au nom de l' utilisateur"+
          										   "<br>le tag userPassWord correspond au mot de passe de l' utilisateur"+
          										   "<br>"+
          										   "</b></html>");
          
          panelDecode.add(labelTextExplication);
          // The button and help text sit in the south area, leaving the center for the decoded
          // text.
          frameContainer.add(panelDecode,BorderLayout.SOUTH);
          
          frame.pack();
          frame.setVisible(true);
	}
}
