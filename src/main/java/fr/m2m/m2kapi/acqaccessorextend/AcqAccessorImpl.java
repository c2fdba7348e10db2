/*
 * Provides a base acquisition accessor and the grid arithmetic that maps cartographic positions to
 * cell indices. GridAxis holds one window (begin, end, positive step) and, depending on whether
 * the accessor is an AcqAccessorImplOld, sends cell counts and indices either to that class or to
 * the static helpers here, which round a position to the nearest multiple of step. The accessor's
 * gridAxisTab, given through setGridAxisTab, supplies one or two axes from which columns, rows and
 * total cells are derived. DataRef describes and validates where a piece of data sits, getIdAD
 * flattens gate, shot and echo coordinates into one index, and the amplitude and distance helpers
 * merge two stored values while passing over reserved markers. The data-reading and close methods
 * throw AppliException here, so reading data needs a subclass.
 */
package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.datatreatment.Job;

import java.nio.ByteBuffer;

// implémentation de base, les méthodes d'accès aux données sont à redéfinir dans les sous-classes
public class AcqAccessorImpl implements AcqAccessor {
	
	/**
	 * Amplitudes strictly between LOWER and UPPER (1 to 5) are reserved markers rather than
	 * measurements; getExtremumAmplitude treats them specially and gives PAS_MES (1) the lowest
	 * priority.
	 */
	public static final short A_AMPLITUDE_PARTICULAR_VALUES_UPPER = 6;
	public static final short A_AMPLITUDE_PAS_MES = 1;
	public static final short A_AMPLITUDE_PARTICULAR_VALUES_LOWER = 0;
	
	/**
	 * Distances strictly between these bounds are reserved markers; for a short that means 32763
	 * to 32767.
	 */
	public static final short A_DISTANCE_PARTICULAR_VALUES_LOWER = 32762;
	public static final int A_DISTANCE_PARTICULAR_VALUES_UPPER = 32768;
	
	protected String configStr;
	
	public AcqAccessorImpl() {
		
	}
	
	/**
	 * One axis per cartographic dimension: index 0 gives columns, index 1 rows. It stays null
	 * until setGridAxisTab is called, and the cell-count methods dereference it without a null
	 * check.
	 */
	protected GridAxis[] gridAxisTab;
	
	@Override
	public void initialize(int criterion) throws AppliException {
	}

	@Override
	public int getCartoAxisNb() {
		// Valid results are only 1 or 2; a null or empty table, or more than two axes, is treated
		// as a state error.
		if (gridAxisTab == null || gridAxisTab.length == 0)
			throw new IllegalStateException("gridAxisTab not initialized!");
		int nbDims = gridAxisTab.length;
		if (nbDims > 2)
			throw new IllegalStateException("can't support more than 2 cartographic axis at this time!");
		return nbDims;
	}
	
	/**
	 * Inner class, so each axis is tied to an enclosing accessor, which getCloserCellIndex uses
	 * through AcqAccessorImpl.this.
	 */
	public class GridAxis {
		private double begin;
		private double end;
		private double step;
		private int unitId;
		public int getUnitId() {
			return unitId;
		}
		
		public void setWindow(double begin, double end, double step, int unitId) {
			// Normalizes the window so that begin <= end and step > 0; for example setWindow(10,
			// 0, -2, u) stores begin 0, end 10, step 2. setBegin and setEnd below skip this
			// normalization.
			if (begin > end) {
				double beginTmp = begin; 
				begin = end;
				end = beginTmp;
			}
			if (step == 0)
				throw new IllegalArgumentException("step must be != 0");
			if (step < 0) {
				step *= -1;
			}
			this.begin = begin;
			this.end = end;
			this.step = step;
			this.unitId = unitId;
		}
		
