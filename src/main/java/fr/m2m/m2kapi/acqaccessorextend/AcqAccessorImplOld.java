package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.datatreatment.Job;
import fr.callarex.diskimage.FileDesc;
import fr.callarex.diskimageextend.DiskImageImplEx;
import fr.callarex.diskimageextend.FileDescEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides an algorithmic access to binary acquisition files.<BR>
 * The files are located through the file descriptors of a DiskImage object.<BR>
 * @see AcqAccessor
 */
public class AcqAccessorImplOld extends AcqAccessorImpl {
  // the disk image containing all information
  private DiskImageImplEx diskImage;
  // the number of gates
  private int nbGates;
  // the beginning points of the gates
  private int[] gatesBeginsPts;
  // true if acquisition in raster scan, else false
  private boolean rasterScan;

//------------------------------------- Debuggage -------------
  private static final boolean debug = false;
  // to cache open files
  private HashMap filesMap;
  // utility
  private ByteBuffer shortBuffer, shortBuffer2;

  // the capacity of the cells per [gate id] [data type id]
  private int[][] cellSizes;

  /**
   * Initialization.<BR>
   * @param criterion not used here.
   * @exception AppliException thrown in application level.
  */
  @Override
  public void initialize(int criterion) throws AppliException {
    // Scratch buffers that decode 2-byte distance values in native byte order. This must run
    // before any distance read, or the read fails and getData returns null. Each fillData overload
    // has its own buffer, so the block path and the single-cell path never share one.
    shortBuffer = ByteBuffer.allocateDirect(2);
    shortBuffer.order(ByteOrder.nativeOrder());
    shortBuffer2 = ByteBuffer.allocateDirect(2);
    shortBuffer2.order(ByteOrder.nativeOrder());
  }

  /**
   * Gets all data of the variable ref passed in parameters, for all requested cells on carto axis
   * (given in cartoPositions parameter), and for all requested shots
   * (given in shots parameter), for the gate associated to job parameter.
   *
   * @param cartoPositions : tab containing the carto position of the variable in [x or polar scanning, y or incremental].
   *        Should be inside the carto window defined by getMinCartoPosition() and getMaxCartoPosition()
   * @param pDataRef : variable to get
   * @param pShotsId : all requested shots id
   * @param ppShotRebId : all reconstruction shots id needed to rebuild.
   * @param pByteBuffer : return value. If dimensions does not match with particular application the method will allocate the resources itself.
   * @param job : to get informations about the gate
   * @param outputPiecesLength : in order to get the many pieces length of data.
   * @param pResultRequest : to get yes or no request results for reach shot. can be null.
   * @return the result of the requests
   * @exception AppliException thrown in application level.
   */
  @Override
  public ByteBuffer getData(float[] cartoPositions,
                          DataRef pDataRef, int[] pShotsId,
                          int[][] ppShotRebId, ByteBuffer pByteBuffer,
                          Job job, int[] outputPiecesLength, AcqAccessor.ResultRequest pResultRequest) throws AppliException {
    // the gate Id is retrieved from the Job object
    return getData(cartoPositions, pDataRef, pShotsId, ppShotRebId, pByteBuffer, job.getGateId());
  }

  /**
   * Gives all data of the variable ref given in input, at a given place  and for requested
   * shots (of lists 0..ii), for the gate associated to job.
   * The return value is null if there is a problem.
   *
   * @param cartoPositions : tab containing the carto position of the variable in axis 0 and 1.
   * @param dataRef : variable to get
   * @param shots : all requested shots id
   * @param shotsRebuiltIdInData : all reconstruction shots id needed to rebuild. not used in ACQ data, should be null.
   * @param resultBuffer : if not null, may contain return value. If dimensions does not match with particular application the method will allocate the resources itself.
   * @param gateId : to get informations about the gate
   * @return the result of the requests
   * @exception AppliException thrown in application level.
   */
  public ByteBuffer getData(float[] cartoPositions,
                          DataRef dataRef, int[] shots,
                          int[][] shotsRebuiltIdInData, ByteBuffer resultBuffer,
                          int gateId) throws AppliException {
    // Reconstruction shots are not supported, so any non-null array is rejected before sizing.
    if (shotsRebuiltIdInData != null) {
      throw new UnsupportedOperationException("multiple reconstruction not supported");
    }
    // compute the size and allocate return result
    int triggerSize = getTriggerSize(dataRef, shots.length);
    // An incoming buffer is reused only when its capacity matches exactly. Otherwise a new direct
    // native-order buffer is returned, so callers must use the return value.
    if ((resultBuffer == null) || (resultBuffer.capacity() != triggerSize)) {
      resultBuffer = ByteBuffer.allocateDirect(triggerSize);
      resultBuffer.order(ByteOrder.nativeOrder());
    }
    // Any failure while reading yields null instead of an exception, including runtime errors that
    // fillData wraps. Sizing errors raised above still propagate.
    try {
      // fill return result with shots data on one cell
      fillData(dataRef, gateId, shots, cartoPositions, resultBuffer);
    } catch(AppliException ae) {
      resultBuffer = null;
    }
    return resultBuffer;
  }

