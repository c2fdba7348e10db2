/*
 * Encrypts or decrypts a byte stream with a key built from a password, using DES with ECB mode and
 * PKCS5 padding. The URL overloads open the source, create the target file and hand both streams
 * to the stream overloads, which all meet in computeCrypter. There the password becomes a DES key,
 * the cipher is set to the requested mode, and the input is copied through a CipherInputStream
 * into the output. Every failure is rethrown as AppliException, and the streams are closed once
 * the copy ends or fails.
 */
package fr.m2m.crypto;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.Trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Class pour crypter et décrypter des fichiers avec un mot de passe
 *
 */
public class Crypter {
	
	/**
	 * A null transformation selects the default; in this class it is only ever called with null.
	 */
	private static Cipher getCipher(String transformation) throws NoSuchPaddingException, NoSuchAlgorithmException {
		return transformation == null ? Cipher.getInstance("DES/ECB/PKCS5Padding") : Cipher.getInstance(transformation);
	}
	private static SecretKeyFactory getSecretKeyFactory(String algorithm) throws NoSuchPaddingException, NoSuchAlgorithmException{
		return algorithm == null ? 	SecretKeyFactory.getInstance("DES") : SecretKeyFactory.getInstance(algorithm);
	}
	
	private static SecretKey getDefaultSecretKey(String password) throws AppliException{
		try{
			// The check counts characters, while DESKeySpec counts bytes and reads only the first
			// 8, so for "abcdefghij" only "abcdefgh" forms the key.
			if (password.length() < 8){
				throw new IllegalArgumentException("password must have at least 8 characters");
			}
			byte[] theKey = password.getBytes();
			DESKeySpec desKeySpec = new DESKeySpec(theKey);
			SecretKeyFactory theKeyFactory = getSecretKeyFactory(null);
			return theKeyFactory.generateSecret(desKeySpec);
		} catch(Exception exc){
			throw new AppliException(exc);
		}
		
	}
	
	
	/**
	 * Crypte le fichier, pour connaitre le cryptage utilisé par defaut : DES/ECB/PKCS5Padding
	 * @param source, URL du fichier a crypter
	 * @param target, URL du fichier crypte
	 * @param key, clé
	 * @throws AppliException
	 */
	public static void encrypt(URL source, URL target, String key) throws AppliException {
	
	   try {
		   // The source may be any URL that openStream supports, but the target path is passed to
		   // FileOutputStream as a local file path.
		   Crypter.encrypt(source.openStream(), new FileOutputStream(target.getPath()), key);
		} catch (IOException ioe) {
			throw new AppliException(ioe);
		}

	}
	
	public static void encrypt(InputStream inputStream, OutputStream outputStream, String password) throws AppliException{
		Crypter.computeCrypter(Cipher.ENCRYPT_MODE, inputStream, outputStream, password);
	}
	
	
	/**
	 * Décrypte lefichier, pour connaitre le cryptage utilisé par defaut : DES/ECB/PKCS5Padding
	 * @param source, URL du fichier a décrypter
	 * @param target, URL du fichier décrypte
	 * @param key, clé
	 * @throws AppliException
	 */
	public static void decrypt(URL source, URL target, String key) throws AppliException {
		
	   try {
		   Crypter.decrypt(source.openStream(), new FileOutputStream(target.getPath()), key);
		} catch (IOException ioe) {
			throw new AppliException(ioe);
		}
	}
	
	public static void decrypt(InputStream inputStream, OutputStream outputStream, String password) throws AppliException{
		Crypter.computeCrypter(Cipher.DECRYPT_MODE, inputStream, outputStream, password);
	}
	
	private static void computeCrypter(final int cryptoMode, final InputStream inputStream, final OutputStream outputStream, final String password) throws AppliException{
		
		// This check runs before the try, so it throws IllegalArgumentException unwrapped.
		if (inputStream == null || outputStream == null || password == null){
			throw new IllegalArgumentException("inputStream, outputStream and password are required for decryption");
		}
		CipherInputStream cis = null;
		try{
			SecretKey secretKey = getDefaultSecretKey(password);
			Cipher cipher = getCipher(null);
			cipher.init(cryptoMode, secretKey);
			cis = new CipherInputStream(inputStream, cipher);
	        int i;
	        // Reading one byte at a time until -1 lets CipherInputStream finish the cipher at end
	        // of input, which adds or strips padding: 10 plain bytes encrypt to 16, and 16 to 24.
	        while ((i = cis.read()) >= 0) {
	        	outputStream.write(i);
	        }
	        if (cryptoMode == Cipher.DECRYPT_MODE){
	        	Trace.logDbg("decryption done");
	        } else{
	        	Trace.logDbg("cryption done");
	        }
		} catch (Exception exc){
			throw new AppliException(exc);
		} finally{
			// The streams passed in are owned and closed here, so callers must not reuse them.
			try{
				if (cis != null){cis.close();}
				inputStream.close();
				outputStream.flush();
				outputStream.close();
			} catch (IOException e){
				throw new AppliException(e);
			}
		}
	}
	
	    
}
