package fr.m2m.lib.java.io;

import fr.m2m.lib.tools.ThreadTools;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * File with tools to copy, move, delete, compare and serialize files and directories
 */
@SuppressWarnings("serial")
public class MFile extends File {
	
	/**
	 * Annotation to avoid modify tool of member class
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ClassSerializedMakeNoModification {
	} // ClassSerializedMakeNoModification
	
	/**
	 * Tools for work by copy/move/delete on file or directory with only one listener
	 *
	 */
	@ClassSerializedMakeNoModification
	public static class WorkOnFiles {
		/**
		 One interface listener which is call when read or write 
		 or change current file
		 */
		public final ListenerWorkOnFiles	listener;
		public final FilenameFilter		filter;
		public final File								pathSrcFile;
		public final File								pathDstFile;
		
		/**
		 Buffer Size
		 */
		protected int												bufferSize = bufferSizeWindows32b;
		
		/**
		 Constructor where
		 it need to pass a object which implement the ListenerWorkOnFiles
		 interface for follow the work
		 It need to use computeWorkSize() if work on directory
		 
		 @param listener the object ListenerWorkOnFiles which follow the work
		 */
		public WorkOnFiles(File pathDst, File pathSrc, ListenerWorkOnFiles listener) {
			// Argument order is destination first, then source, as in xcopy and xmove.
			this(pathDst, pathSrc, listener, null);
		}
		/**
		 Constructor where
		 @param listener the object ListenerWorkOnFiles which follow the work
		 @param filter apply for listFiles files and directories
		 */
		public WorkOnFiles(File pathDst, File pathSrc, ListenerWorkOnFiles listener, FilenameFilter filter) {
			// The filter is applied to directory listings only, never to pathSrcFile itself.
			this.filter = filter;
			this.listener = listener;
			this.pathSrcFile = pathSrc;
			this.pathDstFile = pathDst;
		}
		/**
		 * Set buffer size use
		 * @param bufferSize the size buffer
		 */
		public void setBufferSize(final int bufferSize) {
			// Zero and negative sizes are ignored, so the buffer used by copyTo is never empty.
			if(bufferSize > 0) {
				this.bufferSize = bufferSize;
			}
		}
		/**
		 * Get buffer size
		 * @return buffer size
		 */
		public int getBufferSize() {
			return this.bufferSize;
		}
		/**
		 Last time the listener was called
		 */
		private long lastTime = 0;
		/**
		 Interval time between sending for listener.workProgress
		 */
		public long intervalTime = 250;
		/**
		 Path current of file source
		 */
		public File currentSrcFile;
		/**
		 Path current of file destination
		 */
		public File currentDstFile;
		/**
		 Current size of work on current file
		 */
		public long currentSize;
		/**
		 Current size of current file
		 */
		public long currentSizeTotal;
		/**
		 Size of work done for all files
		 */
		public long workSize;
		/**
		 Total size of work for all files
		 */
		public long workSizeTotal;
		
		
		/**
		 * Calculator size all work
		 *
		 * @return struct
		 */
		public WorkOnFiles computeWorkSize() {
			// workSizeTotal walks the same filter as xcopy and xmove, so the ratio reaches 1 only
			// when all filtered bytes are counted.
			workSizeTotal = xsize(pathSrcFile, filter);
			return this;
		}
		
		/**
		 Clear struct current files
		 */
		public void clearCurrentFile() {
			currentSrcFile = null;
			currentDstFile = null;
			currentSize = 0;
			currentSizeTotal = 0;
		}
		/**
		 Clear struct current files and set files count and size current files
		 
		 @param src File source where read
		 */
		public void setCurrentFiles(File src) {
			clearCurrentFile();
			this.currentSrcFile = src;
			if(this.currentSrcFile != null) {
				if(this.currentSrcFile.exists()) {
					this.currentSizeTotal = this.currentSrcFile.length();
				}
			}
			sendToListener();
		}
		/**
		 Clear struct current files and set files count and size current files
		 
		 @param src File source where read
		 @param dst File destination where write
		 */
		public void setCurrentFiles(File src, File dst) {
			clearCurrentFile();
			this.currentSrcFile = src;
			this.currentDstFile = dst;
			if(this.currentSrcFile != null) {
				if(this.currentSrcFile.exists()) {
					this.currentSizeTotal = this.currentSrcFile.length();
				}
			}
			sendToListener();
		}
		
		/**
		 Now current size inc work size and current size 
		 with parameter size
		 
		 @param size value to increase work size and current size
		 */
		public void incSize(long size) {
			workSize +=size;
			currentSize +=size;
			sendToListener();
		}
		
		/**
		 * Caclulator ratio current file
		 * @return ratio double
		 */
		public double getCurrentRatioProgress() {
			// When the size is unknown or zero, the result is 0 rather than a division by zero.
			if(currentSizeTotal > 0) {
				return ((double) currentSize) / currentSizeTotal;
			}
			return 0;
		}
		
		/**
		 * Caclulator ratio all work files (for all call copyTo/moveTo/xmove/xcopy)
		 * @return ratio double
		 */
		public double getWorkRatioProgress() {
			if(workSizeTotal > 0) {
				return ((double) workSize) / workSizeTotal;
			}
			return 0;
		}

		/**
		 Send object to listener if isn't null
		 */
		protected void sendToListener() {
			if(listener != null) {
				long time	=	System.currentTimeMillis();
				// Listener calls are throttled to one per intervalTime ms. Because lastTime starts
				// at 0, the first call always fires. An update falling inside the interval,
				// including the last one of a work, is not sent.
				if( (lastTime + intervalTime) < time) {
					lastTime	=	time;
					listener.workProgress(this);
				}
			}
		}
	} // WorkOnFiles
	
	/**
	 Listener interface to receipt struct WorkOnFiles when read or write or
	 add or change current file
	 */
	public interface ListenerWorkOnFiles {
		/**
		 Implemente the interface listener, it is call when 
		 one read or write occured
		 
		 @param state the files descriptor struct (don't change it)
		 */
		public void workProgress( WorkOnFiles state);
		
	} // ListenerWorkOnFiles
	
	/** 
	 * Constructor normal mFile 
	 * @param path path name to use
	 */
	public MFile(String path) {
		super(path);
	} 
	
