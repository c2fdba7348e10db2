package fr.callarex.diskimage;

/**
 * A coder of the control.
 */
public class CodeurInfo {


}