  /**
   * Get all data of the variable ref passed in parameters, for all requested cells on carto axis, and for requested shots, for the gate associated to job parameter.
   * @param begins array of carto positions begins of the cell block. regarding to [windowIX,windowIY]
   * @param ends array of carto positions end of the cell block. regarding to [windowIX,windowIY]
   * @param dataRef : variable to get
   * @param shots : all requested shots id
   * @param shotsRebuiltIdInData : ppShotRebId the table of return, shots Id in data
   * @param resultBuffer : the result. If dimensions does not match with particular application the method will allocate the resources itself.
   * @param job : to get informations about the gate
   * @param outputPiecesLength : this method returns the capacity number of cells of the block.
   * @param resultRequests : to get yes or no request results for reach shot. can be null.
   * @return the result of the requests
   * @see #getData(float[],DataRef,int[],int[][],java.nio.ByteBuffer,fr.m2m.m2kapi.datatreatment.Job,int[],AcqAccessor.ResultRequest)
   * @exception AppliException thrown in application level.
   */
  @Override
  public ByteBuffer getData(float[] begins,float[] ends,
                          DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
                          ByteBuffer resultBuffer,Job job,
                          int[] outputPiecesLength,
                          AcqAccessor.ResultRequest resultRequests) throws AppliException {
    if (shotsRebuiltIdInData != null) {
      throw new UnsupportedOperationException("multiple reconstruction not supported");
    }
    // check params
    if (begins.length != ends.length) {
      throw new IllegalStateException("arrays begins,ends should have the same length!");
    }
    // check and adjust begins & ends in case they match outside values
    for (int ii = 0; ii < begins.length; ii++) {
      // The request is clamped to the grid window in place, so the caller's begins and ends arrays
      // are modified.
      begins[ii] = (float) Math.max(begins[ii], gridAxisTab[ii].getBegin());
      ends[ii] = (float) Math.min(ends[ii], gridAxisTab[ii].getEnd());
    }

    // compute the size and allocate return result
    int triggerSize = getTriggerSize(dataRef, shots.length);

    // function of [axis,begin,end,delta,nbpts]
    int nbCells = getNbCells(begins, ends);
    // size of cells are the same for all axis cells
    triggerSize *= nbCells;

    // compute the output buffer length
    if (outputPiecesLength != null) {
      // Reports how many cells the buffer holds; every cell takes the same number of bytes.
      outputPiecesLength[0] = nbCells;
    }

    // allocate the result
    if ((resultBuffer == null) || (resultBuffer.capacity() != triggerSize)) {
      resultBuffer = ByteBuffer.allocateDirect(triggerSize);
      resultBuffer.order(ByteOrder.nativeOrder());
    }

    // Read failures give null, as in the single-cell overload.
    try {
      // fill return result with shots data on one cell or many cells
      fillData(dataRef, job.getGateId(), shots, begins, ends, resultBuffer);
    } catch(AppliException ae) {
      resultBuffer = null;
    }

    return resultBuffer;
  }

  // size for one requested variable value
  private int getTriggerSize(DataRef dataRef, int nbShots) throws AppliException {
    // One cell in the result holds the scanning position float, then the incremental position
    // float when present, then every shot's value. Example: a 2-byte A-scan of 100 samples with
    // nbData 1, 3 shots and both axes gives 200*3+4+4 = 608 bytes.
    int triggerSize = getShotSize(dataRef);
    if (nbShots < 1) {
      throw new IllegalArgumentException("nbShots should be > 0 !");
    }
    triggerSize *= nbShots;
    // size of the scanning position
    triggerSize += 4;
    if (getHasTrajSecondaire()) {
      // size of the incremental position
      triggerSize += 4;
    }
    return triggerSize;
  }

