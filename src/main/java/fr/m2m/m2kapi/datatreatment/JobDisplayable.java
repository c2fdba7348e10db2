/*
 * Contract for something that displays itself, possibly throwing AppliException.
 */
package fr.m2m.m2kapi.datatreatment;

import fr.deli.application.errtrace.AppliException;

public interface JobDisplayable {
	public void display() throws AppliException;
}
