/* Stand-in for the fr.deli framework's data bus item: one published value of a data source. */
package fr.deli.infobus;

public interface DataItemProducer
{
}