  // size for one cell, and for all requested variable's value
  private int getShotSize(DataRef dataRef) throws AppliException {
    // Bytes of one shot for this variable are the value size times nbData.
    int valueSize = getDataSize(dataRef);
    int nbValuesInShot = dataRef.getNbData();
    if (nbValuesInShot < 1) {
      throw new IllegalArgumentException("nbData should be > 0 !");
    }
    // shot size for one cell value (old application !)
    int shotSize = valueSize * nbValuesInShot;
    return shotSize;
  }

  // size for one cell, one shot, and for one requested variable's value
  private int getDataSize(DataRef dataRef) throws AppliException {
    // Only the first array dimension counts; a length of 0 or 1 leaves the unit size unchanged.
    if (dataRef.isSetByShotDetail()) {
      throw new UnsupportedOperationException("do not support gate set by shot!");
    }
    // size of one unit
    int dataSize = getTypeSize(dataRef.getType());
    // if ARRAY type, get the size of the array
    int[] arrayLengthsTab = dataRef.getArrayLengths();
    if (arrayLengthsTab != null) {
      int length = arrayLengthsTab[0];
      if (length > 1) {
        // only the first dimension is used
        dataSize *= length;
      }
    }
    return dataSize;
  }

  // offset of requested variable in a shot
  private int getDataOffsetInShot(DataRef dataRef) throws AppliException {
    // Example: idInData 2 with a 2-byte unit and array length 100 gives 2*2*100 = 400 bytes into
    // the shot.
    if (dataRef.isSetByShotDetail()) {
      throw new UnsupportedOperationException("do not support gate set by shot!");
    }
    // size of one unit
    int oneUnitDataSize = getTypeSize(dataRef.getType());

    // for a non ARRAY type, idInData is the offset in unit
    int offsetInShot = dataRef.getIdInData() * oneUnitDataSize;

    // if ARRAY type, get the size of the array
    int[] arrayLengthsTab = dataRef.getArrayLengths();
    if (arrayLengthsTab != null) {
      int length = arrayLengthsTab[0];
      if (length > 1) {
        // only the first dimension is used
        offsetInShot *= length;
      }
    }
    return offsetInShot;
  }

  // size of one data in recorded acquisition binary files
  private int getTypeSize(int dataType) throws AppliException {
    // Byte width of each type as stored in the binary files. Any other type raises AppliException.
    switch (dataType) {
      // 4 bytes :
      case DataDesc.TYPE_TIME_CODER:
      case DataDesc.TYPE_CODER:
      case DataDesc.TYPE_CARTO:
        return 4;

      // 2 bytes :
      case DataDesc.TYPE_ASCAN_SOMME:
      case DataDesc.TYPE_ASCAN_ELEM:
        return 2;

      case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
      case DataDesc.TYPE_PIC_RESULT_DISTANCE:
        return 2;

      // for the moment binary files contain only the previous data types !
      default:
        throw new AppliException("data not found for type " + DataDesc.getTypeStr(dataType));
    }
  }

