package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;

/**
 * a TransformerND [(X, Y, Z) -> two of (Xc Yc Zc)].
 * 
 *
 */
public class TransformerXYZ_2D implements TransformerND{
	
	private static final int NB_DIMS=2;

	private String[] cartoAxisNames = new String[] {"Xc", "Yc", "Zc"};

	/**
	 * Sized from the three default names. It is reallocated to zeros whenever the names change.
	 */
	private double [] offsets = new double[cartoAxisNames.length];

	private boolean[] used;

	public TransformerXYZ_2D () {	}
	
	/**
	 * @return the cartoesial axis names
	 */
	public String [] getDestPossibleAxisNames() {
		return cartoAxisNames;
	}
	
	/**
	 * @param destPossibleAxisNames the destination axis names
	 */
	public void setDestPossibleAxisNames(String [] destPossibleAxisNames) {
		this.cartoAxisNames = destPossibleAxisNames;
		// Resets every offset to zero, so set the names before any offset.
		this.offsets = new double[cartoAxisNames.length];
	}


	/**
	 * With the default names the array must have exactly 3 flags.
	 */
	public void setDestUsedAxis(boolean [] used) {
		if ((used == null) || used.length != cartoAxisNames.length) 
			throw new IllegalArgumentException();
		this.used = used;
	}

	public boolean [] getDestUsedAxis() {
		return used;
	}
	
	/**
	 * @param inputs the X, Y and Z values
	 * @return the used inputs after applying an offset (set with setProperty("offset",...))
	 */
	public double[] transform(double[] inputs) {
		// Needs exactly X, Y and Z, one per default axis.
		if (inputs.length != 3) 
			throw new IllegalStateException("3 input axis expected : "+inputs.length);
		// A fresh two-slot array on each call, so exactly two axes should be flagged. A third used
		// axis throws ArrayIndexOutOfBoundsException, and a single one leaves a trailing 0.
		double[] res = new double[NB_DIMS]; //resultat au format X Y
		if (used == null) {
			throw new IllegalStateException("destination used axis not initialized (use setDestUsedAxis(boolean[]))");
		}
		int id=0;
		// Outputs keep the axis order. Example: used {false,true,true}, inputs {1,2,3}, offsets
		// {11,22,33} gives {-20,-30}.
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
		return NB_DIMS;
	}

	/**
	 * @return : return id=0 if destAxisName is Xc, id=1 For Yc, id=2 for Zc
	 */
	public int [] getSrcAxisIds (String destAxisName) {
		for (int i=0; i< cartoAxisNames.length; i++) {
			if (destAxisName.equals(cartoAxisNames[i])) {
				// Only the first three names map to an input. A match beyond index 2 throws.
				switch(i) {
				case 0: return new int[] {0};
				case 1: return new int[] {1};
				case 2: return new int[] {2};
				default: throw new IllegalStateException("unexpected destAxisId (should be in [0,2]) : "+i);
				}
			}
		}
		return null;
	}
	
	/**
	 * @param name property name, only "offset" is supported
	 * @param valueStr offset value
	 * @param srcAxisId index of the axis the offset applies to
	 */
	public void setProperty(String name, String valueStr, int srcAxisId) {
		// srcAxisId must be in [0, number of names). A non-numeric value throws
		// NumberFormatException.
		if (name.equals("offset")) 
			offsets[srcAxisId] = Double.parseDouble(valueStr);
		else throw new AppliRuntimeException("unkown property name : "+name);
	}
	
	/**
	 * @return null
	 */
	@Override
	public String getProperty(String name) {
		return null;
	}

	
	public static void main(String args[]) {
		TransformerND transformer;
		double xm;
		double ym;
		double zm;
		double[] res;

		transformer = new TransformerXYZ_2D();
		xm=1.0;
		ym=2.0;
		zm=3.0;
		// Works without setDestPossibleAxisNames() because the defaults already give three names
		// and offsets.
		transformer.setDestUsedAxis(new boolean[]{true, true, false});
		System.out.println("----- test 0");
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+xm+","+ym+")R1)");
		
		System.out.println("----- test 1");
		transformer.setProperty("offset", "11", 0);
		transformer.setProperty("offset", "22", 1);
		transformer.setProperty("offset", "33", 2);
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+(xm-11.0)+","+(ym-22.0)+")R1)");		

		transformer.setDestUsedAxis(new boolean[]{false, true, true});

		for (int i=0; i<3; i++) {
			transformer.setProperty("offset", "0", i);
		}
		
		System.out.println("----- test 3");
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		// The expected (xm+1, ym+1) = (2,3) is the Y and Z inputs.
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+(xm+1)+","+(ym+1)+")R1)");		

		System.out.println("----- test 1");
		transformer.setProperty("offset", "11", 0);
		transformer.setProperty("offset", "22", 1);
		transformer.setProperty("offset", "33", 2);
		System.out.println("P("+xm+","+ym+","+zm+")R0");
		res = transformer.transform(new double[]{xm,ym,zm});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+(ym-22)+","+(zm-33)+")R1)");		
		
	}

}
