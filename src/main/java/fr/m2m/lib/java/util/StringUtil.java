package fr.m2m.lib.java.util;

import fr.deli.application.errtrace.Trace;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * This class is composed of static fonctionnalities for string handling.
 * It plays the role of an Extender.
 * As never intented to be instantiated, its constructor is private.
 * 
 */
public final class StringUtil{
		
	/** Private constructor, no instantiate possible */
	private StringUtil() {}
	
	
	/** change the size of the specified string.
	 * <p>
	 * If the length of the specified string's longest line is equal or greater
	 * to the specified length, nothing is done.
	 * <br>Else the longest line will have the desired default having been appended (on left,
	 * on right or on both sides according to the complement).
	 * <p>
	 * NOTE: the specified string may support a multi-line
	 * @param s the specified string
	 * @param length the desired length
	 * @param d the desired default to use as complement. As Character supports the null, the default
	 * used will simply be the space if the specified default (d) is null
	 * @param complement can be -1 for on left, +1 for on right and 0 for centered
	 * @return a string an equal size than the desired size, padding with the specified d default character
	 */
	public static String resize(String s, Character d, int length, int complement){
		// the size test is made on the longest line
		String[] substrs = s.split("\n", -1);
		// Splitting with limit -1 keeps trailing empty lines, so "ab\n" gives two lines and its
		// final newline survives the rejoin below. The result always has at least one element, so
		// substrId is set by the loop. A null s throws NullPointerException.
		int substrId = -1;
		String substr = null;
		int substrMaxSize = -1;
		// retrieves the maximum line's size 
		for(int i=0; i<substrs.length; i++){
			substr = substrs[i];
			// Strict comparison keeps the first of several equally long lines. Only that one line
			// is padded; the others are left unchanged, e.g. "ab\ncdef" to 6 on the right with
			// spaces gives "ab\ncdef  ".
			if(substr.length()>substrMaxSize){
				substrMaxSize = substr.length();
				substrId = i;
			}
		}

		int slength =  substrs[substrId].length(); // computes the maximum line's size
		// return the string if longer than expected 
		if (length <= slength){
			Trace.logDetail("[Warning] StringUtil.resize : length(" + substrs[substrId] + ") should be > " + slength);
			return s;
		}
			
		s = substrs[substrId];
		// From here on, length is the number of pad characters to add.
		length -= slength;
		{
			// d can be null; the space is then used
			if (d==null){
				d = new Character(' ');
			}
				
			switch(complement){
			case -1: //<<
				s = createStringFromChar(d.charValue(),length) + s;
				break;
				
			case 0: //< s >
				// For an odd pad count, the extra character goes to the right: "abc" centred to 8
				// with '*' pads 5, giving "**abc***".
				String str =  createStringFromChar(d,length/2);
				if (length%2 == 0) 
					s = str + s + str;
				else
					s = str + s + str + d.charValue();	 
				break;
	
			case 1: //>>
				s = s + createStringFromChar(d.charValue(),length);
				break;
			default: 
				// Any value other than -1, 0 or 1 is rejected, even when no padding would be
				// needed.
				throw new IllegalStateException("unexpected complement value (-1,0,1) : " + complement);
			}
			substrs[substrId] = s;
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<substrs.length; i++){
				sb.append(substrs[i]);
				if(i<substrs.length-1){
					sb.append('\n');
				}
			}
			s = sb.toString();
		}
		return s;
	}//resize
	
	
	/** Creates a String composed of the specified length character
	 * @param c the specified character
	 * @param length the specified length
	 * @return the string of specified length formed of the specified character
	 */
	public static String createStringFromChar(char c, int length){
		if (length <= 0) return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<length; i++){
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Increases the first character to uppercase
	 * @param s the specified string
	 * @param ignoreFollowing if true all the following character will not be converted to lowercase
	 * @param ignoreIfLetter if true the first letter will be not converted to uppercase if it is one character
	 * string of lower character 
	 * @return the specified string whithe first character increased to uppercase
	 */
	public static String firstCharUpperCase(String s, boolean ignoreFollowing, boolean ignoreIfLetter){
		// Null and "" come back unchanged. With ignoreFollowing false, the rest is lowered: "l'axe
		// X" becomes "L'axe x".
		if (isNullOrEmpty(s)) return s;
		if (s.length() > 1){
			if (ignoreFollowing)
				return s.substring(0,1).toUpperCase() + s.substring(1);
			else
				return s.substring(0,1).toUpperCase() + s.substring(1).toLowerCase();
		}else 
			if (ignoreIfLetter)
				return s;
			else
				return s.toUpperCase();
	}
	
	
	/**
	 * Tests if the specified string is emtpy or null
	 * @param s the specified string
	 * @return true if the specified s is null or length empty. Cannot be applied to an object
	 * even if an object is an instance of a String describing it.
	 */
	public static boolean isNullOrEmpty(String s){
		return (s==null || s.equals(""));
	}
	
	/**
	 * Transforms the hexadecimal unicoded character to his string respresentation
	 * NOTE: a Java Widget cannot draw directly unicoded; to make the translation char by char use
	 * this method.
	 * 
	 * @param value a string of 4 character length. The lenght is by example dictated by getStr caller 
	 * @return the desired value
	 */
	public static String convertUnicodeToStr(String value){
		// The text is read as hexadecimal and cast to char, e.g. "0041" gives "A". Anything that
		// is not hexadecimal throws NumberFormatException.
		int valueAsInt = Integer.parseInt(value.trim(), 16);
		return String.valueOf((char) valueAsInt);	
	}
	
	/**
	 * Converts the entry string in the appripriated unicode character according to its 
	 * character representation \\u
	 * @param s the entry String
	 * @return the s as char(s) if s contains character representation else null
	 */
	public static String getUnicode(String s){
		if (s==null) return null;
		char[] cs = s.toCharArray();
		if (cs.length < 6) return null;// too short for a backslash, 'u' and 4 hexadecimal digits
		if (cs[0] == '\\' && cs[1] == 'u'){
			s = s.substring(2);
			String unicode = s.substring(0,4);
			unicode = convertUnicodeToStr(unicode);
			s = unicode + s.substring(4);
			return s;
		}else
			return null;
	}
	
	/**
	 * Test if two tables of string have equals content. At this time, only for two values. 
	 * by example {"d", "e"} equals {"e", "d"}
	 * @param first 
	 * @param second
	 * @return true only if first=second
	 */
	public static boolean equals(String[] first, String[] second){
		if (first==null && second==null) return true;
		if (first==null||second==null)return false;
		if (first.length!=second.length) return false;

		// The comparison ignores order, but only pairs are supported. Other equal lengths throw,
		// and null elements raise NullPointerException.
		if (first.length != 2){
			throw new UnsupportedOperationException("supported only in case of arrays of length == 2");
		}
		if ((first[0].equals(second[0]) && first[1].equals(second[1])) 
				|| (first[0].equals(second[1]) && first[1].equals(second[0])))
			return true;
		return false;
	}//equals
	
	
	
	/** Retrieves the integer value representing the entry string value
	 * by example, retourn 22 if s = "bonjour 22".
	 * Use tokenizer inside. Considers the first integral number only
	 * @param s the specified string
	 * @return an Integer or null if s null or if no integer occurs in s
	 */
	public static Integer getInteger(String s) throws RuntimeException{
		if(s == null) return null;
		try {
			// StreamTokenizer reads numbers as doubles, so "Gate -17" gives -17. A number token
			// that is not integral, or too large for an int, is skipped, e.g. "1.5 or 3" gives 3.
			// By default '/' starts a comment, so text after it is never read.
			StreamTokenizer st = new StreamTokenizer(new StringReader(s));
			int type = 0;
			do {
				type = st.nextToken();
				if(type == StreamTokenizer.TT_NUMBER) {
					int ivalue = (int)st.nval;
					if(st.nval == ivalue) return new Integer((int)st.nval);
				}
			}
			while (type != StreamTokenizer.TT_EOF && type != StreamTokenizer.TT_EOL);
			return null;
		} catch(IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}
	
	/**
	 * insert the specified insert string in the specified str at the specified index
	 * @param the specified string where the insertion will occur
	 * @insert the specified string to insert
	 * @index the specifed index
	 * @return the final string
	 */
	public static String insert(String str, String insert, int index){
		// The index must lie between 0 and str.length(); "file.txt" with "ToRead" at 4 gives
		// "fileToRead.txt".
		String strA = str.substring(0,index);
		String strB = str.substring(index);
		String s = strA + insert + strB;
		return s;
	}
	
	/**
	 * Splits the specified string str (excluding the separator) 
	 * @param str: the specified string
	 * @param separator: the specified separator
	 * @return: the elements of the specified str separated with the specified separator
	 */
	public static String[] split(String str, String separator){
		// With sizeMin 1, a separator at the very start of the text is never a cut point.
		return split(str,separator, 1);
	}
	
	/**
	 * Splits the specified string str (excluding the separator,
	 * considering the minimum valid occurence found) 
	 * @param str: the specified string
	 * @param separator: the specified separator
	 * @param sizeMin: the minimum index at which a separator occurence is valid
	 * @return: the elements of the specified str separated with the specified separator 
	 * excluding the invalid occurences
	 */
	public static String[] split(String str, String separator, int sizeMin){
		// The search restarts at index 0 of the remaining text after each cut. A separator found
		// before sizeMin is skipped, not cut: "a,,b" with "," gives {"a", ",b"}. A trailing
		// separator adds no empty element ("a,b," gives {"a","b"}), and "" gives an empty array.
		int i = 0;
		String s = str;
		ArrayList<String> table = new ArrayList<String>();
		while(i<s.length()){
			i = s.indexOf(separator, i);
			if(i<0){
				table.add(s);
				break;
			}else{
				if(i>=sizeMin){
					String a = s.substring(0, i);
					s =  s.substring(i+separator.length());
					i = 0;
					table.add(a);
				}else{
					i++;
				}
			}
			
		}
		return table.toArray(new String[table.size()]);
	}
	
	
	/**
	 * Convert the specified string in the corresponding integer values. Managed the char separator;
	 * @param str:String
	 * @param separator:char
	 * @exception: NumberFormatException if the specified string does not contains a parsable integer
	 * @return: the integer values of the numbers
	 */
	public static int[] parseIntegers(String str, char separator){
		// The count of pieces is the number of separators plus one, so "6.7.18" gives {6,7,18}. An
		// empty piece, as in "6..7" or "", throws NumberFormatException.
		int occurs = 1;
		char[] cs = new char[str.length()];
		str.getChars(0, str.length(), cs, 0);
		for(int i=0 ; i< cs.length; i++){
			if(cs[i] == separator){
				occurs ++;
			}
		}
		
		int[] ints = new int[occurs];
		int begin = 0;
		String subs = null;
		for(int i=0; i<occurs; i++){
			if(i<occurs-1){
				// extract the string from the currrent index to the end of the char separator
				subs = str.substring(begin,str.indexOf(separator, begin));
				// new current begin index after the separator char
				begin += subs.length() + 1;
				ints[i] = Integer.parseInt(subs);
			}else{
				// extract the last string
				subs = str.substring(begin,str.length());
				ints[i] = Integer.parseInt(subs);
			}
		}
		return ints;
	}
	
	
	/**
	 * Split the specified string in the corresponding string values. Managed the char separator;
	 * @param str:String
	 * @param separator:char
	 * @return: the substrings between the separators
	 */
		public static String[] parseStrings(String str, char separator){
			// Empty pieces are kept: "a..b" gives {"a","","b"}, and "" gives {""}.
			int occurs = 1;
			char[] cs = new char[str.length()];
			str.getChars(0, str.length(), cs, 0);
			for(int i=0 ; i< cs.length; i++){
				if(cs[i] == separator){
					occurs ++;
				}
			}
			
			String strs[] = new String[occurs];
			int begin = 0;
			String subs = null;
			for(int i=0; i<occurs; i++){
				if(i<occurs-1){
					// extract the string from the currrent index to the end of the char separator
					subs = str.substring(begin,str.indexOf(separator, begin));
					// new current begin index after the separator char
					begin += subs.length() + 1;
					strs[i] = subs;
				}else{
					// extract the last string
					subs = str.substring(begin,str.length());
					strs[i] = subs;
				}
			}
			return strs;
		}


	/** For unit test
	 */
	public static void main(String[] args) {
	  try {
		  String s = "my string";
		  System.out.println("------- avec nombre impaire de caractères --------");
		  System.out.print("chaine originale : '" + s + '\''); 
		  System.out.println(" (nbre de caractères : " + s.length() + ")"); 
		  
		  String finals = resize(s, null, 20,-1);
		  System.out.println("chaîne à droite  : '" + finals + '\'');
		  finals = resize(s, null,20, 1);
		  System.out.println("chaîne à gauche  : '" + finals + '\'');
		  finals = resize(s, null,20, 0);
		  System.out.println("chaîne centrée   : '" + finals + '\'');
		  System.out.println();
		  
		  System.out.println("------- avec nombre paire de caractères --------");
		  s = "mystring";
		  System.out.print("chaine originale : '" + s + '\''); 
		  System.out.println(" (nbre de caractères : " + s.length() + ")"); 
		  
		  finals = resize(s, null,20,-1);
		  System.out.println("chaîne à droite  : '" + finals + '\'');
		  finals = resize(s, null,20, 1);
		  System.out.println("chaîne à gauche  : '" + finals + '\'');
		  finals = resize(s, null,20, 0);
		  System.out.println("chaîne centrée   : '" + finals + '\'');
		  
		  System.out.println("------------------ majuscules/minuscules -------------------");
		  s = null;
		  s = firstCharUpperCase(s,false, true);
		  System.out.println("s == " + s);
		  s = "";
		  s = firstCharUpperCase(s,false, true);
		  System.out.println("s == " + s);
		  s = "a";
		  s = firstCharUpperCase(s,false, true); // retourne la chaine inchangée
		  System.out.println("s == " + s);
		  s = "a";
		  s = firstCharUpperCase(s,false, false); // retourne la lettre en majuscule
		  System.out.println("s == " + s);
		  s = "l'axe X";
		  s = firstCharUpperCase(s,false, true);
		  System.out.println("s == " + s);
		  s = "l'axe X";
		  s = firstCharUpperCase(s,true, true); // seule la première lettre passe en majuscule, la suite est inchangée
		  
		  System.out.println("s == " + s);
		  
		  System.out.println("------------------ unicode 1 (mettre un point d'arret, ne pas faire de system out) -------------------");
		  String str = StringUtil.convertUnicodeToStr("03b8");
		  System.out.println("------------------ unicode 2 (mettre un point d'arret, ne pas faire de system out) -------------------");
		  str = "\\u03b8_mécanique";
		  str = StringUtil.getUnicode(str);
		  System.out.println("fin------------------");
		  
	      
	      System.out.println("------------------ chaine sur une seule ligne -------------------");
	      str = "ma str sur une seule ligne";
	      System.out.println("avant : " + str);
	      str = resize(str,new Character('*'),50,0);
	      System.out.println("après : " + str);
	      
	      System.out.println("------------------ chaine sur plusieurs lignes -------------------");
	      str = "ma str\nsur plusieurs\nlignes";
	      System.out.println("avant : " + str);
	      
	      str = resize(str,new Character('*'),50,0);
	      System.out.println("après : " + str);
	      
 		  System.out.println("\n------------------ integer parsing -------------------");
	      s = "Gate 1"; // on se base sur le premier integer
	      System.out.println(s + " -> " + getInteger(s));
	      s = "ma porte"; // on se base sur le premier integer
	      System.out.println(s + " -> " + getInteger(s));
	      s = "Gate -17"; // on se base sur le premier integer
	      System.out.println(s + " -> " + getInteger(s));
	      s = "la porte 18 synchro"; // on se base sur le premier integer
	      System.out.println(s + " -> " + getInteger(s));
	      
	      System.out.println("\n------------------ String insertion -------------------");
	      s = "file.txt";
	      s = insert(s,"ToRead",s.indexOf(".txt"));
	      
	      System.out.println(s);
	      
	      System.out.println("\n------------------ String parsing -------------------");
	      s = "6.7.18";
	      parseIntegers(s,'.');
	      System.out.println("\n------------------ String parsing -------------------");
	      s = "6.7.18";
	      parseStrings(s,'.');
	      
	      System.out.println("\nterminated!");
	      
	  }catch(Exception ae){
		  throw new RuntimeException(ae);    
	  }
	}//main
}