	/** 
	 * Constructor normal mFile 
	 * @param path parent name to use
	 * @param file child name to use
	 */
	public MFile(MFile path, String file) {
		super(path, file);
	} 
	
	/** 
	 * Constructor normal mFile from a file
	 * @param file to use
	 */
	public MFile(File file) {
		// The path is made absolute, so a relative File is resolved against the working directory
		// at this point.
		this(file.getAbsolutePath());
	} // MFile
	
	/**
	 * Copy a file with a state
	 * @param dst dst file to make. MUST NOT exist
	 * @param state state work files
	 * @throws FileNotFoundException if it not exist
	 * @throws IOException if it not possible
	 */
	public void copyTo(File dst, WorkOnFiles state) throws FileNotFoundException, IOException { 
		// The current file is recorded before the checks, so the listener may already see it when
		// a check throws.
		state.setCurrentFiles(this, dst);
		if(isFile() == false) {
			throw new IOException( "is not a file : " + getAbsoluteFile());
		}
		if(dst.exists() == true) {
			throw new IOException( "destination exist : " + dst.getAbsoluteFile());
		}
		// One buffer of state.bufferSize bytes serves the whole copy. Each chunk written is
		// counted at once through incSize.
		byte[] buffer = new byte[state.bufferSize];   
		FileInputStream 		finput			=	null;
		FileOutputStream 		foutput			=	null;
		try {
			finput	=	new FileInputStream(this); 
			foutput	=	new FileOutputStream(dst); 
			int ln;
			while((ln = finput.read(buffer)) != -1) {   
				foutput.write(buffer, 0, ln);   
				state.incSize(ln);
			}
			finput.close();
			foutput.close();
		} catch(IOException ioe) {
			if (finput != null) {
				try {
					finput.close();
				} catch (IOException e) {
				}
			}
			if (foutput != null) {
				try {
					foutput.close();
				} catch (IOException e) {
				}
			}

			// erase file
			dst.delete();
			// On failure the partial destination is removed before the exception is passed on.
			throw ioe;
		}
	} // copyTo
	/**
	 * Copy a file with listener
	 * @param dst dst file to make. MUST NOT exist
	 * @param listener listener work
	 * @throws FileNotFoundException if it not exist
	 * @throws IOException if it not possible
	 */
	public void copyTo(File dst, ListenerWorkOnFiles listener) throws FileNotFoundException, IOException { 
		copyTo(dst, workDebug = new WorkOnFiles(dst, this, listener, null).computeWorkSize());
	}
	
	public void moveTo(File dst, WorkOnFiles state) throws FileNotFoundException, IOException { 
		// The length is read before renameTo, because after a successful rename this path no
		// longer exists and length() would give 0.
		long		ln			=	length();
		state.setCurrentFiles(this, dst);
		if(dst.exists() == true) {
			throw new IOException( "destination exist : " + dst.getAbsoluteFile());
		}
		// renameTo fails across file systems. The fallback is copy then delete, which reports
		// progress per buffer rather than in one step.
		if(renameTo(dst) == true) { // try rename if in same partition
			state.incSize(ln);
		} else {
			copyTo(dst, state);
			delete();
		}
	} // moveTo
	public void moveTo(File dst, ListenerWorkOnFiles listener) throws FileNotFoundException, IOException { 
		moveTo(dst, workDebug = new WorkOnFiles(dst, this, listener, null).computeWorkSize());
	}
	
