/*
 * Selects the used axes from an input vector with one value per possible axis and subtracts a
 * per-axis offset from each, without any geometric change. The axis names fix the length of
 * offsets and of the used flags, so setDestPossibleAxisNames must come first, then
 * setDestUsedAxis, then any offset. transform writes into a buffer kept between calls and returns
 * that same buffer. main prints each result beside the expected point.
 */
package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;

/**
 * an object to transform coordinates to cartesian ones not using any geometrical transformation
 * 
 */
public class TransformerNeutral implements TransformerND{
	
	/**
	 * Indexed by possible axis, used or not; reallocated to all zeros whenever the axis names are
	 * replaced.
	 */
	private double [] offsets;
	
	private String[] cartoAxisNames;

	public String [] getDestPossibleAxisNames() {
		return cartoAxisNames;
	}
	
	public void setDestPossibleAxisNames(String [] destPossibleAxisNames) {
		this.cartoAxisNames = destPossibleAxisNames;
		// Replacing the names resets every offset to zero but keeps the old used flags, so
		// setDestUsedAxis is called again afterwards, as main does.
		this.offsets = new double[cartoAxisNames.length];
	}


	private boolean [] used; 
	
	public void setDestUsedAxis(boolean [] used) {
		// cartoAxisNames must already be set, since its length is the required length of used.
		if ((used == null) || used.length != cartoAxisNames.length) 
			throw new IllegalArgumentException();
		this.used = used;
	}

	public boolean [] getDestUsedAxis() {
		return used;
	}
	
	/**
	 * Output buffer reused between calls; a caller keeping a result must copy it before the next
	 * transform, which may overwrite it.
	 */
	double [] res = null;
	
	/**
	 * @param inputs one value per destination possible axis
	 * @return the used inputs after applying an offset (set with setProperty("offset",...))
	 */
	public double[] transform(double[] inputs) {
		// Unused axes still need an input slot, so the check is against all possible axes.
		if (inputs.length != cartoAxisNames.length) 
			throw new IllegalStateException(cartoAxisNames.length+" input axis expected : "+inputs.length);
		// A new buffer is made only when the number of used axes changes.
		if ((res == null) || (res.length != getNbDestUsedAxis())) {
			res = new double[getNbDestUsedAxis()];
		}
		int id=0;
		// Example: used {true,false,true}, inputs {1,2,3}, offsets {11,22,33} gives res {-10,-30}.
		for (int i=0; i< used.length; i++) {
			if (used[i]) {
				double val = inputs[i];
				val -= offsets[i];
				res[id++]=val;
			}
		}
		return res;
	}

	public int getOutputLength() {
		return getNbDestUsedAxis();
	}
	
	private int getNbDestUsedAxis() {
		// Without used flags the output size is unknown, so transform and getOutputLength fail
		// here.
		if (used == null) {
			throw new IllegalStateException("destination used axis not initialized (use setDestUsedAxis(boolean[]))");
		}
		int count=0;
		for (int i=0; i<used.length; i++) {
			if (used[i]) count++;
		}
		return count;
	}

	/**
	 * @return returns null if no source parameter is found
	 */
	public int [] getSrcAxisIds (String destAxisName) {
		// The first matching name wins; the result is that axis's own index.
		for (int i=0; i< cartoAxisNames.length; i++) {
			if (destAxisName.equals(cartoAxisNames[i])) 
				return new int[] {i};
		}
		return null;
	}
	
	/**
	 * @param name property name, only "offset" is supported
	 * @param valueStr offset value
	 * @param srcAxisId index of the axis the offset applies to
	 */
	public void setProperty(String name, String valueStr, int srcAxisId) {
		if (name.equals("offset")) {
			// srcAxisId indexes offsets directly, so it must be below the number of possible axes;
			// a non-numeric value makes parseDouble throw NumberFormatException.
			offsets[srcAxisId] = Double.parseDouble(valueStr);
			return;
		}
		else throw new AppliRuntimeException("unkown property name : "+name);
	}
	
	/**
	 * @param name property name
	 * @return null
	 */
	public String getProperty(String name) {
		return null;
	}
	
	
	public static void main(String args[]) {
		TransformerND transformer;
		double xm;
		double ym;
		double zm;
		double tm;
		double[] res;

		transformer = new TransformerNeutral();
		transformer.setDestPossibleAxisNames(new String[]{"Xc", "Yc", "Zc"});
		transformer.setDestUsedAxis(new boolean[]{true, true, true});
		xm=1.0;
		ym=2.0;
		zm=3.0;		
		System.out.println("----- test 0----");
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+")R1, " +
				"(attendu P("+xm+","+ym+","+zm+")R1)");
		
		System.out.println("----- test 1");
		transformer.setProperty("offset", "11", 0);
		transformer.setProperty("offset", "22", 1);
		transformer.setProperty("offset", "33", 2);
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+")R1, " +
				"(attendu P("+(xm-11.0)+","+(ym-22.0)+","+(zm-33.0)+")R1)");		

		// Going to four axes reallocates offsets to zeros, so the used flags are set again to
		// match.
		transformer.setDestPossibleAxisNames(new String[]{"Xc", "Yc", "Zc", "Tc"});
		transformer.setDestUsedAxis(new boolean[]{true, true, true, true});

		for (int i=0; i<3; i++) {
			transformer.setProperty("offset", "0", i);
		}

		System.out.println("----- test 2");
		// With zero offsets the fourth value passes through unchanged, so PI/8 prints as about
		// 0.3927.
		tm=Math.PI/8;
		System.out.println("P("+xm+","+ym+","+zm+","+tm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm,tm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+","+res[3]+")R1, " +
				"(attendu P(1.0,2.0,3.0,0.39)R1)");		

		System.out.println("----- test 3");
		tm = 6.675884388878311;
		System.out.println("P("+xm+","+ym+","+zm+","+tm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm,tm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+","+res[3]+")R1, " +
				"(attendu P(1.0,2.0,3.0,0.39)R1)");		

		System.out.println("----- test 4");
		tm = 22.5;
		System.out.println("P("+xm+","+ym+","+zm+","+tm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm,tm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+","+res[3]+")R1, " +
				"(attendu P(1.0,2.0,3.0,22.5)R1)");		

		System.out.println("----- test 5");
		tm = 382.5;
		System.out.println("P("+xm+","+ym+","+zm+","+tm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm,tm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+","+res[2]+","+res[3]+")R1, " +
				"(attendu P(1.0,2.0,3.0,22.5)R1)");		


	}


	
	
}
