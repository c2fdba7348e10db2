package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.xml.dtd2java.XmlClassLoader;
import fr.deli.xml.dtd2java.XmlReader;
import fr.m2m.m2kapi.acqaccessor.ADSave;
import fr.m2m.m2kapi.acqaccessor.ControlDataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessor.DataSave;
import fr.m2m.m2kapi.acqaccessor.ShotDescSave;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extension for the generated class ControlDataDescSave.
 * Contains various methods to get info in the class ControlDataDescSave.
 */

public class ControlDataDescSaveEx extends ControlDataDescSave
{


	/**
	 * Create and read the ControlDataDescSave from the xml file
	 */
	public static ControlDataDescSave createFromXmlFile(String xmlFile)
	throws FileNotFoundException, AppliException
	{
		try
		{
			// File.toURL does not escape characters such as spaces. Its MalformedURLException is
			// wrapped so that callers only see the two declared exceptions.
			return createFromXmlFile(new File(xmlFile).toURL());
		}
		catch (MalformedURLException e)
		{
			throw new AppliException(e);
		}
	}


	/**
	 * Create and read the ControlDataDescSave from the url (that must be an xml file).
	 */
	public static ControlDataDescSave createFromXmlFile(URL xmlUrl)
	throws FileNotFoundException, AppliException
	{
		try
		{
			XmlReader xmlReader = new XmlReader(new XmlClassLoader());
			// The cast fails when the XML root maps to another generated class. That
			// ClassCastException is reported below as a wrong or unsupported file.
			ControlDataDescSave cdds = (ControlDataDescSave)xmlReader.read(xmlUrl);

			// Peak descriptions are expanded as soon as the file is read, so callers only ever see
			// amplitude and distance entries in each ADSave.
			adaptAdDesc(cdds);

			return cdds;
		}
		catch (ClassCastException ec)
		{
			throw new AppliException("this file is not a ControlDataDescSave XML file or unsupported version : " + xmlUrl.getFile());
		}
		catch (AppliException ae)
		{
			// A missing file arrives wrapped in AppliException. It is unwrapped so that the caller
			// gets the declared FileNotFoundException.
			if (ae.getCause() instanceof FileNotFoundException)
			{
				throw (FileNotFoundException)ae.getCause();
			}
			else
			{
				throw ae;
			}
		}
		catch (Exception exc)
		{
			throw new AppliException(exc);
		}
	}



	/**
	 * For each ShotDescSave, transform the description of the data of type TYPE_PEAK_DATA_SAVE
	 * into nbValue DataDescSave alternating TYPE_PIC_RESULT_AMPLITUDE and TYPE_PIC_RESULT_DISTANCE.
	 *
	 * @param cdds the ControlDataDescSave to modify
	 */
	private static void adaptAdDesc(ControlDataDescSave cdds)
	{
		//SHOT
		for (ShotDescSave sds : cdds.getShotDescSaves())
		{
			//AD SAVE
			ADSave ads = sds.getADSave();

			// Shots with no ADSave, or with no descriptions in it, are left untouched.
			if (ads != null && ads.getDataDescSavesLength() != 0)
			{
				//list of all DataDescSave TYPE_PIC_RESULT_AMPLITUDE &  TYPE_PIC_RESULT_DISTANCE  and without TYPE_PEAK_DATA_SAVE
				ArrayList<DataDescSave> list = new ArrayList<DataDescSave>();

				for (DataDescSave dds : ads.getDataDescSaves())
				{
					//AMPL & TOF not peak save
					if (dds.getType() != DataDesc.TYPE_PEAK_DATA_SAVE)
					{
						list.add(dds);
					}
					else
					{
						// Each peak entry is replaced in place by nbVal entries with the same
						// indice and class type. For example, nbVal 3 gives amplitude, distance,
						// amplitude. With nbVal 0 or less the entry is dropped with no
						// replacement.
						int nbVal = dds.getNbValue();

						//even values are amplitudes, odd values are distances

						for (int i = 0; i < nbVal; ++i)
						{
							DataDescSave ddsPeak = new DataDescSave();
							ddsPeak.setIndice(dds.getIndice());
							ddsPeak.setClassType(dds.getClassType());
							if (i % 2 == 0)
							{
								ddsPeak.setType(DataDesc.TYPE_PIC_RESULT_AMPLITUDE);
							}
							else
							{
								ddsPeak.setType(DataDesc.TYPE_PIC_RESULT_DISTANCE);
							}
							list.add(ddsPeak);
						}
					}
				}

				// The rebuilt array replaces the old one, and the other entries keep their
				// relative order.
				DataDescSave[] tabDD = new DataDescSave[list.size()];
				list.toArray(tabDD);

				ads.setDataDescSaves(tabDD);
			} //fin if
		}
	}

