/*
 * Keeps the mean of the last nbElement values added, in a circular buffer with a running sum.
 * addElement writes at indexAdd and, once the buffer is full, first takes the value at indexDel
 * out of the sum, so each call costs constant time whatever the window size. setNbElement
 * reallocates the buffer and calls reset.
 */
package fr.m2m.maths;

import java.util.Arrays;

public class SlidingAverage {
	private int nbElementUsed;
	private double sommeElementUsed;
	private double moyenne;
	private int nbElement;
	private int indexDel;
	private int indexAdd;

	private double[] elements;

	public SlidingAverage() {
		setNbElement(1);
	}

	public SlidingAverage(int nbElem) {
		setNbElement(nbElem);
	}
	public void setNbElement(int nb) {
		this.nbElement = nb;
		elements = new double[nb];
		reset();
	}

	public void reset() {
		indexAdd=0;
		indexDel=0;
		moyenne=0;
		nbElementUsed=0;
		sommeElementUsed=0;
		Arrays.fill(elements, 0,nbElement-1, 0);
	}

	public double addElement(double value) {

		// indexAdd only catches up with indexDel when the buffer is full. For example, with 3
		// slots, adding 1, 2 and 3 gives a mean of 2. Adding 4 then drops 1 and gives (2+3+4)/3 =
		// 3.
		if (nbElementUsed>0 && indexAdd == indexDel) {
			nbElementUsed--;
			sommeElementUsed-=elements[indexDel]; 				//supprime des anciennes
			indexDel++; if (indexDel >= nbElement) indexDel=0;	//deecalage indexDel
		}

		nbElementUsed++;    //une data de plus
		elements[indexAdd] = value;
		sommeElementUsed+=elements[indexAdd]; //marche meme si remplissage d'un champs déjà utilisé (l'ancien a été retiré ci-dessus).

		indexAdd++; if (indexAdd >= nbElement) indexAdd=0; 		//decalage indexAdd
		moyenne=sommeElementUsed/nbElementUsed;
		return moyenne;
	}

	public double getMoyenne() {
		return moyenne;
	}
	public int getNbElementUsed() {
		return nbElementUsed;
	}

}
