/*
 * Applies y = a*x + b to a single input value. a and b default to 1 and 0 and change only through
 * the private setters, which only main calls. setProperty ignores every call, getProperty and
 * getSrcAxisIds return null, and setDestPossibleAxisNames stores nothing.
 */
package fr.m2m.meca.transformer;

/**
 * transforme une dimension en une autre d'apres 
 * Y=a*x+b
 *
 */
public class TransformerLinear implements TransformerND {

	private static final int NB_DIMS=1;
	
	private double a = 1;
	private void setA(double a) {
		this.a = a;
	}
	private double b = 0;
	private boolean[] used;
	private void setB(double b) {
		this.b = b;
	}
	
	
	public String[] getDestPossibleAxisNames() {
		return null;
	}
	public void setDestPossibleAxisNames(String[] destPossibleAxisNames) {
		
	}
	/**
	 * Stored as given, with no check on null or length.
	 */
	public void setDestUsedAxis(boolean[] used) {
		this.used=used;
	}
	public boolean[] getDestUsedAxis() {
		return used;
	}
	/**
	 * Shared output buffer. Each transform call overwrites and returns this same array, so a
	 * caller holding an earlier result sees it change.
	 */
	double[] result = new double[NB_DIMS];
	public double[] transform(double[] inputs) {
		// Exactly one input is accepted. Any other length throws.
		if (inputs.length!=NB_DIMS) throw new IllegalStateException("1 input axis expected : "+inputs.length);
		double x=inputs[0];
		result[0] = a*x+b;
		return result;
	}
	public int getOutputLength() {
		return NB_DIMS;
	}
	public int[] getSrcAxisIds(String destAxisName) {
		return null;
	}
	public void setProperty(String name, String valueStr, int srcAxisId) {
		
	}
	public String getProperty(String name) {
		return null;
	}

	/**
	 * Prints results for three coefficient pairs against expected values. For example, with a=2
	 * and b=-40, 2*17-40 = -6.
	 */
	public static void main(String[] args) {
		TransformerLinear transformer = new TransformerLinear();
		double x=17d;
		

		System.out.println("========================= avec a = 1, b = 0 (valeurs par défaut) ========");
		double[] res = transformer.transform(new double[]{17d});
		System.out.println("res = "+res[0]+", (attendu : 17)");

		System.out.println("========================= avec a = 2, b = 0 =============================");
		transformer.setA(2d);
		res =transformer.transform(new double[]{17d});
		System.out.println("res = "+res[0]+", (attendu : 34)");

		
		System.out.println("========================= avec a = 2, b = -40 =============================");
		transformer.setA(2d);
		transformer.setB(-40d);
		res =transformer.transform(new double[]{17d});
		System.out.println("res = "+res[0]+", (attendu : -6)");
	}
}
