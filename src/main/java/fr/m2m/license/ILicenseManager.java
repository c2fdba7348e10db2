/*
 * Declares the licensing operations that LicenseManager implements: opening, closing and reopening
 * the default license, availability checks for features and packages, and text lookups for a
 * feature's licence type, information, expiration and keys.
 */
package fr.m2m.license;

import hcm.client.LICFeature;
import hcm.client.LICPackage;

public abstract interface ILicenseManager
{
	public abstract void lockDefaultLicense();

	public abstract void unlockDefaultLicense();

	public abstract boolean reopenLicenseAndFeatures();

	public abstract boolean isAvailable(LICFeature paramLICFeature);

	public abstract boolean isAvailable(LICPackage paramLICPackage);

	public abstract String getFeatureExpirationDate(long paramLong);
	
	public abstract String getFeatureLicenceType(LICFeature featureId);
	
	public abstract String getFeatureInformation(LICFeature featureId);
	
	public abstract String getKeysList();
	
	public abstract String getAccessibleKeys(LICFeature featureId);
	
	public abstract String getInformationKey(LICFeature featureId);
}
