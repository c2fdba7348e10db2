/*
 * Fetches acquisition data through the accessor of an AcqAccessorOwner into reusable ByteBuffers,
 * then decodes per-trigger records from them into short and float arrays. A caller first sets the
 * selection (shots, data type, ids, lengths, and either a begin/end range or a position). It then
 * calls readData or readCoder itself, or calls start so a worker thread reads, calls the
 * JobDisplayable and then notifies the JobListeners on the Swing event thread. A record holds one
 * float coordinate, or two when there is a secondary trajectory, followed by 16-bit values.
 * Decoding methods share and overwrite cached result arrays, so a returned array is valid only
 * until the next call.
 */
package fr.m2m.m2kapi.datatreatment;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.jdll.ByteBufferUtil;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessor;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorImpl42;
import fr.m2m.m2kapi.acqaccessorextend.AcqAccessorOwner;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.m2kapi.acqaccessorextend.DataNotFoundException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public class Job {


	/**
	 * Source of the accessor used by every read; it must be set before readData, readCoder, start
	 * or getHasTrajSecondaire, which dereference it without a null check.
	 */
	private AcqAccessorOwner acqAccessorOwner = null;
	/**
	 * Main result buffer, filled by readData or readOneTrigger and decoded by most getters; it is
	 * handed back to getData on the next read so the accessor can reuse it.
	 */
	private ByteBuffer buffer = null;
	/**
	 * Distance results, filled only in the peak-result path when bothAmplDist is set; bufferDistHD
	 * below is filled only when distHD is also set.
	 */
	private ByteBuffer bufferDist = null;
	private ByteBuffer bufferDistHD = null;
	/**
	 * One buffer per entry of idInDataTab, in the same order, read by getAmplitudesFromBufferTab.
	 */
	private ByteBuffer[] bufferTab = null;
	/**
	 * Amplitudes at index 0 and distances at index 1, filled only for TYPE_MULTI_PEAK_HW and read
	 * by fillPeakValues.
	 */
	private ByteBuffer[] bufferAmpDist = null;
	private AcqAccessor.ResultRequest bufferResultRequest = null;
	private ByteBuffer bufferCoder = null;

	/**
	 * Range selection; the setters keep it exclusive with posCartoVal, since setting either side
	 * clears the other.
	 */
	private float[] beginsVal = null;
	private float[] endsVal = null;
	private JobListener[] jobList = null;
	private InnerThread innerThread = null;
	private int dataLength = 1;
	private int nbData = 1;
	private int idInData = -1;
	private int[] idInDataByShot = null;
	private int idInArray = -1;
	private int[] idInDataTab = null;
	private int[] arrayLengths;
	private float[] posCartoVal = null;
	/**
	 * Fixed-size arrays returned by getPosCarto2D and getPosCarto, so every call hands back the
	 * same instance.
	 */
	private final float[] posCarto2D = new float[2];
	private final float[] posCarto1D = new float[1];
	private float[] angleDeg = new float[1];
	private short[] amplitudes1D = null;
	/**
	 * Length of the cached amplitudes1D; -1 forces the first allocation.
	 */
	private int oldAmplitudes1DLn = -1;
	private short[][] amplitudes2D = null;
	private int oldAmplitudes2DLig = -1;
	private int oldAmplitudes2DCol = -1;
	private int[] oldAmplitudes2DCols;
	private short[] ascanValues = null;
	private int oldAscanLn = -1;
	private int[][] shotsRebuiltIdInData;
	private int dataDescType = -1;
	private int[] shots;
	private int minPeriodFire = 10;
	private JobDisplayable displayable = null;
	private boolean readInThread = false;
	private boolean readCoder = false;
	private int[] coders;

	private long timeDebJob;
	private int deltaProgress;
	private int gateId;

	/**
	 * Trigger count reported by the accessor during the last readData; it stays 0 before any read.
	 */
	int triggerLength = 0;

	private int[] ascanLengths;

	private boolean bothAmplDist;
	private boolean distHD;
	/**
	 * True while no worker is active; the InnerThread constructor clears it and JobEndRunnable
	 * sets it back.
	 */
	private boolean terminated = true;

	private final AcqAccessorImpl.DataRef dataRef = AcqAccessorImpl.createDataRef();
	/**
	 * Whether dataRef already holds the description used by readOneTrigger; the range setters
	 * clear it.
	 */
	private boolean dataRefInit = false;

	protected void setUseBufferVirtual(boolean useVBB) {
	}

	public boolean useBufferVirtual() {
		return false;
	}

	/**
	 * Drops the fetched buffers so the next read hands null to getData; getters that check buffer
	 * return null or 0 until then.
	 */
	public synchronized void dispose() {
		buffer = null;
		bufferDist = null;
		bufferDistHD = null;
		bufferCoder = null;
		bufferTab = null;
	}


	/**
	 * Grows the array by one slot for each new listener; an instance already present, compared by
	 * identity, is ignored, so each listener is notified at most once.
	 */
	public void addJobListener(JobListener jl) {
		if (jobList == null) {
			jobList = new JobListener[1];
		}
		else {
			int i;
			for (i = 0; i < jobList.length; i++)
				if (jobList[i] == jl)
					return;


			JobListener[] tmp = jobList;
			jobList = new JobListener[tmp.length + 1];
			System.arraycopy(tmp, 0, jobList, 0, tmp.length);
		}
		jobList[jobList.length - 1] = jl;
	}

	/**
	 * Rebuilds the array without jl, or sets it to null when jl was the only entry; an unknown
	 * listener leaves the array untouched. Because addJobListener rejects duplicates, a copy one
	 * slot shorter holds exactly the survivors.
	 */
	public void removeJobListener(JobListener jl) {
		if (jobList == null)
			return;


		boolean doRemove = false;
		for (int i = 0; i < jobList.length; i++)
			if (jobList[i] == jl) {
				doRemove = true;
				break;
			}
		if (!doRemove)
			return;

		if (jobList.length == 1) {
			jobList = null;
			return;
		}
		JobListener[] tmp = jobList;
		jobList = new JobListener[tmp.length - 1];
		int index = 0;
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i] != jl) {
				jobList[index++] = tmp[i];
			}
		}
	}


	public int getTriggersLength() {
		return triggerLength;
	}

	/**
	 * Checked AppliException is turned into an unchecked AppliRuntimeException without a cause, so
	 * the synchronized getters can call this with no throws clause.
	 */
	public boolean getHasTrajSecondaire() {
		try {
			return acqAccessorOwner.getAcqAccessor().getHasTrajSecondaire();
		}
		catch (AppliException e) {
			throw new AppliRuntimeException();
		}
	}


	/**
	 * Record size is the coordinate header plus two bytes per value; e.g. dataLn 100 without
	 * secondary trajectory gives 4 + 200 = 204 bytes, so a 2040-byte buffer holds 10 records.
	 */
	public synchronized int getNbTrame(int dataLn, boolean hasTrajSecondaire) {
		int offset = Float.SIZE / 8;
		if (hasTrajSecondaire) {
			offset += (Float.SIZE / 8);
		}
		int byteOffset = 2 * dataLn;
		if (buffer == null)
			return 0;
		return (buffer.capacity() / (offset + byteOffset));
	}


	/**
	 * Reads the single float that opens record iTrig, with a stride of 4 + 2*nbVals; e.g. nbVals
	 * 50 and iTrig 2 read at byte 208.
	 */
	public synchronized float[] getPosCarto(int iTrig, int nbVals) {
		int byteOffset = 2 * nbVals;
		ByteBufferUtil.get(posCarto1D, 0, posCarto1D.length, buffer, iTrig * ((Float.SIZE / 8) + byteOffset));
		return posCarto1D;
	}


	/**
	 * Reads value number indice of record iTrig in the two-coordinate layout; e.g. indice 3, iTrig
	 * 1, nbVals 10 read at 8 + 6 + 1*28 = 42.
	 */
	public synchronized short getDataAtPosCarto2D(int iTrig, int nbVals, int indice) {
		int byteOffset = 2 * nbVals;
		int idx = (Float.SIZE / 8) * 2 + indice * 2;
		if (oldAmplitudes1DLn != 1) {
			amplitudes1D = new short[1];
			oldAmplitudes1DLn = 1;
		}
		ByteBufferUtil.get(this.amplitudes1D, 0, amplitudes1D.length, buffer, idx + iTrig * ((Float.SIZE / 8) * 2 + byteOffset));
		return amplitudes1D[0];
	}


	/**
	 * Reads the two floats that open record iTrig; the stride is 8 + 2*nbVals bytes.
	 */
	public synchronized float[] getPosCarto2D(int iTrig, int nbVals) {
		int byteOffset = 2 * nbVals;
		ByteBufferUtil.get(posCarto2D, 0, posCarto2D.length, buffer, iTrig * ((Float.SIZE / 8) * 2 + byteOffset));
		return posCarto2D;
	}


	/**
	 * Reads the first value after the two-float header, the same offset as getDataAtPosCarto2D
	 * with indice 0.
	 */
	public synchronized short getAmplitudeAtPosCarto2D(int iTrig, int nbVals) {
		int byteOffset = 2 * nbVals;

		if (oldAmplitudes1DLn != 1) {
			amplitudes1D = new short[1];
			oldAmplitudes1DLn = 1;
		}

		ByteBufferUtil.get(this.amplitudes1D, 0, amplitudes1D.length, buffer, (Float.SIZE / 8) * 2 + iTrig * ((Float.SIZE / 8) * 2 + byteOffset));
		return amplitudes1D[0];
	}


	/**
	 * Same offset as getAmplitudeAtPosCarto2D, but read from the distance buffer filled when
	 * bothAmplDist is set.
	 */
	public synchronized short getDistanceAtPosCarto2D(int iTrig, int nbVals) {
		int byteOffset = 2 * nbVals;

		if (oldAmplitudes1DLn != 1) {
			amplitudes1D = new short[1];
			oldAmplitudes1DLn = 1;
		}

		ByteBufferUtil.get(this.amplitudes1D, 0, amplitudes1D.length, bufferDist, (Float.SIZE / 8) * 2 + iTrig * ((Float.SIZE / 8) * 2 + byteOffset));
		return amplitudes1D[0];
	}

	/**
	 * Same offset again, read from the HD distance buffer, which is filled only when distHD is
	 * set.
	 */
	public synchronized short getDistanceHDAtPosCarto2D(int iTrig, int nbVals) {
		int byteOffset = 2 * nbVals;

		if (oldAmplitudes1DLn != 1) {
			amplitudes1D = new short[1];
			oldAmplitudes1DLn = 1;
		}

		ByteBufferUtil.get(this.amplitudes1D, 0, amplitudes1D.length, bufferDistHD, (Float.SIZE / 8) * 2 + iTrig * ((Float.SIZE / 8) * 2 + byteOffset));
		return amplitudes1D[0];
	}


	/**
	 * Reads nbValues shorts of record iTrig after an offsetCarto-byte header, with a stride of
	 * offsetCarto + 2*nbValues. With doAllocate a fresh array is returned that the caller may
	 * keep; otherwise amplitudes1D is reused while its length is unchanged. Returns null when
	 * nothing was read or nbValues is not positive.
	 */
	private synchronized short[] getPeakValues(int iTrig, int nbValues, int offsetCarto,
			boolean doAllocate) {
		if (buffer == null)
			return null;

		if (nbValues <= 0)
		{
			return null;
		}

		int triggersize;
		triggersize = (offsetCarto + 2 * nbValues);

		if (doAllocate) {
			amplitudes1D = new short[nbValues];
		}
		else {
			if (oldAmplitudes1DLn != nbValues) {
				amplitudes1D = new short[nbValues];
			}
		}
		oldAmplitudes1DLn = nbValues;

		ByteBufferUtil.get(this.amplitudes1D, 0, nbValues, buffer, offsetCarto + iTrig * triggersize);
		return amplitudes1D;
	}

	/**
	 * The header is 8 bytes with a secondary trajectory and 4 bytes without.
	 */
	public synchronized void fillPeakValues(int iTrig, boolean trajSec, short[] amplitude,
			short[] distance) {
		if (trajSec)
			doFillPeakValues(iTrig, amplitude, distance, 8);
		else
			doFillPeakValues(iTrig, amplitude, distance, 4);
	}

	/**
	 * The count comes from amplitude.length, so distance must be at least as long; both buffers of
	 * the pair share the same offsets. Does nothing before a TYPE_MULTI_PEAK_HW read.
	 */
	private synchronized void doFillPeakValues(int iTrig, short[] amplitude, short[] distance,
			int offsetCarto) {
		if (bufferAmpDist == null)
			return;

		int nbValues = amplitude.length;
		int triggersize;
		triggersize = (offsetCarto + 2 * nbValues);
		ByteBufferUtil.get(amplitude, 0, nbValues, bufferAmpDist[0], offsetCarto + iTrig * triggersize);
		ByteBufferUtil.get(distance, 0, nbValues, bufferAmpDist[1], offsetCarto + iTrig * triggersize);
	}

	/**
	 * Fills a caller-supplied array with no caching, using the same offsets as the allocating
	 * variant.
	 */
	private synchronized void getPeakValues(int iTrig, int nbValues, int offsetCarto, short[] values) {
		if (buffer == null)
			return;

		if (nbValues <= 0)
		{
			return;
		}

		int triggersize;
		triggersize = (offsetCarto + 2 * nbValues);
		ByteBufferUtil.get(values, 0, nbValues, buffer, offsetCarto + iTrig * triggersize);
	}

	/**
	 * Each non-null target array is filled from its own buffer at the same offset, since all three
	 * buffers share the record layout; HD distances are read only when distHD is set.
	 */
	private synchronized void getPeakValues(int iTrig, int nbValues, int offsetCarto,
			short[] amplitudes, short[] distances, short[] distancesHD) {
		if (buffer == null)
			return;

		if (nbValues <= 0)
			return;

		int triggersize;
		triggersize = (offsetCarto + 2 * nbValues);
		if (amplitudes != null) {
			ByteBufferUtil.get(amplitudes, 0, nbValues, buffer, offsetCarto + iTrig * triggersize);
		}
		if (distances != null) {
			ByteBufferUtil.get(distances, 0, nbValues, bufferDist, offsetCarto + iTrig * triggersize);
		}
		if (distHD && distancesHD != null) {
			ByteBufferUtil.get(distancesHD, 0, nbValues, bufferDistHD, offsetCarto + iTrig * triggersize);
		}
	}

	/**
	 * Assumes no secondary trajectory and reuses the cached array.
	 */
	public synchronized short[] getPeakValues(int iTrig, int nbValues) {
		return getPeakValues(iTrig, nbValues, false, false);
	}

	/**
	 * With a secondary trajectory the header is 4 + 4 = 8 bytes.
	 */
	public synchronized short[] getPeakValues(int iTrig, int nbValues, boolean trajSec,
			boolean doAllocate) {
		if (trajSec)
			return getPeakValues(iTrig, nbValues, 4 + (Float.SIZE / 8), doAllocate);
		else
			return getPeakValues(iTrig, nbValues, (Float.SIZE / 8), doAllocate);
	}

	public synchronized void getPeakValues(int iTrig, int nbValues, boolean trajSec, short[] values) {
		if (trajSec)
			getPeakValues(iTrig, nbValues, 4 + (Float.SIZE / 8), values);
		else
			getPeakValues(iTrig, nbValues, (Float.SIZE / 8), values);
	}

	public synchronized void getPeakValues(int iTrig, int nbValues, boolean trajSec,
			short[] amplitudes, short[] distances, short[] distancesHD) {
		if (trajSec)
			getPeakValues(iTrig, nbValues, 4 + (Float.SIZE / 8), amplitudes, distances, distancesHD);
		else
			getPeakValues(iTrig, nbValues, (Float.SIZE / 8), amplitudes, distances, distancesHD);
	}


	public synchronized short[][] getAmplitudes(int nbAscans, int ascanLengthPt) {
		return getAmplitudes(nbAscans, ascanLengthPt, null);
	}

	/**
	 * Gives every row the same length; ascanLengths is reused while the row count is unchanged.
	 */
	public synchronized short[][] getAmplitudes(int nbAscans, int ascanLengthPt, short[][] grid) {
		if (ascanLengths == null || ascanLengths.length != nbAscans) {
			ascanLengths = new int[nbAscans];
		}
		Arrays.fill(ascanLengths, ascanLengthPt);
		return getAmplitudes(nbAscans, ascanLengths, grid);
	}

	/**
	 * Rows are read back to back after a single coordinate header at the start of buffer, not one
	 * record per row. E.g. lengths {3, 5} without secondary trajectory put row 0 at byte 4 and row
	 * 1 at 4 + 6 = 10. Rows are reused when their length matches, so the returned arrays and the
	 * grid entries are overwritten by the next call.
	 */
	public synchronized short[][] getAmplitudes(int nbIndices, int[] lengths, short[][] grid) {
		if (buffer == null) {
			return null;
		}
		int offsetCarto = Float.SIZE / 8;
		if (getHasTrajSecondaire()) {
			offsetCarto += Float.SIZE / 8;
		}
		if (amplitudes2D == null || amplitudes2D.length != nbIndices) {
			amplitudes2D = new short[nbIndices][];
		}
		oldAmplitudes2DLig = nbIndices;
		if (oldAmplitudes2DCols == null || oldAmplitudes2DCols.length != nbIndices) {
			oldAmplitudes2DCols = new int[nbIndices];
		}
		int length = 0;
		int byteOffset = 0;
		for (int i = 0; i < nbIndices; i++) {
			length = lengths[i];
			oldAmplitudes2DCols[i] = length;

			// A row of length 0 or less becomes null and consumes no bytes, so the rows after it
			// start where it would have started.
			if (length <= 0) {
				amplitudes2D[i] = null;
			}
			else {
				if (amplitudes2D[i] == null || amplitudes2D[i].length != length) {
					amplitudes2D[i] = new short[length];
				}
				ByteBufferUtil.get(amplitudes2D[i], 0, length, buffer, offsetCarto + byteOffset);
				byteOffset += 2 * length;
			}
			if (grid != null) {
				grid[i] = amplitudes2D[i];
			}
		}
		return amplitudes2D;
	}

	/**
	 * Row i comes from its own buffer bufferTab[i], after that buffer's header; nbIndices must not
	 * exceed bufferTab.length. The matrix is reallocated only when the row count or row length
	 * differs from the cached sizes; otherwise its rows are overwritten in place. A length of 0 or
	 * less gives null rows, which are skipped.
	 */
	public synchronized short[][] getAmplitudesFromBufferTab(int nbIndices, int longueur, short[][] grid) {
		if (bufferTab == null)
			return null;

		if (bufferTab[0] == null)
			return null;

		int offsetCarto = Float.SIZE / 8;
		if (getHasTrajSecondaire())
			offsetCarto += (Float.SIZE / 8);

		if ((oldAmplitudes2DLig != nbIndices) || (oldAmplitudes2DCol != longueur)) {
			if (longueur <= 0) {
				amplitudes2D = new short[nbIndices][];
			}
			else {
				amplitudes2D = new short[nbIndices][longueur];
			}
			oldAmplitudes2DLig = nbIndices;
			oldAmplitudes2DCol = longueur;
		}

		short[] ascan = null;
		for (int i = 0; i < nbIndices; i++) {
			ascan = amplitudes2D[i];
			if (ascan != null) {
				ByteBufferUtil.get(ascan, 0, longueur, bufferTab[i], offsetCarto);
			}

			if (grid != null)
				grid[i] = ascan;

		}

		return amplitudes2D;
	}

	/**
	 * Reads nbVals shorts of the first record only, skipping nbCartoAxis floats; e.g. 2 axes start
	 * at byte 8.
	 */
	public synchronized short[] getAscanValues(int nbVals, int nbCartoAxis) {
		if (buffer == null)
			return null;

		if (oldAscanLn != nbVals) {
			ascanValues = new short[nbVals];
			oldAscanLn = nbVals;
		}

		int offsetCarto = nbCartoAxis * (Float.SIZE / 8);
		ByteBufferUtil.get(ascanValues, 0, nbVals, buffer, offsetCarto);
		return ascanValues;
	}


	/**
	 * Keeps one ResultRequest and clears it before each read, so it reflects only the latest read.
	 */
	private void readyResultRequest() {
		if (bufferResultRequest == null) {
			bufferResultRequest = new AcqAccessor.ResultRequest();
		}
		bufferResultRequest.clear();
	}

	public AcqAccessor.ResultRequest getBufferResultRequest() {
		return bufferResultRequest;
	}

	/**
	 * Returns without reading when no shots are set or when neither a full range nor a position is
	 * set; having both is rejected. The target buffer is chosen from dataDescType, bothAmplDist,
	 * distHD and idInDataTab. Every exception, the rejection included, is rethrown as
	 * AppliRuntimeException.
	 */
	public synchronized void readData() {
		f: try {
			if (shots == null) {
				break f;
			}
			if ((beginsVal == null || endsVal == null) && posCartoVal == null) {
				break f;
			}
			if ((beginsVal != null && endsVal != null) && (posCartoVal != null)) {
				throw new IllegalArgumentException("Bad fillData parameters");
			}
			// One-element out parameter that receives the trigger count from the accessor; it is
			// copied to triggerLength once all fetches are done.
			int[] tl = new int[1];
			readyResultRequest();
			if (idInDataTab == null) {
				dataRef.setIdInDataTab(idInDataByShot);
				// Each fetch below first calls dataRef.init, because the shared dataRef tells the
				// accessor which data to read, and then passes the previous buffer for reuse.
				if ((dataDescType == DataDesc.TYPE_TFM) || (dataDescType == DataDesc.TYPE_TFM_PROFILE)) {
					dataRef.init(dataDescType,
							idInData, dataLength, idInArray, arrayLengths, nbData);
					if (posCartoVal != null) {
						buffer = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
								dataRef, shots,
								shotsRebuiltIdInData, buffer,
								this, tl, bufferResultRequest);
					}
					else {
						buffer = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
								dataRef, shots,
								shotsRebuiltIdInData, buffer,
								this, tl, bufferResultRequest);
					}
				}
				else {
					if (dataDescType == DataDesc.TYPE_PROFILE) {
					    dataRef.init(dataDescType,
                                idInData, dataLength, idInArray, arrayLengths, nbData);

						if (posCartoVal != null) {
							buffer = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
									dataRef, shots,
									shotsRebuiltIdInData, buffer,
									this, tl, bufferResultRequest);
						}
						else {
							buffer = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
									dataRef, shots,
									shotsRebuiltIdInData, buffer,
									this, tl, bufferResultRequest);
						}
					}
					else {
						// Amplitude and distance are fetched as a pair in one call, always by
						// position; posCartoVal is null when a range was selected.
						if (dataDescType == DataDesc.TYPE_MULTI_PEAK_HW) {
							dataRef.init(DataDesc.TYPE_PIC_RESULT_AMPLITUDE,
									idInData, dataLength, idInArray, arrayLengths, nbData);
							bufferAmpDist = acqAccessorOwner.getAcqAccessor().getDataAmpDist(posCartoVal,
									dataRef, shots,
									shotsRebuiltIdInData,
									bufferAmpDist, this, tl, bufferResultRequest);
						}
						else {
							// Amplitude goes to buffer, distance to bufferDist and, with distHD,
							// HD distance to bufferDistHD. Each fetch has its own dataRef.init, so
							// no description carries over to the next.
							if (bothAmplDist) {
								dataRef.init(DataDesc.TYPE_PIC_RESULT_AMPLITUDE,
										idInData, dataLength, idInArray, arrayLengths, nbData);
								if (beginsVal != null && endsVal != null) {
									if (acqAccessorOwner.getAcqAccessor() != null) {
										buffer = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
												dataRef, shots,
												shotsRebuiltIdInData, buffer,
												this, tl, bufferResultRequest);
									}
								}
								else {
									if (posCartoVal != null && acqAccessorOwner.getAcqAccessor() != null) {
										buffer = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
												dataRef, shots,
												shotsRebuiltIdInData, buffer,
												this, tl, bufferResultRequest);
									}
								}

								dataRef.init(DataDesc.TYPE_PIC_RESULT_DISTANCE,
										idInData, dataLength, idInArray, arrayLengths, nbData);
								if (beginsVal != null && endsVal != null) {
									if (acqAccessorOwner.getAcqAccessor() != null) {
										bufferDist = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
												dataRef, shots,
												shotsRebuiltIdInData, bufferDist,
												this, tl, bufferResultRequest);
									}
								}
								else {
									if (posCartoVal != null) {
										bufferDist = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
												dataRef,
												shots, shotsRebuiltIdInData,
												bufferDist,
												this, tl, bufferResultRequest);
									}
								}
								if (distHD) {
									dataRef.init(DataDesc.TYPE_PIC_RESULT_DISTANCE_HD,
											idInData, dataLength, idInArray, arrayLengths, nbData);
									if (beginsVal != null && endsVal != null) {
										if (acqAccessorOwner.getAcqAccessor() != null) {
											bufferDistHD = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
													dataRef, shots,
													shotsRebuiltIdInData, bufferDistHD,
													this, tl, bufferResultRequest);
										}
									}
									else {
										if (posCartoVal != null) {
											bufferDistHD = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
													dataRef, shots,
													shotsRebuiltIdInData,
													bufferDistHD,
													this, tl, bufferResultRequest);
										}
									}
								}
							}
							else {
								// Without bothAmplDist the optional HD distance is fetched first,
								// then the requested type into buffer.
								if (distHD) {
									dataRef.init(DataDesc.TYPE_PIC_RESULT_DISTANCE_HD,
											idInData, dataLength, idInArray, arrayLengths, nbData);
									if (beginsVal != null && endsVal != null) {
										if (acqAccessorOwner.getAcqAccessor() != null) {
											bufferDistHD = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
													dataRef, shots, shotsRebuiltIdInData,
													bufferDistHD, this, tl, bufferResultRequest);
										}
									}
									else {
										if (posCartoVal != null && acqAccessorOwner.getAcqAccessor() != null) {
											bufferDistHD = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
													dataRef, shots,
													shotsRebuiltIdInData,
													bufferDistHD, this, tl, bufferResultRequest);
										}
									}
								}
								dataRef.init(dataDescType,
										idInData, dataLength, idInArray, arrayLengths, nbData);
								if (beginsVal != null && endsVal != null) {
									if (acqAccessorOwner.getAcqAccessor() != null) {
										buffer = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
												dataRef, shots,
												shotsRebuiltIdInData, buffer,
												this, tl, bufferResultRequest);
									}
								}
								else {
									if (posCartoVal != null) {
										buffer = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
												dataRef, shots,
												shotsRebuiltIdInData, buffer,
												this, tl, bufferResultRequest);
									}
								}
							}
						}
					}
				}
			}
			else {
				// One fetch per id; the array is reallocated only when the id count changes, so
				// the per-id buffers are passed back to the accessor for reuse.
				if (bufferTab == null || idInDataTab.length != bufferTab.length) {
					bufferTab = new ByteBuffer[idInDataTab.length];
				}
				for (int i = 0; i < bufferTab.length; i++) {
					dataRef.init(dataDescType, idInDataTab[i],
							dataLength, idInArray, arrayLengths, nbData);
					if (beginsVal != null && endsVal != null) {
						if (acqAccessorOwner.getAcqAccessor() != null) {
							bufferTab[i] = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
									dataRef, shots,
									shotsRebuiltIdInData, bufferTab[i],
									this, tl, bufferResultRequest);
						}
					}
					else {
						if (posCartoVal != null) {
							bufferTab[i] = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
									dataRef, shots,
									shotsRebuiltIdInData, bufferTab[i],
									this, tl, bufferResultRequest);
						}
					}
				}
			}
			triggerLength = tl[0];
		}
		catch (Exception e) {
			throw new AppliRuntimeException(e);
		}
	}

	/**
	 * Lists the triggers for the current begin/end range; the accessor must be an
	 * AcqAccessorImpl42 or the cast fails.
	 */
	public ArrayList<AcqAccessor.Trigger> getTriggerList() throws AppliException {
		return ((AcqAccessorImpl42) acqAccessorOwner.getAcqAccessor()).getTriggers(beginsVal, endsVal,
				getHasTrajSecondaire());
	}

	/**
	 * Fetches one trigger into buffer. dataRef is initialised on the first call and again only
	 * after setBeginsVal or setEndsVal, so a change of type, ids or lengths between calls keeps
	 * the old description. Only the TFM types are handled; other types throw.
	 */
	public synchronized ByteBuffer readOneTrigger(AcqAccessor.Trigger trigg) throws AppliException {
		if (!dataRefInit) {
			dataRef.setIdInDataTab(idInDataByShot);
			dataRef.init(dataDescType,
					idInData, dataLength, idInArray, arrayLengths, nbData);
			dataRefInit = true;
		}
		int[] tl = new int[1];
		if ((dataDescType == DataDesc.TYPE_TFM) || (dataDescType == DataDesc.TYPE_TFM_ECHO_DYN_X) || (dataDescType == DataDesc.TYPE_TFM_ECHO_DYN_Y) || (dataDescType == DataDesc.TYPE_TFM_PROFILE)) {
			buffer = acqAccessorOwner.getAcqAccessor().getData(trigg,
					dataRef,
					shots,
					shotsRebuiltIdInData,
					buffer,
					this, tl, bufferResultRequest);
		}
		else {
			throw new AppliRuntimeException("Not implemented!!");
		}
		return buffer;
	}

	/**
	 * Nothing is read when the coder count is unset or zero, or when no selection is set; both
	 * selections together are rejected as in readData. No trigger count is requested, so
	 * triggerLength is left as it was.
	 */
	public synchronized void readCoder() throws AppliException {
		r: {
			if (coders == null || coders[0] == 0) {
				break r;
			}
			if ((beginsVal == null || endsVal == null) && posCartoVal == null) {
				break r;
			}
			if ((beginsVal != null && endsVal != null) && (posCartoVal != null)) {
				throw new IllegalArgumentException("Bad fillData parameters");
			}
			readyResultRequest();
			// The coder description uses coders as its array lengths, with one value per entry.
			dataRef.init(DataDesc.TYPE_CODER,
					0, 1, 0, coders, 1);
			if (beginsVal != null && endsVal != null && (acqAccessorOwner.getAcqAccessor() != null)) {
				bufferCoder = acqAccessorOwner.getAcqAccessor().getData(beginsVal, endsVal,
						dataRef, shots,
						shotsRebuiltIdInData, bufferCoder,
						this, null, bufferResultRequest);
			}
			else {
				if (posCartoVal != null) {
					bufferCoder = acqAccessorOwner.getAcqAccessor().getData(posCartoVal,
							dataRef, shots,
							shotsRebuiltIdInData, bufferCoder,
							this, null, bufferResultRequest);
				}
			}
		}
	}


	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(final int dataLength) {
		this.dataLength = dataLength;
	}

	public void setNbData(final int nbData) {
		this.nbData = nbData;
	}

	/**
	 * When the current array already has one element it is overwritten in place, even if that
	 * array was passed to setArrayLengths.
	 */
	public void setArrayLength(final int arrayLength) {
		if (arrayLengths == null || arrayLengths.length != 1) {
			arrayLengths = new int[1];
		}
		arrayLengths[0] = arrayLength;
	}

	public void setArrayLengths(final int[] arrayLengths) {
		this.arrayLengths = arrayLengths;
	}

	public int getIdInData() {
		return idInData;
	}

	public void setIdInData(final int idInData) {
		this.idInData = idInData;
	}

	public void setIdInDataByShot(final int[] idInDataByShot) {
		this.idInDataByShot = idInDataByShot;
	}

	public void setIdInDataTab(final int[] tab) {
		this.idInDataTab = tab;
	}

	public int[] getIdInDataTab() {
		return idInDataTab;
	}

	public int getIdInArray() {
		return idInArray;
	}

	public void setIdInArray(final int idInArray) {
		this.idInArray = idInArray;
	}

	/**
	 * False before start and after cancel, since both leave innerThread null.
	 */
	public boolean isAlive() {
		if (innerThread == null) {
			return false;
		}
		return innerThread.isAlive();
	}

	/**
	 * No-op without a worker; an interruption while waiting becomes an AppliRuntimeException.
	 */
	public void join(long millis) {
		if (innerThread == null) {
			return;
		}
		try {
			innerThread.join(millis);
		}
		catch (InterruptedException e) {
			throw new AppliRuntimeException(e);
		}
	}

	public float[] getBeginsVal() {
		return beginsVal;
	}

	/**
	 * Selecting a bound clears the position and makes readOneTrigger rebuild its description.
	 */
	public void setBeginsVal(float[] beginsVal) {
		this.posCartoVal = null;
		this.beginsVal = beginsVal;
		dataRefInit = false;
	}

	public float[] getEndsVal() {
		return endsVal;
	}

	public void setEndsVal(float[] endsVal) {
		this.posCartoVal = null;
		this.endsVal = endsVal;
		dataRefInit = false;
	}

	public float[] getPosCartoVal() {
		return posCartoVal;
	}

	/**
	 * Clears both bounds but leaves dataRefInit as it is.
	 */
	public void setPosCartoVal(float[] posCartoVal) {
		this.endsVal = null;
		this.beginsVal = null;
		this.posCartoVal = posCartoVal;
	}

	public void setAcqAccessorOwner(AcqAccessorOwner acqAccessorOwner) {
		this.acqAccessorOwner = acqAccessorOwner;
	}

	public void setShotsRebuiltIdInData(int[][] shotsRebuiltIdInData) {
		this.shotsRebuiltIdInData = shotsRebuiltIdInData;
	}

	public void setMinPeriodFire(int p) {
		minPeriodFire = p;
	}

	public int getMinPeriodFire() {
		return minPeriodFire;
	}

	public void setDisplayable(JobDisplayable jdraw) {
		displayable = jdraw;
	}

	public void setShots(int[] shots) {
		this.shots = shots;
	}

	public void setDataDescType(int dataDescType) {
		this.dataDescType = dataDescType;
	}

	/**
	 * Creates a new worker on each call; a previous worker is replaced without being stopped.
	 */
	public void start() {
		innerThread = new InnerThread();
		innerThread.setPriority(Thread.NORM_PRIORITY + 1);
		innerThread.start();
		// wait briefly until the worker thread reports it is running
		int t = 0;
		// Bounded at about 100 one-millisecond sleeps, so this returns even if the worker never
		// reports that it is running.
		do {
			ToolThread.sleep(1);
		} while (t++ <= 100 && !innerThread.getRunning());
	}

	public void testVBB() {
	}

	private class InnerThread extends Thread {

		public InnerThread() {
			super();
			// Cleared on the caller's thread, so isTerminated is already false when start returns.
			terminated = false;
		}

		private volatile boolean running;

		boolean getRunning() {
			return running;
		}

		@Override
		public void run() {
			try {
				running = true;
				// This early return still runs the finally block, so the cursor is restored and
				// the listeners are notified even when nothing was read.
				if (displayable == null || (acqAccessorOwner.getAcqAccessor() == null)) {
					return;
				}
				ApplicationServeur.setWaitCursor();
				terminated = false;
				timeDebJob = System.currentTimeMillis();
				deltaProgress = 400;
				// Data is read here only when readInThread is set; otherwise display works on what
				// an earlier read left.
				if (Job.this.readInThread) {
					Job.this.readData();
				}

				// The coder read is skipped once the worker is interrupted; its AppliException is
				// handled here so that display still runs.
				if (readCoder && !isInterrupted()) {
					try {
						Job.this.readCoder();
					}
					catch (AppliException e) {
						e.process();
					}
				}
				{
					if (acqAccessorOwner.getAcqAccessor() != null) {
						Job.this.displayable.display();
					}
				}
			}
			catch (Exception ex) {
				// Missing data and failures after cancel are not reported.
				if (!(ex.getCause() instanceof DataNotFoundException) &&
						!isInterrupted()) {
					new AppliException(ex).process();
				}
			}
			finally {
				ApplicationServeur.restoreCursor();
				try {
					// Blocks the worker until the listeners have run on the event thread; any
					// exception from that call is ignored.
					SwingUtilities.invokeAndWait(new JobEndRunnable());
				}
				catch (Exception ex) {
				}
			}

		}
	}

	public void setReadInThread(boolean r) {
		readInThread = r;
	}

	public int[] getShots() {
		return shots;
	}

	public int[][] getShotsRebuiltIdInData() {
		return shotsRebuiltIdInData;
	}

	public void setTerminated(boolean b) {
		terminated = b;
	}

	/**
	 * Sets terminated before notifying, so listeners see the job as finished; listeners are
	 * skipped when the owner has no accessor.
	 */
	private class JobEndRunnable implements Runnable {

		public void run() {
			try {
				terminated = true;
				if (jobList != null && (acqAccessorOwner.getAcqAccessor() != null)) {
					final int listNb = jobList.length;
					for (int i = 0; i < listNb; i++) {
						jobList[i].jobTerminated();
					}
				}
			}
			catch (AppliException ae) {
				ae.process();
			}
		}
	}

	public boolean isTerminated() {
		return terminated;
	}

	public void setReadCoder(boolean r) {
		readCoder = r;
	}

	/**
	 * The one-element coders array is reused, and its first entry is the count that readCoder
	 * checks.
	 */
	public void setNbValueCoder(int nbValueCoder) {
		if (coders == null || coders.length != 1) {
			coders = new int[1];
		}
		coders[0] = nbValueCoder;
	}

	/**
	 * A record is an 8-byte header plus coders[0]*shotln floats; e.g. 2 coders and 3 shots give 6
	 * values, a 32-byte stride, and iTrame 2 starts at 8 + 64 = 72.
	 */
	public float[] getCodersValue(int iTrame, int shotln) {
		if (bufferCoder == null)
        {
            return null;
        }
		int nbValues = 0;
		if (coders != null) {
			nbValues = coders[0] * shotln;
		}
		int offset = 8;
		int triggerSize = nbValues * (Float.SIZE / 8) + offset;
		if (angleDeg == null || angleDeg.length != nbValues) {
			angleDeg = new float[nbValues];
		}
		ByteBufferUtil.get(angleDeg, 0, nbValues, bufferCoder, offset + iTrame * triggerSize);
		return angleDeg;
	}

	private static final double readProgressEnd = 0.75;

	public double getReadProgressEnd() {
		return readProgressEnd;
	}

	public double getReadProgressStart() {
		return 0;
	}

	/**
	 * Throttles progress: the first value is forwarded 400 ms after the job started, then at most
	 * once every 100 ms, and values in between are dropped. If the worker never ran, timeDebJob is
	 * 0 and the first call forwards at once.
	 */
	public void valueReached(double val) {
		long tCour = System.currentTimeMillis();

		if (tCour - timeDebJob > deltaProgress) {
			if (jobList != null) {
				final int listNb = jobList.length;
				for (int i = 0; i < listNb; i++) {
					jobList[i].fireValueReached(val);
				}
			}
			timeDebJob = tCour;
			deltaProgress = 100;
		}
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	public int getGateId() {
		return gateId;
	}

	/**
	 * Interrupts and forgets the worker without waiting for it; the worker still finishes its
	 * finally block and notifies the listeners.
	 */
	public void cancel() {
		if (innerThread == null) {
			return;
		}
		if (innerThread.isAlive()) {
			innerThread.interrupt();
		}
		innerThread = null;
	}

	public void setBothAmplDist(boolean b) {
		bothAmplDist = b;
	}

	public void setDistHD(boolean b) {
		distHD = b;
	}

	float[] coderStore = new float[1];

	/**
	 * Like getCodersValue, but the header is 4 or 8 bytes depending on the secondary trajectory;
	 * e.g. 2 coders, 4 shots and a secondary trajectory give 8 values, a 40-byte stride, and
	 * iTrame 1 starts at 8 + 40 = 48.
	 */
	public float[] getCodersStore(int iTrame, int shotsLn, boolean hasSecondaryTrajectory,
			int nbCodersToStore) {
		if (bufferCoder == null)
        {
            return null;
        }
		int nbValues = nbCodersToStore * shotsLn;
		int offset = (Float.SIZE / 8);
		if (hasSecondaryTrajectory) {
			offset += (Float.SIZE / 8);
		}
		int triggerSize = nbValues * (Float.SIZE / 8) + offset;
		if (coderStore == null || coderStore.length != nbValues) {
			coderStore = new float[nbValues];
		}
		ByteBufferUtil.get(coderStore, 0, nbValues, bufferCoder, offset + iTrame * triggerSize);
		return coderStore;
	}

	private static final int SIZEOF_FLOAT = 4;

	public ByteBuffer getBuffer() {
		return buffer;
	}
}
