package fr.m2m.license;

/**
 * A licence item (package or feature): its name, description and availability.
 */
public class LicenseObject
{
	private final String name;

	private final String description;

	private final boolean available;

	/**
	 * Set once, with no null check on name or description.
	 */
	public LicenseObject(String name, String description, boolean available)
	{
		this.name = name;
		this.description = description;
		this.available = available;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isAvailable()
	{
		return available;
	}
}
