/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package fr.m2m.m2kapi.acqaccessorextend;

public class ControlDataDescSaveCatalog {

}