		public int getNbCells(AcqAccessor accessor) throws AppliException {
			// An unbounded axis reports Integer.MAX_VALUE so products and loops stay bounded.
			if (Double.isInfinite(end)) 
				return Integer.MAX_VALUE;
			// The non-Old path counts over the span length rather than the absolute positions:
			// begin 3, end 13, step 2 gives span 10, cell indices 0 and (10+1)/2 = 5, so 6 cells.
			if (accessor instanceof AcqAccessorImplOld)
				return AcqAccessorImplOld.getNbCells(begin, end, step);
			else
				return AcqAccessorImpl.getNbCells(0, end-begin, step);
		}
		
		/**
		 * Unlike the overload above, this one passes the given bounds unchanged and does not check
		 * for an infinite end.
		 */
		public int getNbCells(AcqAccessor accessor, double begin, double end) throws AppliException {
			if (accessor instanceof AcqAccessorImplOld)
				return AcqAccessorImplOld.getNbCells(begin, end, step);
			else
				return AcqAccessorImpl.getNbCells(begin, end, step);
		}

		public int getCellIndex(AcqAccessor accessor, double positionCarto) throws AppliException {
			return getCellIndex(accessor, positionCarto, false);
		}
		
		/**
		 * The inversion flag is passed on only to AcqAccessorImplOld; the other path measures the
		 * index from this axis's begin.
		 */
		public int getCellIndex(AcqAccessor accessor, double positionCarto, boolean inversion) throws AppliException {
			if (accessor instanceof AcqAccessorImplOld)
				return AcqAccessorImplOld.getCellIndex(positionCarto, begin, end, step, inversion);
			else
				return AcqAccessorImpl.getCellIndex(begin, positionCarto, begin, end, step);
		}
		
		/**
		 * Returns -1, 0 or 1 as getClosestCell does, with this axis's begin as the origin.
		 */
		public int getClosestCell(double positionCarto1, double positionCarto2, int index) throws AppliException {
			return AcqAccessorImpl.getClosestCell(begin, positionCarto1, positionCarto2, index, begin, end, step);
		}
		
		public int getCloserCellIndex(double positionCarto) throws AppliException {
			// Clamps out-of-window positions to the first or last cell instead of returning an
			// index outside the grid.
			if (positionCarto < begin)
				return 0;
			if (positionCarto > end)
				return getNbCells(AcqAccessorImpl.this) -1;
			return getCellIndex(AcqAccessorImpl.this, positionCarto);
		}

		public double getBegin() {
			return begin;
		}

		public double getEnd() {
			return end;
		}
		
		public void setBegin(double begin) {
			this.begin = begin;
		}

		public void setEnd(double end) {
			this.end = end;
		}
		
		public double getStep() {
			return step;
		}

		/**
		 * @param cellId
		 * @return la position de centre de la cellule correspondant à cellId
		 */
		public double getMiddleCartoPosition(int cellId) {
			return getMiddleCartoPosition(cellId, false);
		}
		
		public double getMiddleCartoPosition(int cellId, boolean inversion) {
			// Cell centre is begin plus whole steps plus half a step: begin 0, step 2, cell 1
			// gives 3. With inversion it is mirrored within the window, so with end 10 it becomes
			// 10 - 3 = 7.
			double position = begin + cellId * step;
			position += step/2;
			if (inversion) {
				position = begin + end - position;
			}
			return position;
		}
		
	}
	
	/**
	 * A throwaway AcqAccessorImpl serves as the enclosing instance each GridAxis needs; every axis
	 * in one call shares that same accessor.
	 */
	public static GridAxis[] createGridAxis(int nbAxis) {
		AcqAccessorImpl accessor = new AcqAccessorImpl();
		GridAxis[] axisTab = new GridAxis[nbAxis];
		for (int i = 0; i < axisTab.length; i++) {
			axisTab[i] = accessor.new GridAxis();
		}
		return axisTab;
	}
	
	public static GridAxis createGridAxis() {
		GridAxis[] tab = createGridAxis (1);
		return tab[0];
	}
	