  /**
   * File numbers start at 1. Gate g owns four consecutive files: amplitude 4g+1, distance 4g+2,
   * A-scan sum 4g+3, elementary A-scan 4g+4. Coder and carto types share file nbGates*4+1. Returns
   * null when there are no gates or no disk image.
   */
  private FileDesc getFileDesc(int dataType, int gateId) {
    // check
    if (nbGates <= 0) {
      return null;
    }
    int minGateId = 0, maxGateId = nbGates - 1;
    if ((gateId < minGateId) || (gateId > maxGateId)) {
      throw new IllegalArgumentException("gateId should be in [" + minGateId + ',' + maxGateId + ']');
    }

    // number of the file descriptor holding the data, 4 files per gate
    int startFileDescId = -1;
    if (isExternalDataType(dataType)) {
      int externalDataTypeNumber = getExternalDataTypeNumber(dataType);
      startFileDescId = nbGates * 4 + 3 + externalDataTypeNumber;
    } else {
      // for standard data types
      switch (dataType) {
        // common file after the files of all gates
        case DataDesc.TYPE_TIME_CODER:
        case DataDesc.TYPE_CODER:
        case DataDesc.TYPE_CARTO:
          startFileDescId = nbGates * 4 + 1;
          break;

        case DataDesc.TYPE_ASCAN_SOMME:
          startFileDescId = gateId * 4 + 3;
          break;

        case DataDesc.TYPE_ASCAN_ELEM:
          startFileDescId = gateId * 4 + 4;
          break;

        case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
          startFileDescId = gateId * 4 + 1;
          break;

        case DataDesc.TYPE_PIC_RESULT_DISTANCE:
          startFileDescId = gateId * 4 + 2;
          break;

        default:
          // for the moment binary files contain only the previous data types !
          throw new UnsupportedOperationException("dataType unkown : " + dataType);
      }
    }
    // Converts the 1-based number to the disk image index. With 2 gates, the elementary A-scan of
    // gate 1 is number 8 and is looked up as 7.
    --startFileDescId;
    if (diskImage == null) {
      return null;
    }
    return (diskImage.getFileDescByNumFile(startFileDescId));
  }

  /**
   * The path is the disk image file name plus the descriptor suffix. It is null when that file
   * does not exist, and the fill methods turn that into an AppliException.
   */
  private String getAcqBinaryFileName(FileDesc fileDesc) {
    if (diskImage == null) {
      return null;
    }
    String acqFileName = diskImage.getFullFileName();
    acqFileName += ((FileDescEx) fileDesc).getSuffixeByNumFile();
    File file = new File(acqFileName);
    if (!file.exists()) {
      return null;
    }
    return acqFileName;
  }

  // true if the data type is an external data type
  public static  boolean isExternalDataType(int dataType) {
    if (dataType == DataDesc.TYPE_EXTERNAL) {
      return true;
    } else {
      return false;
    }
  }

  // return the external data type number from external data type
  public static int getExternalDataTypeNumber(int externalDataType) {
    throw new UnsupportedOperationException("not implemented!");
  }

  private String getAcqBinaryFileName(int dataType, int gateId) {
    // get the file descriptor of the data type for the gate
    FileDesc fileDesc = getFileDesc(dataType, gateId);
    // get the file from the file descriptor
    if (fileDesc == null) {
      return null;
    }
    return getAcqBinaryFileName(fileDesc);
  }

  /**
   * Sets the disk image to extract file and informations.
   * @param diskImage the disk image.
   */
  public void setDiskImage(DiskImageImplEx diskImage) {
    this.diskImage = diskImage;
  }

  /**
   * Sets the number of gates.
   * @param nbGates the number of gates.
   */
  public void setNbGates(int nbGates) {
    this.nbGates = nbGates;
  }

