package fr.m2m.application.main;

/**
 * Un composant implementant cet interface peut etre associe a un node de type M2kButtonTreeNode.
 */
public interface M2kButtonTreeNodeElement {
	
	/**
	 * Retourne le node associe cet composant.
	 * @return le node associe cet composant.
	 */	
	public M2kButtonTreeNode getTreeNodeElement();	  
	
}
