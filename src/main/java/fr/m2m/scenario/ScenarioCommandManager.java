package fr.m2m.scenario;

public class ScenarioCommandManager {

    private static ScenarioCommandProvider scenarioCommandProvider;

    /**
     * @return un {@link ScenarioLogger}
     */
    public static ScenarioLogger getLogger() {
        return ScenarioLogger.getInstance();
    }

    /**
     * Fournit un provider par défaut qui contient toutes les commande de
     * l'application
     * 
     * @return le provider de commandes
     */
    public static ScenarioCommandProvider getCommandProvider() {
        // Created on first use, then shared, so every caller sees the same command map, including
        // the logger when it writes its version line.
        if (scenarioCommandProvider == null) {
            scenarioCommandProvider = new ScenarioCommandProvider();
        }
        return scenarioCommandProvider;
    }
}
