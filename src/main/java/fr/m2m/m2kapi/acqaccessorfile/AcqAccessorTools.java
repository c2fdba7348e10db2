package fr.m2m.m2kapi.acqaccessorfile;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessor.DataSave;
import fr.m2m.m2kapi.acqaccessorextend.ControlDataDescSaveEx;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.m2kapi.acqaccessorextend.DataNotFoundException;

public class AcqAccessorTools {

	/**
	 * renvoi la taille de la donnée associée au type 
	 * 
	 * @param acqDesc
	 * @param uShotId
	 * @param type
	 * @param idInData
	 * @param shotsRebuiltIdInData
	 * @return
	 * @throws AppliException 
	 */
	public static int getDataSize(ControlDataDescSaveEx acqDesc, int uShotId, int type, int idInData, int[][] shotsRebuiltIdInData) throws AppliException {
		int size=0;
		int id=-1;
		int classType=-1;
		// When a rebuilt id table is given, its entry [0][0] replaces idInData, so the table needs
		// at least one row holding one element.
		if (shotsRebuiltIdInData != null) {
			idInData=shotsRebuiltIdInData[0][0];
		}

		String typeStr = DataDesc.getTypeStr(type);
		// Carto axes need no idInData; every other type must give one, and this is checked before
		// any lookup.
		if ((type != DataDesc.TYPE_CARTO) && (idInData < 0)) {
			throw new IllegalArgumentException("idInData required for type "+typeStr+", please check the source parameters");
		}

		switch (type) {
		// Carto values are always 4 bytes, whatever the shot.
		case DataDesc.TYPE_CARTO: return 4;	//axe carto
		case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
		case DataDesc.TYPE_PIC_RESULT_DISTANCE:
		case DataDesc.TYPE_PIC_RESULT_DISTANCE_HD:
			//données AD : taille nulle si absente
			id = acqDesc.getADSaveDataDescSaveId(uShotId, type, idInData);
			if (id < 0) {
				return 0;
			}
			classType=acqDesc.getShotDescSaves(uShotId).getADSave().getDataDescSaves(id).getClassType();
			break;
		default:
			id = acqDesc.getDataSaveDataDescSaveId(uShotId, type, idInData);
			// Unlike the AD types, a missing value here is an error, not a size of 0.
			if (id < 0) {
				throw new DataNotFoundException("element DataDescSaves["+idInData+"] not found for type "+typeStr);
			}
			classType=acqDesc.getShotDescSaves(uShotId).getDataSave().getDataDescSaves(id).getClassType();
			break;
		}
		size=DataDesc.getDataSize(classType);
		return size;
	}

	/**
	 * identique à getDataSize(acqDesc, uShotId, type, idInData, shotsRebuiltIdInData)
	 * avec idInData = 0;
	 * 
	 * @param acqDesc
	 * @param uShotId
	 * @param type
	 * @return 
	 * @throws AppliException 
	 */
	public static int getDataSize(ControlDataDescSaveEx acqDesc, int uShotId, int type) throws AppliException {
		return getDataSize(acqDesc, uShotId, type, 0, (int[][])null);
	}

	/**
	 * calcul la taille d'un shot uShotId
	 * @param acqDesc
	 * @param uShotId
	 * @return
	 * @throws AppliException 
	 */
	public static int getBinDescShotSize(ControlDataDescSaveEx acqDesc, int uShotId) throws AppliException {
		final int SIZEOF_CARTO = getDataSize(acqDesc, uShotId, DataDesc.TYPE_CARTO);
		int nbCartoAxis = acqDesc.getNbCartoByShot();
		// One shot is a 20-byte header, 4 bytes per carto axis and 4 bytes per data entry.
		// Example: 3 carto axes and 5 entries give 20+12+20 = 52.
		int size=0;
		//en-tête
		size+=20;
		//carto
		size+=SIZEOF_CARTO*nbCartoAxis;
		//DataSaves
		DataSave dataSave =acqDesc.getShotDescSaves(uShotId).getDataSave();
		// Without a DataSave the shot is the header plus carto only.
		if (dataSave != null) {
			int nbData = dataSave.getDataDescSavesLength();
			//un int par donnée
			size+=4*nbData;
		}
		return size;
	}


	protected static int getBinDescShotSize(ControlDataDescSaveEx acqDesc) throws AppliException {
		int sizeDescShots=0;
		int nbrShots = acqDesc.getShotDescSavesLength();
		int[] descShotsSizes = new int[nbrShots];
		// Sums shots 0 to n-1 in order; no shots gives 0.
		for (int i = 0; i < descShotsSizes.length; i++) {
			descShotsSizes[i]=getBinDescShotSize(acqDesc, i);
			sizeDescShots+=descShotsSizes[i];
		}
		return sizeDescShots;
	}
}