	public static DataRef createDataRef() {
		return new DataRef();
	}
	/**
	 * Locates one piece of data: its type, its position and length inside a record, and its
	 * position inside arrays whose lengths may vary per shot. The private constructor means
	 * instances come from createDataRef and are filled by init.
	 */
	public static final class DataRef {
		private int type;
		private int idInData;
		private int dataLength;
		private int idInArray;
		private int nbData;
		private int[] arrayLengths;
		private int[] idInDataTab;
		/**
		 * Set only through setIdInDataTab, following whether a per-shot index table is present.
		 */
		private boolean idByShot = false;
		public boolean isIdByShot() {
			return idByShot;
		}
		
		public boolean isSetByShot() {
			// More than one array length means one length per shot.
			if (arrayLengths != null && arrayLengths.length > 1)
				return true;
			return false;
		}
		
		public boolean isSetByShotDetail() {
			// True only when at least two per-shot lengths differ; {4,4,4} gives false, {4,5}
			// gives true.
			if (arrayLengths != null && arrayLengths.length > 1) {
				int sizeInit = arrayLengths[0];
				for (int size : arrayLengths) {
					if (size != sizeInit)
						return true;
				}
			}
			return false;
		}
		
		public boolean isArrayLengthDefined() {
			// A single negative length stands for an undefined length, as in the check in init.
			if (arrayLengths == null)
				return false;
			if (arrayLengths.length == 1 && arrayLengths[0] < 0)
				return false;
			return true;
		}
		
		private DataRef() {
			
		}
		/**
		 * Validates before any field is written, so a rejected call leaves the previous values in
		 * place. The arrayLengths array is stored by reference, not copied.
		 */
		public void init(int type, int idInData, int dataLength, int idInArray, int[] arrayLengths, int nbData) {
			check (type, idInData, dataLength, idInArray, arrayLengths, nbData);
			this.type = type;
			this.idInData = idInData;
			this.dataLength = dataLength;
			this.idInArray = idInArray;
			this.arrayLengths = arrayLengths;
			this.nbData = nbData;
		}
		private void check(int type, int idInData, int dataLength, int idInArray, int[] arrayLengths, int nbData) {
			// Accepted types are TYPE_EXTERNAL, 0 to 58, and 10000 or above.
			if (type != DataDesc.TYPE_EXTERNAL) {
				if (type < 0)
					throw new IllegalArgumentException("unknown type id : " + type);
				if (type > 58 && type < 10000)
					throw new IllegalArgumentException("unknown type id : " + type);
			}
			
			if (nbData < 0)
				throw new IllegalArgumentException("nbData should be > 0 !");
			
			// A value of -1 for idInData or idInArray skips the matching length checks.
			if (idInData != -1) {
				if (dataLength < 1)
					throw new IllegalArgumentException("dataLength should be > 0 : " + dataLength);
			}

			if (idInArray != -1) {
				if (arrayLengths == null)
					throw new IllegalArgumentException("arrayLengths should be set ! : " + arrayLengths);
				if (arrayLengths.length == 1 && arrayLengths[0] < 0)
					throw new IllegalArgumentException("arrayLength should be >= 0 : " + arrayLengths[0]);
			}
		}
		public void setIdInDataTab(int[] tab) {
			idInDataTab = tab;
			if (tab != null)
				idByShot = true;
			else idByShot = false;
		}
		
		public boolean isAmplitude() throws AppliException {
			// Only the listed types are classified; any other type, for example TYPE_EXTERNAL,
			// raises AppliException, and so does isDistance.
			switch (type) {
				case DataDesc.TYPE_ASCAN_SOMME :
				case DataDesc.TYPE_ASCAN_ELEM : 
				case DataDesc.TYPE_PIC_RESULT_AMPLITUDE :
				case DataDesc.TYPE_ASCAN_VISU_ACQUI :
				case DataDesc.TYPE_ALARM_INSTRUMENTED : return true;
				case DataDesc.TYPE_PIC_RESULT_DISTANCE :
				case DataDesc.TYPE_PIC_RESULT_DISTANCE_HD : return false;
				default : throw new AppliException("type should be amplitude or distance!");
			}
		}
		
