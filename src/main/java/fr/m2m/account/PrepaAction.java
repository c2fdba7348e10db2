/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package fr.m2m.account;

public interface PrepaAction {

}
