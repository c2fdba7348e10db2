package fr.callarex.deviceinterface;

/**
 * <b>ParamDef</b> :  Definition de la conversion d'un parametre et de ses bornes min/max
 */
public class ParamDef {
	/**
	 * Descriptif  direct
   	 * Convert phisical value  to digital hardwear value.
   	 *
   	 * digitVal = (physVal - offset )/scale
   	 */
	public double offset=0;
	/**
	 * Diviseur de conversion valeur physique -> valeur digitale
	 */
	public double scale=1;

	/**
	 * The defaults span every double, so borneValueSI changes nothing until the bounds are set.
	 * getMaxBin then gives Integer.MAX_VALUE through the saturating int cast.
	 */
	public double minValue = -Double.MAX_VALUE;
	public double maxValue = Double.MAX_VALUE;

	/**
	 * Clamps to [minValue, maxValue]. The min test runs last, so if minValue > maxValue the result
	 * is minValue.
	 */
	public double borneValueSI(double val) {
		if (val>maxValue)
			val=maxValue;
		if (val<minValue)
			val=minValue;
		return val;
	}

	public ParamDef() {}
	@Override
	public ParamDef clone() {
		ParamDef clone = new ParamDef();
		clone.offset = this.offset;
		clone.scale = this.scale;
		clone.minValue = this.minValue;
		clone.maxValue = this.maxValue;

		return clone;
	}

	/**
	 * Rounds half up. With offset 0, scale 0.5 and maxValue 10.2, (10.2-0)/0.5 = 20.4 gives bin
	 * 20. A scale of 0 gives an infinite or NaN quotient, which the cast turns into an int limit
	 * or 0.
	 */
	public int getMaxBin() {
		double dtmp = (maxValue - offset)/scale;
		return (int) Math.floor(dtmp + 0.5);
	}
	public int getMinBin() {
		double dtmp = ( minValue - offset)/scale;
		return (int) Math.floor(dtmp + 0.5);
	}
	
}
