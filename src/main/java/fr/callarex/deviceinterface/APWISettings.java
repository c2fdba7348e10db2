/*
 * Read-only settings contract. Every member is a getter, returning integer counts, scalar doubles
 * and three double arrays, so callers can query these settings but never change them through it.
 */
package fr.callarex.deviceinterface;

public interface APWISettings {
	int getProfileOrder(); 
	
	int getProfileRange(); 
	
	int getTofIteration(); 
	
	double getProfileThreshold(); 
	
	int getTfmMaterialNbCol(); 
	
	int getTfmMaterialNbRow(); 
	
	int getPwiMaterialNbAngles(); 
	
	int getPwiTransducerNbElem(); 
	
	double getMaterialTransducerX(); 
	
	double getMaterialTransducerPitch(); 
	
	double getMaterialTransducerZ();
	
	double[] getPwiMaterialAngles(); 
	
	double[] getPwiMaterialxp(); 
	
	double[] getPwiMaterialzp();
	
	double getCouplingSpeed();
	
	double getMaterialSpeed();
}
