package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.util.Conversion;

/**
 * a TransformerND [(R Theta) -> (Xc Yc)].
 * transform 2-axes polar coord to XY cartesian ones
 * The 2-axes polar coord format is R theta or theta R, depending on the parameter invertInputs
 *
 */
public class TransformerRT_XY implements TransformerND{
	
	private String[] cartoAxisNames = new String[] {"Xc", "Yc"};

	private static final int NB_DIMS=2;

	private boolean[] used;
	
	/**
	 * Defaults to 0, which gives plain polar to cartesian. The setter rejects negative values.
	 */
	private double distanceThetaY;

	/**
	 * Must be ≥ 0. It is only read and written through getProperty/setProperty.
	 */
	private double cartoMinStep;
		
	public TransformerRT_XY () {
		//distance theta Y defaults to 0
	}
	
	/**
	 * @return the cartoessian axis names
	 */
	public String [] getDestPossibleAxisNames() {
		return cartoAxisNames;
	}
	
	/**
	 * @param destPossibleAxisNames the destination axis names
	 */
	public void setDestPossibleAxisNames(String [] destPossibleAxisNames) {
		// Names are replaced without a length check. setDestUsedAxis() must then get an array of
		// the new length.
		this.cartoAxisNames = destPossibleAxisNames;
	}


	public void setDestUsedAxis(boolean [] used) {
		// transform() always returns both X and Y whatever these flags say.
		if ((used == null) || used.length != cartoAxisNames.length) 
			throw new IllegalArgumentException();
		this.used = used;
	}

	public boolean [] getDestUsedAxis() {
		return used;
	}
	
	
	public double[] transform(double[] inputs) {
		// Only the first two inputs are read, and any extra ones are ignored.
		if (inputs.length < 2) 
			throw new IllegalStateException("2 input axis expected : "+inputs.length);
		double r=0;
		double theta=0;
		// With invertInputs the order is (theta, r).
		if (invertInputs) {
			theta=inputs[0];
			r=inputs[1];
		} else {
			r=inputs[0];
			theta=inputs[1];
		}
		// Conversion happens before the trig calls, because Math.cos and Math.sin take radians.
		if (thetaInDegrees) {
			theta = Conversion.degresVersRadians(theta);
		}
		double[] res=new double[NB_DIMS]; //resultat au format X Y
		// Rotation about the point (-d, 0), where d = distanceThetaY. Example: d=10, r=3,
		// theta=pi/8 gives X = 13*cos(22.5°)-10 ≈ 2.01 and Y = 13*sin(22.5°) ≈ 4.97.
		res[0] = ((distanceThetaY+r)*Math.cos(theta))-distanceThetaY;
		res[1] = ((distanceThetaY+r)*Math.sin(theta));
		return res;
	}

    /**
     * @return the value of the invertInputs property, which defines wether the inputs are interpreted as R THETA or as THETA R  
     */
    protected boolean getInvertInputs() {
        return invertInputs;
    }

    /**
     * @return distance added to r before the rotation and subtracted from X afterwards. 
     * Can be defined to alter the output of the transformation
     */
    protected double getDistanceThetaY() {
        return distanceThetaY;
    }

    /**
     * @return true if the theta input of transform() is interpreted as degrees, radians otherwise
     */
    protected boolean getThetaInDegrees() {
        return thetaInDegrees;
    }

    
	public int getOutputLength() {
		return NB_DIMS;
	}

	/**
	 * @return if destAxisName is one of the destination axis names => return [0,1], otherwise return null
	 */
	public int [] getSrcAxisIds (String destAxisName) {
		for (int i=0; i< cartoAxisNames.length; i++) {
			// Any known name maps to both inputs, because X and Y each depend on r and theta.
			if (destAxisName.equals(cartoAxisNames[i])) {
				return new int[] {0, 1};
			}
		}
		return null;
	}
	