	/**
	 * Remove from acq list shot, the shot that not contains data with the type dataTypeId.
	 * @param list the result of searchAcq
	 * @param dataTypeId the data of this type must be present, else the shot is removed of the list
	 */
	public void filterOnDataType(ArrayList list, int dataTypeId) {
		if (null == list)
			return;
		int listSize =  list.size();
		if (listSize < 1)
			return;
		ShotDescSave shotDesc = null;
		DataSave dataSave = null;
		ADSave adSave = null;
		int id = -1;

		// The loop walks backwards so that remove(i) never shifts an index still to be visited.
		// Elements must be Integer shot ids.
		for (int i = listSize - 1; i >= 0; i--) {
			id = ((Integer) list.get(i)).intValue();
			shotDesc = getShotDescSaves(id);
			dataSave = shotDesc.getDataSave();


			//data types stored in the DataSave
			//OR result types stored in the AD save
			switch (dataTypeId) {
				case DataDesc.TYPE_TIME_CODER:
				case DataDesc.TYPE_CODER:
				case DataDesc.TYPE_ASCAN_SOMME:
				case DataDesc.TYPE_ASCAN_ELEM:
				dataSave = shotDesc.getDataSave();
				if (dataSave == null) {
					// remove(int) removes by position, not by Integer value.
					list.remove(i);
				}
				else {
					int dataDescSavesLn = dataSave.getDataDescSavesLength();

					boolean find = false;
					for (int j = 0; j < dataDescSavesLn; j++) {
						if (dataSave.getDataDescSaves(j).getType() == dataTypeId) {
							find = true;
							break;
						}
					}

					if (!find) {
						list.remove(i);
					}
				} // fin else
				break;

				// Pic result types live in the ADSave, which already holds the entries expanded by
				// adaptAdDesc.
				case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
				case DataDesc.TYPE_PIC_RESULT_DISTANCE:
				adSave = shotDesc.getADSave();
				if (adSave == null) {
					list.remove(i);
				}
				else {
					int dataDescSavesLength = adSave.getDataDescSavesLength();
					boolean find = false;
					for (int j = 0; j < dataDescSavesLength; j++) {
						if (adSave.getDataDescSaves(j).getType() == dataTypeId) {
							find = true;
							break;
						}
					}
					if (!find) {
						list.remove(i);
					}
				}
				break;
				default:
				// dataTypeId is the same for every element, so this throws on the first element,
				// before anything is removed.
				throw new IllegalStateException("unexpected dataTypeId : " + dataTypeId);
			}
		} // fin for
	}


	/**
	 * Return the size in byte of the data type in parameter
	 * @param dataTypeId the data type id
	 * @return the size in byte of the data type in parameter
	 */
	public int getClassTypeSize(int dataTypeId) {
		// The class type comes from the first matching description across all shots, so every shot
		// is expected to agree. It throws if no shot describes the type.
		int classType = getClassType(dataTypeId);
		return DataDesc.getDataSize(classType);
	}


