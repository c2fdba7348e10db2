/* Stand-in for the fr.deli framework's immediate data item (named as a class only). */
package fr.deli.infobus.producers;

public class DefaultImmediateDataItem
{
}
