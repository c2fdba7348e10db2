/*
 * Static helpers for arrays: widening short arrays to double, splitting an int or short into
 * bytes, slicing and growing int and double arrays, lexicographic comparison of int and String
 * arrays, max/min that skip one value, and a float mean. The private constructor prevents
 * instances. main prints the results of sample calls. Only the String comparison relies on another
 * class (StringUtil.resize); the other methods are self-contained.
 */
package fr.m2m.lib.java.lang;

import fr.m2m.lib.java.util.StringUtil;

/**
 * This class contains various methods for manipulating arrays.
 */

public final class Arrays {

	/**
	 * Prevent class instantiation
	 */
	private Arrays() {
	}

	
	/**
	 * Converts an array of short values into an array of double values.
	 * 
	 * @param shortArray
	 *            the short input array.
	 * @return the double output array.
	 */
	public static double[] getDoubleArray(short[] shortArray) {

		int ln = shortArray.length;
		double[] doubles = new double[ln];
		for (int i = 0; i < ln; i++) {
			// Each short widens exactly, so -3 becomes -3.0.
			doubles[i] = shortArray[i];
		}
		return doubles;
	}

	/**
	 * Same widening as getDoubleArray plus one extra trailing slot that repeats the last value:
	 * {4, 7} gives {4.0, 7.0, 7.0}, and an empty input gives {0.0}.
	 */
	public static double[] getDoubleArrayAdd1Point(short[] shortArray) {

		int ln = shortArray.length;
		double[] doubles = new double[ln+1];
		int i;
		for (i = 0; i < ln; i++) {
			doubles[i] = shortArray[i];
		}
		// After the loop i equals ln, so this fills the extra slot. The ln > 0 test avoids reading
		// index -1 on an empty input.
		doubles[i] = (ln > 0) ? doubles[i-1] : 0;
		
		return doubles;
	}
	
	/**
	 * Convert an int to a 4-byte array.
	 * 
	 * @param i
	 *            the int to convert
	 * @return the 4-byte array
	 */
	public static byte[] toBytes(int i) {
		byte[] bytes = new byte[4];
		// Least significant byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
		bytes[0] = (byte) (i & 0xff);
		bytes[1] = (byte) ((i >> 8) & 0xff);
		bytes[2] = (byte) ((i >> 16) & 0xff);
		bytes[3] = (byte) ((i >> 24) & 0xff);
		return bytes;
	}

	/**
	 * Convert a short to a 2-byte array.
	 * 
	 * @param s
	 *            the short to convert
	 * @return the 2-byte array
	 */
	public static byte[] toBytes(short s) {
		byte[] bytes = new byte[2];
		// Low byte first: 0x0102 gives {0x02, 0x01}. The shift sign-extends negative values, but
		// the mask and the byte cast keep only eight bits.
		bytes[0] = (byte) (s & 0xff);
		bytes[1] = (byte) ((s >> 8) & 0xff);
		return bytes;
	}

	/**
	 * Copies src[beginIndex, endIndex) into a new array, so {0,1,2,3,4,5} with 1 and 5 gives
	 * {1,2,3,4}. A negative span throws IllegalArgumentException. Equal indices return null, not
	 * an empty array. Out-of-range indices make System.arraycopy throw.
	 */
	public static int[] subarray(int[] src, int beginIndex, int endIndex){

		int ln = endIndex - beginIndex;

		if (ln < 0) throw new IllegalArgumentException("beginIndex should be >= endIndex !");

		if (ln == 0) return null;

		int[] dest = new int[ln];
		System.arraycopy(src, beginIndex, dest, 0, ln);
		return dest;
	}
	
	/**
	 * Double version of the int slice, with the same rules: a negative span throws and a zero span
	 * returns null.
	 */
	public static double[] subarray(double[] src, int beginIndex, int endIndex){

		int ln = endIndex - beginIndex;

		if (ln < 0) throw new IllegalArgumentException("beginIndex should be >= endIndex !");
		
		if (ln == 0) return null;

		double[] dest = new double[ln];
		System.arraycopy(src, beginIndex, dest, 0, ln);
		return dest;	
	}
	
