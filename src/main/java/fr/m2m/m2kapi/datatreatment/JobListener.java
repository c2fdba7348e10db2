/*
 * Callbacks reporting a reached value, job end and cancelled data reading.
 */
package fr.m2m.m2kapi.datatreatment;

public interface JobListener{
	void fireValueReached(double value);
	void jobTerminated();
	void cancelDataReading();
}
