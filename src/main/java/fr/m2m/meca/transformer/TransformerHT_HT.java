/*
 * Passes a height and an angle through, reducing only the angle modulo one turn (360 in degrees,
 * 2π in radians) while keeping its sign. It exposes two destination axes, H and θ, each fed by the
 * input of the same index. Its only settable property is thetaInDegrees, which defaults to false.
 * main prints sample conversions for both angle units.
 */
package fr.m2m.meca.transformer;

import fr.deli.application.errtrace.AppliRuntimeException;

public class TransformerHT_HT implements TransformerND {
	/**
	 * setDestPossibleAxisNames replaces this array. setDestUsedAxis and getSrcAxisIds then work
	 * against whichever array is current.
	 */
	private String[] cartoAxisNames = new String[]{"H","θ"};
	private static final int NB_DIMS=2;

	/**
	 * One flag per destination axis. It stays null until setDestUsedAxis is called.
	 */
	private boolean[] used;
	
	public String[] getDestPossibleAxisNames() {
		return cartoAxisNames;
	}
	public void setDestPossibleAxisNames(String[] destPossibleAxisNames) {
		this.cartoAxisNames=destPossibleAxisNames;
	}
	public void setDestUsedAxis(boolean[] used) {
		// A null array, or one whose length differs from the current axis-name count, is rejected
		// before anything is stored.
		if (used==null || used.length!=cartoAxisNames.length) throw new IllegalArgumentException();
		this.used=used;
	}
	public boolean[] getDestUsedAxis() {
		return used;
	}
	public double[] transform(double[] inputs) {
		// Exactly two inputs are accepted: height at index 0, angle at index 1.
		if (inputs.length!=NB_DIMS) throw new IllegalStateException("2 input axis expected : "+inputs.length);

		// A fresh array is built on each call, so earlier results are never overwritten.
		double[] res = new double[NB_DIMS];

		//level height
		res[0]=inputs[0];

		//level theta
		double theta=inputs[1];


		//ramené dans ]-360°,360°[ ou dans ]-2pi,2pi[ (le signe est conservé)
		if (thetaInDegrees) theta%=360;
		else theta%=(2*Math.PI);

		// Java's % on doubles keeps the dividend's sign. In radians, 6.6759 gives about 0.3927,
		// -6.6759 gives about -0.3927, and exactly 2π gives 0.0.
		res[1]=theta;
		return res;
	}
	public int getOutputLength() {
		return NB_DIMS;
	}
	public int[] getSrcAxisIds(String destAxisName) {
		// Each name maps to the input with the same index. Unknown names give null, and a match
		// past index 1 throws.
		for (int i = 0; i < cartoAxisNames.length; i++) {
			if (destAxisName.equals(cartoAxisNames[i])) {
				switch (i) {
				case 0: return new int[]{0};
				case 1: return new int[]{1};				
				default: throw new IllegalStateException("unexpected destAxisId (should be in [0,1]) : "+i);
				}
			}
		}

		return null;
	}

	public void setProperty(String name, String valueStr, int srcAxisId) {
		// Boolean.valueOf yields true only for "true" in any letter case. Any other string selects
		// radians, and any other name throws.
		if (name.equals("thetaInDegrees")) setThetaInDegrees(Boolean.valueOf(valueStr));
		else throw new AppliRuntimeException(getClass().getName()+", access method setProperty not implemented for property : "+name);
	} 

	public String getProperty(String name) {
		// No property is readable. Every name throws, thetaInDegrees included.
		throw new AppliRuntimeException(getClass().getName()+", access method getProperty not implemented for property : "+name);
	}

	/**
	 * False by default, so transform reduces by 2π until setProperty switches it.
	 */
	private boolean thetaInDegrees=false;
	private void setThetaInDegrees(boolean thetaInDegrees) {
		this.thetaInDegrees = thetaInDegrees;
	}

	/**
	 * Prints each input, its transform and the expected value side by side for manual comparison.
	 * Nothing is asserted.
	 */
	public static void main(String[] args) {

		TransformerND transformer = new TransformerHT_HT();

		System.out.println("=========================avec thêta en radians=============================");


		System.out.println("----- test 0");
		double h=0d;
		double theta = 0d;
		System.out.println("P("+h+","+theta+")R0");
		double[] res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(0.0,0.0)R1)");


		System.out.println("----- test 1");
		h=3.0d;
		theta = Math.PI/8;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(3.0,0.39)R1)");

		System.out.println("----- test 2");
		h=7.0d;
		theta = Math.PI;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(7.0,3.14)R1)");

		System.out.println("----- test 3");
		h=-7.0d;
		theta = 2*Math.PI ;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-7.0,0.0)R1)");

		
		System.out.println("----- test 4");
		h=-5d;
		// 6.675884388878311 is 2π + π/8, so the angle reduces to about 0.39.
		theta = 6.675884388878311;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-5.0,0.39)R1)");


		System.out.println("----- test 5");
		h=-5d;
		theta = -6.675884388878311;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-5.0,-0.39)R1)");
		
		
		System.out.println("=========================avec thêta en degrés=============================");

		// From here angles are reduced modulo 360. srcAxisId is ignored by this setProperty.
		transformer.setProperty("thetaInDegrees", "true", -1);
		

		System.out.println("----- test 0");
		h=0d;
		theta = 0d;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(0.0,0.0)R1)");


		System.out.println("----- test 1");
		h=3.0d;
		theta = 360d/16;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(3.0,22.5)R1)");

		System.out.println("----- test 2");
		h=7.0d;
		theta = 90;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(7.0,90.0)R1)");

		System.out.println("----- test 3");
		h=-7.0d;
		theta = 180.0;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-7.0,180.0)R1)");
		
		System.out.println("----- test 4");
		h=-5d;
		theta = 360d/16;
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-5.0,22.5)R1)");

		
		System.out.println("----- test 5");
		h=-5d;
		// A negative angle stays negative: -22.5 % 360 is -22.5.
		theta = -(360d/16);
		System.out.println("P("+h+","+theta+")R0");
		res=transformer.transform(new double[] {h, theta});
		System.out.println("transformation directe : P("+res[0]+","+res[1]+")R1, (attendu environ P(-5.0,-22.5)R1)");
	}

}
