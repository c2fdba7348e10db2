/* Stand-in for the fr.deli framework's data source: an object that publishes its values on the data bus. */
package fr.deli.infobus;

import fr.deli.application.errtrace.AppliException;

public interface DataSource
{
	void setDatasAvailable(DDataProducer producer) throws AppliException;

	void revokeDatas() throws AppliException;

	boolean isDatasAvailable();
}
