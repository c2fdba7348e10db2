/* Stand-in for the fr.deli framework's unit type (only named as a parameter type here). */
package fr.deli.javax.units;

public interface DUnit
{
}