	/**
	 * Return the class type of the data in parameter
	 * @param dataTypeId the data type id
	 * @return the class type of the data in parameter
	 */
	private int getClassType(int dataTypeId) {
		DataDescSave desc = null;

		// Pic result types are searched in the ADSaves, and every other type in the DataSaves.
		if (dataTypeId != DataDesc.TYPE_PIC_RESULT_AMPLITUDE && dataTypeId != DataDesc.TYPE_PIC_RESULT_DISTANCE) {

			DataSave save = null;
			int shotDescSavesLength = getShotDescSavesLength();

			for (int i = 0; i < shotDescSavesLength; i++) {
				save = getShotDescSaves(i).getDataSave();
				if (save != null) {
					int dataDescSavesLength = save.getDataDescSavesLength();

					for (int j = 0; j < dataDescSavesLength; j++) {
						desc = save.getDataDescSaves(j);
						if (desc.getType() == dataTypeId) {
							return desc.getClassType();
						}
					}
				}
			}
		}
		else {
			// case of picrResultAmplitude or picrResultTof

			ADSave save = null;
			int shotDescSavesLength = getShotDescSavesLength();

			for (int i = 0; i < shotDescSavesLength; i++) {
				save = getShotDescSaves(i).getADSave();
				if (save != null) {
					int dataDescSavesLength = save.getDataDescSavesLength();

					for (int j = 0; j < dataDescSavesLength; j++) {
						desc = save.getDataDescSaves(j);
						if (desc.getType() == dataTypeId) {
							return desc.getClassType();
						}
					}
				}
			}
		} // fin else

		throw new IllegalStateException("classType not found for data of type : " + dataTypeId);
	}


	/**
	 * test the class
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		int exitCode = 0;
		try
		{
			URL xmlUrl;

			xmlUrl = new File("C:/multi2000/dataInOut/dbg_api42.m2k/acq_files/acq_desc.xml").toURL();
			createFromXmlFile(xmlUrl);
			System.out.println("ControlDataDescSave read done.");

		}
		catch (AppliException ae)
		{
			ae.printStackTrace();
			exitCode = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			exitCode = 1;
		}
		catch (Error er)
		{
			er.printStackTrace();
			exitCode = 1;
		}
		finally
		{
			if (exitCode == 0)
			{
				System.out.println("\n---------- terminated normally");
			}
			else
			{
				System.out.println("\n---------- terminated with error : " + exitCode);
			}
			// This runs even after an Error, so the JVM always ends here with the computed code.
			System.exit(exitCode);
		}
	}


	/**
	 * Remove from list of shot number the shot whose id is not present in gateIds
	 * @param list the input/output list filtered
	 * @param gateIds the sorted list of ids to keep
	 */
	public void filterOnGateId(ArrayList list, int[] gateIds) {
		// A null gateIds means no filtering: the list is kept as is.
		if (null == gateIds)
			return;
		if (null == list)
			return;
		int listSize =  list.size();
		if (listSize < 1)
			return;

		//-----------------------------------filter on gates
		int id = -1;
		for (int i = listSize - 1; i >= 0; i--) {    //must decrement because of remove indice
			id = ((Integer) list.get(i)).intValue();


			// binarySearch requires gateIds sorted ascending; with an unsorted array the result is
			// undefined.
			if (Arrays.binarySearch(gateIds, id) < 0) {  //if not find in asked gates
				list.remove(i);

			}
		}
	}





    /**
     * Return the index into the DataDescSave array into the ControlDataDescSave
     * where the asked DataDesc is describe.
     * Return -1 if the index not exist.
     *
     * @param shotId the shot id of the asked data
     * @param type the type id of the asked data
     * @param idInData index in the asked type of data into the DataSave
     * @return The index into the DataDescSave array into the ControlDataDescSave
     * where the asked data is describe. -1 if the index not exist.
     */
    public int getDataSaveDataDescSaveId(int shotId, int type, int idInData)
    {
        //shot to retrive
        ShotDescSave shot = getShotDescSaves(shotId);
        DataSave dataCollection = shot.getDataSave();

        if (dataCollection == null)
        {
            return -1;
        }

        DataDescSave data = null;

        int dataFound = 0;
        int ln = dataCollection.getDataDescSavesLength();

        for (int i = 0; i < ln; ++i)
        {
            data = dataCollection.getDataDescSaves(i);
            if (data.getType() == type)
            {
                // idInData is zero-based among entries of this type only. With types [5, 6, 5],
                // asking type 5 with idInData 1 returns 2.
                if (idInData == dataFound)
                {
                    return i;
                }
                dataFound += 1;
            }
        }

        return -1;
    }