	/** 
	 * Empty a directory of its files and sub directories
	 * @return true if it is a directory
	 */
	public boolean deleteFileDir() {
		// deleteFileDir all files and directory in directory
		if (this.isDirectory() == false) {
			return false;
		}
		// Children that cannot be deleted are skipped silently. The result only says whether this
		// was a directory.
		File[] list = this.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory() == false) {
					list[i].delete();
				} else {
					MFile d = new MFile(list[i].getAbsolutePath());
					d.deleteDir();
				}
			}
		}
		return true;
	} // MFile::deleteFileDir
	
	/** 
	 * Delete Directory with his files and sub directory 
	 * @return true if have delete 
	 */
	public boolean deleteDir() {
		// deleteFileDir all files and directory in directory
		if (this.isDirectory() == false) {
			return false;
		}
		File[] list = this.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory() == false) {
					list[i].delete();
				} else {
					MFile d = new MFile(list[i]);
					d.deleteDir();
				}
			}
		}
		// Failures on children are not reported. They show only as this final delete failing on a
		// non-empty directory.
		return this.delete();
	} // MFile::deleteDir
	
	/**
	 * Copy a directory with all its files and sub directories
	 * @param src directory to copy
	 * @param dest directory where copy
	 */
	public static void copyAllDirectory(File src, File dest) {
		if (src.exists() == false) {
			return;
		}
		if (dest.exists() == false) {
			dest.mkdirs();
		}
		File[] inDir = src.listFiles();
		// Files go through copyFile, whose errors are swallowed. Subdirectories are created first
		// and then filled recursively.
		for (File f : inDir) {
			if (f.isFile()) {
				copyFile(f, new File(dest, f.getName()));
			}
			if (f.isDirectory()) {
				File ff = new File(dest, f.getName());
				ff.mkdirs();
				copyAllDirectory(f, ff);
			}
		}
	} // MFile::copyAllDirectory
	
	/**
	 * Copy the entries of a directory without sub directories content
	 * @param src directory to copy
	 * @param dest directory where copy
	 */
	public static void copyDirectory(File src, File dest) {
		if (src.exists() == false) {
			return;
		}
		if (dest.exists() == false) {
			dest.mkdirs();
		}
		File[] inDir = src.listFiles();
		// Directory entries also go to copyFile. Its failure is swallowed, so only regular files
		// end up in dest.
		for (File f : inDir) {
			copyFile(f, new File(dest, f.getName()));
		}
	} // MFile::copyDirectory
	
	/**
	 * Copy one file, errors are ignored
	 * @param src file to copy
	 * @param dest file to make
	 */
	public static void copyFile(File src, File dest) {
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(src).getChannel();
			out = new FileOutputStream(dest).getChannel();
			// transferTo may move fewer bytes than asked, so the loop continues from the count
			// already done until the whole size is sent.
			for (long done = 0; done < in.size(); ) {
				done += in.transferTo(done, in.size() - done, out);
			}
		} catch (Exception e) {
			// copy failed
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	} // MFile::copyFile
	
	/**
	 * <PRE>
	 * Delete file if exist
	 * @param file file to delete
	 * @return true if have delete 
	 * </PRE>
	 */
	public static boolean delete(String file)  {
		try {
			if (file == null) {
				return false;
			}
			File f = new File(file);

			if (f.exists() == false) {
				return false;
			}

			return f.delete();
		} catch (Exception e) {
			return false;
		}
	} // MFile::delete

	/**
	 * <PRE>
	 * Test a file if exist
	 * @param file name file to test
	 * @return true if file exists
	 * </PRE>
	 */
	public static boolean isExist(String file)  {
		if (file != null) {
			File f = new File(file);
			return f.exists();
		}
		return false;
	} // MFile::isExist

	/**
	 * Test a file name if name have one extension
	 * @param nameFile name file to test
	 * @param extention to test
	 * @return true if file have same extension
	 */
	public static boolean isTypeFile(String nameFile, String extention)  {
		// The extension must end the name, ignoring case. For example, "photo.JPG" with ".jpg"
		// gives 5 == 9 - 4.
		return nameFile.toLowerCase().lastIndexOf(extention.toLowerCase()) == nameFile.length() - extention.length();
	}
	
	/**
	 * Normalized a path and create the directory if it not exists
	 * @param path to check
	 * @return path normalized
	 */
	public static String checkPath(String path) {
		path = pathNormalized(path);
		MFile p = new MFile(path);
		if (!p.exists()) {
			// mkdir creates only the last level. A missing parent leaves the path uncreated, and
			// the result is not checked.
			p.mkdir();
		}
		return path;
	} // MFile::checkPath

	/**
	 * Normalized path separator 
	 * @return the separator of this system's paths (File.separator)
	 */
	public static String getPathSeparator() {
		return File.separator;
	} // MFile::getPathSeparator

	/**
	 * Normalized path
	 * @param path to check
	 * @return path normalized
	 */
	static public String pathNormalized(String path)  {
		if (path != null) {
			try {
				// getCanonicalPath resolves "." and ".." and links. If it fails, the plain
				// absolute path is used instead.
				path = new File(path).getCanonicalPath();
				path = new File(path).getAbsolutePath();
			} catch (IOException e) {
				path = new File(path).getAbsolutePath();
			}
			String separator = getPathSeparator();
			// The result always ends with a separator. For example, "/tmp/a" becomes "/tmp/a/".
			if (path.lastIndexOf(separator) != (path.length() - 1)) {
				path = path + separator;
			}
		}
		return path;
	} // MFile::pathNormalized

	/**
	 * Normalized path and add the file name
	 * @param path to check
	 * @param prefix to add in the path normalized
	 * @return path normalized
	 */
	static public String pathNormalized(String path, String prefix)  {
		if (path != null) {
			path = pathNormalized(path);
			if(prefix != null) {
				path = path + prefix;
			}
		}
		return path;
	} // MFile::pathNormalized

	/**
	 * Normalized file
	 * @param file to check
	 * @return file normalized
	 */
	public static String fileNormalized(String file)  {
		if (file != null) {
			try {
				file = new File(file).getCanonicalFile().getAbsolutePath();
				file = new File(file).getAbsolutePath();
			} catch (IOException e) {
				file = new File(file).getAbsolutePath();
			}
		}
		return file;
	} // MFile::fileNormalized
	
	/**
	 * Get the path from a file
	 * @param file to extract path
	 * @return path normalized
	 */
	public static String extractPath(String file) {
		if (file != null) {
			try {
				File ff = new File(file);
				String path = ff.getAbsolutePath();
				// Both separator styles are tried. A separator only at index 0 counts as none, so
				// the absolute path is returned unchanged.
				int n = path.lastIndexOf("/");
				if (n < 1) {
					n = path.lastIndexOf("\\");
					if (n < 1) {
						return path;
					}
				}
				path = path.substring(0, n);
				file = pathNormalized(path);
			} catch (Exception e) {
				file = null;
				e.printStackTrace();
			}
		}
		return file;
	} // MFile::extractPath
	
	/**
	 * Calculator file or directory size
	 * @param dst file or directory
	 * @param filter apply for listFiles files and directories
	 * @return size
	 */
	public static long xsize(final File dst, FilenameFilter filter) {
		long size	=	0;
		if(dst.isDirectory() == true) {
			// Recursion applies the filter at every level, as xcopy and xmove do.
			for(File f : dst.listFiles(filter)) {
				if(f.isDirectory() == true) {
					size	+=	xsize(f, filter);
				} else {
					if(f.exists() == true) {
						size	+=	f.length();
					}
				}
			}
		} else {
			if(dst.exists() == true) {
				size	+=	dst.length();
			}
		}
		return size;
	} // MFile::xsize
	
	/** 
	 * Replace the first search in path with remplace
	 *
	 * @param path path to change
	 * @param search search to remplace
	 * @param remplace remplace search
	 * @return string with substitution
	 */
	public static String replaceFirst(final String path, final String search, final String remplace) {
		StringBuffer	sb		=	new StringBuffer(path);
		int						i;
		if( (i = sb.indexOf(search)) != - 1) {
			sb.delete(i, i + search.length());
			sb.insert(i, remplace);
		}
		return sb.toString();
	} // replaceFirst
	
	/**
	 * Replace all search in path with remplace
	 * @param path path to change
	 * @param search search to remplace
	 * @param remplace remplace search
	 * @return path
	 */
	public static String replaceAll(final String path, final String search, final String remplace) {
		StringBuffer	sb		=	new StringBuffer(path);
		int						i		=	0;
		// An empty search would match everywhere without end, so it leaves the string as is.
		while( search.length() > 0 && (i = sb.indexOf(search, i)) != - 1) {
			sb.delete(i, i + search.length());
			sb.insert(i, remplace);
			// Scanning resumes after the inserted text, so a replacement containing the search is
			// not matched again.
			i += remplace.length();
		}
		return sb.toString();
	} // replaceAll

	
	/**
	 Copy files and directory from src to dst use filter
	 * @param dst where make directory or copy file
	 * @param src where is read to copy
	 * @param state struct for work copy
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xcopy(final MFile dst, final MFile src, final WorkOnFiles state) throws FileNotFoundException, IOException {
		if(src.isDirectory() == true) {
			if(dst.exists() == true) {
				if(dst.isDirectory() == false) {
					throw new IOException("dir to file impossible");
				}
				// A directory is never copied onto itself. The match is on absolute path strings
				// through comparePath, so two spellings of one directory through a link are not
				// caught.
				if(comparePath(src.getAbsolutePath(),dst.getAbsolutePath()) == true) {
					throw new IOException("copy itself impossible");
				}
			} else {
				if(dst.mkdir() == false) {
					throw new IOException("create dir impossible");
				}
			}			
			// An existing destination directory is merged into. A file already present there makes
			// copyTo throw and stops the whole copy.
			for(File f : src.listFiles(state.filter)) {
				String entry	=	f.getName();
				xcopy(new MFile(dst, entry), new MFile(src, entry), state);
			}
		} else if(src.isFile() == true) {
			// A source file is handled by copyTo, so the destination file must not exist yet.
			src.copyTo(dst, state);
		} else {
			throw new IOException(src.getAbsolutePath() + " : not file or directory");
		}
	} // MFile::xcopy
	
	/**
	 Copy files and directory from src to dst use filter
	 * @param dst where make directory or copy file
	 * @param src where is read to copy
	 * @param listener for follow work
	 * @param filter apply for listFiles files and directories
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xcopy(final MFile dst, final MFile src, final ListenerWorkOnFiles listener, final FilenameFilter filter) throws FileNotFoundException, IOException {
		xcopy(dst, src, workDebug = new WorkOnFiles(dst, src, listener, filter).computeWorkSize());
	}
	static WorkOnFiles workDebug;

	/**
	 Copy files and directory from src to dst
	 * @param dst where make directory or copy file
	 * @param src where is read to copy
	 * @param listener for follow work
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xcopy(final MFile dst, final MFile src, final ListenerWorkOnFiles listener) throws FileNotFoundException, IOException {
		xcopy(dst, src, listener, null);
	} // xcopy

	/**
	 Move files and directory from src to dst use filter
	 * @param dst where make directory or move file
	 * @param src where is read to move
	 * @param state struct for work move
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xmove(final MFile dst, final MFile src, final WorkOnFiles state) throws FileNotFoundException, IOException {
		if(src.isDirectory() == true) {
			if(dst.exists() == true) {
				if(dst.isDirectory() == false) {
					throw new IOException("dir to file impossible");
				}
				if(comparePath(src.getAbsolutePath(),dst.getAbsolutePath()) == true) {
					throw new IOException("copy itself impossible");
				}
			} else {
				if(dst.mkdir() == false) {
					throw new IOException("create dir impossible");
				}
			}			
			for(File f : src.listFiles(state.filter)) {
				String entry	=	f.getName();
				xmove(new MFile(dst, entry), new MFile(src, entry), state);
			}
			// The source directory is removed only after its children. If the filter left entries
			// behind, delete() fails and the directory stays, with no error reported.
			src.delete();
		} else if(src.isFile() == true) {
			src.moveTo(dst, state);
		} else {
			throw new IOException(src.getAbsolutePath() + " : not file or directory");
		}
	} // MFile::xmove
	
	/**
	 Move files and directory from src to dst use filter
	 * @param dst where make directory or move file
	 * @param src where is read to move
	 * @param listener for follow work
	 * @param filter apply for listFiles files and directories
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xmove(final MFile dst, final MFile src, final ListenerWorkOnFiles listener, final FilenameFilter filter) throws FileNotFoundException, IOException {
		xmove(dst, src, workDebug = new WorkOnFiles(dst, src, listener, filter).computeWorkSize());
	}

	/**
	 Move files and directory from src to dst
	 * @param dst where make directory or move file
	 * @param src where is read to move
	 * @param listener for follow work
	 * @throws FileNotFoundException when dst or src not exist
	 * @throws IOException when some erros occurs
	*/
	public static void xmove(final MFile dst, final MFile src, final ListenerWorkOnFiles listener) throws FileNotFoundException, IOException {
		xmove(dst, src, listener, null);
	} // xmove
	
	
	/**
	* <PRE>
	* @param fileToWrite file to make
	* @param data to write
	* </PRE>
	*/
	public static void writeTabByteInFile(String fileToWrite, byte[] data)  {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(fileToWrite);
			output.write(data);
			output.close();
		} catch (Exception e) {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e1) {}
			}
		}
	} // MFile::writeTabByteInFile

	/**
	 * <PRE>
	 * @param fileToRead file to read
	 * @return data read or null on error
	 * </PRE>
	 */
	public static byte[] readTabByteFromFile(String fileToRead)  {
		byte[] data = null;
		FileInputStream input = null;
		try {
			MFile mFile = new MFile(fileToRead);
			// The whole file is read into one array, so its size must fit in an int. Any failure
			// returns null.
			int size = (int) mFile.length();
			data = new byte[size];
			input = new FileInputStream(fileToRead);
			input.read(data);
			input.close();
		} catch (Exception e) {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e1) {}
			}
			data = null;
		}
		return data;
	} // MFile::readTabByteFromFile


	/**
	 * Map a file for read or write in a buffer
	 * 
	 * @title MappedByteBufferReccordSizeFix
	 * 
	 */
	@ClassSerializedMakeNoModification
	public static class MappedByteBufferReccordSizeFix {
		int SIZEOF_SHORT = 2;
		int SIZEOF_INT = 4;
		int SIZEOF_FLOAT = 4;
		int SIZEOF_LONG = 8;

		public enum MapModeBuffer {
			READ_ONLY, READ_WRITE, READ_WRITE_APPEND, PRIVATE
		}

		// ---------------
		// final
		// ---------------
		private final File file;
		private final FileChannel fileChannel;
		private final MapModeBuffer mapModeBuffer;
		private final FileChannel.MapMode mapMode;
		private final int maximumReccord;
		private final int sizeReccordGranularity;
		private final long sizeMinimum;
		private final long sizeMaximum;
		/**
		 * Hard ceiling of 10 MiB for one record and for one mapping.
		 */
		private final long sizeMaximumRuntime = 10 * 1024 * 1024;
		// ---------------

		// ---------------
		// mapped
		// ---------------
		private MappedByteBuffer mappedByteBuffer;
		private boolean mappedModified;
		private long mappedPosition = -1;
		private int mappedSize;
		// ---------------

		/**
		 * Prepare the mapping of a file channel by records
		 */
		public MappedByteBufferReccordSizeFix(File fileRef, FileChannel channel, MapModeBuffer mode,
				int sizeReccordGranularity, int maximumReccordWanted, long sizeMaximumToUse) {
			this.mapModeBuffer = mode;
			this.fileChannel = channel;
			this.file = fileRef;
			switch (this.mapModeBuffer) {
			case READ_ONLY:
				this.mapMode = FileChannel.MapMode.READ_ONLY;
				break;
			case READ_WRITE:
				this.mapMode = FileChannel.MapMode.READ_WRITE;
				break;
			// Append mode maps read-write like READ_WRITE. It differs only in skipping the
			// file-size limits.
			case READ_WRITE_APPEND:
				this.mapMode = FileChannel.MapMode.READ_WRITE;
				break;
			case PRIVATE:
				this.mapMode = FileChannel.MapMode.PRIVATE;
				break;
			default:
				throw new RuntimeException();
			}
			long sizeFile = this.file.length();
			if (sizeReccordGranularity <= 0) {
				throw new RuntimeException("reccord too small");
			}
			if (sizeReccordGranularity > sizeMaximumRuntime) {
				throw new RuntimeException("reccord too big");
			}
			// Only READ_WRITE_APPEND may start on a file shorter than one record, because only
			// that mode lets mappings extend the file.
			if ((this.mapModeBuffer != MapModeBuffer.READ_WRITE_APPEND) && (sizeFile < sizeReccordGranularity)) {
				throw new RuntimeException("file to small");
			}
			if (sizeMaximumToUse > sizeMaximumRuntime) {
				sizeMaximumToUse = sizeMaximumRuntime;
			}
			if ((this.mapModeBuffer != MapModeBuffer.READ_WRITE_APPEND) && (sizeMaximumToUse > sizeFile)) {
				sizeMaximumToUse = sizeFile;
			}
			// The number of records per mapping is capped so a mapping never exceeds
			// sizeMaximumRuntime. For example, a granularity of 1000 allows at most 10485 records,
			// which is 10,485,000 bytes.
			int coefMax = (int) (sizeMaximumRuntime / sizeReccordGranularity);
			if (coefMax < 1) {
				coefMax = 1;
			}
			if (maximumReccordWanted > coefMax) {
				maximumReccordWanted = coefMax;
			}
			this.sizeReccordGranularity = sizeReccordGranularity;
			this.maximumReccord = maximumReccordWanted;
			this.sizeMinimum = this.sizeReccordGranularity;
			// sizeMinimum and sizeMaximum are whole multiples of the record size, so a remap never
			// splits a record at the start.
			this.sizeMaximum = this.sizeReccordGranularity * this.maximumReccord;
		}

		/**
		 * get file current size
		 * 
		 * @return file current size
		 */
		public long getSizeFile() {
			long len = this.file.length();
			return len;
		} // getSizeFile

		/**
		 * force write if buffer modified
		 */
		public void force() {
			// Only a writable mapping that saw a put is forced. Read-only and private mappings
			// never push anything to the file.
			if ((this.mappedByteBuffer != null)
					&& ((this.mapModeBuffer == MapModeBuffer.READ_WRITE)
							|| (this.mapModeBuffer == MapModeBuffer.READ_WRITE_APPEND))
					&& this.mappedModified) {
				synchronized (this) {
					this.mappedByteBuffer.force();
					this.mappedModified = false;
				}
			}
		}

		/**
		 * erase buffer
		 */
		public synchronized void free() {
			// Pending writes are forced before the buffer reference is dropped and replaced by a
			// new mapping.
			force();
			this.mappedByteBuffer = null;
			this.mappedPosition = -1;
			this.mappedSize = 0;
		}

		/**
		 * close buffer
		 */
		public synchronized void close() {
			free();
		}

		/**
		 * Any current mapping is flushed and dropped first, so only one mapping is live per
		 * instance.
		 */
		protected synchronized void allocate(long position) throws IOException {
			if (this.mappedByteBuffer != null) {
				free();
			}
			// Mapping always starts on a record boundary. For example, with a granularity of 16,
			// position 37 maps from 32.
			long positionReccord = position / this.sizeReccordGranularity * this.sizeReccordGranularity;
			if (position != positionReccord) {
				position = positionReccord;
			}
			// Every mapping after the first is sizeMaximum long, cut to the bytes left in the
			// file, except in READ_WRITE_APPEND. In that mode the read-write mapping may reach
			// past the end, and FileChannel.map grows the file to cover it.
			long mappedSizeCour = this.sizeMaximum;
			if (this.mapModeBuffer != MapModeBuffer.READ_WRITE_APPEND) {
				mappedSizeCour = Math.min(mappedSizeCour, getSizeFile() - position);
			}
			// A zero-length region happens when the position is exactly the file length. Forcing
			// it to one byte gives the range test in setPosition a non-empty mapping to measure
			// against.
			if (mappedSizeCour == 0) {
				mappedSizeCour = 1;
			}
			this.mappedByteBuffer = this.fileChannel.map(this.mapMode, position, mappedSizeCour);
			// Multi-byte values use the platform's native byte order. A file written here reads
			// back the same only on a platform with the same order.
			this.mappedByteBuffer.order(ByteOrder.nativeOrder());
			this.mappedPosition = position;
			// The cast to int is safe because sizeMaximum is capped near sizeMaximumRuntime in the
			// constructor.
			this.mappedSize = (int) mappedSizeCour;
		}

		/**
		 * get Reading buffer set to newPosition
		 * 
		 * @return ByteBuffer
		 */
		public synchronized ByteBuffer getByteBuffer(long newPosition) {
			// Captured before position(), because a remap inside it runs allocate(), then free()
			// and force(), and those reset mappedModified.
			final boolean modified = this.mappedModified;
			try {
				position(newPosition);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (modified) {
				// This is requested only when the mapping held writes before the call.
				ThreadTools.runGarbageCollectorInThread();
			}
			return this.mappedByteBuffer;
		} // getByteBuffer

		/**
		 * The wanted bytes run from pos to pos + lenghtToUse - 1. For example, with mappedPosition
		 * 32 and mappedSize 64, bytes 32..95 are covered. A putInt at 94 needs 94..97, so it
		 * remaps from 80 with a granularity of 16.
		 */
		public synchronized void setPosition(long pos, int lenghtToUse) throws IOException {
			// remap when the wanted range is outside the current mapping
			if ((pos < this.mappedPosition)
					|| ((pos + lenghtToUse - 1) >= (this.mappedSize + this.mappedPosition))) {
				// The test is repeated after remapping. A value that still does not fit, because
				// it is longer than sizeMaximum or past the end of a non-append file, becomes a
				// RuntimeException rather than a silent short write.
				allocate(pos);
				if ((pos < this.mappedPosition)
						|| ((pos + lenghtToUse - 1) >= (this.mappedSize + this.mappedPosition))) {
					throw new RuntimeException("impossible to map");
				}
			}
			// The buffer position is relative to the mapping, so the absolute offset is rebased
			// here.
			pos -= this.mappedPosition;
			this.mappedByteBuffer.position((int) pos);
		} // setPosition

		/**
		 * The returned position is absolute in the file: the mapping offset plus the buffer's
		 * relative position.
		 */
		public synchronized long position() throws IOException {
			return this.mappedByteBuffer.position() + this.mappedPosition;
		}

		public synchronized void position(long newPosition) throws IOException {
			setPosition(newPosition, 0);
			this.mappedByteBuffer.position((int) (newPosition - this.mappedPosition));
		}

		public synchronized void putShort(short value) throws IOException {
			// The flag is set before the write so that force() writes this buffer back when it is
			// freed or remapped.
			this.mappedModified = true;
			setPosition(position(), SIZEOF_SHORT);
			this.mappedByteBuffer.putShort(value);
		}

		public synchronized void putShort(short[] tab) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_SHORT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				this.mappedByteBuffer.putShort(tab[i]);
			}
		}

		public synchronized short getShort() throws IOException {
			setPosition(position(), SIZEOF_SHORT);
			return this.mappedByteBuffer.getShort();
		}

		public synchronized void getShort(short[] tab) throws IOException {
			setPosition(position(), SIZEOF_SHORT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				tab[i] = this.mappedByteBuffer.getShort();
			}
		}

		public synchronized void putInt(int value) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_INT);
			this.mappedByteBuffer.putInt(value);
		}

		public synchronized void putInt(int[] tab) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_INT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				this.mappedByteBuffer.putInt(tab[i]);
			}
		}

		public synchronized int getInt() throws IOException {
			setPosition(position(), SIZEOF_INT);
			return this.mappedByteBuffer.getInt();
		}

		public synchronized void getInt(int[] tab) throws IOException {
			setPosition(position(), SIZEOF_INT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				tab[i] = this.mappedByteBuffer.getInt();
			}
		}

		public synchronized void putFloat(float value) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_FLOAT);
			this.mappedByteBuffer.putFloat(value);
		}

		public synchronized void putFloat(float[] tab) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_FLOAT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				this.mappedByteBuffer.putFloat(tab[i]);
			}
		}

		public synchronized float getFloat() throws IOException {
			setPosition(position(), SIZEOF_FLOAT);
			return this.mappedByteBuffer.getFloat();
		}

		public synchronized void getFloat(float[] tab) throws IOException {
			setPosition(position(), SIZEOF_FLOAT * tab.length);
			for (int i = 0; i < tab.length; i++) {
				tab[i] = this.mappedByteBuffer.getFloat();
			}
		}

		public synchronized void putLong(long value) throws IOException {
			this.mappedModified = true;
			setPosition(position(), SIZEOF_LONG);
			this.mappedByteBuffer.putLong(value);
		}

		public synchronized long getLong() throws IOException {
			setPosition(position(), SIZEOF_LONG);
			return this.mappedByteBuffer.getLong();
		}

		
	} // MappedByteBufferReccordSizeFix
	
	
	
	/**
	* <PRE>
	* Serialize une struct dans un fichier binaire (not optimize)
	* @param file chemin du fichier de serialize
	* @param obj struct a serialized
	* </PRE>
	*/
	@SuppressWarnings({"unused", "resource"})
	public static boolean serializeToBinaryFile(String file, Serializable obj) throws IOException { 
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean serial = false;

		// A null file returns false. Every other failure is thrown to the caller.
		if (file == null) {
			return false;
		}

		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			serial = true;
		} finally {

			// Closing the object stream also closes the file stream under it. The second close is
			// then a no-op.
			if (oos != null) {
				oos.close();
			}

			if (fos != null) {
				fos.close();
			}
		}

		return serial;
	} // MFile::serializeToBinaryFile

	/**
	 * Serialize une struct dans un fichier binaire (not optimize)
	 * 
	 * En cas d'erreur, le message est affiche dans une popup
	 * 
	 * @param file chemin du fichier de serialize
	 * @param obj struct a serialize
	 */
	public static boolean trySerializeToBinaryFile(String file, Serializable obj, boolean displayPopUpOnError) {
		try {
			return serializeToBinaryFile(file, obj);
		} catch (Exception e) {
			if (displayPopUpOnError) {
				JOptionPane.showConfirmDialog(null, e.getMessage());
			}
		}
		return false;
	} // MFile::trySerializeToBinaryFile
	
	/**
	 * <PRE>
	 * Unserialize une struct dans une variable
	 * @param file file to unserialize
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @return serializable object or null
	 * </PRE>
	 */
	@SuppressWarnings("unused")
	public static Serializable deserializeFromBinaryFile(String file) throws IOException, ClassNotFoundException {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable obj = null;

		if (file == null) {
			return null;
		}

		try {
			// verification existance
			File f = new File(file);

			// A missing path or a directory gives null, the same as a null name, rather than an
			// exception.
			if (f.exists() == false) {
				return null;
			}

			if (f.isFile() == false) {
				return null;
			}

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);

			obj = (Serializable) ois.readObject();
		} finally {

			if (ois != null) {
				ois.close();
			}

			if (fis != null) {
				fis.close();
			}
		}

		return obj;
	} // MFile::deserializeFromBinaryFile

	/**
	 * <PRE>
	 * Unserialize une struct dans une variable
	 * @param file file to unserialize
	 * @param displayPopUpOnError true to display pop up error or false
	 * @return serializable object or null
	 * </PRE>
	 */
	public static Serializable tryDeserializeFromBinaryFile(String file, boolean displayPopUpOnError) {
		try {
			return deserializeFromBinaryFile(file);
		} catch (Exception e) {
			if (displayPopUpOnError) {
				JOptionPane.showConfirmDialog(null, e.getMessage());
			}
		}
		return null;
	} // MFile::tryDeserializeFromBinaryFile

	/**
	* <PRE>
	* Serialize une struct dans un buffer binaire (not optimize)
	* @param obj struct a serialized
	* </PRE>
	*/
	@SuppressWarnings("resource")
	public static byte[] serializeToBinaryMemory(Object obj) throws IOException {
		ByteArrayOutputStream fos = null;
		ObjectOutputStream oos = null;
		byte[] buf = null;
		try {
			fos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			buf = fos.toByteArray();
		} finally {

			if (oos != null) {
				oos.close();
			}

			if (fos != null) {
				fos.close();
			}
		}
		return buf;
	} // MFile::serializeToBinaryMemory

	/**
	 * <PRE>
	 * Deserialize une struct dans une variable
	 * @param buf buffer to unserialize
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @return object or null
	 * </PRE>
	 */
	@SuppressWarnings("unused")
	public static Object deserializeFromBinaryMemory(byte[] buf) throws IOException, ClassNotFoundException {
		ByteArrayInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		if (buf == null) {
			return null;
		}
		try {
			fis = new ByteArrayInputStream(buf);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} finally {

			if (ois != null) {
				ois.close();
			}

			if (fis != null) {
				fis.close();
			}
		}
		return obj;
	} // MFile::deserializeFromBinaryMemory
	
	/**
	 * Read one file in string
	 * @param file name to read
	 * @return one string
	 * @throws IOException when error of IO
	 */
	public static String readFileToString(String file) throws IOException {
		BufferedReader inp = null;
		String txt = "";
		try {
			inp = new BufferedReader( new FileReader(file));
			// Each line gets "\n" appended, so CRLF endings become "\n" and a last line without a
			// newline gains one.
			while(inp.ready() == true) {
				txt +=	inp.readLine() + "\n";
			}
		} finally {
			if( inp != null) {
				try {
					inp.close();
				} catch(IOException e) {
				}
			}
		}
		return txt;
	} // MFile::readFileToString
	
	/**
	 * Write one buffer string to file
	 * @param file name to make
	 * @param txt to write
	 * @throws IOException when error of IO
	 */
	public static void writeStringToFile(String file, String txt) throws IOException {
		BufferedWriter out = null;
		try {
			out =	new BufferedWriter(new FileWriter(file));
			out.write(txt);
			out.flush();
		} finally {
			if( out != null) {
				try {
					out.flush();
					out.close();
				} catch(IOException e) {
				}
			}
		}
	} // MFile::writeStringToFile

	public interface IErrorMessage {

		/** @return name of the member in error */
		public String getMemberToString();

		/** @return message of the exception */
		public String getExceptionToString();

		public String getErrorFormattedToString();
	} // IErrorMessage

	public interface IMemberHandler {
		public void pushProblems(IErrorMessage message);
	} // IMemberHandler

	/**
	 * struct Error message
	 */
	public static class ErrorDescriptor implements IErrorMessage {
		/**
		 The member name
		 */
		public final String nameMember;
		public final Exception exception;
		
		public ErrorDescriptor(String nameMember, Exception exception) {
			this.nameMember = nameMember;
			this.exception = exception;
		} // ErrorDescriptor
		
		@Override
		public String getMemberToString() {
			return nameMember;
		} // getMemberToString

		@Override
		public String getExceptionToString() {
			return exception.getMessage();
		} // getExceptionToString

		@Override
		public String getErrorFormattedToString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Problem on Member : ").append(this.nameMember).append('\n');
			builder.append("Exception : ").append(this.exception.getMessage()).append('\n');
			return builder.toString();
		} // getErrorFormattedToString
	} // ErrorDescriptor

	/**
	 * Member handler printing problems on the error output
	 */
	public static class MemberHandlerBasic implements IMemberHandler {
		public MemberHandlerBasic() {
		} // MFile.MemberHandlerBasic

		@Override
		public void pushProblems(IErrorMessage message) {
			System.err.println(message.getErrorFormattedToString());
		} // pushProblems


	} // MemberHandlerBasic

	/**
	 * UI member handler for a session
	 */
	public static class MemberHandlerUI implements IMemberHandler {
		/**
		 UI for session
		 */
		final protected UI ui;

		public MemberHandlerUI(String title, String explanation) {
			/* Create the form */
			ui = new UI(title, explanation);
		} // MemberHandlerUI

		@Override
		public void pushProblems(final IErrorMessage message) {
			Runnable runnable = new Runnable() {
				public void run() {
					ui.addFormattedComponent(message);
					ui.pack();
					ui.setVisible(true);
				}
			};
			// Swing components are changed only on the event thread. Messages pile up in the same
			// dialog, one text area each.
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeLater(runnable);
			}
		} // pushProblems

		protected class UI extends JDialog {
			private final Box box;

			public UI(String title, String explanation) {
				setTitle(title);
				setModal(false);

				setAlwaysOnTop(true);
				setDefaultCloseOperation(DISPOSE_ON_CLOSE);
				// A missing icon resource is ignored, and the dialog opens without it.
				try {
					ClassLoader cl = getClass().getClassLoader();
					final String resourcePath = "fr/callarex/images/";
					final URL url = cl.getResource(resourcePath + "error.gif");
					setIconImage(new ImageIcon(url).getImage());
				} catch (Exception e) {
					// tools no show
				}
				setPreferredSize(new Dimension(450, 300));
				box = Box.createVerticalBox();
				JTextArea area = new JTextArea(explanation);
				area.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.red, Color.black));
				area.setEditable(false);
				box.add(area);
				getContentPane().add(new JScrollPane(box));
			} // MemberHandlerUI.UI

			protected void addFormattedComponent(IErrorMessage message) {
				JTextArea area = new JTextArea(message.getErrorFormattedToString());
				area.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
				area.setEditable(false);
				box.add(area);
			} // addFormattedComponent
		} // UI

	} // MemberHandlerUI

	
	
	
	
	
	/**
	 * Test if this file is equal to dst file
	 * 
	 * @param dst
	 * @throws FileNotFoundException
	 * if it not exist
	 * @throws IOException
	 * if it not possible
	 * @return 0 if same, number of différent bytes 
	 */
	public long isSameOf(File dst) throws FileNotFoundException,
			IOException {
		if (isFile() == false)
			throw new IOException("is not a file : " + this.getAbsoluteFile());
		if (dst.exists() == false)
			throw new IOException("destination not exist : " + dst.getAbsoluteFile());

		long diff = 0;
		byte[] buffer1 = new byte[bufferSizeWindows32b];
		byte[] buffer2 = new byte[bufferSizeWindows32b];
		FileInputStream finput1 = null;
		FileInputStream finput2 = null;
		try {
			int ln1;
			int ln2;
			finput1 = new FileInputStream(this);
			finput2 = new FileInputStream(dst);
			do {
				ln1 = finput1.read(buffer1);
				ln2 = finput2.read(buffer2);
				// End of stream (-1) counts as zero bytes read, so one file ending early still
				// adds its remaining bytes to diff.
				if( ln1 == - 1)
					ln1	= 0;
				if( ln2 == - 1)
					ln2	= 0;
				final int ln;
				// The length difference of a chunk counts as differing bytes. For example, reads
				// of 4096 and 100 add 3996, plus the mismatches among the first 100 bytes.
				if( ln1 > ln2) {
					ln	= ln2;
					diff	+=	ln1 - ln2;
				} else if( ln2 > ln1) {
					ln	= ln1;
					diff	+=	ln2 - ln1;
				} else
					ln	= ln1;
				for( int i	=	0; i < ln; i++) {
					if( buffer1[i] != buffer2[i]) {
						diff	+=	1;
					}
				}
				// The loop stops only when both streams return nothing. The result 0 means equal
				// lengths and equal bytes.
				if( (ln1 == 0) && (ln2 == 0))
					break;
			} while (true);
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (finput1 != null) {
				try {
					finput1.close();
				} catch (IOException e) {
				}
			}
			if (finput2 != null) {
				try {
					finput2.close();
				} catch (IOException e) {
				}
			}
		}

		return diff;
	} // MFile::isSameOf

	static final int bufferSizeWindows32b = 4096;
	
	/**
	 * Case system initialize with lowerCase or UpperCase directory
	 * 
	 * <PRE>
	 * Example <br>
	 * d:/dir1/file1.txt # ignore case <br>
	 * d:/DIR1/File1.txt # ignore case <br>
	 * </PRE>
	 * 
	 * @return true = ignore case
	 */
	private static boolean initIgnoreCase() {
		// Case sensitivity is inferred by asking File.equals whether the temp directory equals its
		// upper-case form. File.equals follows the platform's case rule.
		File ftmp	= 
				new File( System.getProperty("java.io.tmpdir","/tmp"));
		File fTMP	= 
				new File( System.getProperty("java.io.tmpdir","/tmp").toUpperCase());
		return ftmp.equals(fTMP);
	} // initIgnoreCase

	/**
	 * Compare two paths
	 * 
	 * @return true if both paths are the same
	 */
	protected static boolean comparePath(String path1, String path2) {
		if(path1 == path2) {
			return true;
		}
		
		if(path1 == null) {
			return false;
		}
		
		if(path1.equals(path2)) {
			return true;
		}
		
		// Backslashes become slashes so that both separator styles compare equal.
		if(path1.indexOf('\\') != - 1) {
			path1 =	path1.replace('\\', '/');
		}
		
		if(path2.indexOf('\\') != - 1) {
			path2 =	path2.replace('\\', '/');
		}

		// This check runs again on every comparison. Nothing caches it.
		if (initIgnoreCase()) {
			return (path1.compareToIgnoreCase(path2) == 0);
		} else {
			return (path1.equals(path2));
		}

	} // comparePath

	/**
	 * List the source directory into String collection.
	 * 
	 * @param pathName
	 * 		the directory to be listed
	 * @param glob
	 * 		the glob pattern of entries to keep
	 * @return
	 * 		list of string paths
	 */
	public static ArrayList<String> listDirectory( String pathName, String glob)
			throws IOException 
	{
		Path path					= Paths.get(pathName);
		// Glob syntax is that of Files.newDirectoryStream. Only direct entries are listed, with no
		// recursion.
		DirectoryStream<Path> str	= Files.newDirectoryStream( path, glob);
		ArrayList<String> list		= new ArrayList<String>();
		for ( Path p : str) {
			list.add(p.toString());
		}
		str.close();
		return list;
	} // listDirectory

	/**
	 * Extract the filename from the URI.
	 * 
	 * @param fileURI
	 * 		url of file
	 * @return
	 * 		the filename defined into URI
	 */
	public static String getFileName(final String fileURI) {
		return Paths.get(fileURI).getFileName().toString();
	} // getFileName

	/**
	 * Contruct destination directory path and all parents directories if not exists.
	 * 
	 * @param destinationPath
	 * 		destination directory path
	 * @return
	 * 		destination path
	 */
	public static Path createPath(final String destinationPath) {
		try {
			return Files.createDirectories(Paths.get(destinationPath));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	} // createPath

	/**
	 * Free space of the root of a path
	 * 
	 * @param path
	 * @return size byte, 0 on error
	 */
	public static long getPathFreeSpace(String path) {
		try {
			File f	=	new File(path);
			// A relative path has no root. That ends in the catch and gives 0, the same as any
			// other error.
			return f.toPath().getRoot().toFile().getFreeSpace();
		}
		catch(Exception e) {
			
		}
		return 0;
	} // getPathFreeSpace

} // MFile
