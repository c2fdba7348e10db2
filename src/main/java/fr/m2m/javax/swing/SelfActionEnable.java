/*
 * Empty marker interface that declares no methods.
 */
package fr.m2m.javax.swing;

public interface SelfActionEnable
{

}
