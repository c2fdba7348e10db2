/* Stand-in for the fr.deli framework's data source support: publishes the item producers of a source
 * to a data bus producer until they are revoked. */
package fr.deli.infobus;

import java.util.ArrayList;

import fr.deli.application.errtrace.AppliException;
import fr.deli.javax.swing.DAbstractAction;

public abstract class DataSourceSupport
{
	private final Object source;
	private DDataProducer producer;
	private ArrayList items;

	protected DataSourceSupport(Object source)
	{
		this.source = source;
	}

	protected abstract String[] getObjDataSourceNames();

	protected abstract DAbstractAction[] getActionsGenerales();

	protected abstract ArrayList createItemProducers();

	public void setDatasAvailable(DDataProducer dataProducer) throws AppliException
	{
		producer = dataProducer;
		items = createItemProducers();
	}

	public void revokeDatas() throws AppliException
	{
		producer = null;
		items = null;
	}

	public boolean isDatasAvailable()
	{
		return producer != null && items != null;
	}
}