	/**
	 * Returns an array of newLength that starts with src. With copyLastSrcValue the added slots
	 * repeat the last element of src; otherwise they stay 0. For example, {1,2,3} grown to 5 with
	 * true gives {1,2,3,3,3}.
	 */
	public static int[] extend(int[] src, int newLength, boolean copyLastSrcValue){
		
		// A null or empty src and a shrinking length are rejected. Requiring a non-empty src keeps
		// src[src.length-1] valid below.
		if (src == null || src.length < 1 || newLength < src.length) throw new IllegalArgumentException();
		
		if (newLength == src.length) {
			
			// When no growth is needed the same array object comes back, so writes into the result
			// also change src.
			return src;
		}
		
		int[] dest = new int[newLength];
		
		System.arraycopy(src, 0, dest, 0, src.length);
		
		if (copyLastSrcValue) {
			
			java.util.Arrays.fill(dest, src.length, dest.length, src[src.length-1]);
		}
			
		return dest;
	}

	/**
	 * Double version of the int extend, with the same rejections and the same shared array when
	 * the length is unchanged.
	 */
	public static double[] extend(double[] src, int newLength, boolean copyLastSrcValue){
		
		if (src == null || src.length < 1 || newLength < src.length) throw new IllegalArgumentException();
		
		if (newLength == src.length) {
			
			return src;
		}
		
		double[] dest = new double[newLength];
		
		System.arraycopy(src, 0, dest, 0, src.length);
		
		if (copyLastSrcValue) {
			
			java.util.Arrays.fill(dest, src.length, dest.length, src[src.length-1]);
		}
			
		return dest;
	}
	
	// compare deux tableaux d'int et donne le résultat en fonction du 1er membre différent
	public static int compare(int[] a, int[] b){
		
		// Lexicographic order: the first differing element decides, and a prefix sorts before the
		// longer array. {6,7,18} vs {6,7,8} gives 1, {6,7} vs {6,7,18} gives -1, and {6,8} vs
		// {6,7,18} gives 1. The result is only ever -1, 0 or 1.
		if (a == null || b == null) throw new IllegalArgumentException("arrays a and b must not be null !");
		
		int deepth = Math.min(a.length, b.length);
		
		for (int i = 0; i < deepth; i++) {
			
			if (a[i] < b[i]) return -1;
			
			if (a[i] > b[i]) return 1;
		}
		
		if (a.length < b.length) return -1;
		
		if (a.length > b.length) return 1;
		
		return 0;
	}
	
	public static int compare(String[] a, String[] b){
		
		return compare(a, b, null);
	}
	
	/**
	 * Returns the raw String.compareTo value at the first differing element, which can be any int,
	 * not just -1 or 1. If the common elements all match, the shorter array sorts first. Without a
	 * fill char, "18" sorts before "8" because '1' < '8'.
	 */
	public static int compare(String[] a, String[] b, Character leftComplement){
		
		if (a == null || b == null) throw new IllegalArgumentException("arrays a and b must not be null !");
		
		int res = 0;
		
		if (leftComplement == null) {
			
			int deepth = Math.min(a.length, b.length);
			
			for (int i = 0; i < deepth; i++) {
				
				res = a[i].compareTo(b[i]); // peut être <, = ou >
				if (res != 0) return res;
			}
			
			if (a.length < b.length) res = -1;
			
			else if (a.length > b.length) res = 1;
				
			else res = 0;
				
		} else {
			
			int deepth = Math.min(a.length, b.length);
			int aln;
			int bln;
			String ai;
			String bi;
			int complementLn;
			
			int complement = -1;
			
			char c = leftComplement;
			
			for (int i = 0; i < deepth; i++) {
				
				ai = a[i];
				bi = b[i];
				aln = ai.length();
				bln = bi.length();
				
				// When the lengths differ, the shorter element is passed to StringUtil.resize with
				// the fill char, the longer length and -1, and the resized value is the one
				// compared. Equal lengths are compared unchanged.
				complementLn = aln - bln;
				
				if (complementLn != 0){
					
					if (complementLn > 0) {
						
						bi = StringUtil.resize(bi, c, aln, complement);
					} else {
						
						ai = StringUtil.resize(ai, c, bln, complement);
					}
				}
				
				res = ai.compareTo(bi); // peut être <, = ou >
				if (res != 0) return res;
			}
			
			if (a.length < b.length) res = -1;
			
			else if (a.length > b.length) res = 1;
				
			else res = 0;
		}
			
		return res;
	}
	
	/**
	 * Returns the largest element not equal to valueExclude, so {3, 9, -1} excluding 9 gives 3. An
	 * empty array, or one whose elements all equal valueExclude, yields Integer.MIN_VALUE.
	 */
	public static int searchMax(int[] values, int valueExclude){

        int max = Integer.MIN_VALUE;

        for (Integer i : values){

            if (i != valueExclude) {
            	
            	if (i > max) {
            		
                    max = i;
                }
            }
        }
        
        return max;
	}
	