	/**
	 * set one transformation parameter
	 * @param name property name : one of distanceThetaY (double), thetaInDegrees (boolean), invertInputs (boolean), cartoMinStep (double)
	 * @param valueStr parameter value
	 * @param srcAxisId not used by this TransformerND
	 */
	public void setProperty(String name, String valueStr, int srcAxisId) {
		// srcAxisId is ignored. Boolean.valueOf gives true only for "true" in any case, and false
		// for everything else. Numeric values that fail to parse throw NumberFormatException.
		if (name.equals("distanceThetaY")) 
			setDistanceThetaY(Double.parseDouble(valueStr));
		else if (name.equals("thetaInDegrees"))
			setThetaInDegrees(Boolean.valueOf(valueStr));
		else if (name.equals("invertInputs"))
			setInvertInputs(Boolean.valueOf(valueStr));
		else if (name.equals("cartoMinStep")) 
			setCartoMinStep(Double.parseDouble(valueStr));
		else throw new AppliRuntimeException(getClass().getName()+", access method setProperty not implemented for property : "+name);
	}
	
	/**
	 * @param name the property name (one of cartoMinStep, invertInputs, thetaInDegrees, distanceThetaY, method access not implemented otherwise)
	 * @return the property value as a String
	 */
	public String getProperty(String name) {
		if (name.equals("cartoMinStep")) 
			return Double.toString(getCartoMinStep());
		else if (name.equals("invertInputs"))
			return Boolean.toString(invertInputs);
		else if (name.equals("thetaInDegrees"))
			return Boolean.toString(thetaInDegrees);
		else if (name.equals("distanceThetaY"))
			return Double.toString(distanceThetaY);
		else 
			throw new AppliRuntimeException(getClass().getName()+", access method getProperty not implemented for property : "+name);
	}

	private void setDistanceThetaY(double d) {
		// Negative values are rejected. NaN passes this test, since NaN < 0 is false.
		if (d<0) throw new IllegalArgumentException("d should be in [0,infinity[ : "+d);
		distanceThetaY = d;
	}

	private void setCartoMinStep(double d) {
		if (d<0) throw new IllegalArgumentException("d should be in [0,infinity[ : "+d);
		cartoMinStep = d;
	}

	private double getCartoMinStep() {
		return cartoMinStep; 
	}

	
	private boolean thetaInDegrees=false;
	private void setThetaInDegrees(boolean thetaInDegrees) {
		this.thetaInDegrees=thetaInDegrees;
	}
	
	private boolean invertInputs=false;
	private void setInvertInputs(boolean invertInputs) {
		this.invertInputs=invertInputs;
	}

	
	
	public static void main(String args[]) {
		TransformerND transformer;
		double r;
		double theta;
		double[] res;
		
		transformer = new TransformerRT_XY();
		// -1 is accepted because this transformer ignores srcAxisId.
		transformer.setProperty("distanceThetaY", "10.", -1);

		System.out.println("=========================avec th\u00e9ta en radians=============================");

		System.out.println("----- test 0");
		r = 0.0;
		theta = 0.0;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"0.0,0.0)R1)");		

		System.out.println("----- test 1");
		r=3.0;
		theta=Math.PI/8;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"2.0,4.9)R1)");		

		System.out.println("----- test 2");
		r=-3.5;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"-4.0,2.5)R1)");		

		System.out.println("=========================avec th\u00e9ta en degr\u00e9s=============================");
		transformer.setProperty("thetaInDegrees", "true", -1);

		System.out.println("----- test 0");
		r=0;
		theta=0;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"0.0,0.0)R1)");		

		System.out.println("----- test 1");
		r=3.0;
		theta=90.0/4;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"2.01,4.97)R1)");		
		
		System.out.println("----- test 2");
		// Example: d=100, r=-3.5 gives 96.5*cos(22.5°)-100 ≈ -10.85 and 96.5*sin(22.5°) ≈ 36.93.
		transformer.setProperty("distanceThetaY", "100.", -1);
		r=-3.5;
		theta=90.0/4;
		System.out.println("P("+r+","+theta+")R0");
		res = transformer.transform(new double[]{r,theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, " +
				"(attendu environ P("+"-10.84,36.92)R1)");		
		
	}
	

	
}
