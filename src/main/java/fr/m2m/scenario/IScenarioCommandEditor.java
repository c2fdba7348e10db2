/*
 * Declares two no-argument operations, removeAllCommands and addAllCommands, left to implementers.
 */
package fr.m2m.scenario;

public interface IScenarioCommandEditor {

	void removeAllCommands();
	void addAllCommands();
}