  /**
   * Fills the data for a block of cells.
   * @param pVarRef the variable to read.
   * @param gateId the currently gate acquisition number.
   * @param shots the table of shot id containing the shots to restore.
   * @param begins tab containing the carto position of begin of block.
   * @param ends tab containing the carto position of ends of block.
   * @param data the binary data.
   */
  private void fillData(DataRef pVarRef, int gateId,
                        int[] shots,
                        float[] begins, float[] ends, ByteBuffer data) throws AppliException {
    try {
      // get the file containing values
      String acqFileName = getAcqBinaryFileName(pVarRef.getType(), gateId);
      if (acqFileName == null) {
        throw new AppliException("no binary file for the data type " + pVarRef.getType());
      }

      String filename = acqFileName;

      // size of all values of the variable in one shot
      int shotSize  = getShotSize(pVarRef);

      int dataSize = getDataSize(pVarRef);

      // offset for dataRef in one shot
      int dataOffsetInShot = getDataOffsetInShot(pVarRef);

      boolean isDistance = pVarRef.isDistance();
      int deltaDistancePts = 0;
      // Distances are returned minus the gate's begin point count, so gatesBeginsPts must hold an
      // entry for gateId.
      if (isDistance) {
        deltaDistancePts = gatesBeginsPts[gateId];
      }

      RandomAccessFile raf = openFile(filename);

      traceDebug("starts to read data from binary file : " + filename);

      // for the computation of the offset in acq binary file we must considere the sub application template !
      int appCols = getNbColumns();
      int appCellId = -1;

      boolean hasTrajSecondaire = getHasTrajSecondaire();

      int appRows = 1;
      if (hasTrajSecondaire) {
        appRows = getNbRows(begins[1], ends[1]);
      }

      // Rows and columns of the requested block. Without a secondary axis only row 0 is read.
      int appCells = getNbColumns(begins[0], ends[0]);
      // Byte size of one cell in the file for this gate and type, taken from cellSizes.
      int appConfigBS = getCellSize(gateId, pVarRef);
      // A begin outside the grid gives -1 and aborts the read.
      int appBeginCartoScanning = gridAxisTab[0].getCellIndex(this, begins[0]);
      if (appBeginCartoScanning < 0) {
        throw new AppliException("reqFirstCol < 0 !");
      }
      int appBeginCartoIncremental = 0;
      if (hasTrajSecondaire) {
        appBeginCartoIncremental = gridAxisTab[1].getCellIndex(this, begins[1]);
        if (appBeginCartoIncremental < 0) {
          throw new AppliException("reqFirstRow < 0 !");
        }
      }

      float posCartoScanning = 0f, posCartoIncremental = 0f;
      byte[] toRead = new byte[dataSize];

      // reset the result buffer
      data.clear();
      // Parity uses the absolute row index, begin row plus offset, so inversion follows the grid
      // rows wherever the block starts.
      for (int appFirstRow = 0; appFirstRow < appRows; appFirstRow++) {
        // if appli in raster scan treat inversion on odd lines
        boolean rasterInversion = (rasterScan && (((appBeginCartoIncremental + appFirstRow) % 2) != 0));
        for (int appFirstCol = 0; appFirstCol < appCells; appFirstCol++) {
          // compute scanning position
          posCartoScanning=(float)gridAxisTab[0].getMiddleCartoPosition(appFirstCol, rasterInversion);
          if (hasTrajSecondaire) {
            // compute incremental position
            posCartoIncremental= (float)gridAxisTab[1].getMiddleCartoPosition(appFirstRow);
            data.putFloat(posCartoScanning);
            data.putFloat(posCartoIncremental);
          } else {
            data.putFloat(posCartoScanning);
          }

          // build appli cell id
          appCellId = getCellIdInGrid(appFirstRow, appFirstCol, appCols, appBeginCartoIncremental, appBeginCartoScanning);
          // for all shots inside the cell
          for (int ii = 0; ii < shots.length; ii++) {
            // compute delta of file posistion
            long offset = (long) appCellId * appConfigBS;
            offset += (shots[ii] * shotSize);
            offset += dataOffsetInShot;
            // The cached file is shared between calls, so seek and read are locked together;
            // another reader cannot move the position in between.
            synchronized (raf) {
              raf.seek(offset);
              raf.read(toRead, 0, dataSize);
            }

            // check distance case
            if (isDistance) {
              // Distance values are decoded as one native-order short, adjusted, and written back
              // as a short.
              if (dataSize != 2) {
                throw new IllegalStateException(
                    "dataSize should be equal to 2 in case of distance data type!");
              }
              shortBuffer.clear();
              shortBuffer.put(toRead);
              short distanceValue = shortBuffer.getShort(0);
              // don't modify particular value of distance !
              if (!isDistanceParticularValue(distanceValue)) {
                distanceValue = (short)(distanceValue - deltaDistancePts);
              }
              // and put to result buffer
              data.putShort(distanceValue);
            } else {
              // copy the raw bytes
              data.put(toRead);
            }
          } // for(shots)

        } // for(cells cols)
      } // for(cells rows)

      } catch(AppliException ae) {
        // AppliException passes through unchanged; any other error, including I/O and runtime
        // errors, is wrapped.
        throw ae;

      } catch (Exception e) {
        throw new AppliException(e);
      }
  }

  @Override
  public void close() throws AppliException {
    // Closes every cached file and drops the map; a later read opens the files again.
    try {
      if (filesMap != null) {
        // close all RandomAccessFile !
        Collection raFiles = filesMap.values();
        if (!raFiles.isEmpty()) {
          RandomAccessFile raf = null;
          Iterator iter = raFiles.iterator();
          while (iter.hasNext()) {
            raf = (RandomAccessFile) iter.next();
            raf.close();
            raf = null;
          }
        }
        filesMap.clear();
        filesMap = null;
      }
    } catch(IOException ioe) {
      throw new AppliException(ioe);
    }
  }