    /**
     * Return the index into the DataDescSave array into the ControlDataDescSave
     * where the asked DataDesc is describe for PIC RESULTS (TOF or AMPLITUDE).
     * Return -1 if the index not exist.
     *
     * @param shotId the shot id of the asked data
     * @param type the type id of the asked data
     * @param numData index in the asked type of PIC RESULTS data into the ADSave
     * @return The index into the DataDescSave array into the ControlDataDescSave
     * where the asked data is describe for PIC RESULTS (TOF or AMPLITUDE).
     * -1 if the index not exist.
     */
    public int getADSaveDataDescSaveId(int shotId, int type, int numData)
    {
        //shot to retrive
        ShotDescSave shot = getShotDescSaves(shotId);
        ADSave dataCollection = shot.getADSave();

         if (dataCollection == null)
        {
            return -1;
        }

        DataDescSave data = null;

        int dataFound = 0;
        int ln = dataCollection.getDataDescSavesLength();

        for (int i = 0; i < ln; ++i)
        {
            data = dataCollection.getDataDescSaves(i);
            if (data.getType() == type)
            {
                // numData counts only entries of the asked type, zero-based, as in
                // getDataSaveDataDescSaveId.
                if (numData == dataFound)
                {
                    return i;
                }
                dataFound += 1;
            }
        }

        return -1;
    }

    /**
     * Return the size of the DATA desc info for a chatrgement
     * (nbCarto + nbData )
     */
    public int getBinDescShotSize(int uShotId){
        // The size is 20 bytes, plus 4 per carto axis, plus 4 per DataSave description. For
        // example, 2 axes and 3 descriptions give 20 + 8 + 12 = 40.
        int SIZEOF_CARTO =4;
         int  nbCartoAxis=this.getNbCartoByShot();
        int size=20;
        size+=SIZEOF_CARTO*nbCartoAxis;
        //NB data
        DataSave dataSave=getShotDescSaves(uShotId).getDataSave();
        if(dataSave!=null){
            int nbData= dataSave.getDataDescSavesLength();
            size+=SIZEOF_CARTO*nbData;
        }
        return size;
   }

    /**
     * Return the size of the header desc info for a chatrgement
     * (nbCarto)
     */
    public int getBinDescHeaderSize(){
        // This equals getBinDescShotSize for a shot without a DataSave.
        int SIZEOF_CARTO =4;
        int nbCartoAxis=this.getNbCartoByShot();
        int size=20;
        size+=SIZEOF_CARTO*nbCartoAxis;
        return size;
   }

    /**
     * Return the index in the DataSave descriptions of the shot of the
     * indexOfType-th data of the asked type, -1 if not found.
     */
    public int getBinDescIndex(int uShotId, int type, int indexOfType){
        DataSave dataSave=this.getShotDescSaves(uShotId).getDataSave();
        if(dataSave==null)
            return -1;
        DataDescSave[] tabDDS=dataSave.getDataDescSaves();
        int indexCour=0;
        int indexOfTypeCour=0;
        // indexCour always equals i, so the result matches getDataSaveDataDescSaveId for the same
        // arguments.
        for(int i=0;i<tabDDS.length;i++){
            if(tabDDS[i].getType()==type){
                if(indexOfType==indexOfTypeCour)
                    return indexCour;
                indexOfTypeCour++;
            }
            indexCour++;
        }
        return -1;
   }

}
