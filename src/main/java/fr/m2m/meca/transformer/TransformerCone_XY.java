/*
 * Maps a point given as radius and angle on a cone to planar x,y. transform reads r and theta
 * (swapped when the inherited invert flag is set), multiplies theta by thetaCoefficient and adds
 * thetaOffset. It then converts theta to radians if the inherited flag says degrees, and projects
 * from the radius shifted by distanceThetaY. The two derived fields come from calculate(), which
 * the constructor and every property handled here rerun.
 */
package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.util.Conversion;

public class TransformerCone_XY extends TransformerRT_XY {

	private static final int NB_DIMS = 2;

	private double coneDiameter=1;         //diamètre du cone par défaut
	/**
	 * Derived as the sine of the slope by calculate(). With the default 45° it is about 0.7071.
	 */
	private double thetaCoefficient=1;     //coefficient du niveau circonférentiel
	private double thetaOffset=0;          //décalage de theta par rapport aux x positifs
	private double coneSlopeInDegree=45;   //pente du cone en degré (par défaut 45°)
	/**
	 * Derived as (coneDiameter/2)/thetaCoefficient and added to r. With the defaults it is
	 * 0.5/0.7071 ≈ 0.7071.
	 */
	private double distanceThetaY=0;       //distance au centre du cone

	public TransformerCone_XY() {
		calculate();
	}

	public double[] transform(double[] inputs) {
		// Only the first two inputs are read. Extra entries are ignored, and fewer than two throw.
		if (inputs.length<NB_DIMS) throw new IllegalStateException("2 input axis expected : "+inputs.length);

		double r=0;
		double theta=0;

		//par défaut [0] = r
		//           [1] = theta

		//prise en compte d'entrées inversées
		if (getInvertInputs()) {
			theta=inputs[0];
			r=inputs[1];
		}
		else {
			r=inputs[0];
			theta=inputs[1];
		}
		//application des modifs niveau circonférentiel
		theta*=thetaCoefficient;
		theta+=thetaOffset;
		//conversion en radians
		if (getThetaInDegrees()) theta = Conversion.degresVersRadians(theta);

		double[] res = new double[NB_DIMS];
		// With the defaults and theta in degrees, r=0 and theta=0 give (0.7071, 0). theta=90 is
		// scaled to about 63.64° before the sine and cosine.
		res[0]=(distanceThetaY+r)*Math.cos(theta); //positif à droite (0°)
		res[1]=(distanceThetaY+r)*Math.sin(theta); //positif en haut (90°)
		return res;
	}

	
	/**
	 * (re)calcule les paramètres utiles associés aux données du cone
	 */
	private void calculate() {
		thetaCoefficient=Math.sin(Conversion.degresVersRadians(coneSlopeInDegree));
		distanceThetaY = (coneDiameter/2d)/thetaCoefficient;
	}

	@Override
	public void setProperty(String name, String valueStr, int srcAxisId) {
		// The superclass gets each name first. Only when it throws AppliRuntimeException are the
		// cone names tried. Parse errors and negative values from the private setters propagate
		// out of here. thetaCoefficient is accepted but has no effect, because calculate()
		// overwrites it.
		try {
			super.setProperty(name, valueStr, srcAxisId);
		} catch (AppliRuntimeException e) {
			if (name.equals("coneSlopeInDegree")) setConeSlope(Double.parseDouble(valueStr));
			else if (name.equals("thetaOffset")) setThetaOffset(Double.parseDouble(valueStr));
			else if (name.equals("coneDiameter")) setConeDiameter(Double.parseDouble(valueStr));
			else if (!name.equals("thetaCoefficient"))
				throw new AppliRuntimeException(getClass().getName()+", access method setProperty not implemented for property : "+name);
			// Reached for every name handled here. A throwing setter skips it, leaving both the
			// field and the derived values unchanged.
			calculate();
		}
	} 

	@Override
	public String getProperty(String name) {
		// Same fallback as setProperty. thetaCoefficient is readable here as the derived value.
		try {
			return super.getProperty(name);
		} catch (AppliRuntimeException e) {
			if (name.equals("coneSlopeInDegree")) return Double.toString(coneSlopeInDegree);
			if (name.equals("coneDiameter")) return Double.toString(coneDiameter);
			if (name.equals("thetaOffset")) return Double.toString(thetaOffset);
			if (name.equals("thetaCoefficient")) return Double.toString(thetaCoefficient);

			throw new AppliRuntimeException(getClass().getName()+", access method getProperty not implemented for property : "+name);
		}
	}

	@Override
	public int[] getSrcAxisIds(String destAxisName) {
		// Axis i of the inherited names is produced from input i alone. An unknown name returns
		// null, and a match at index 2 or beyond throws.
		for (int i = 0; i < getDestPossibleAxisNames().length; i++) {
			if (destAxisName.equals(getDestPossibleAxisNames()[i])) {
				switch (i) {
				case 0: return new int[]{0};
				case 1: return new int[]{1};				
				default: throw new IllegalStateException("unexpected destAxisId (should be in [0,1]) : "+i);
				}
			}
		}

		return null;
	}
	
	private void setThetaOffset(double offset) {
		this.thetaOffset=offset;
	}
	
	private void setConeSlope(double slope) {
		if (slope<0) throw new IllegalArgumentException("d should be in [0,infinity[ : "+slope);
		coneSlopeInDegree=slope;
	}
	private void setConeDiameter(double diameter) {
		if (diameter<0) throw new IllegalArgumentException("d should be in [0,infinity[ : "+diameter);
		coneDiameter=diameter;
	}

}
