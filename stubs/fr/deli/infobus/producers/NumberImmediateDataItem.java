/* Stand-in for the fr.deli framework's immediate number data item (named as a class only). */
package fr.deli.infobus.producers;

public class NumberImmediateDataItem extends DefaultImmediateDataItem
{
}
