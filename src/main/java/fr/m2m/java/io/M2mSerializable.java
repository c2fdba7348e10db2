/*
 * Serializable type that adds load and save operations, each returning a boolean.
 */
package fr.m2m.java.io;

import java.io.Serializable;

public interface M2mSerializable extends Serializable {
	public boolean load();
	public boolean save();
}
