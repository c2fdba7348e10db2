package fr.m2m.application.main;

/**
 * Garde en mémoire les propriétés de l'application qui sont initialisées dans de multiple endroits de l'application
 */
public class ApplicationProperty {
	/** Indicateur de chargement via l'API */
	public static boolean loadedThroughAPI = false;

	/**
	 * Initialisation de l'application (ne fait rien).
	 */
	public synchronized static void initApplication() {
	}

}
