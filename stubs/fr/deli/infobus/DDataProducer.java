/* Stand-in for the fr.deli framework's data bus producer, to which a data source hands its items. */
package fr.deli.infobus;

public interface DDataProducer
{
}
