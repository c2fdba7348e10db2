package fr.m2m.application;

/**
 * Allows (if performed) check of a standard (non API) LoaderFactory validity.
 */
public interface FactoryCheckable {
	/**
	 * @return true if factory is considered as valid, else false (if check is performed by factory).
	 */
	boolean checkFactoryKey();

}
