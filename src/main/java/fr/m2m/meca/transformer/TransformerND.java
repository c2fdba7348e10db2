package fr.m2m.meca.transformer;

/**
 * getOutputLength gives the length of the array transform returns, and setDestUsedAxis expects one
 * flag per possible axis name.
 */
public interface TransformerND {
	
	/**
	 * applique le calcul de position sur une liste de valeur
	 * @param inputs
	 * @return
	 */
	public double[] transform(double[] inputs);
	
	/**
	 * renvoi la taille du tableau renvoyé par transform
	 * @return
	 */
	public int getOutputLength();
	
	/**
	 * noms des affichages dits cartographiques possibles
	 * @return
	 */
	public String[] getDestPossibleAxisNames();
	/**
	 * détermine les noms cartographiques possible
	 * @param renamesArray
	 */
	public void setDestPossibleAxisNames(String[] renamesArray);

	/**
	 * spécifie les affichages dits cartographiques qui seront utilisés en sortie
	 * (la taille de ce tableau est identique à celui détermine dans setDestPossibleAxisNames)
	 * @param used
	 */
	public void setDestUsedAxis(boolean[] used);
	/**
	 * renvoi les cartoNames actifs
	 * @return
	 */
	public boolean[] getDestUsedAxis();

	/**
	 * renvoie tous les axes d'entrée qui ont servit à former l'axe de sortie auquel est associé destAxisName
	 * @param destAxisName
	 * @return
	 */
	public int[] getSrcAxisIds(String destAxisName);
	
	
	/**
	 * affecte la propriété "name"
	 * @param name
	 * @param valueStr
	 * @param srcAxisId
	 */
	public void setProperty(String name, String valueStr, int srcAxisId);
	/**
	 * renvoi la valeur de l'attribut "name"
	 * @param name
	 * @return
	 */
	public String getProperty(String name);
}
