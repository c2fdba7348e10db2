package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * A coder of the control.
 */
public class CodeurInfo {


}