	/**
	 * Mirror of searchMax: returns the smallest element other than valueExclude, or
	 * Integer.MAX_VALUE when no element qualifies.
	 */
	public static int searchMin(int[] values, int valueExclude){

        int min = Integer.MAX_VALUE;

        for (Integer i : values){

            if (i != valueExclude) {

                if (i < min) {

                    min = i;
                }
            }
        }

        return min;
	}
	
	// tests unitaires
    public static void main(String[] args) {
    	
    	// Runs each helper on sample inputs and prints the results for a visual check; nothing is
    	// asserted.
    	int ii[] = {0,1,2,3,4,5};
    	ii = subarray(ii, 1, 5);
    	System.out.println("subarray int done");
    	
    	double dd[] = {0d,1d,2d,3d,4d,5d};
    	dd = subarray(dd, 1, 5);
    	System.out.println("subarray double done");
    	
    	// ii is {1,2,3,4} after the slice, so growing it to 10 gives {1,2,3,4,4,4,4,4,4,4}.
    	ii = extend(ii, 10, true);
    	System.out.println("extend int done");
    	
    	dd = extend(dd, 10, true);
    	System.out.println("extend double done");
    	
    	int a[], b[];
    	
    	a = new int[]{6,7,18};
    	b = new int[]{6,7,8};
    	System.out.println("compare-0 : " + compare(a,b));
    	
    	a = new int[]{6,7,8};
    	b = new int[]{6,7,18};
    	System.out.println("compare-1 : " + compare(a,b));
    	
    	a = new int[]{6,7,18};
    	b = new int[]{6,7};
    	System.out.println("compare-2 : " + compare(a,b));
    	
    	a = new int[]{6,7};
    	b = new int[]{6,7,18};
    	System.out.println("compare-3 : " + compare(a,b));
    	
    	a = new int[]{6,8};
    	b = new int[]{6,7,18};
    	System.out.println("compare-4 : " + compare(a,b));
    	
    	a = new int[]{6,7,18};
    	b = new int[]{6,8};
    	System.out.println("compare-5 : " + compare(a,b));
    	
    	a = new int[]{6,7,18};
    	b = new int[]{6,7,18};
    	System.out.println("compare-6 : " + compare(a,b));
    	
    	char c = '0';
    	
    	String[] sa, sb;
    	
    	sa = new String[]{"6","7","18"};
    	sb = new String[]{"6","7","8"};
    	System.out.println("compare-a : " + compare(sa,sb));
    	// With '0' as the fill char, the differing pair "18" and "8" goes through
    	// StringUtil.resize, so this result can differ from the plain comparison on the line
    	// above.
    	System.out.println("compare-a-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","8"};
    	sb = new String[]{"6","7","18"};
    	System.out.println("compare-b : " + compare(sa,sb));
    	System.out.println("compare-b-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18"};
    	sb = new String[]{"6","7"};
    	System.out.println("compare-c : " + compare(sa,sb));
    	System.out.println("compare-c-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7"};
    	sb = new String[]{"6","7","18"};
    	System.out.println("compare-d : " + compare(sa,sb));
    	System.out.println("compare-d-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","8"};
    	sb = new String[]{"6","7","18"};
    	System.out.println("compare-e : " + compare(sa,sb));
    	System.out.println("compare-e-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18"};
    	sb = new String[]{"6","8"};
    	System.out.println("compare-f : " + compare(sa,sb));
    	System.out.println("compare-f-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18"};
    	sb = new String[]{"6","7","18"};
    	System.out.println("compare-g : " + compare(sa,sb));
    	System.out.println("compare-g-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18"};
    	sb = new String[]{"6","7","18","a"};
    	System.out.println("compare-h : " + compare(sa,sb));
    	System.out.println("compare-h-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18","a"};
    	sb = new String[]{"6","7","18"};
    	System.out.println("compare-i : " + compare(sa,sb));
    	System.out.println("compare-i-completed : " + compare(sa,sb, c));
    	
    	sa = new String[]{"6","7","18","a"};
    	sb = new String[]{"6","7","18","a"};
    	System.out.println("compare-j : " + compare(sa,sb));
    	System.out.println("compare-j-completed : " + compare(sa,sb, c));

	}
    
    /**
     * Sums in a double, then divides by the count. An empty array gives 0/0, which is NaN.
     */
    public static float getMoyenne(float[] array) {

		double moy = 0d;
		int nbVal = array.length;

		for (int i = 0; i < nbVal; i++) {
			moy += array[i];
		}

		return (float) (moy / nbVal);
	}
}
