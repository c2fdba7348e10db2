package fr.callarex.deviceinterface;

/**
 * Getter and setter pairs for an int selection and a double frequency.
 */
public interface ITFMSettingsParametresGeneraux {

	int getSelection();
	double getFrequency();
	
	void setSelection(int h);
	void setFrequency(double h);
	
}