		public boolean isDistance() throws AppliException {
			return !isAmplitude();
		}

		public int getType() {
			return type;
		}

		public int getIdInData() {
			return idInData;
		}

		public int getDataLength() {
			return dataLength;
		}

		public int getIdInArray() {
			return idInArray;
		}

		public int getNbData() {
			return nbData;
		}

		public int[] getArrayLengths() {
			return arrayLengths;
		}

		public int[] getIdInDataTab() {
			return idInDataTab;
		}
		
		public int getSumArrayLengths() {
			// A null array gives 0.
			int sum = 0;
			if (arrayLengths != null) {
				for (int i = 0; i < arrayLengths.length; i++) {
					sum += arrayLengths[i];
				}
			}
			return sum;
		}
	}

	/**
	 * Flattens coordinates into one index. Without shotsPerSeqRec it sums the echo counts of
	 * earlier gates, so with echoesPerGate {2,3}, gate 1 and echo 1 give 2 + 1 = 3. With it, each
	 * gate is a block of (all shots) times (its echoes), shots inside a gate follow one another,
	 * and echoes come last.
	 */
	public static int getIdAD(int gateId, int echoId, int[] echoesPerGate, int seqRecId, int shotRecId, int[] shotsPerSeqRec) {
		if (gateId < 0)
			throw new IllegalArgumentException();
		if (echoId < -1)
			throw new IllegalArgumentException();
		int id = 0;
		if (shotsPerSeqRec == null ) {
			for (int i = 0; i < gateId; i++) {
				id += echoesPerGate[i];
			}
		}
		else {
			// Example: echoesPerGate {2,3}, shotsPerSeqRec {4,5}, gate 1, sequence 1, shot 2, echo
			// 1: all shots 9, earlier shots 4, id = 9*2 + (4+2)*3 + 1 = 37.
			int nbShotsAllSeqs = 0;
			int nbShotsPreviousSeqs = 0;
			for (int i = 0; i < shotsPerSeqRec.length; i++) {
				if (i < seqRecId) {
					nbShotsPreviousSeqs += shotsPerSeqRec[i];
				}
				nbShotsAllSeqs += shotsPerSeqRec[i];
			}
			for (int i = 0; i < gateId; i++) {
				id += nbShotsAllSeqs * echoesPerGate[i];
			}
			id += (nbShotsPreviousSeqs + shotRecId) * echoesPerGate[gateId];
		}
		
		// An echoId of -1 gives the index of the first echo for that gate or shot.
		if (echoId != -1) {
			id += echoId;
		}
		return id;
	}
	
	@Override
	public int getTriggersLength() throws AppliException {
		throw new AppliException("must be implemented by subclass");
	}
	
	@Override
	public ByteBuffer getData(float[] begins, float[] ends, DataRef dataRef, 
										int[] shots, int[][] shotsRebuiltIdInData, ByteBuffer buffer, Job job,
										int[] triggerLength, ResultRequest resRequest) throws AppliException {
		throw new AppliException("must be implemented by subclass");
	}

	@Override
	public ByteBuffer getData(float[] cartoPositions, DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
			ByteBuffer buffer, Job job, int[] triggerLength, ResultRequest resRequest) throws AppliException {
		throw new AppliException("must be implemented by subclass");
	}

	@Override
	public ByteBuffer getData(Trigger trigger, DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
			ByteBuffer buffer, Job job, int[] triggerLength, ResultRequest resRequest) throws AppliException {
		throw new AppliException("must be implemented by subclass");
	}

	@Override
	public String getConfigStr() {
		return configStr;
	}

	@Override
	public GridAxis[] getGridAxisTab() {
		return gridAxisTab;
	}

	@Override
	public void setGridAxisTab(GridAxis[] gridAxisTab) {
		this.gridAxisTab = gridAxisTab;
	}