  /**
   * Each path is opened read-only once and stays open until close().
   */
  private RandomAccessFile openFile(String filename) throws FileNotFoundException {
    if (filesMap == null) {
      filesMap = new HashMap(3);
    }
    RandomAccessFile res = (RandomAccessFile) filesMap.get(filename);
    if (res == null) {
      res = new RandomAccessFile(filename, "r");
      filesMap.put(filename, res);
    }
    traceDebug("file opened : " + filename);
    return res;
  }

  /**
   * Type ids index the second dimension of cellSizes: amplitude 0, distance 1, A-scan sum 2,
   * elementary A-scan 3. This is the same order as the per-gate files. Coder and carto types have
   * no cell size and are rejected.
   */
  private int getCellSize(int gateId, DataRef varRef) {
    // build the type id !
    int typeId = -1;
    switch (varRef.getType()) {
      case DataDesc.TYPE_ASCAN_SOMME:
        typeId = 2;
        break;

      case DataDesc.TYPE_ASCAN_ELEM:
        typeId = 3;
        break;

      case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
        typeId = 0;
        break;

      case DataDesc.TYPE_PIC_RESULT_DISTANCE:
        typeId = 1;
        break;

      // for the moment binary files contain only the previous data types !
      default:
        throw new UnsupportedOperationException("data type not supported : " + varRef.getType());
    }
    return cellSizes[gateId][typeId];
  }

  /**
   * Rounded count, never below 1. Example: 0 to 10 with step 2.5 gives 4, and begin equal to end
   * gives 1.
   */
  public static int getNbCells(double begin, double end, double step) {
    int nbCells = (int) Math.round(Math.abs(end - begin) / Math.abs(step));
    if (nbCells<=0) {
      nbCells = 1;
    }
    return nbCells;
  }

  /**
   * Both bounds are inclusive.
   */
  public static boolean isInWindow(double posCarto, double windowBegin, double windowEnd) {
    if (posCarto < windowBegin) {
      return false;
    }
    if (posCarto > windowEnd) {
      return false;
    }
    return true;
  }

  /**
   * Valid ids run from 0 to nbCells-1 inclusive.
   */
  public static boolean isInWindow(int cellId, double windowBegin, double windowEnd, double delta) {
    if (cellId < 0) {
      return false;
    }
    if (cellId > getNbCells(windowBegin, windowEnd, delta) - 1) {
      return false;
    }
    return true;
  }

  /**
   * Returns -1 outside the window. Truncation keeps every position inside a cell on that cell's
   * index: window 0..10 with delta 2.5 maps 4.9 to 1. With inversion the index is mirrored, so 1
   * becomes 4-1-1 = 2.
   */
  public static int getCellIndex(double posCarto, double windowBegin, double windowEnd, double delta,
                                boolean rasterInversion) throws AppliException {
    if (!isInWindow(posCarto, windowBegin, windowEnd)) {
      return -1;
    }
    // compute the index, not use of round to keep the begin
    int index = (int)((posCarto - windowBegin) / delta);
    if ((rasterInversion)) {
      index = (getNbCells(windowBegin, windowEnd, delta) - 1) - index;
    }
    return index;
  }

  /**
   * Set the applications cells are in raster scanning (true), else they are in polar scanning (false).
  */
  public void setRasterScan(boolean raster) {
    rasterScan = raster;
  }

  /**
   * Does nothing, so trace calls have no effect.
   */
  private void traceDebug(String msg) {
  }

