/*
 * Keeps one registry of log files per id, reached through a lazily created singleton whose default
 * level comes from the logRemoteEnable system property. addLogFile returns an already registered
 * file, or a do-nothing LogFileMock when logging is off, or else opens workspace/tmp/<id>.log as a
 * LogFile and registers it. A LogFile writes one timestamped line per value in the form
 * [date]prefix_S_TT_value, and LogFileReader parses such lines back into LogData records. Closing
 * a LogFile unregisters it, and closeLog closes and forgets every registered file.
 */
package fr.m2m.trace;

import fr.deli.application.main.ApplicationServeur;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StreamLogger {

	// ========= CLASSES
	
	enum LogLevel {
		/**
		 * LogFile only tests for INACTIVE, so NORMAL and DETAIL produce the same output.
		 */
		INACTIVE,	// Desactive
		NORMAL,		// Activation normal
		DETAIL		// Activation avec detail
	}
	
	/** Interface de gestion de fichier log.
	 * 
	 */
	public static interface ILogFile {
		/**
		 * Typed logFormat calls write a layout that LogFileReader can parse back; the reader ends
		 * the prefix at its first underscore, so a prefix must contain none to be recovered whole.
		 */
		public void log(String message);
		public void logFormat(String prefix,boolean b);
		public void logFormat(String prefix,byte b);
		public void logFormat(String prefix,short s);
		public void logFormat(String prefix,int i);
		public void logFormat(String prefix,char ch);
		public void logFormat(String prefix,long l);
		public void logFormat(String prefix,float f);
		public void logFormat(String prefix,double d);
		public void logFormat(String prefix,String str);
		/**
		 * Writes tab[offset] up to tab[offset+len-1]; the caller keeps that range inside the
		 * array.
		 */
		public void logFormat(String prefix,byte[] tab,int offset,int len);

		public void close() throws IOException;
		public void flush() throws IOException;
	}
	
	/** Donnee lue dans un fichier de log.
	 *
	 */
	public static class LogData {
		
		/** Description des cas de données. */
		public static enum LogDataType {
			BYTE,
			CHAR,
			SHORT,
			INT,
			LONG,
			FLOAT,
			DOUBLE,
			STRING,
			BYTE_ARRAY,
			BOOLEAN
		}
		
		/**
		 * dataNumber is filled for numeric types, dataString for STRING and BYTE_ARRAY, dataObject
		 * for BYTE_ARRAY (a byte[]) and BOOLEAN; a reused instance keeps fields the current line
		 * does not set.
		 */
		public String prefix;
		public Number dataNumber;
		public String dataString;
		public Object dataObject;
		public boolean isArray;
		public boolean isAvailable;
		public LogDataType dataType;
		public Date logDate;
	}

	/** Lecteur de LogFile. 
	 * 1	prefix_S_Bo_xxx !boolean
	 * 1	prefix_S_By_xxx !byte
	 * 1	prefix_S_St_xxxx !String
	 *  ...
	 * 1	prefix_S_Lo_xxx !long
	 * 1	prefix_S_In_xxx !int
	 *  ...
	 * 1	prefix_A_By_xxxx; !byte[]
	 * 
	 *
	 */
	public static class LogFileReader extends BufferedReader {

		// ========= ATTRIBUT

		DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM );
		/**
		 * English locale reads "," as grouping and "." as decimal, matching the writer, so
		 * "1,234.5" parses as 1234.5.
		 */
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

		// ========= CONSTRUCTEUR

		public LogFileReader(Reader in) {
			super(in);
		}
		
		/**
		 * Fills the given instance, or a new one when null; isAvailable false means end of input
		 * or a line that threw while parsing.
		 */
		public LogData readNextData(LogData data) {
			try {
				if ( data == null ) {
					data = new LogData();
				}
				String line = readLine();
				if ( line == null ) {
					data.isAvailable = false;
					return data;
				}
				// A line with no "]" or an unparsable date throws here, and the catch below
				// reports it as isAvailable false, the same as end of input.
				int startDate = line.indexOf("[");
				int endDate = line.indexOf("]");
				String dateStr = line.substring(startDate+1, endDate);
				data.logDate = dateFormat.parse(dateStr);
				// prefix_S_TT_ : S(simple) / A(array), TT type de la donnee
				int indexStart = line.indexOf("_",endDate);
				int indexEnd = line.indexOf("_",indexStart+1);
				// A line with fewer than two underscores after the date is skipped by recursing to
				// the next line, one stack frame per skipped line.
				if ( (indexStart < 0) || (indexEnd < 0) ) {
					// Incorrect => bloc suivant
					return readNextData(data);
				}
				data.prefix = line.substring(endDate+1, indexStart);
				String type = line.substring(indexStart+1, indexEnd);
				// Any kind other than "A" counts as a simple value.
				if ( type.equals("A") ) {
					data.isArray = true;
				} else {
					data.isArray = false;
				}
				indexStart = indexEnd + 1;
				indexEnd = line.indexOf("_",indexStart+1);
				type = line.substring(indexStart, indexEnd);
				// Only "By" distinguishes array from scalar; an unknown code leaves dataType as
				// before, and a null dataType makes the switch in getDataValue throw, which ends
				// in isAvailable false.
				if ( type.equals("By") ) data.dataType = data.isArray ? LogData.LogDataType.BYTE_ARRAY : LogData.LogDataType.BYTE;
				else if ( type.equals("Bo") ) data.dataType = LogData.LogDataType.BOOLEAN;
				else if ( type.equals("Ch") ) data.dataType = LogData.LogDataType.CHAR;
				else if ( type.equals("Sh") ) data.dataType = LogData.LogDataType.SHORT;
				else if ( type.equals("In") ) data.dataType = LogData.LogDataType.INT;
				else if ( type.equals("Lo") ) data.dataType = LogData.LogDataType.LONG;
				else if ( type.equals("Fl") ) data.dataType = LogData.LogDataType.FLOAT;
				else if ( type.equals("Do") ) data.dataType = LogData.LogDataType.DOUBLE;
				else if ( type.equals("St") ) data.dataType = LogData.LogDataType.STRING;
				// The value is everything after the third underscore, so a logged string may
				// itself contain underscores.
				data = getDataValue(line.substring(indexEnd+1),data);
				data.isAvailable = true;
			} catch (Exception ioe) {
				ioe.printStackTrace();
				data.isAvailable = false;
			}
			return data;
		}
		
		/**
		 * Numeric types yield whatever Number the parser builds (a Long for whole values,
		 * otherwise a Double), so callers convert with intValue, byteValue and similar.
		 */
		private LogData getDataValue(String line, LogData data) throws Exception {
			switch ( data.dataType ) {
			case BYTE:
			case CHAR:
			case DOUBLE:
			case FLOAT:
			case INT:
			case LONG:
			case SHORT:	data.dataNumber = numberFormat.parse(line); break;
			case STRING: data.dataString = line; break;
			case BYTE_ARRAY: data.dataString = line; data.dataObject = getByteArray(line); break;
			// Boolean.valueOf gives true only for "true" in any case; any other text gives false.
			case BOOLEAN: data.dataObject = Boolean.valueOf(line); break;
			}
			return data;
		}
		
		/**
		 * Each value must end with ";" and text after the last ";" is ignored: "1;-2;3;" gives {1,
		 * -2, 3}, and a line without ";" gives an empty array.
		 */
		private byte[] getByteArray(String line) throws ParseException {
			ArrayList<Number> list = new ArrayList<Number>(256);
			int indexDeb = 0;
			int indexEnd = line.indexOf(";",0);
			while (indexEnd >= 0 ) {
				String data = line.substring(indexDeb,indexEnd);
				list.add(numberFormat.parse(data));
				indexDeb = indexEnd + 1; // ";"
				indexEnd = line.indexOf(";",indexEnd+1);
			}
			byte[] tabByte = new byte[list.size()];
			indexDeb = 0;
			for (Number nn : list ) {
				// byteValue keeps only the low 8 bits, so a value of 300 would become 44.
				tabByte[indexDeb] = nn.byteValue();
				indexDeb++;
			}
			return tabByte;
		}
	}
	
	/** LogFile inactif : ignore tous les messages.
	 *
	 */
	public class LogFileMock implements ILogFile {

		
		/**
		 * Every method is empty, so code holding this ILogFile can call it freely while logging is
		 * disabled.
		 */
		public void log(String message) {
		}
		
		@Override
		public void logFormat(String prefix, boolean b) {
		}

		@Override
		public void logFormat(String prefix, byte b) {
		}

		@Override
		public void logFormat(String prefix, short s) {
		}

		@Override
		public void logFormat(String prefix, int i) {
		}

		@Override
		public void logFormat(String prefix, char ch) {
		}

		@Override
		public void logFormat(String prefix, long l) {
		}

		@Override
		public void logFormat(String prefix, float f) {
		}

		@Override
		public void logFormat(String prefix, double d) {
		}

		@Override
		public void logFormat(String prefix, String str) {
		}

		@Override
		public void logFormat(String prefix, byte[] tab, int offset, int len) {
		}

		@Override
		public void close() throws IOException {
		}

		@Override
		public void flush() throws IOException {
		}

	}

	/** LogFile ecrivant des lignes horodatees dans un fichier.
	 *
	 */
	public class LogFile extends BufferedWriter implements ILogFile {

		// ========= ATTRIBUT
		
		LogLevel logLevel; // Flag d'activation
		
		/**
		 * date and dateFormat are shared state used only inside the synchronized tryWriteLn, which
		 * keeps concurrent writers from touching them at the same time.
		 */
		Date date = new Date();
		DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM );
		/**
		 * Grouping stays on, so 1234.5 is written as "1,234.5", which the reader's English
		 * NumberFormat parses back.
		 */
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
		{
			numberFormat.setMaximumFractionDigits(340); // floats and doubles read back whole
		}
		/**
		 * Key under which this file sits in mapFile; close uses it to unregister.
		 */
		public final String logId;

		// ========= CONSTRUCTEUR

		public LogFile(String logId, Writer out,LogLevel logLevel) {
			super(out);
			this.logLevel = logLevel;
			this.logId = logId;
		}
		
		// ========= METHODS
		
		public void log(String message) {
			// Plain messages lack the _S_TT_ layout; if they hold fewer than two underscores,
			// LogFileReader skips them.
			if ( logLevel != LogLevel.INACTIVE )
				tryWriteLn(message);
		}
		
		public void logFormat(String prefix, boolean b) {
			if ( logLevel != LogLevel.INACTIVE ) {
				// Written by string concatenation as "true" or "false", which the reader's
				// Boolean.valueOf maps back.
				String message = prefix + "_S_Bo_" + b;
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, byte b) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_By_" + numberFormat.format(b);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, short s) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_Sh_" + numberFormat.format(s);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, int i) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_In_" + numberFormat.format(i);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, char ch) {
			if ( logLevel != LogLevel.INACTIVE ) {
				// The char widens to its numeric code, so 'A' is logged as 65 and read back as
				// that number.
				String message = prefix + "_S_Ch_" + numberFormat.format(ch);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, long l) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_Lo_" + numberFormat.format(l);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, float f) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_Fl_" + numberFormat.format(f);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, double d) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_Do_" + numberFormat.format(d);
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, String str) {
			if ( logLevel != LogLevel.INACTIVE ) {
				String message = prefix + "_S_St_" + str;
				tryWriteLn(message);
			}
		}
		
		public void logFormat(String prefix, byte[] tab, int offset, int len) {
			if ( logLevel != LogLevel.INACTIVE ) {
				// Five characters per byte covers the longest value "-128" plus its ";".
				StringBuffer message = new StringBuffer(len*5);
				message.append(prefix+"_A_By_");
				for (int i = offset; i < offset + len; i++) {
					message.append(tab[i]+";");
				}
				tryWriteLn(message.toString());
			}
		}

		private String getDate() {
			date.setTime(System.currentTimeMillis());
			String dateMess = "["  + dateFormat.format( date ) + "]";
			return dateMess;
		}
		
		/**
		 * Synchronized so lines from several threads never interleave; each becomes
		 * "[date]message\n" in the writer's buffer and reaches the file only on flush or close,
		 * and write errors are printed and dropped.
		 */
		private synchronized void tryWriteLn(String message) {
        	try {
        		message = getDate() + message + "\n";
				write(message);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}			
		}

		@Override
		public void close() throws IOException {
			super.close();
			// Locks the outer StreamLogger, the same monitor its synchronized methods use, so
			// removal cannot race with addLogFile or closeLog.
			synchronized (StreamLogger.this) {
				mapFile.remove(logId);
			}
		}
	}
	
	// ======== ATTRIBUTS
	
	private static StreamLogger logger; 
	/**
	 * Set once in createLogger; every LogFile created later copies it.
	 */
	private LogLevel logLevelDefault;
	
	/**
	 * Holds only real LogFile instances; mocks are never stored here.
	 */
	private final HashMap<String,ILogFile> mapFile = new HashMap<String,ILogFile>();
	
	// ========= CONSTRUCTEUR 
	
	private StreamLogger() {
	}
	
	// ================ METHODS
	
	public static StreamLogger getStreamLogger() {
		// The instance is created on the first call and returned on every later one.
		if ( logger == null ) {
			logger = createLogger();
		}
		return logger;
	}
	
	/** Affecte les differents parametres de log:
	 *  <ul>
	 *  <li><b>logRemoteEnable: true</b> Active les logs pour Remote
	 *  
	 * @return
	 */
	private static StreamLogger createLogger() {
		StreamLogger sl = new StreamLogger();
		// Niveau Inactif
		sl.logLevelDefault = LogLevel.INACTIVE;
		// Recupere le niveau inactif (ou active)
		String val = System.getProperty("logRemoteEnable");
		boolean logEnable = false;
		// parseBoolean accepts "true" in any case, so -DlogRemoteEnable=TRUE enables logging while
		// "yes" does not.
		if  ( (val != null) && (Boolean.parseBoolean(val)) ) {
			logEnable = true;
		}
		// Modifie le niveau de log en actif
		if ( logEnable ) {
			sl.logLevelDefault = LogLevel.NORMAL;
		}
		return sl;
	}
	
	/** Creer une reference de LogFile (unique JVM).
	 * 
	 * @param logId
	 * @return
	 */
	public synchronized ILogFile addLogFile(String logId) {
		try {
			if ( getLogFile(logId) != null ) {
				// Deja defini
				return getLogFile(logId);
			}
			if ( logLevelDefault == LogLevel.INACTIVE ) {
				// The mock is not registered, so each call while inactive returns a new instance
				// and getLogFile still returns null for that id.
				return new LogFileMock();
			}
			// FileWriter replaces any existing file of that name; if the tmp directory is missing
			// the IOException is caught and null is returned.
			String fileName = ApplicationServeur.getApplication().getWorkspaceDir() +
			"/tmp/"+logId + ".log";
	        FileWriter out = new FileWriter( fileName );
			LogFile log = new LogFile(logId,out,logLevelDefault);
			mapFile.put(logId,log);
			return log;
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
		}
		return null;
	}
	
	/** Retrait d'un LogFile : sans effet.
	 * 
	 * @param logId
	 */
	public synchronized void removeLogFile(String logId) {
	}
	

	/** Recupere un LogFile par son identifiant.
	 * 
	 * @param logId
	 * @return
	 */
	public synchronized ILogFile getLogFile(String logId) {
		// Returns null for unknown ids and for ids that only ever received a mock.
		return mapFile.get(logId);
	}

	/** Ferme les fichiers de log.
	 * 
	 * 
	 */
	public synchronized void closeLog() {
		// Iterates over a copy because each LogFile.close removes itself from mapFile during the
		// loop.
		for (ILogFile log : new ArrayList<ILogFile>(mapFile.values()) ) {
			try {
				log.close();
			} catch ( Exception exc ) {
				exc.printStackTrace();
			}
		}
		// Entries are dropped even when their close failed.
		mapFile.clear();
	}

}