	/**
	 * accesseur sur le flag signalant la présence d'une deuxième grilleAxis de position représentatif d'une surface à la placce d'une courbe
	 * @return true si la surface est représenté par une deuxième grille
	 */
	@Override
	public boolean getHasTrajSecondaire() {
		// One axis describes a curve and two a surface; more than two is rejected as in
		// getCartoAxisNb.
		if (gridAxisTab == null || gridAxisTab.length == 0)
			throw new IllegalStateException("gridAxisTab not initialized!");
		int nbDims = gridAxisTab.length;
		if (nbDims == 1)
			return false;
		else if (nbDims == 2) {
			return true;
		}
		else throw new IllegalStateException("can't support more than 2 cartographic axis at this time!");
	}
	
	public int getNbColumns() throws AppliException {
		return gridAxisTab[0].getNbCells(this);
	}
	
	public int getNbColumns(double begin, double end) throws AppliException {
		return gridAxisTab[0].getNbCells(this, begin, end);
	}

	public int getNbRows() throws AppliException {
		// A single-axis grid counts as one row.
		if (gridAxisTab.length < 2)
			return 1;
		return gridAxisTab[1].getNbCells(this);
	}
	
	public int getNbRows(double begin, double end) throws AppliException {
		if (gridAxisTab.length < 2)
			return 1;
		return gridAxisTab[1].getNbCells(this, begin, end);
	}
	
	/**
	 * Product of the per-axis counts, so an infinite axis is not special-cased here. The non-Old
	 * path aligns cells to multiples of step from 0, so it can differ from GridAxis.getNbCells:
	 * begin 1, end 4, step 2 gives indices 1 and 2, so 2 cells, against 3 cells counted over the
	 * span.
	 */
	public int getNbCells() throws AppliException{

	    int nbCells = 1;
		for (int i = 0; i < gridAxisTab.length; i++) {
			int accessorNbCells = 0;
			if (this instanceof AcqAccessorImplOld)
				accessorNbCells = AcqAccessorImplOld.getNbCells(gridAxisTab[i].getBegin(), gridAxisTab[i].getEnd(), gridAxisTab[i].getStep());
			else accessorNbCells = getNbCells(gridAxisTab[i].getBegin(), gridAxisTab[i].getEnd(), gridAxisTab[i].getStep());
		    nbCells *= accessorNbCells;
		}
		return nbCells;
	}
	
	/**
	 * begins and ends are read per axis index and must have at least as many entries as
	 * gridAxisTab.
	 */
	public int getNbCells(float[] begins, float[] ends) throws AppliException{

	    int nbCells = 1;
		for (int i = 0; i < gridAxisTab.length; i++) {
			int accessorNbCells = 0;
			if (this instanceof AcqAccessorImplOld)
				accessorNbCells = AcqAccessorImplOld.getNbCells(begins[i], ends[i], gridAxisTab[i].getStep());
			else accessorNbCells = getNbCells(begins[i], ends[i], gridAxisTab[i].getStep());
		    nbCells *= accessorNbCells;
		}
		return nbCells;
	}
	
	/**
	 * Counts the cells touched by the window once both bounds are rounded to step multiples from
	 * 0: begin 0, end 10, step 2 gives indices 0 and (10+1)/2 = 5, so 6 cells. The abs makes
	 * reversed windows count the same.
	 */
	public static int getNbCells(double begin, double end, double step) throws AppliException {
	    double trajBegin = 0;
		
		//trajBegin doit être a 0 pour que getNbCells soit déterministe
		int beginCellId = getCellIndex(trajBegin, begin, begin, end, step);
		int endCellId = getCellIndex(trajBegin, end, begin, end, step);

		int nbCells = Math.abs(endCellId-beginCellId)+1;
		return nbCells;
	}

	/**
	 * Same count but with cells aligned on trajBegin instead of 0.
	 */
	public static int getNbCells(double trajBegin, double begin, double end, double step) throws AppliException {
		int beginCellId = getCellIndex(trajBegin, begin, begin, end, step);
		int endCellId = getCellIndex(trajBegin, end, begin, end, step);

		int nbCells = Math.abs(endCellId-beginCellId)+1;
		return nbCells;
	}