  /**
   * Fills the data for one single cell.
   * @param pVarRef the variable to read.
   * @param gateId the currently gate acquisition number.
   * @param shots the table of shot id containing the shots to restore.
   * @param cartoPositions tab containing the carto position of the variable in [x or polar scanning, y or incremental].
   * @param data the binary data.
   * @see #fillData(DataRef, int, int[], float[], float[], java.nio.ByteBuffer)
   * @exception AppliException thrown in application level.
   */
  private void fillData(DataRef pVarRef, int gateId,
                        int[] shots,
                        float[] cartoPositions, ByteBuffer data) throws AppliException {
    // Produces the same layout as one cell of the block read.
    try {
      // get the file containing values
      String acqFileName = getAcqBinaryFileName(pVarRef.getType(), gateId);
      if (acqFileName == null) {
        throw new AppliException("no binary file for the data type " + pVarRef.getType());
      }

      String filename = acqFileName;

      // size of all values of the variable in one shot
      int shotSize  = getShotSize(pVarRef);

      int dataSize = getDataSize(pVarRef);

      // offset for dataRef in one shot
      int dataOffsetInShot = getDataOffsetInShot(pVarRef);

      boolean isDistance = pVarRef.isDistance();
      int deltaDistancePts = 0;
      if (isDistance) {
        deltaDistancePts = gatesBeginsPts[gateId];
      }

      RandomAccessFile raf = openFile(filename);

      traceDebug("starts to read data from binary file : " + filename);

      // for the computation of the offset in acq binary file we must considere the sub application template !
      int appCols = getNbColumns();
      int appFirstCol, appFirstRow, appCellId = -1;

      boolean hasTrajSecondaire = getHasTrajSecondaire();

      int configBS = getCellSize(gateId, pVarRef);

      // Positions are written to the result as given, not moved to the cell middle.
      float posCartoScanning = cartoPositions[0];
      float posCartoIncremental = 0f;
      if (hasTrajSecondaire) {
        posCartoIncremental = cartoPositions[1];
        appFirstRow = gridAxisTab[1].getCellIndex(this, posCartoIncremental);
        if (appFirstRow < 0) {
          throw new AppliException("reqFirstRow < 0 !");
        }
      } else {
        appFirstRow = 0;
      }

      // if appli in raster scan treat inversion on odd lines
      boolean rasterInversion = (rasterScan && ((appFirstRow % 2) != 0));
      // The column is looked up with inversion, so on odd raster rows the position maps to the
      // mirrored column.
      appFirstCol = gridAxisTab[0].getCellIndex(this, posCartoScanning, rasterInversion);
      if (appFirstCol < 0) {
        throw new AppliException("reqFirstCol < 0 !");
      }

      byte[] toRead = new byte[dataSize];

      // reset the result buffer
      data.clear();
      data.putFloat(posCartoScanning);
      if (hasTrajSecondaire) {
        data.putFloat(posCartoIncremental);
      }

      // build data cell in acq file
      appCellId = getCellIdInGrid(0, 0, appCols, appFirstRow, appFirstCol);

      // for all shots inside the cell
      for (int jj = 0; jj < shots.length; jj++) {
        // compute delta of file posistion
        long offset = (long) appCellId * configBS;
        offset += (shots[jj] * shotSize);
        offset += dataOffsetInShot;
        synchronized (raf) {
          raf.seek(offset);

          raf.read(toRead, 0, dataSize);
        }

        // check distance case
        if (isDistance) {
          if (dataSize != 2) {
            throw new IllegalStateException(
                "dataSize should be equal to 2 in case of distance data type!");
          }
          shortBuffer2.clear();
          shortBuffer2.put(toRead);
          short distanceValue = shortBuffer2.getShort(0);
          // don't modify particular value of distance !
          if (!isDistanceParticularValue(distanceValue)) {
            distanceValue = (short)(distanceValue - deltaDistancePts);
          }
          // and put to result buffer
          data.putShort(distanceValue);
        } else {
          // copy the raw bytes
          data.put(toRead);
        }
      } // for(shots)
      } catch(AppliException ae) {
        throw ae;

      } catch (Exception e) {
        throw new AppliException(e);
      }
  }

  private static int getCellIdInGrid(int cellFirstRow, int cellFirstCol, int appCols, int appBeginCartoIncremental, int appBeginCartoScanning) {
    // build appli cell id
    int appCellId = appCols * (appBeginCartoIncremental + cellFirstRow);
    appCellId += (appBeginCartoScanning + cellFirstCol);
    return appCellId;
  }


  @Override
  public int getTriggersLength() throws AppliException {
    return 1;
  }

  /**
   * One entry per gate, subtracted from distance values.
   */
  public void setGatesBeginsPts(int[] gatesBeginsPts) {
    this.gatesBeginsPts = gatesBeginsPts;
  }

  /**
   * Indexed [gateId][typeId], with typeId as built in getCellSize; holds bytes per cell in the
   * file.
   */
  public void setCellSizes(int[][] cellSizes) {
    this.cellSizes = cellSizes;
  }
}
