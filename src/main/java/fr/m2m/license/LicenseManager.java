/*
 * Wraps the HCMSystem licensing calls in one lazily created LicenseManager that opens the default
 * license when it is created and tracks two flags: whether that license is open and whether
 * callers have marked it broken. The listing methods combine fixed enum filters, name and
 * description tables and HCMSystem availability into Package and Feature value objects. Whenever
 * the license is closed or broken, those listings fall back to unavailable entries. Feature parses
 * the tagged licence-type text from HCMSystem into display strings and raw times.
 * isAcquireUpdateAllowed writes the service-plan end time into HCMSystem's stored limit, and both
 * the version check and Feature's fallback path read that limit back.
 */
package fr.m2m.license;

import fr.deli.application.main.ApplicationServeur;

import hcm.client.HCMSystem;
import hcm.client.HCMSystemC2VException;
import hcm.client.HCMUtilities;
import hcm.client.LICFeature;
import hcm.client.LICPackage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public class LicenseManager implements ILicenseManager
{
	/**
	 * Shared instance. Whichever getInstance call runs first decides the callbacks, and arguments
	 * passed to any later call are ignored.
	 */
	private static LicenseManager INSTANCE;

	/**
	 * Holds what HCMSystem.openLicense returned. It gates most queries, and only
	 * unlockDefaultLicense resets it.
	 */
	private boolean defaultLicenseOpened = false;

	/**
	 * Changed only through setLicenseBroken. While it is true, listings report every feature and
	 * package as unavailable, and the key queries return their not-found text.
	 */
	private boolean licenseBroken = false;
	
	private String appliVersion;

	/**
	 * Caller-supplied callbacks. Each may be null, in which case the matching private getter
	 * supplies a default that only prints.
	 */
	private HCMSystem.LicenseChangedEvent licenseChangedEvent;

	private Runnable licenseRecoveredRunnable;

	private Runnable licenseBrokenRunnable;

	private LicenseManager()
	{
	}

	private LicenseManager(String appliVersion, HCMSystem.LicenseChangedEvent licenseChangedEvent, Runnable licenseRecoveredRunnable, Runnable licenseBrokenRunnable)
	{
		this.appliVersion=appliVersion;
		this.licenseChangedEvent = licenseChangedEvent;
		this.licenseBrokenRunnable = licenseBrokenRunnable;
		this.licenseRecoveredRunnable = licenseRecoveredRunnable;
	}

	/**
	 * Leaves every callback null, so the printing defaults are the ones handed to
	 * HCMSystem.openLicense.
	 */
	public static LicenseManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new LicenseManager();
			// Lock default License on first creation
			INSTANCE.lockDefaultLicense();
		}
		return INSTANCE;
	}

	/**
	 * The arguments only take effect if no instance exists yet; otherwise the existing instance is
	 * returned unchanged.
	 */
	public static LicenseManager getInstance(String appliVersion, HCMSystem.LicenseChangedEvent licenseChangedEvent, Runnable licenseRecoveredRunnable, Runnable licenseBrokenRunnable)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new LicenseManager(appliVersion, licenseChangedEvent, licenseRecoveredRunnable, licenseBrokenRunnable);
			// Lock default License on first creation
			INSTANCE.lockDefaultLicense();
		}
		return INSTANCE;
	}

	/**
	 * The feature list is stored exactly as passed, so later changes to that list show through
	 * getFeaturesList.
	 */
	public static class Package extends LicenseObject
	{
		private final LICPackage packageId;

		private final List<Feature> featuresList;

		public Package(LICPackage packageId, String packageName, String packageDescription, boolean available,
				List<Feature> featuresList)
		{
			super(packageName, packageDescription, available);
			this.featuresList = featuresList;
			this.packageId = packageId;
		}

		public LICPackage getPackageId()
		{
			return packageId;
		}

		public List<Feature> getFeaturesList()
		{
			return featuresList;
		}
	}

	/**
	 * Display snapshot of one feature. The constructor derives the type label and the start and
	 * end dates from the licenseType text, and 0 in either long field means no known time.
	 */
	public static class Feature extends LicenseObject
	{
		private final LICFeature featureId;

		private final String licenseType;

		private final String dateStart;

		private final String dateEnd;
		
		private final long dateStartLong;

		private final long dateEndLong;

		public Feature(LICFeature featureId, String featureName, String featureDescription, boolean available, 
				String licenseType)
		{
			super(featureName, featureDescription, available);

			this.featureId = featureId;
			
			// extractLicenceType returns the text between the license_type tags in upper case, so
			// '<license_type>Trial</license_type>' selects TRIAL. Text without the tag is matched
			// unchanged, which is how the literal 'License Type not available' reaches its own
			// case.
			switch (extractLicenceType(licenseType)) {
			case "PERPETUAL":
				dateEndLong = 0;
				dateStartLong = 0;
				dateEnd = "Perpetual";
			    dateStart = "Perpetual";
			    this.licenseType = "Perpetual";
				break;
			case "EXPIRATION":
				dateStart = "";
				this.licenseType = "Expiration Date";
				dateEnd = extractLicenceDate(licenseType)[0];
				dateStartLong = 0;
				dateEndLong = extractLicenceDateLong(licenseType)[0];
					break;
			// The end is time_start plus total_time: values 1000 and 500 give 1000 and 1500 in the
			// long fields, plus their converted strings.
			case "TRIAL":
				String[] dates = extractLicenceDate(licenseType);	
				this.licenseType = "Time Period";
				dateStart = dates[0];
				dateEnd = dates[1];
				long[] datesLong = extractLicenceDateLong(licenseType);	
				dateStartLong = datesLong[0];
				dateEndLong = datesLong[1];
					break;
			// Reached when the listings pass the fallback literal. The service-plan feature
			// instead shows the limit stored earlier by isAcquireUpdateAllowed, treating 0 or an
			// UnsupportedOperationException as no date.
			case "License Type not available":	
				if (featureId == LICFeature.LICF_Acquire_Update) {
				this.licenseType = "Expiration Date";
				long dRet;
				try {
					 dRet = HCMSystem.getFeatureDataLimite();
				}
				catch(UnsupportedOperationException e) {
					dRet = 0;
				}				
				dateStart = "";
				dateStartLong = 0;
				dateEndLong = dRet;
				if (dRet == 0)
				dateEnd = "License Date not available";
				else dateEnd = HCMSystem.getHasptimeToDateTime(dRet);
				// This break leaves the switch, so the assignments below run only for other
				// features, and each final field is assigned exactly once.
				break;
			}	
				dateEndLong = 0;
				dateStartLong = 0;
				this.licenseType = licenseType;
				dateEnd = "License Date not available";
				dateStart = "License Date not available";
				break;
			
			// Unrecognised type text is kept as the label, with empty date strings and zero times.
			default:
				dateEnd = "";
				dateStart = "";
				dateEndLong = 0;
				dateStartLong = 0;
				this.licenseType = licenseType;
				break;
			}
		}

		/**
		 * Takes the text between the first pair of license_type tags and upper-cases it; without
		 * the opening tag, the input is returned as is.
		 */
		private static String extractLicenceType(String licenceType) {
			String toFind1 = "<license_type>";
			String toFind2 = "</license_type>";
			if (licenceType.contains("<license_type>")) {
				String[] t1 = licenceType.split("<license_type>");
				String[] t2 = t1[1].split("</license_type>");
				return t2[0].toUpperCase();
			}
			return licenceType;
		}
		
		/**
		 * If a time_start tag is present, returns the converted start and the converted start plus
		 * total_time; otherwise returns only the converted exp_date. Tag contents that do not
		 * parse as long raise NumberFormatException in the constructor.
		 */
		private static String[] extractLicenceDate(String licenceType) {
			String toFind1 = "<time_start>";
			String toFind2 = "</time_start>";
			if (licenceType.contains(toFind1)) {
				String[] t1 = licenceType.split(toFind1);
 				String[] t2 = t1[1].split(toFind2);
				toFind1 = "<total_time>";
				toFind2 = "</total_time>";
				String[] t3 = licenceType.split(toFind1);
				String[] t4 = t3[1].split(toFind2);
				return new String[] { HCMSystem.getHasptimeToDateTime(Long.parseLong(t2[0])), HCMSystem.getHasptimeToDateTime(Long.parseLong(t2[0]) + Long.parseLong(t4[0])) };
			}
			
			toFind1 = "<exp_date>";
			toFind2 = "</exp_date>";
			String[] t1 = licenceType.split(toFind1);
 			String[] t2 = t1[1].split(toFind2);
 			return new String[] { HCMSystem.getHasptimeToDateTime(Long.parseLong(t2[0])) };
			}
		
		/**
		 * Parses like extractLicenceDate but returns the raw values: one element for exp_date, or
		 * two for time_start.
		 */
		private static long[] extractLicenceDateLong(String licenceType) {
			String toFind1 = "<time_start>";
			String toFind2 = "</time_start>";
			if (licenceType.contains(toFind1)) {
				String[] t1 = licenceType.split(toFind1);
 				String[] t2 = t1[1].split(toFind2);
				toFind1 = "<total_time>";
				toFind2 = "</total_time>";
				String[] t3 = licenceType.split(toFind1);
				String[] t4 = t3[1].split(toFind2);
				return new long[] { Long.parseLong(t2[0]), Long.parseLong(t2[0]) + Long.parseLong(t4[0]) };
			}
			
			toFind1 = "<exp_date>";
			toFind2 = "</exp_date>";
			String[] t1 = licenceType.split(toFind1);
 			String[] t2 = t1[1].split(toFind2);
			return new long[] { Long.parseLong(t2[0]) };
			}
		
		public String getDateEnd()
		{
			return this.dateEnd;
		}
		
		public String getDateStart()
		{
			return this.dateStart;
		}
		
		public long getDateEndLong()
		{
			return this.dateEndLong;
		}
		
		public long getDateStartLong()
		{
			return this.dateStartLong;
		}
		
		public String getLicenseType()
		{
			return this.licenseType;
		}

		public LICFeature getFeatureId()
		{
			return this.featureId;
		}
	}

	/**
	 * Returns a fresh EnumSet on each call, holding all packages minus the ones excluded from
	 * listings.
	 */
	private Set<LICPackage> getPackagePossibilities()
	{
		Set<LICPackage> packages = EnumSet.allOf(LICPackage.class);
		packages.remove(LICPackage.LICP_ATFM);
		packages.remove(LICPackage.LICP_Master);
		packages.remove(LICPackage.LICP_Expert);
		packages.remove(LICPackage.LICP_Tester);
		packages.remove(LICPackage.LICP_Developer);
		packages.remove(LICPackage.LICP_CaptureBase);
		packages.remove(LICPackage.LICP_AcquireUpdate);
		packages.remove(LICPackage.LICP_AcquireFullTFM);
		packages.remove(LICPackage.LICP_AcquireMultiDevice);
		
		return packages;
	}

	/**
	 * Give the package has list
	 *
	 * @return the object list
	 */
	public List<Package> getPackageAvailableList()
	{
		List<Package> packages = new ArrayList<>();
		for (LICPackage packageId : this.getPackagePossibilities())
		{
			// A closed or broken license forces available to false without asking HCMSystem, and
			// the nested feature list follows the same rule.
			if (this.isLicenseOpened() && !this.isLicenseBroken())
			{
				packages.add(new Package(packageId, getPackageName(packageId), getPackageDescription(packageId),
						this.isAvailable(packageId), this.getFeatureAvailableList(packageId)));
			}
			else
			{
				packages.add(new Package(packageId, getPackageName(packageId), getPackageDescription(packageId), false,
						this.getFeatureAvailableList(packageId)));
			}
		}
		return packages;
	}

	/**
	 * Only the six acquire packages get their enum name; every other value gets the 'Unknow
	 * package' text.
	 */
	public static String getPackageName(LICPackage packageId)
	{
		String key = "Unknow package";
		switch (packageId)
		{
		case LICP_AcquireBase:
		case LICP_AcquireUpdate:
		case LICP_AcquireFullTFM:
		case LICP_AcquireMultiDevice:
		case LICP_AcquireATFM:
		case LICP_AcquireSAUL:
			key = packageId.name();
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Descriptions exist only for AcquireBase, AcquireATFM and AcquireSAUL. Every other package,
	 * including the remaining acquire ones, falls back to 'Unknow package'.
	 */
	public static String getPackageDescription(LICPackage packageId)
	{
		String key = "Unknow package";
		switch (packageId)
		{
		case LICP_AcquireBase:
			key = "Base Acquire package";
					break;
		case LICP_AcquireATFM:
			key = "ATFM package + Base Acquire package";
			break;
		case LICP_AcquireSAUL:
			key = "SAUL package + Base Acquire package";
			break;
		default:
			break;
		}
		return key;
	}

	@Override
	public boolean isAvailable(LICPackage packageId)
	{
		return HCMSystem.isPackageAvailable(packageId);
	}

	/**
	 * Returns a fresh EnumSet of all features minus the excluded ones, so the package variant can
	 * remove entries from it without affecting later calls.
	 */
	private Set<LICFeature> getFeaturePossibilities()
	{
		Set<LICFeature> features = EnumSet.allOf(LICFeature.class);
		features.remove(LICFeature.LICF_Dev);
		features.remove(LICFeature.LICF_ATFM);
		features.remove(LICFeature.LICF_Tester);
		features.remove(LICFeature.LICF_Capture_Base);
		features.remove(LICFeature.LICF_Coder_3_Axis);
		features.remove(LICFeature.LICF_TFM_FullSkip);
		features.remove(LICFeature.LICF_Probe_PA_Dual);
		features.remove(LICFeature.LICF_Specimen_TWeld);
		features.remove(LICFeature.LICF_Acquisition_FMC);
		features.remove(LICFeature.LICF_Probe_PA_Matrix);
		features.remove(LICFeature.LICF_Specimen_Nozzle);
		features.remove(LICFeature.LICF_Acquisition_HighPRF);
		features.remove(LICFeature.LICF_TFM_NoApertureLimit);

		return features;
	}

	/**
	 * Give the feature has list without dependencies of the package
	 *
	 * @return the object list
	 */
	public List<Feature> getFeatureAvailableList()
	{
		List<Feature> features = new ArrayList<>();
		for (LICFeature featureId : this.getFeaturePossibilities())
		{
			// Outside an open, unbroken license, each feature gets the literal 'License Type not
			// available', which routes Feature's constructor to its fallback case.
			if (this.isLicenseOpened() && !this.isLicenseBroken())
			{
				features.add(new Feature(featureId, getFeatureName(featureId), getFeatureDescription(featureId),
						this.isAvailable(featureId), getFeatureLicenceType(featureId)));
			}
			else
			{
				features.add(new Feature(featureId, getFeatureName(featureId), getFeatureDescription(featureId), false, "License Type not available"));
			}
		}
		return features;
	}

	/**
	 * Narrows the set by package: base drops both ATFM and SAUL, ATFM drops SAUL, and SAUL drops
	 * ATFM. Any other package keeps the full filtered set.
	 */
	private Set<LICFeature> getFeaturePossibilities(LICPackage packageId)
	{
		Set<LICFeature> features = this.getFeaturePossibilities();
		switch (packageId)
		{
		case LICP_AcquireBase:
			features.remove(LICFeature.LICF_Acquire_ATFM);
			features.remove(LICFeature.LICF_Acquire_SAUL);
			break;
		case LICP_AcquireATFM:
			features.remove(LICFeature.LICF_Acquire_SAUL);
			break;
		case LICP_AcquireSAUL:
			features.remove(LICFeature.LICF_Acquire_ATFM);
			break;
		default:
			break;
		}
		return features;
	}

	/**
	 * Give the feature has list depends of the package
	 *
	 * @return the object list
	 */
	public List<Feature> getFeatureAvailableList(LICPackage packageId)
	{
		List<Feature> features = new ArrayList<>();
		for (LICFeature featureId : this.getFeaturePossibilities(packageId))
		{
			if (this.isLicenseOpened() && !this.isLicenseBroken())
			{
				features.add(new Feature(featureId, getFeatureName(featureId), getFeatureDescription(featureId),
						this.isAvailable(featureId),getFeatureLicenceType(featureId)));
			}
			else
			{
				features.add(new Feature(featureId, getFeatureName(featureId), getFeatureDescription(featureId), false,"License Type not available"));
			}
		}
		return features;
	}

	/**
	 * Only the six acquire features get their enum name; every other value gets the 'Unknow
	 * feature' text.
	 */
	public static String getFeatureName(LICFeature featureId)
	{
		String key = "Unknow feature";
		switch (featureId)
		{
		case LICF_Acquire_Base:
		case LICF_Acquire_Update:
		case LICF_Acquire_Full_TFM:
		case LICF_Acquire_Multi_Device:
		case LICF_Acquire_ATFM:
		case LICF_Acquire_SAUL:
			key = featureId.name();
			break;
		default:
			break;
		}
		return key;
	}

	public static String getFeatureDescription(LICFeature featureId)
	{
		String key = "Unknow feature";
		switch (featureId)
		{
		case LICF_Acquire_Base:
			key = "Base";
			break;
		case LICF_Acquire_Update:
			key = "Service plan";
			break;
		case LICF_Acquire_Full_TFM:
			key = "Total Focusing Method (TFM)";
			break;
		case LICF_Acquire_Multi_Device:
			key = "Multi devices";
			break;
		case LICF_Acquire_ATFM:
			key = "Adaptive Total Focusing Method (ATFM)";
			break;
		case LICF_Acquire_SAUL:
			key = "Surface Adaptive ULtrasound (SAUL)";
			break;
		default:
			break;
		}
		return key;
	}

	@Override
	public boolean isAvailable(LICFeature featureId)
	{
		return HCMSystem.isFeatureAvailable(featureId);
	}
	
	@Override
	public String getFeatureLicenceType(LICFeature featureId)
	{
		// Returns the tagged text that the listing methods pass to Feature's constructor for
		// parsing.
		return HCMSystem.getFeatureLicenceType(featureId);
	}
	
	@Override
	public String getFeatureInformation(LICFeature featureId)
	{
		return HCMSystem.getFeatureInformation(featureId);
	}
	// Return a list containing all keys of the machine
	@Override
	public String getKeysList() 
	{
		// Needs only an opened license. Unlike the two key queries below, it does not check the
		// broken flag.
		if (!this.isLicenseOpened())
		{
			return "key not found";
		}
		return HCMSystem.getKeysList();
	}
	// Return a string containing a list of all keys accessible and containing a feature
	@Override
	public String getAccessibleKeys(LICFeature featureId)
	{
		if (this.isLicenseOpened() && !this.isLicenseBroken())
		{
			return HCMSystem.getAccessibleKeys(featureId);
		}
		return "key not found";
	}
	// Return a string containing all information for a key
	@Override
	public String getInformationKey(LICFeature featureId)
	{
		if (this.isLicenseOpened() && !this.isLicenseBroken())
		{
			return HCMSystem.getInformationKey(featureId);
		}
		
		return "key information not found";
	}

	@Override
	public String getFeatureExpirationDate(long time)
	{
		// Converts a raw HCMSystem time, such as Feature.getDateEndLong, into its display string.
		return HCMSystem.getHasptimeToDateTime(time);
	}

	protected void lockFeature(LICFeature featureId)
	{
		// A false result from openFeature becomes a LicenseFeatureNotAvailableException naming the
		// feature.
		final boolean featureAvailable = HCMSystem.openFeature(featureId);
		if (!featureAvailable)
		{
			throw new LicenseFeatureNotAvailableException("<" + featureId + ">");
		}
	}

	protected void unlockFeature(LICFeature featureId)
	{
		HCMSystem.closeFeature(featureId);
	}

	@Override
	public final void lockDefaultLicense()
	{
		// initialize runs on every call, but openLicense runs only while no license is open, so
		// repeated calls do not reopen it. Because the flag takes openLicense's result, a failed
		// open is tried again on the next call.
		HCMUtilities.initialize();
		if (!this.defaultLicenseOpened)
		{
			this.defaultLicenseOpened = HCMSystem.openLicense(this.getLicenseBrokenRunnable(),
					this.getLicenseRecoveredRunnable(),
					this.getLicenseChangedEvent(),
					false);
		}
	}

	@Override
	public void unlockDefaultLicense()
	{
		HCMUtilities.terminate();
		HCMSystem.closeLicense();
		// Resetting the flag lets a later lockDefaultLicense open the license again.
		this.defaultLicenseOpened = false;
	}

	@Override
	public boolean reopenLicenseAndFeatures()
	{
		// Attempts a reopen only after a successful default open; otherwise it reports false
		// without calling HCMSystem.
		if (this.defaultLicenseOpened)
		{
			return HCMSystem.reopenLicenseAndFeature();
		}
		return false;
	}

	public boolean isLicenseOpened()
	{
		return this.defaultLicenseOpened;
	}

	public boolean isLicenseBroken()
	{
		return this.licenseBroken;
	}

	public boolean setLicenseBroken(boolean broken)
	{
		this.licenseBroken = broken;
		// Returns its argument so that callers can use the call inline.
		return broken;
	}

	private HCMSystem.LicenseChangedEvent getLicenseChangedEvent()
	{
		// A supplied callback wins. The defaults here and in the two getters below only print,
		// posting the printing to the Swing event thread through invokeLater.
		if (this.licenseChangedEvent != null)
		{
			return this.licenseChangedEvent;
		}
		else
		{
			return new HCMSystem.LicenseChangedEvent() {

				@Override
				public void onLicenseChanged(final Set<LICFeature> featureAvailable)
				{
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							System.out.println("License changed, Available features:");
							for (LICFeature feature : featureAvailable)
							{
								System.out.println(" - " + feature);
							}
						}
					});
				}
			};
		}
	}

	private Runnable getLicenseRecoveredRunnable()
	{
		if (this.licenseRecoveredRunnable != null)
		{
			return this.licenseRecoveredRunnable;
		}
		else
		{
			return new Runnable() {
				@Override
				public void run()
				{
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							System.out.println("License Ok");
						}
					});
				}
			};
		}
	}

	private Runnable getLicenseBrokenRunnable()
	{
		if (this.licenseBrokenRunnable != null)
		{
			return this.licenseBrokenRunnable;
		}
		else
		{
			return new Runnable() {
				@Override
				public void run()
				{
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							System.out.println("License Ko");
						}
					});
				}
			};
		}
	}
	
	public void createC2VFileKeyId(String absolutePath, String keyId) throws HCMSystemC2VException
	{
		// Writes a C2V file for a chosen key id through HCMSystem, whereas createC2VFile goes
		// through HCMUtilities; both let HCMSystemC2VException propagate.
		HCMSystem.createC2VFileKeyId(absolutePath, keyId);
	}
	
	public void createC2VFile(String absolutePath) throws HCMSystemC2VException
	{
		HCMUtilities.createC2VFile(absolutePath);
	}
	
	public boolean updateFromV2CFile(String absolutePath)
	{
		// Returns HCMUtilities' success flag for applying the V2C file at that path.
		return HCMUtilities.updateFromV2CFile(absolutePath);
	}
	
	public boolean isAcquireBaseAllowed()
	{
		// Base acquisition also requires isAcquireUpdateAllowed, which may store a new limit in
		// HCMSystem as a side effect.
		boolean acquireBaseAllowed = this.isAvailable(LICFeature.LICF_Acquire_Base);
		if (acquireBaseAllowed
				&& !this.isAcquireUpdateAllowed())
			acquireBaseAllowed = false;
		return acquireBaseAllowed;
	}
	
	/**
	 * Reads the first line of Version.txt in the application constants directory and returns its
	 * second underscore-separated part, so 'X_5-1' gives '5-1'. An IOException gives an empty
	 * string, and the reader is closed in finally.
	 */
	private String getVersion() {
		BufferedReader inputStream = null;
		try {
			FileReader fr1 = new FileReader(ApplicationServeur.getAppliConstDir() + "/Version.txt");
			inputStream = new BufferedReader(fr1);
			String line = inputStream.readLine();
			String[] s = line.split("_");
			return s[1];
		}
		catch (IOException e) {
			return "";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isAcquireUpdateAllowed()
	{
		// If the service-plan feature is available, its end time from the feature list is stored
		// as HCMSystem's limit. Otherwise, the stored limit is compared against the version from
		// getVersion.
		boolean allowed = this.isAvailable(LICFeature.LICF_Acquire_Update);
		
		if (allowed) {
			for (LicenseManager.Feature feature : this.getFeatureAvailableList()) {
				if (feature.featureId == LICFeature.LICF_Acquire_Update) {
					long d = feature.getDateEndLong();
					HCMSystem.setFeatureDataLimite(d);
					HCMSystem.getFeatureDataLimite();
				}
			}
		} else {
			try {
				String ver = this.getVersion();

				long dRet;
				dRet = HCMSystem.getFeatureDataLimite();
				String dateExp = HCMSystem.getHasptimeToDateTimeFormatVersion(dRet);

				// Only the first dash-separated numbers are compared: a version of '5-1' and a
				// limit formatted as '6-...' give 5 <= 6, so access is allowed.
				String[] dVer = ver.split("-");
				String[] dExp = dateExp.split("-");

				// Allowed while the application version is not newer than the stored limit date
				allowed = (Integer.parseInt(dVer[0]) <= Integer.parseInt(dExp[0]));
			}
			catch (Exception e) {
				// Any failure while reading the version, fetching or formatting the limit, or
				// parsing a number denies access.
				allowed = false;
			}
		}

		return allowed;
	}
	
	public boolean isAcquireTfmAllowed()
	{
		// This check and the ones below are plain availability checks, with none of the date or
		// version logic of the base and update checks.
		return this.isAvailable(LICFeature.LICF_Acquire_Full_TFM);
	}
	
	public boolean isAcquireSaulAllowed()
	{
		return this.isAvailable(LICFeature.LICF_Acquire_SAUL);
	}
	
	public boolean isAcquireAtfmAllowed()
	{
		return this.isAvailable(LICFeature.LICF_Acquire_ATFM);
	}
	
	public boolean isAcquireMultiDeviceAllowed()
	{
		return this.isAvailable(LICFeature.LICF_Acquire_Multi_Device);
	}

	public boolean isAcquireFkAllowed()
	{
		return this.isAvailable(LICFeature.LICF_Acquire_FK);
	}
	
	public static interface ILicenseLock
	{
		public abstract void releaseLock();
	}
}
