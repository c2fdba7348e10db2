package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;

/**
 * a TransformerND [(X, Y) -> (Xc Yc)] applying an identity transformation plus an offset.
 * 
 * 
 */
public class TransformerXY_XY implements TransformerND{
	
	private static final int NB_DIMS = 2;

	/**
	 * cartoesial axis names, default is {"Xc", "Yc"}
	 */
	private String[] cartoAxisNames = new String[] {"Xc", "Yc"};

	/**
	 * One zero offset per default name, indexed by srcAxisId.
	 */
	private double [] offsets = new double[cartoAxisNames.length];

	private boolean[] used;

	/**
	 * create a transformer with no offset
	 */
	public TransformerXY_XY () { }
	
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
		// Offsets are reset to zero and follow the new name count, but transform() reads only the
		// first two.
		this.offsets = new double[destPossibleAxisNames.length]; 
	}


	public void setDestUsedAxis(boolean [] used) {
		if ((used == null) || used.length != cartoAxisNames.length) 
			throw new IllegalArgumentException();
		this.used = used;
	}

	public boolean [] getDestUsedAxis() {
		return used;
	}
	
	/**
	 * @return the transformed input after applying an offset (set with setProperty("offset",...))
	 */
	public double[] transform(double[] inputs) {
		// Needs exactly two inputs, whatever the names or used flags are.
		if (inputs.length != NB_DIMS) 
			throw new IllegalStateException(NB_DIMS+" input axis expected : "+inputs.length);
		// A new array on each call. The used flags are not read, so both axes are always returned.
		double[] res = new double[inputs.length]; 
		for (int i=0; i<res.length; i++) {
			res[i] = inputs[i];
			// Example: inputs (2,1) with offsets (20,10) give (-18,-9).
			res[i] -= offsets[i];
		}
		return res;
	}

	public int getOutputLength() {
		return NB_DIMS;
	}

	/**
	 * @return : return id=0 if destAxisName is Xc, id=1 For Yc
	 */
	public int [] getSrcAxisIds (String destAxisName) {
		for (int i=0; i< cartoAxisNames.length; i++) {
			if (destAxisName.equals(cartoAxisNames[i])) {
				// Only the first two names map to an input. A match at a later index throws.
				switch(i) {
				case 0: return new int[] {0};
				case 1: return new int[] {1};
				default: throw new IllegalStateException("unexpected destAxisId (should be in [0,1]) : "+i);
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
		// srcAxisId must be a valid offsets index. A non-numeric value throws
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
		double[] res;

		// setDestUsedAxis() is not needed here, because transform() never reads the used flags.
		transformer = new TransformerXY_XY();
		xm=2.0;
		ym=1.0;
		System.out.println("----- test 0");
		System.out.println("P("+xm+","+ym+")R0");
		res = transformer.transform(new double[]{xm,ym});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+xm+","+ym+")R1)");
		
		System.out.println("----- test 1");
		transformer.setProperty("offset", "20", 0);
		transformer.setProperty("offset", "10", 1);
		System.out.println("P("+xm+","+ym+")R0");
		res = transformer.transform(new double[]{xm,ym});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu P("+(xm-20.0)+","+(ym-10.0)+")R1)");
		
	}

}
