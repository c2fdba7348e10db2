/*
 * Holds four points as parallel x and y arrays on top of Zone2D and builds Point2D objects from
 * them.
 */
package fr.m2m.maths;

import java.awt.geom.Point2D;

public class Zone2DEx  extends Zone2D{
	private static final int ARRAY_SIZE=4;
	double[] posX = new double[ARRAY_SIZE];
	double[] posY = new double[ARRAY_SIZE];

	public Zone2DEx() {
	}

	/**
	 * Copies exactly four entries. A shorter array throws ArrayIndexOutOfBoundsException, and
	 * extra entries are ignored.
	 */
	public void setPosX(double[] pos) {
		for (int i = 0; i < ARRAY_SIZE; i++) {
			posX[i]=pos[i];
		}
	}
	public void setPosY(double[] pos) {
		for (int i = 0; i < ARRAY_SIZE; i++) {
			posY[i]=pos[i];
		}
	}

	public void setPos(double[] posX, double[] posY) {
		for (int i = 0; i < ARRAY_SIZE; i++) {
			this.posX[i]=posX[i];
			this.posY[i]=posY[i];
		}
	}

	/**
	 * Returns the internal array, so writes to it show up in later getPoint2D results.
	 */
	public double[] getPosX() {
		return posX;
	}
	public double[] getPosY() {
		return posY;
	}

	/**
	 * renvoi le tableau contenant les informations en 2D
	 * @return
	 */
	public Point2D[] getPoint2D() {
		// A new array and new points are built on each call.
		Point2D[] tabPoint = new Point2D[ARRAY_SIZE];
		for (int i= 0; i < ARRAY_SIZE; i++) {
			tabPoint[i] = new Point2D.Double(posX[i], posY[i]);
		}
		return tabPoint;
	}

}
