package fr.m2m.maths;

/**
 * A 2D zone (used to draw the HMI); Zone2DEx adds its corner positions.
 */
public class Zone2D
{
}