	/**
	 * Indique si une valeur est comprise dans une fenêtre
	 */
	public static boolean isInWindow(double value, double begin, double end) {
		// Both bounds are inclusive.
		if (value < begin)
			return false;
		if (value > end)
			return false;
		return true;
	}
	
	/**
	 * Indique si un indice de cellule est compris entre 0 et le nombre de cellules de la fenêtre moins un
	 */
	public static boolean isInWindow(int cellId, double trajBegin, double begin, double end, double step) throws AppliException {
		// Valid ids run from 0 to the cell count minus one.
		if (cellId < 0)
			return false;
		if (cellId > getNbCells(trajBegin, begin, end, step) - 1)
			return false;
		return true;
	}
	
	public static int getCellIndex(double trajBegin, double positionCarto, double begin, double end, double step) throws AppliException {
		double b = 0;
		if (end >= begin)
			b = begin;
		else b = end;
		double s = Math.abs(step);
		// Adding half a step before the int cast rounds to the nearest cell: with origin 0 and
		// step 1, 2.4 gives 2 and 2.6 gives 3. The cast truncates toward zero, so a negative
		// quotient such as -0.5 also gives 0.
		double d = (positionCarto - trajBegin + s/2) / s;
		return (int) d;
	}
	
	/**
	 * renvoie le plus proche voisin comparer (deux voisins)
	 * @return -1 si le voisin 1 est le plus proche, 1 pour le voisin 2, 0 si les deux positions sont égales
	 */
	public static int getClosestCell(double trajBegin, double positionCarto1, double positionCarto2, int indexCol, double begin, double end, double step) throws AppliException {
		// Identical positions are reported as equal before any arithmetic.
		if (positionCarto1 == positionCarto2)
			return 0;
		double b = 0;
		if (end >= begin)
			b = begin;
		else b = end;
		double s = Math.abs(step);
		// Both positions become fractional cell indices as in getCellIndex and are compared by
		// their distance to indexCol.
		double d1 = (positionCarto1 - trajBegin + s/2) / s;
		double d2 = (positionCarto2 - trajBegin + s/2) / s;
		
		double diff1 = Math.abs(d1-indexCol);
		double diff2 = Math.abs(d2-indexCol);
		if (diff1 == diff2) {
			if (step > 0) {
				if (diff1 < diff2)
					return -1;
				return 1;
			}
			else {
				if (diff1 < diff2)
					return 1;
				return -1;
			}
		}
		// The position farther from indexCol loses: -1 when position 1 is closer, 1 when position
		// 2 is closer.
		return (diff1>diff2)? 1 : -1;
	}

	/**
	 * Ferme la connection.
	 */
	@Override
	public void close() throws AppliException {
		throw new AppliException("must be implemented by subclass");
	}

	public static boolean isDistanceParticularValue(double distance) {
		// Strict bounds on both sides, so 32762 itself counts as a normal distance.
		if (distance > A_DISTANCE_PARTICULAR_VALUES_LOWER && distance < A_DISTANCE_PARTICULAR_VALUES_UPPER)
			return true;
		return false;
	}

	@Override
	public ControlDataDescSaveEx getAcqDes() {
		// The base accessor has no description to offer and returns null.
		return null;
	}

	/**
	 * utilise le stockage particulier des valeurs d'amplitude dans le cadre des cartos
	 * @param amplitudeOld
	 * @param amplitudeNew
	 * @return la plus grande valeur depuis 2 valeurs d'amplitude
	 */
	public static final short getMaximumAmplitude(short amplitudeOld, short amplitudeNew) {
		return getExtremumAmplitude(amplitudeOld, amplitudeNew, true);
	}
	/**
	 * utilise le stockage particulier des valeurs d'amplitude dans le cadre des cartos
	 * @param amplitudeOld
	 * @param amplitudeNew
	 * @return la plus petite valeur depuis 2 valeurs d'amplitude
	 */
	public static final short getMinimumAmplitude(short amplitudeOld, short amplitudeNew) {
		return getExtremumAmplitude(amplitudeOld, amplitudeNew, false);
	}
	
	
	private static final short getExtremumAmplitude(short amplitudeOld, short amplitudeNew, boolean maximum) {
		//si amplitudeOld ou amplitudeNew est une valeur speciale on retourne amplitudeNew ou amplitudeOld
		if (amplitudeOld > 0 && amplitudeOld < A_AMPLITUDE_PARTICULAR_VALUES_UPPER) {
			if (amplitudeNew != A_AMPLITUDE_PAS_MES)
				return amplitudeNew;
			else return amplitudeOld;
		}	
		else if (amplitudeNew > 0 && amplitudeNew < A_AMPLITUDE_PARTICULAR_VALUES_UPPER)
			return amplitudeOld;
		
		// Values are compared by magnitude but returned with their sign: for the maximum, old -40
		// and new 30 give -40. On equal magnitudes the old value is kept.
		short absAmplitudeNew = (amplitudeNew < 0)? (short) -amplitudeNew : amplitudeNew;
		short absAmplitudeOld = (amplitudeOld < 0)? (short) -amplitudeOld : amplitudeOld;
		if (maximum) {
			if (absAmplitudeNew > absAmplitudeOld)
				return amplitudeNew;
		}
		else {
			if (absAmplitudeNew < absAmplitudeOld)
				return amplitudeNew;
		}
		return amplitudeOld;
	}
	
	/**
	 * version de getMaximumAmplitude qui utilise les valeurs de distance
	 * @param distanceOld
	 * @param distanceNew
	 * @return la plus grande valeur parmi 2 distances
	 */
	public static final short getMaximumDistance(short distanceOld, short distanceNew) {
		return getExtremumDistance(distanceOld, distanceNew, true);
	}

	public static final short getMinimumDistance(short distanceOld, short distanceNew) {
		return getExtremumDistance(distanceOld, distanceNew, false);
	}
	
	private static final short getExtremumDistance(short distanceOld, short distanceNew, boolean maximum) {
		// A marker on either side yields the other value, and if both are markers the new one is
		// returned.
		if (distanceOld > A_DISTANCE_PARTICULAR_VALUES_LOWER && distanceOld < A_DISTANCE_PARTICULAR_VALUES_UPPER)
			return distanceNew;
		else if (distanceNew > A_DISTANCE_PARTICULAR_VALUES_LOWER && distanceNew < A_DISTANCE_PARTICULAR_VALUES_UPPER)
			return distanceOld;
		
		// comparaison directe, sans valeur absolue
		if (maximum) {
			// Ties keep the old distance.
			if (distanceNew > distanceOld)
				return distanceNew;
		}
		else {
			if (distanceNew < distanceOld)
				return distanceNew;
		}
		return distanceOld;
	}
	
	public static String getCriterionStr(int criterion) {
		// Turns a criterion constant into its name for messages; any other value is treated as a
		// programming error.
		switch (criterion) {
			case CRITERION_NONE : return "CRITERION_NONE";
			case CRITERION_FIRST : return "CRITERION_FIRST";
			case CRITERION_LAST : return "CRITERION_LAST";
			case CRITERION_ALL : return "CRITERION_ALL";
			default : throw new IllegalStateException("unexpected criterion id : " + criterion);
		}
	}

	//spécialisé dans le cas des buffers de getDataCartographie : deux buffers de données sont retournés,
	//un pour les amplitudes et l'autre pour les distances
	@Override
	public synchronized ByteBuffer[] getDataAmpDist(float[] cartoPositions, DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, ByteBuffer[] bufferAmpDist, Job job, int[] triggerLength,
			ResultRequest resRequest) throws AppliException {
		throw new AppliException("not implemented");
	}
}
