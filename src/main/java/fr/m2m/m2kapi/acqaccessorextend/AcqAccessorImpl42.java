package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.errtrace.Trace;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.io.DFile;
import fr.deli.java.util.DresourceBundle;
import fr.deli.jdll.ByteBufferUtil;
import fr.m2m.javax.swing.M2mModalProgressMonitor;
import fr.m2m.m2kapi.acqaccessor.ADSave;
import fr.m2m.m2kapi.acqaccessor.DataSave;
import fr.m2m.m2kapi.datatreatment.Job;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.SwingUtilities;

public class AcqAccessorImpl42 extends AcqAccessorImpl {

	/**
	 * Localised strings for the progress monitor shown by createGridBinFile.
	 */
	private static final DresourceBundle res = DresourceBundle.getBundle(AcqAccessorImpl42.class);

	// -------------------------------------------[performances]-----------------------------------

	// 4 Mo
	private static final int MAPPING_SIZE = 4194304;

	/**
	 * Direction hints for SlidingBuffer.map: FORWARD starts the window at the requested position,
	 * UNKNOWN centres it there, and BACKWARD ends it just after the requested bytes.
	 * getMappingDirection picks one from two consecutive descriptor offsets, and the
	 * three-argument map always uses FORWARD.
	 */
	private static final int MAPPING_DIRECTION_BACKWARD = -1;
	private static final int MAPPING_DIRECTION_UNKNOWN = 0;
	private static final int MAPPING_DIRECTION_FORWARD = 1;

	// Taille de l'entête constante d'un descripteur de tir
	public static final int DESC_SHOT_CONSTANT_HEADER_SIZE = 20;

	// Grille

	// Une cellule : deux long (offset descripteur, offset de la cellule précédente)
	private static final int CELL_SIZE = 16;
	/**
	 * Sentinel for "no trigger" in the descriptor slot and "no older cell" in the link slot of a
	 * grid cell. Offsets written by createGridBinFile are non-negative, and getMappingDirection
	 * rejects any other negative offset.
	 */
	private static final int CELL_NULL_OFFSET = -1;
	/**
	 * Every file of an acquisition is named from the acquisition path joined with this prefix,
	 * followed by a suffix such as desc.xml, desc.bin, data.bin, ad.bin or grid.bin.
	 */
	public static final String PREFIX_FILE_NAME = "acq_";

	/**
	 * Parsed XML description. It gives the shot count, each shot's DataSave and ADSave lists, the
	 * carto axis count, and the lookups from type and idInData to a list index; every descriptor
	 * size and offset computed below depends on it.
	 */
	private ControlDataDescSaveEx acqDesc;

	/**
	 * Channels over the four binary files. open() opens them read-only, and createGridBinFile
	 * temporarily replaces channelGrid with a read-write one while it writes the grid.
	 */
	private FileChannel channelDesc;
	private FileChannel channelGrid;
	private FileChannel channelAD;
	private FileChannel channelData;

	/**
	 * Set once open() has mapped the grid, and cleared by close() before the view is dropped.
	 * getTriggersList checks it before each row and returns null once it is false.
	 */
	private boolean gridFileOpen = false;

	/**
	 * Window over desc.bin. Each positioned read happens inside synchronized(lockDesc), and
	 * close() nulls the window under the same lock, which is why most readers test it for null and
	 * return early.
	 */
	private SlidingBuffer sbDesc;

	/**
	 * Two windows over the same data channel, one per concurrent raw-data fill. A fill reserves
	 * one through lock and nbSlidingDispo and touches only that one.
	 */
	private SlidingBuffer sbData1;
	private SlidingBuffer sbData2;

	/**
	 * Window over ad.bin. Each shot record there holds, per entry, an amplitude short and a
	 * distance short, plus a high-resolution distance short when the acquisition stores one.
	 */
	private SlidingBuffer sbAD;

	/**
	 * Mapped view of grid.bin, null when no grid file exists; initialize and readGridAxis then
	 * return early.
	 */
	private MappedByteBufferLocal mbbGrid;

	/**
	 * Reservation state for sbData1/sbData2: nbSlidingDispo counts the free windows out of two,
	 * and the two flags tell which one is taken. All three are read and written only inside
	 * synchronized(lock), which waiting fills also wait on.
	 */
	boolean sliding1Used = false;
	boolean sliding2Used = false;
	int nbSlidingDispo = 2;
	Object lock = new Object();

	/**
	 * Separate monitors for the descriptor window and the grid view. initialize takes lockDesc
	 * while holding lockGrid when it reads carto coordinates during gap filling.
	 */
	Object lockDesc = new Object();
	Object lockGrid = new Object();

	// ------------------------------------------------------------------

	// Position des offsets primaires :
	private ArrayList<Long>[][] gridRoot; // [row][column]

	// Taille header fichier grille
	private int gridHeaderSize;

	// Nombre de triggers
	private int uLength;

	// Taille unitaire du trigger
	private long uSize;

	// Nombre de tirs
	private int uNbShots;

	// Tableau des tailles de chaque tir
	private int[] uShotsSizes;

	// Indique si support grille en nxp (n lignes et p colonnes) est disponible
	private boolean gridEnabled;

	// Derniers triggers lus
	private ArrayList<AcqAccessor.Trigger> lastTriggersArrayList = null;

	/**
	 * Tolerances expressed in grid steps. getTriggersList widens its search by the ceiling of each
	 * (2 columns, 1 row), getTriggers(float[]) uses them as its fallback radius, and
	 * getDataLostX/Y flag gaps of at least that many steps.
	 */
	private static final double coeffForDataLostX = 2.0;
	private static final double coeffForDataLostY = 1.0;

	// Cellules vides : ne pas écrire de valeurs particulières, seulement avancer dans le buffer
	private boolean skipNullCellData;

	// ------------------------------------------------------------------

	private RandomAccessFile fileAD = null;
	/**
	 * Only this stream's channel is used, as channelData, shared by the two data windows.
	 */
	private FileInputStream fileData = null;
	/**
	 * Opened read-only when the grid exists. createGridBinFile reopens it read-write while writing
	 * and read-only afterwards.
	 */
	private RandomAccessFile fileGrid = null;
	private RandomAccessFile fileDesc = null;

	// Fermer le fichier AD seulement
	private void closeAD() throws IOException {
		closeFile(fileAD, channelAD);
	}

	// Fermer le fichier data seulement
	private void closeData() throws IOException {
		closeFile(fileData, channelData);
	}

	// Fermer le fichier descriptif seulement
	private void closeDesc() throws IOException {
		closeFile(fileDesc, channelDesc);
	}

	// Fermer le fichier Grid seulement
	private void closeGrid() throws IOException {
		closeFile(fileGrid, channelGrid);
	}

	/**
	 * Set on the first out-of-order shot so the detail line is logged once per open(), which
	 * resets it.
	 */
	private boolean exceptionTirMauvaisOrdre = false;

	/**
	 * Closes the channel before its file. A null argument is skipped, so closing a file that was
	 * never opened does nothing.
	 */
	private void closeFile(Closeable f, FileChannel c) throws IOException {
		if (c != null) {
			c.close();
			c = null;
		}
		if (f != null) {
			f.close();
			f = null;
		}
	}

	/**
	 * Closes the AD, data, descriptor and grid files in that order. close() calls it after
	 * releasing the windows and the grid view.
	 */
	public void closeFiles() throws IOException {
		closeAD();
		closeData();
		closeDesc();
		closeGrid();
	}

	/**
	 * configStr is the acquisition directory and must exist. open() then requires desc.bin, ad.bin
	 * and data.bin and throws FileNotFoundException for a missing one; an AppliException from
	 * parsing is rethrown unchecked.
	 */
	public AcqAccessorImpl42(String configStr) throws FileNotFoundException {

		try {
			if (configStr == null) {
				throw new IllegalArgumentException("configStr required!");
			}
			File file = new File(configStr);
			if (!file.exists()) {
				throw new AppliRuntimeException("config does not exist : " + configStr);
			}

			this.configStr = configStr;

			open();
		} catch (AppliException e) {
			throw new AppliRuntimeException(e);
		}
	}

	/**
	 * Each private name getter needs configStr, which close() sets to null, so these throw
	 * IllegalArgumentException once the accessor is closed.
	 */
	private String getXmlDescFileName() {
		if (configStr == null) {
			throw new IllegalArgumentException("configStr required!");
		}
		return AcqAccessorImpl42.geXMLDescFileName(configStr);
	}

	/**
	 * The public builders let callers find the files of an acquisition without opening it. Each
	 * joins the path and PREFIX_FILE_NAME through DFile.addPath, then appends the file suffix.
	 */
	public static String geXMLDescFileName(String acquiPath) {
		String path = DFile.addPath(acquiPath, PREFIX_FILE_NAME);
		return path + "desc.xml";
	}

	private String getBinDescFileName() {
		if (configStr == null) {
			throw new IllegalArgumentException("configStr required!");
		}
		return AcqAccessorImpl42.getBinDescFileName(configStr);
	}

	public static String getBinDescFileName(String acquiPath) {
		String path = DFile.addPath(acquiPath, PREFIX_FILE_NAME);
		return path + "desc.bin";
	}

	private String getBinDataFileName() {
		if (configStr == null) {
			throw new IllegalArgumentException("configStr required!");
		}
		return AcqAccessorImpl42.getBinDataFileName(configStr);
	}

	public static String getBinDataFileName(String acquiPath) {
		String path = DFile.addPath(acquiPath, PREFIX_FILE_NAME);
		return path + "data.bin";
	}

	private String getBinADFileName() {
		if (configStr == null) {
			throw new IllegalArgumentException("configStr required!");
		}
		return AcqAccessorImpl42.getBinADFileName(configStr);
	}

	public static String getBinADFileName(String acquiPath) {
		String path = DFile.addPath(acquiPath, PREFIX_FILE_NAME);
		return path + "ad.bin";
	}

	private String getBinGridFileName() {
		if (configStr == null) {
			throw new IllegalArgumentException("configStr required!");
		}
		return AcqAccessorImpl42.getBinGridFileName(configStr);
	}

	public static String getBinGridFileName(String acquiPath) {
		String path = DFile.addPath(acquiPath, PREFIX_FILE_NAME);
		return path + "grid.bin";
	}

	/**
	 * Descriptor bytes for one shot: the 20-byte constant header, one carto value per axis, then
	 * one 4-byte size per DataSave entry. getDataSize with TYPE_CARTO returns 4, so with 2 axes
	 * and 3 entries the shot takes 20 + 8 + 12 = 40 bytes. open() caches these sizes per shot in
	 * uShotsSizes.
	 */
	private int getBinDescShotSize(int uShotId) throws AppliException {

		int SIZEOF_CARTO = getDataSize(uShotId, DataDesc.TYPE_CARTO);
		int nbCartoAxis = acqDesc.getNbCartoByShot();

		int size = DESC_SHOT_CONSTANT_HEADER_SIZE;
		size += SIZEOF_CARTO * nbCartoAxis;

		// A shot without a DataSave has no size table and ends after its carto values.
		DataSave dataSave = acqDesc.getShotDescSaves(uShotId).getDataSave();
		if (dataSave != null) {
			int nbData = dataSave.getDataDescSavesLength(); // recuperer la liste des donnees du tir
			size += 4 * nbData;
		}
		return size;
	}

	/**
	 * Reads the grid header in the layout createGridBinFile writes: header size, column count and
	 * row count as ints, then per axis a begin, end and step float and a unit id int. It rebuilds
	 * gridAxisTab from this and returns it, or null when no grid is mapped. A column or row count
	 * below 1 throws.
	 */
	public AcqAccessorImpl.GridAxis[] readGridAxis() throws IOException, AppliException {

		if (mbbGrid == null) {
			return null;
		}
		int[] ints = new int[3];
		synchronized (lockGrid) {
			// Lecture Header Grid
			mbbGrid.position(0);
			for (int i = 0; i < ints.length; i++) {
				ints[i] = mbbGrid.getInt();
			}
			gridHeaderSize = ints[0];
			int nbColumns = ints[1];
			if (nbColumns < 1) {
				throw new AppliException("number of columns should be > 0 : " + nbColumns);
			}
			int nbRows = ints[2];
			if (nbRows < 1) {
				throw new AppliException("number of rows should be > 0 : " + nbRows);
			}
			// Only a grid with more than one row has a secondary axis. For a single row, the
			// second axis block holds NaN values and is not read.
			boolean hasTrajSecondaire = nbRows > 1;
			int nbAxis = 1;
			if (hasTrajSecondaire) {
				nbAxis++;
			}
			// Tableau de description des axes:
			gridAxisTab = createGridAxis(nbAxis);
			float[] fs = new float[3];
			for (int i = 0; i < fs.length; i++) {
				fs[i] = mbbGrid.getFloat();
			}
			int[] is = new int[1];
			is[0] = mbbGrid.getInt();
			gridAxisTab[0].setWindow(fs[0], fs[1], fs[2], is[0]);
			if (hasTrajSecondaire) {
				for (int i = 0; i < fs.length; i++) {
					fs[i] = mbbGrid.getFloat();
				}
				is = new int[1];
				is[0] = mbbGrid.getInt();
				gridAxisTab[1].setWindow(fs[0], fs[1], fs[2], is[0]);
			}
		}
		return gridAxisTab;
	}

	/**
	 * Reloads the axes from the grid header. When the criterion is non-zero, it also rebuilds
	 * gridRoot and sets gridEnabled: CRITERION_LAST keeps the newest trigger of each cell,
	 * CRITERION_ALL keeps every chained one (newest first), and any other value throws
	 * IllegalStateException at the first cell. CRITERION_FIRST is rejected up front, and a zero
	 * criterion leaves gridEnabled as it was.
	 */
	@Override
	public void initialize(int criterion) throws AppliException {
		try {
			if (criterion == CRITERION_FIRST) {
				throw new UnsupportedOperationException("Criterion CRITERION_FIRST not yet supported !");
			}
			// Without a grid file nothing is reset: gridRoot, gridAxisTab and gridEnabled keep
			// their previous values.
			if (mbbGrid == null) {
				return;
			}
			// Cleared before reading so a rebuild never mixes with the previous grid.
			gridRoot = null;
			gridAxisTab = null;
			long[] longTab = null;
			boolean grid = false;
			if (criterion != 0) {
				grid = true;
			}

			int[] ints = new int[3];
			synchronized (lockGrid) {
				// Lecture Header Grid
				mbbGrid.position(0);
				for (int i = 0; i < ints.length; i++) {
					ints[i] = mbbGrid.getInt();
				}
				gridHeaderSize = ints[0];
				int nbColumns = ints[1];
				if (nbColumns < 1) {
					throw new AppliException("number of columns should be > 0 : " + nbColumns);
				}
				int nbRows = ints[2];
				if (nbRows < 1) {
					throw new AppliException("number of rows should be > 0 : " + nbRows);
				}
				boolean hasTrajSecondaire = nbRows > 1;
				int nbAxis = 1;
				if (hasTrajSecondaire) {
					nbAxis++;
				}
				// Tableau de description des axes:
				gridAxisTab = createGridAxis(nbAxis);
				float[] fs = new float[3];
				for (int i = 0; i < fs.length; i++) {
					fs[i] = mbbGrid.getFloat();
				}
				int[] is = new int[1];
				is[0] = mbbGrid.getInt();
				gridAxisTab[0].setWindow(fs[0], fs[1], fs[2], is[0]);
				if (hasTrajSecondaire) {
					for (int i = 0; i < fs.length; i++) {
						fs[i] = mbbGrid.getFloat();
					}
					is = new int[1];
					is[0] = mbbGrid.getInt();
					gridAxisTab[1].setWindow(fs[0], fs[1], fs[2], is[0]);
				}

				// Rebuilds gridRoot from the cells stored row-major after the header. A cell
				// holding a trigger plus an older chained one is split across two columns, and an
				// empty cell followed by such a pair takes one of the pair, so triggers that fell
				// into one square spread into a neighbouring gap. fillingCell carries a trigger
				// waiting for the next column and fillNextCol says one is pending; fillNextCol is
				// reset at each row, dropping any trigger still pending at a row end.
				if(grid) {
					
					gridEnabled = true;
					gridRoot = new ArrayList[nbRows][nbColumns]; // tableau des positions des tirs
					Cell currentCell = new Cell();
					Cell fillingCell = new Cell();
					Cell nextCell = new Cell();
					Cell previousCell = new Cell();
					Cell lastCell = new Cell();
					boolean fillNextCol = false;
					// File position of the cell being read. It advances by one cell per column
					// whatever substitution took place, so the physical cell stays aligned with
					// (r, c).
					int gridPosition = gridHeaderSize;
					boolean invertWithPrevious = false;
					boolean forgetPrevious = false;

					// Reconstruction :
					for (int r = 0; r < nbRows; r++) {
						fillNextCol = false;
						for (int c = 0; c < nbColumns; c++) {
							// Lecture du noeud :
							currentCell.read(gridPosition);
							if (invertWithPrevious) {
								currentCell.read((int) currentCell.previousOffset);
								invertWithPrevious = false;
							} else {
								if (forgetPrevious) {
									currentCell.previousOffset = CELL_NULL_OFFSET;
									forgetPrevious = false;
								}
							}
							// For an empty cell, either the pending trigger fills it, or a look at
							// the next column decides whether that column's chained trigger or its
							// own trigger moves here.
							if (currentCell.isEmpty()) {
								// comportement pour combler les trous : s'il a des previous alors
								// copier les données précédentes des cases futures dans les cases vides.
								if (fillNextCol) {
									// remplir une case en regardant la colonne suivante
									currentCell.setEqualTo(fillingCell);
									fillingCell.setEmpty();
									fillNextCol = false;
								} else {
									// pas besoin de remplir si on sort de la dernière colonne
									if (c < nbColumns - 2) {
										// lecture de la colonne suivante pour savoir si on
										// comble ou pas
										nextCell.read(gridPosition + CELL_SIZE);
										if (nextCell.hasPreviousOffset()) {
											// on a trouvé un previous offset, comparons les
											// coordonnées
											previousCell.read((int) nextCell.previousOffset);
											float[] cartoGrid =
													getBinDescShotCartoCoords(nextCell.offsetDescU);
											float[] cartoPrevious =
													getBinDescShotCartoCoords(previousCell.offsetDescU);

											// getClosestCell receives the primary coordinates of
											// the next cell's trigger and of its chained trigger,
											// with column c + 1. A positive result puts the
											// chained trigger here; otherwise the next cell's own
											// trigger moves here, and the next column takes the
											// chained one.
											int closest =
													gridAxisTab[0].getClosestCell(cartoGrid[0],
															cartoPrevious[0], c + 1);
											if (closest > 0) {
												// le précédent est remis sur la grille dans la case vide
												currentCell.offsetDescU = previousCell.offsetDescU;
												currentCell.previousOffset = CELL_NULL_OFFSET;
												forgetPrevious = true;
											} else {
												// la cellule suivante prend la case vide
												currentCell.setEqualTo(nextCell);
												invertWithPrevious = true;
											}
										}
									}
								}
							} else {
								// For an occupied cell with a pending trigger, the pending trigger
								// takes this column and this cell's content becomes pending.
								// fillNextCol stays true, so the shift repeats along the row until
								// an empty cell absorbs the pending trigger or the row ends.
								if (fillNextCol) {
									// permutation avec la cellule de remplissage
									lastCell.setEqualTo(currentCell);
									currentCell.setEqualTo(fillingCell);
									fillingCell.setEqualTo(lastCell);
								} else {

									// For an occupied cell with a chained trigger, one of the pair
									// stays here and the other becomes pending for the next
									// column.
									if (currentCell.hasPreviousOffset()) {
										// pas besoin de remplir si on sort de la dernière colonne
										if (c < nbColumns - 2) {
											fillNextCol = true;
											previousCell.read((int) currentCell.previousOffset);

											float[] cartoGrid =
													getBinDescShotCartoCoords(currentCell.offsetDescU);
											float[] cartoPrevious =
													getBinDescShotCartoCoords(previousCell.offsetDescU);

											int closest =
													gridAxisTab[0].getClosestCell(cartoGrid[0],
															cartoPrevious[0], c);
											// On a positive result, the older chained trigger
											// takes this column and the current one moves right;
											// otherwise the current one stays and the older one
											// moves right.
											if (closest > 0) {
												// on prend d'abord le précédent, le courant remplira
												// la case suivante
												fillingCell.setEqualTo(currentCell);
												currentCell.setEqualTo(previousCell);
											} else {
												// le précédent remplira la case suivante
												fillingCell.setEqualTo(previousCell);
											}
										}
									}
								}
							}

							// critère : dernier trigger
							if (criterion == CRITERION_LAST) {
								ArrayList<Long> ulist = null;
								if (!currentCell.isEmpty()) {
									ulist = new ArrayList<Long>();
									currentCell.addOffsetDescU(ulist);
								}
								gridRoot[r][c] = ulist;
							} else {

								// critère : tous les triggers
								if (criterion == CRITERION_ALL) {

									ArrayList<Long> ulist = null;
									// Si place grille vide, inscription tir null
									if (!currentCell.isEmpty()) {
										ulist = new ArrayList<Long>();
										// Stockage du dernier tir
										currentCell.addOffsetDescU(ulist);

										long previousOffset = currentCell.previousOffset;
										long offsetDescU = CELL_NULL_OFFSET;
										while (previousOffset != CELL_NULL_OFFSET) {
											// Lecture du cell Previous
											mbbGrid.position((int) previousOffset);
											longTab = mbbGrid.get2Long();
											offsetDescU = longTab[0];
											previousOffset = longTab[1];
											ulist.add(new Long(offsetDescU));
										}
									}
									gridRoot[r][c] = ulist;
								} else {
									throw new IllegalStateException("unexpected criterion : "
											+ criterion);
								}
							}
							gridPosition += CELL_SIZE;
						}
					}
				}
			}
				
		} catch (IOException io) {
			throw new AppliException(io);
		}
	}

	/**
	 * In-memory copy of one 16-byte grid cell: the descriptor offset of a trigger, and the file
	 * offset of the cell holding the previous trigger of the same square, -1 meaning none. read
	 * moves the grid view's cursor, so callers hold lockGrid.
	 */
	private class Cell {
		private long offsetDescU;

		private long previousOffset;

		public Cell() {
			this.offsetDescU = CELL_NULL_OFFSET;
			this.previousOffset = CELL_NULL_OFFSET;
		}

		public void read(int gridPosition) throws IOException {
			// Lecture du noeud :
			mbbGrid.position(gridPosition);
			long[] longTab = mbbGrid.get2Long();
			offsetDescU = longTab[0];
			previousOffset = longTab[1];
		}

		public void addOffsetDescU(ArrayList<Long> ulist) {
			ulist.add(new Long(this.offsetDescU));
		}

		/* Indique si la cellule pointe sur une cellule précédente */
		public boolean hasPreviousOffset() {
			// An empty cell reports no predecessor even when its link field is set.
			if (isEmpty()) {
				return false;
			}
			return (previousOffset != CELL_NULL_OFFSET);
		}

		public boolean isEmpty() {
			return (offsetDescU == CELL_NULL_OFFSET);
		}

		public void setEmpty() {
			offsetDescU = CELL_NULL_OFFSET;
			previousOffset = CELL_NULL_OFFSET;
		}

		/**
		 * Copies values rather than the reference, so the scratch cells of initialize stay
		 * independent while content is shuffled between them.
		 */
		public void setEqualTo(Cell cellSrc) {
			this.offsetDescU = cellSrc.offsetDescU;
			this.previousOffset = cellSrc.previousOffset;
		}
	}

	/**
	 * Byte size of a grid-mode fill over a cell rectangle: the per-trigger payload from
	 * getTriggerSize times the number of cells after clamping. Dimension 0 is columns and
	 * dimension 1 is rows; more than two dimensions, or begins and ends of different lengths,
	 * throw.
	 */
	public int getDataSize(int[] begins, int[] ends, AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData) throws AppliException {
		if (!gridEnabled) {
			throw new UnsupportedOperationException("this method must be used with a grid!");
		}
		if (begins.length != ends.length) {
			throw new IllegalStateException("arrays begins,ends should have the same length!");
		}
		int nbDims = begins.length;
		if (nbDims > 2) {
			throw new UnsupportedOperationException("more than 2 dimensions not yet supported : "
					+ nbDims);
		}

		// Protéger begins,ends
		int gridRows = gridRoot.length; // nb de lignes
		int gridColumns = gridRoot[0].length; // nb de colonnes

		int end = 0;
		int begin = 0;
		int nbCells = 1;
		int dimId = 0;
		int dimNbCells = gridColumns;

		// Indices are clamped to the grid. With 10 columns, begin -3 and end 14 become 0 and 9,
		// giving 10 columns; the caller's arrays are not changed here.
		begin = Math.max(0, begins[dimId]);
		begin = Math.min(begin, dimNbCells - 1);
		end = Math.max(0, ends[dimId]);
		end = Math.min(end, dimNbCells - 1);
		nbCells *= (end - begin + 1);

		if (nbDims > 1) {
			dimId = 1;
			dimNbCells = gridRows;
			begin = Math.max(0, begins[dimId]);
			begin = Math.min(begin, dimNbCells - 1);
			end = Math.max(0, ends[dimId]);
			end = Math.min(end, dimNbCells - 1);
			nbCells *= (end - begin + 1);
		}

		// Every cell counts as one trigger, including empty ones, which the grid fill methods pad
		// with filler values. For example, 512 bytes per trigger over 5 × 2 cells gives 5120.
		int size = getTriggerSize(dataRef, shots, shotsRebuiltIdInData);
		size *= nbCells;

		return size;
	}

	/**
	 * Without grid mode, returns the triggers whose middle shot lies within [begins, ends] on each
	 * axis, widened by half a step. They are sorted by descriptor offset and each is tagged with
	 * its middle-shot coordinates; null is returned when none qualify. Carto ranges are first
	 * turned into cell indices, and getTriggersList widens that cell range again before collecting
	 * candidates.
	 */
	public ArrayList<AcqAccessor.Trigger> getTriggers(float[] begins, float[] ends,
			boolean hasTrajSecondaire) throws AppliException {

		int nbDims = begins.length;
		if (nbDims > 2) {
			throw new UnsupportedOperationException("more than 2 dimensions not yet supported : "
					+ nbDims);
		}

		int[] cellBegins = new int[nbDims];
		int[] cellEnds = new int[nbDims];
		for (int i = 0; i < nbDims; i++) {
			cellBegins[i] = gridAxisTab[i].getCloserCellIndex(begins[i]);
			cellEnds[i] = gridAxisTab[i].getCloserCellIndex(ends[i]);
		}

		ArrayList<AcqAccessor.Trigger> list = getTriggersList(cellBegins, cellEnds);
		if (list == null) {
			return null;
		}

		int size = list.size();
		AcqAccessor.Trigger trigger;
		AcqAccessor.Trigger[] tab = new AcqAccessor.Trigger[size];
		list.toArray(tab);
		// Sorting by descriptor offset puts the triggers in file order, so later reads through the
		// forward-placed windows mostly move ahead.
		java.util.Arrays.sort(tab, new CompareTrigger());
		// The same list is reused to collect the triggers that are kept.
		list.clear();

		// Each trigger is located by its middle shot in stored order, uNbShots / 2: order 2 for
		// both 4 and 5 shots.
		int uMiddleShotId = uNbShots / 2;
		long offsetDescMiddleShot = 0;
		float[] cartoCoords = null;

		for (int t = 0; t < size; t++) {

			trigger = tab[t];
			offsetDescMiddleShot = getBinDescShotOrderOffset(trigger.offsetDesc, uMiddleShotId);
			cartoCoords = getBinDescShotCartoCoords(offsetDescMiddleShot);
			// Missing coordinates (no carto axis, or the descriptor window already closed) abandon
			// the whole search.
			if (cartoCoords == null) {
				return null;
			}

			// Flexibilité d'un demi pas
			boolean inArea = true;
			// Half-step slack: with begins 10, ends 20 and a 0.5 step, middle shots from 9.75 to
			// 20.25 are kept.
			for (int i = 0; i < nbDims; i++) {
				double step = gridAxisTab[i].getStep() / 2.0;
				if (cartoCoords[i] < begins[i] - step || cartoCoords[i] > ends[i] + step) {
					inArea = false;
					break;
				}
			}
			if (inArea) {
				// On retient ce trigger
				trigger.middleShotCartoPrimary = cartoCoords[0];
				if (hasTrajSecondaire) {
					trigger.middleShotCartoSecondary = cartoCoords[1];
				}
				list.add(trigger);
			} else {
				// Pas dans la fenêtre : tir supprimé
				list.remove(trigger);
			}
		}
		// An empty result is reported as null rather than an empty list.
		size = list.size();
		if (size < 1) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Orders triggers by ascending descriptor offset. The explicit comparison avoids narrowing a
	 * long difference into an int.
	 */
	private static class CompareTrigger implements Comparator<AcqAccessor.Trigger> {
		public int compare(AcqAccessor.Trigger o1, AcqAccessor.Trigger o2) {

			long off1 = o1.offsetDesc;
			long off2 = o2.offsetDesc;
			if (off1 == off2) {
				return 0;
			} else if (off1 < off2) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Returns a one-element list holding the trigger nearest a single carto point, or null. A
	 * first pass accepts triggers whose middle shot lies within about half a step on each axis. If
	 * none qualifies, a second pass widens the radius to coeffForDataLostX primary steps and
	 * coeffForDataLostY secondary steps, and picks between the nearest trigger below the point and
	 * the nearest at or above it. Grid mode must be off.
	 */
	private ArrayList<AcqAccessor.Trigger> getTriggers(float[] cartoPositions) throws AppliException {
		if (gridEnabled) {
			throw new UnsupportedOperationException("this method must be used without a grid!");
		}
		int nbDims = cartoPositions.length;
		if (nbDims > 2) {
			throw new UnsupportedOperationException("more than 2 dimensions not yet supported : "
					+ nbDims);
		}

		boolean hasTrajSecondaire = nbDims > 1;

		// conversion positions carto => positions cellules :
		int[] cellBegins = new int[nbDims];
		int[] cellEnds = new int[nbDims];
		for (int i = 0; i < nbDims; i++) {
			// Start and end are the same cell; getTriggersList widens it by two columns and one
			// row on each side.
			cellBegins[i] = gridAxisTab[i].getCloserCellIndex(cartoPositions[i]);
			cellEnds[i] = cellBegins[i];
		}
		// Récupère les triggers autour de la position courante
		ArrayList<AcqAccessor.Trigger> list = getTriggersList(cellBegins, cellEnds);
		if (list == null) {
			return null;
		}

		int uMiddleShotId = uNbShots / 2;
		long offsetDescMiddleShot = 0;
		float[] cartoCoords = null;
		AcqAccessor.Trigger trigger = null;
		AcqAccessor.Trigger closerTrigger = null;
		double dx, dy;
		int nbTrig = list.size();
		AcqAccessor.Trigger[] triggers = new AcqAccessor.Trigger[nbTrig];
		triggers = (AcqAccessor.Trigger[]) list.toArray(triggers);
		java.util.Arrays.sort(triggers, new CompareTrigger());

		dx = 0;
		dy = 0;
		float closerPositionPrimary = 0;
		float closerPositionSecondary = 0;
		// The primary half step is enlarged by 1%, so a trigger exactly half a step away still
		// passes: with step 1.0 the limit is 0.505.
		double coeffSecurit = 1.01;
		double stepBal = gridAxisTab[0].getStep();
		double demiStepBal = stepBal / 2.0;
		double endIncr = gridAxisTab[0].getEnd();
		double stepBalComblage = coeffForDataLostX * stepBal;
		double stepIncrComblage = 0.0;
		demiStepBal *= coeffSecurit;
		double demiStepIncr = 0.0;
		if (hasTrajSecondaire) {
			demiStepIncr = gridAxisTab[1].getStep() / 2.0;
			stepIncrComblage = coeffForDataLostY * gridAxisTab[1].getStep();
		}
		// Recherche du trigger le plus proche à moins d'un demi pas
		double lastDx = Double.MAX_VALUE, lastDy = Double.MAX_VALUE;
		for (int iTrig = 0; iTrig < nbTrig; iTrig++) {
			trigger = triggers[iTrig];
			offsetDescMiddleShot = getBinDescShotOrderOffset(trigger.offsetDesc, uMiddleShotId);
			cartoCoords = getBinDescShotCartoCoords(offsetDescMiddleShot);
			dx = Math.abs(cartoPositions[0] - cartoCoords[0]);

			// tolérance doublée en fin d'axe primaire
			double coef = 1.0;
			// Within about half a step of the primary axis end the tolerance doubles, but in this
			// first pass only the one-axis branch uses it.
			if (Math.abs(cartoPositions[0] - endIncr) < demiStepBal) {
				coef = 2.0;
			}

			boolean keepTrigger = false;
			if (hasTrajSecondaire) {
				dy = Math.abs(cartoPositions[1] - cartoCoords[1]);
				if (dx < demiStepBal && dy < demiStepIncr) {
					keepTrigger = true;
				}
			} else if (dx < coef * demiStepBal) {
				keepTrigger = true;
			}

			if (keepTrigger) {
				if (hasTrajSecondaire) {
					// With two axes, a candidate replaces the current best only when it is no
					// farther on either axis, so one closer in x but farther in y does not win. On
					// ties, the later, higher-offset trigger wins.
					if (dx <= lastDx && dy <= lastDy) {
						closerTrigger = trigger;
						closerPositionPrimary = cartoCoords[0];
						closerPositionSecondary = cartoCoords[1];
						lastDx = dx;
						lastDy = dy;
					}
				} else {
					if (dx <= lastDx) {
						closerTrigger = trigger;
						closerPositionPrimary = cartoCoords[0];
						lastDx = dx;
					}
				}
			}
		}

		// Si on n'a pas trouvé de points, on cherche sur une plus large position de tir :
		if (closerTrigger == null) {
			// Fallback: look within the wider radius for the nearest trigger strictly below the
			// point on the primary axis and the nearest at or above it.
			AcqAccessor.Trigger smallCloser = null;
			AcqAccessor.Trigger largeCloser = null;
			double smallLastDx = Double.MAX_VALUE, largeLastDx = Double.MAX_VALUE;
			double smallLastDy = Double.MAX_VALUE, largeLastDy = Double.MAX_VALUE;
			float smallPosPrimary = 0, largePosPrimary = 0;
			float smallPosSecondary = 0, largePosSecondary = 0;
			for (int iTrig = 0; iTrig < nbTrig; iTrig++) {
				trigger = triggers[iTrig];
				offsetDescMiddleShot = getBinDescShotOrderOffset(trigger.offsetDesc, uMiddleShotId);
				cartoCoords = getBinDescShotCartoCoords(offsetDescMiddleShot);
				dx = Math.abs(cartoPositions[0] - cartoCoords[0]);
				double coef = 1.0;
				if (Math.abs(cartoPositions[0] - endIncr) < demiStepBal) {
					coef = 2.0;
				}

				boolean keepTrigger = false;
				if (hasTrajSecondaire) {
					dy = Math.abs(cartoPositions[1] - cartoCoords[1]);
					// Here coef applies on both branches. With step 1.0, the primary radius is
					// 2.0, or 4.0 near the axis end.
					if (dx < coef * stepBalComblage && dy < stepIncrComblage) {
						keepTrigger = true;
					}
				} else {
					if (dx < coef * stepBalComblage) {
						keepTrigger = true;
					}
				}
				if (keepTrigger) {
					if (hasTrajSecondaire) {
						if (cartoCoords[0] < cartoPositions[0]) {
							if (dx <= smallLastDx && dy <= smallLastDy) {
								smallCloser = trigger;
								smallPosPrimary = cartoCoords[0];
								smallPosSecondary = cartoCoords[1];
								smallLastDx = dx;
								smallLastDy = dy;
							}
						}
						if (cartoCoords[0] >= cartoPositions[0]) {
							if (dx <= largeLastDx && dy <= largeLastDy) {
								largeCloser = trigger;
								largePosPrimary = cartoCoords[0];
								largePosSecondary = cartoCoords[1];
								largeLastDx = dx;
								largeLastDy = dy;
							}
						}
					} else {
						if (cartoCoords[0] < cartoPositions[0]) {
							if (dx <= smallLastDx) {
								smallCloser = trigger;
								smallPosPrimary = cartoCoords[0];
								smallLastDx = dx;
							}
						}
						if (cartoCoords[0] >= cartoPositions[0]) {
							if (dx <= largeLastDx) {
								largeCloser = trigger;
								largePosPrimary = cartoCoords[0];
								largeLastDx = dx;
							}
						}
					}
				}
			}
			// on a trouvé deux valeurs de part et d'autre :
			if (smallCloser != null && largeCloser != null) {
				// les deux points doivent être assez proches l'un de l'autre
				if ((largePosPrimary - smallPosPrimary) < stepBalComblage) {
					// On retient la position la plus proche :
					double d1 = Math.abs(largePosPrimary - cartoPositions[0]);
					// Both neighbours must exist and lie less than coeffForDataLostX steps apart;
					// the nearer one wins, and the lower one on a tie. For a point at 10.0 with
					// triggers at 9.2 and 10.9 and step 1.0, the gap 1.7 is under 2.0, and the
					// distances 0.8 and 0.9 pick 9.2.
					double d2 = Math.abs(smallPosPrimary - cartoPositions[0]);
					if (d1 < d2) {
						closerTrigger = largeCloser;
						closerPositionPrimary = largePosPrimary;
						closerPositionSecondary = largePosSecondary;
					} else {
						closerTrigger = smallCloser;
						closerPositionPrimary = smallPosPrimary;
						closerPositionSecondary = smallPosSecondary;
					}
				}
			}
		}
		// A point with no qualifying trigger, or with only one side found in the fallback, yields
		// null.
		if (closerTrigger == null) {
			return null;
		} else {
			// The chosen trigger carries its middle-shot coordinates, which the fill methods write
			// ahead of its data.
			closerTrigger.middleShotCartoPrimary = closerPositionPrimary;
			if (hasTrajSecondaire) {
				closerTrigger.middleShotCartoSecondary = closerPositionSecondary;
			}
			// Mettre dans une liste
			list = new ArrayList<AcqAccessor.Trigger>();
			list.add(closerTrigger);
		}
		return list;
	}

	/**
	 * Bytes of one record in the result buffer: a 4-byte primary coordinate, another 4 bytes when
	 * there is a secondary axis, then the payload. A payload below 1 is returned unchanged so
	 * callers can give up. For example, a 1024-byte payload in 2D gives 1032.
	 */
	private int getLocalizedTriggerSize(AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, boolean is2D) throws AppliException {
		int size = getTriggerSize(dataRef, shots, shotsRebuiltIdInData);
		if (size < 1) {
			return size;
		}
		size += 4;
		if (is2D) {
			size += 4;
		}
		return size;
	}

	/**
	 * Payload bytes per trigger for the requested shots. The element size comes from the first
	 * shot that has the data. In byShot mode the size is the sum of lengths[i] × element size ×
	 * dataLength. Otherwise it is element size × arrayLength (when above 1) × dataLength × the
	 * number of shots, or the number of rebuilt ids when those are given.
	 */
	private int getTriggerSize(AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData) throws AppliException {
		int dataRef_type = dataRef.getType();
		int dataRef_idInData = dataRef.getIdInData();
		int dataRef_dataLength = dataRef.getDataLength();
		int[] lengths = dataRef.getArrayLengths();
		int size = 0;

		int uShotId = shots[0];

		int dataSize = getDataSize(uShotId, dataRef_type, dataRef_idInData, shotsRebuiltIdInData);
		// An element size of 0 comes from AD types absent in a shot, so the other requested shots
		// are tried; if none has the data, the payload is 0.
		if (dataSize == 0) {
			// si 0 alors on parcourt les tirs demandés jusqu'à trouver une taille
			for (int i = 0; i < shots.length; i++) {
				uShotId = shots[i];
				dataSize = getDataSize(uShotId, dataRef_type, dataRef_idInData, shotsRebuiltIdInData);
				if (dataSize > 0) {
					break;
				}
			}
		}
		if (dataSize == 0) {
			return 0;
		}
		if (dataRef.isSetByShot()) {
			for (int i = 0; i < lengths.length; i++) {
				size += dataSize * lengths[i] * dataRef_dataLength;
			}
		} else {
			// For example, 2-byte elements, arrayLength 512, dataLength 1 and three shots give 2 ×
			// 512 × 3 = 3072 bytes.
			size = dataSize;

			int dataRef_arrayLength = 0;
			if (lengths != null) {
				dataRef_arrayLength = lengths[0];
			}
			if (dataRef_arrayLength > 1) {
				size *= dataRef_arrayLength;
			}
			size *= dataRef_dataLength;

			if (shotsRebuiltIdInData == null) {
				size *= shots.length;
			} else {
				size *= getNbTotalShotsRebuilt(shotsRebuiltIdInData);
			}
		}
		return size;
	}

	/**
	 * Total rebuilt ids over all shots; for example, {{1, 2}, {3}} gives 3.
	 */
	private int getNbTotalShotsRebuilt(int[][] shotsRebuiltIdInData) {
		int nb = 0;
		for (int i = 0; i < shotsRebuiltIdInData.length; i++) {
			nb += shotsRebuiltIdInData[i].length;
		}
		return nb;
	}

	/**
	 * Collects every trigger, newest first per cell, from a rectangle of grid cells read straight
	 * from the grid file, so it works without grid mode. The range is widened by
	 * ceil(coeffForDataLostX) columns and ceil(coeffForDataLostY) rows on each side, then clamped.
	 * Returns null when no cell holds a trigger or the grid has been closed.
	 */
	public ArrayList<AcqAccessor.Trigger> getTriggersList(int[] cellBegins, int[] cellEnds)
			throws AppliException {
		ArrayList<AcqAccessor.Trigger> list = null;
		try {
			if (gridEnabled) {
				throw new UnsupportedOperationException("this method must be used without a grid!");
			}
			int nbDims = cellBegins.length;
			int deltaCell = 0;
			for (int dimId = 0; dimId < nbDims; dimId++) {
				int cellMin = 0;
				int cellMax = gridAxisTab[dimId].getNbCells(this) - 1;

				// élargissement de la zone de recherche autour des cellules demandées
				if (dimId == 0) {
					deltaCell = (int) Math.ceil(coeffForDataLostX);
				} else {
					deltaCell = (int) Math.ceil(coeffForDataLostY);
				}

				int cellBegin = cellBegins[dimId] - deltaCell;
				cellBegin = Math.max(cellMin, cellBegin);
				cellBegin = Math.min(cellBegin, cellMax);
				// The caller's cellBegins and cellEnds are overwritten with the widened, clamped
				// range.
				cellBegins[dimId] = cellBegin;

				int cellEnd = cellEnds[dimId] + deltaCell;
				cellEnd = Math.max(cellMin, cellEnd);
				cellEnd = Math.min(cellEnd, cellMax);
				cellEnds[dimId] = cellEnd;
			}

			// s'il n'y a qu'une dimension, une seule ligne (position croisière == 0) :
			int dimId = 0;
			// With one dimension, only row 0 is read.
			int nbColumns = cellEnds[dimId] - cellBegins[dimId] + 1;
			int c0 = cellBegins[dimId];
			int nbRows = 1;
			int r0 = 0;
			int nbColumnsMax = gridAxisTab[0].getNbCells(this);

			if (nbDims == 2) {
				dimId = 1;
				nbRows = cellEnds[dimId] - cellBegins[dimId] + 1;
				r0 = cellBegins[dimId];
			}

			long offsetDescU = CELL_NULL_OFFSET;
			long previousOffset = CELL_NULL_OFFSET;
			AcqAccessor.Trigger trigger = null;
			long[] longTab = null;

			for (int r = 0; r < nbRows; r++) {
				if (!gridFileOpen) {
					return null;
				}
				synchronized (lockGrid) {

					for (int c = 0; c < nbColumns; c++) {

						// Cell (r0 + r, c0 + c) lies at header + (row × columns + column) × 16;
						// with a 60-byte header and 100 columns, row 1 column 5 is at 1740. The
						// variable is then reused as the cursor along the cell's chain.
						previousOffset =
								gridHeaderSize + (((r0 + r) * nbColumnsMax) + (c0 + c)) * CELL_SIZE;
						// Reads the cell, then each older cell its link points to, until the link
						// is -1; empty slots add nothing.
						do {
							// Lecture du cell :
							mbbGrid.position((int) previousOffset);
							longTab = mbbGrid.get2Long();

							offsetDescU = longTab[0];
							previousOffset = longTab[1];
							if (offsetDescU != CELL_NULL_OFFSET) {
								trigger = new AcqAccessor.Trigger();
								trigger.offsetDesc = offsetDescU;
								if (list == null) {
									list = new ArrayList<AcqAccessor.Trigger>();
								}
								list.add(trigger);
							}
						} while (previousOffset != CELL_NULL_OFFSET);
					}
				}
			}
			return list;
		} catch (IOException ioe) {
			throw new AppliException(
					"java.lang.IOException : problem in fr.m2m.m2kapi.acqaccessorextend.AcqAccessor.getTriggersList() : "
							+ ioe);
		} catch (OutOfMemoryError e) {
			// Memory exhaustion while growing the list is reported as an AppliException, like an
			// I/O failure.
			throw new AppliException(
					"java.lang.OutOfMemoryError : problem in fr.m2m.m2kapi.acqaccessorextend.AcqAccessor.getTriggersList() : "
							+ e);
		}
	}

	/**
	 * Grid-mode fill of a cell rectangle; begins and ends are clamped, then the data type picks
	 * the filler. Coder values use a NaN float filler, amplitude/distance go through fillDataAD,
	 * and carto goes through fillDataCarto. Every other type goes through fillData with a short
	 * filler of 1, or Short.MAX_VALUE for delay and CF XY data; TFM types use an int filler.
	 */
	public boolean fillData(int[] begins, int[] ends, AcqAccessorImpl.DataRef dataRef, int[] shots,
			ByteBuffer buffer, boolean trig2d) throws AppliException {
		if (!gridEnabled) {
			throw new UnsupportedOperationException("this method must be used with a grid!");
		}
		if (begins.length != ends.length) {
			throw new IllegalStateException("arrays begins,ends should have the same length!");
		}
		if (buffer == null || buffer.capacity() <= 0) {
			throw new IllegalStateException("ByteBuffer must be allocated!");
		}
		int nbDims = begins.length;
		if (nbDims > 2) {
			throw new UnsupportedOperationException(
					"more than 2 dimensions not yet supported!");
		}
		int dataRef_type = dataRef.getType();
		int dataRef_idInData = dataRef.getIdInData();
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();
		// Protéger begins,ends
		int gridRows = gridRoot.length; // nb de lignes
		int gridColumns = gridRoot[0].length; // nb de colonnes

		int dimId = 0;
		int dimNbCells = gridColumns;
		// begin verification
		begins[dimId] = Math.max(0, begins[dimId]);
		// Unlike getDataSize, this clamping writes into the caller's arrays.
		begins[dimId] = Math.min(begins[dimId], dimNbCells - 1);
		// end verification
		ends[dimId] = Math.max(0, ends[dimId]);
		ends[dimId] = Math.min(ends[dimId], dimNbCells - 1);
		if (nbDims > 1) {
			dimId = 1;
			dimNbCells = gridRows;
			// begin verification
			begins[dimId] = Math.max(0, begins[dimId]);
			begins[dimId] = Math.min(begins[dimId], dimNbCells - 1);
			// end verification
			ends[dimId] = Math.max(0, ends[dimId]);
			ends[dimId] = Math.min(ends[dimId], dimNbCells - 1);
		}
		// For example, clamped columns 2..6 and rows 0..1 give 5 columns starting at 2 and 2 rows
		// starting at 0.
		int columns = ends[0] - begins[0] + 1;
		int firstColumn = begins[0];
		int rows = 1;
		int firstRow = 0;
		if (nbDims == 2) {
			rows = ends[1] - begins[1] + 1;
			firstRow = begins[1];
		}
		boolean fixedSize = false;
		// Cleared by the TFM cases so the filler is written as a 4-byte int instead of a 2-byte
		// short.
		boolean particularShort = true;

		// Remplissage du buffer par les datas (ADS, DATA, CARTO :)
		switch (dataRef_type) {
			case DataDesc.TYPE_CODER:
				if (dataRef_idInData != 0) {
					throw new AppliException("dataRef.idInData should be equal to 0 : "
							+ dataRef_idInData);
				}
				if (dataRef_dataLength != 1) {
					throw new AppliException("dataRef.dataLength should be equal to 1 : "
							+ dataRef_dataLength);
				}
				if (dataRef_idInArray < 0) {
					throw new AppliException("dataRef.idInArray should be specified : "
							+ dataRef_idInArray);
				}
				if (!dataRef.isArrayLengthDefined()) {
					throw new AppliException("dataRef.arrayLengths should be defined !");
				}
				fixedSize = fillData(columns, rows, firstColumn, firstRow, dataRef, shots, buffer,
						new Float(Float.NaN));
				break;
			case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
			case DataDesc.TYPE_PIC_RESULT_DISTANCE:
				fixedSize =
						fillDataAD(columns, rows, firstColumn, firstRow, dataRef, shots, buffer);
				break;
			case DataDesc.TYPE_CARTO:
				fixedSize =
						fillDataCarto(columns, rows, firstColumn, firstRow, dataRef, shots, buffer);
				break;
			case DataDesc.TYPE_TFM:
			case DataDesc.TYPE_TFM_ECHO_DYN_X:
			case DataDesc.TYPE_TFM_ECHO_DYN_Y:
			case DataDesc.TYPE_TFM_PROFILE:
				particularShort = false; // pas de break : suite dans le cas par défaut
			default:
				short particularValue = 1;
				// Delay and CF XY data use Short.MAX_VALUE as their "no value" marker; other types
				// use 1.
				if (dataRef_type == DataDesc.TYPE_DELAY_SOMMESYNCHRO || dataRef_type == DataDesc.TYPE_CF_DATA_XY) {
					particularValue = Short.MAX_VALUE;
				}
				if (dataRef_idInData < 0) {
					throw new AppliException("dataRef.idInData should be specified : "
							+ dataRef_idInData);
				}
				if (dataRef_dataLength != 1) {
					throw new AppliException("dataRef.dataLength should be equal to 1 : "
							+ dataRef_dataLength);
				}
				if (dataRef_idInArray < 0) {
					throw new AppliException("dataRef.idInArray should be specified : "
							+ dataRef_idInArray);
				}
				if (!dataRef.isArrayLengthDefined()) {
					throw new AppliException("dataRef.arrayLengths should be defined !");
				}
				Object particular = new Short(particularValue);
				if (!particularShort) {
					particular = new Integer(particularValue);
				}
				fixedSize = fillData(columns, rows, firstColumn, firstRow, dataRef, shots, buffer,
						particular);
				break;
		}
		return fixedSize;
	}

	/**
	 * Grid-mode amplitude or distance fill. Cell by cell in row-major order, it writes
	 * shots.length × nbData shorts. An empty cell gets 1 for amplitude or Short.MAX_VALUE for
	 * distance. A cell holding several triggers keeps, per value, the highest amplitude or the
	 * lowest distance among them.
	 */
	private boolean fillDataAD(int columns, int rows, int firstColumn, int firstRow, AcqAccessorImpl.DataRef dataRef,
			int[] shots, ByteBuffer buffer) throws AppliException {
		int dataRef_idInData = dataRef.getIdInData();
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();
		boolean dataRef_isAmplitude = dataRef.isAmplitude();
		int mdDesc = MAPPING_DIRECTION_UNKNOWN;
		if (dataRef_idInData < 0) {
			throw new AppliException("dataRef.idInData should be specified : " + dataRef_idInData);
		}
		if (dataRef_dataLength < 0) {
			throw new AppliException("dataRef.dataLength should be specified : "
					+ dataRef_dataLength);
		}
		if (dataRef_idInArray > -1) {
			throw new AppliException("dataRef.idInArray should be equal to -1 : "
					+ dataRef_idInArray);
		}
		if (dataRef.isArrayLengthDefined()) {
			throw new AppliException("dataRef.arrayLengths should not be defined !");
		}
		int nbData = dataRef_dataLength;
		int[] numShot = new int[1];
		int firstPhysicalShotId = 0;
		int shotOrderInTrigger = 0;
		long offset1 = -1;
		long offsetRC = CELL_NULL_OFFSET;
		long previousOffsetRC = CELL_NULL_OFFSET;
		long offset = 0;
		// For example, 2 shots × 3 values give 6 filler shorts, 12 bytes per empty cell.
		short particularValueNoMeasure = dataRef_isAmplitude ? (short) 1 : Short.MAX_VALUE;
		short[] particularsValues = new short[shots.length * nbData];
		int nbPartVal = particularsValues.length;
		int bytesData = 2 * nbPartVal;
		for (int i = 0; i < nbPartVal; i++) {
			particularsValues[i] = particularValueNoMeasure;
		}
		// Writes are relative to the buffer position, starting at 0; the buffer must hold rows ×
		// columns cells.
		buffer.clear();
		ArrayList<Long> ulist = null;
		for (int r = 0; r < rows; r++) {
			previousOffsetRC = CELL_NULL_OFFSET;
			for (int c = 0; c < columns; c++) {

				ulist = gridRoot[firstRow + r][firstColumn + c];

				if (ulist == null) {
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer, buffer.position());
					buffer.position(buffer.position() + bytesData);
				} else {
					// Plusieurs triggers dans la cellule : on retient l'amplitude maximum
					// ou la distance minimum
					short amplitude = 0, distance = 0;
					short distanceHR = 0; // Distance Haute Résolution
					// High-resolution distance presence is checked on shot 0 only. When present,
					// every AD entry is three shorts instead of two.
					boolean dhr = (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0); // recherche de l'existence au premier tir
					int nbUs = ulist.size();
					for (int u = 0; u < nbUs; u++) {
						// Ulist a un sens inverse, le trigger recherché en premier est le dernier à
						// être arrivé, ensuite l'avant dernier et ainsi de suite.
						offsetRC = getCellOffsetDescU(ulist, u);
						// The direction from the previous descriptor offset in this row places the
						// window ahead of the next read; the first occupied cell of a row centres
						// it.
						mdDesc = getMappingDirection(previousOffsetRC, offsetRC);
						previousOffsetRC = offsetRC;
						synchronized (lockDesc) {
							if (sbDesc == null) {
								return false;
							}
							// Position descripteur tirs
							if (!sbDesc.isMapped(offsetRC, 4)) {
								// The map covers the whole trigger (uSize) in that direction.
								sbDesc.map(offsetRC, -1, (int) uSize, mdDesc);
							}
							sbDesc.positionAbs(offsetRC);
							firstPhysicalShotId = sbDesc.getInt();
						}

						for (int s = 0; s < shots.length; s++) {

							// Order of the requested shot counted from the trigger's first
							// physical shot, wrapping around. With 4 shots, first shot 2 and
							// requested shot 1, the order is (4 + 1 - 2) % 4 = 3, and the offset
							// sums the descriptor sizes of shots 2, 3 and 0.
							shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
							int offsetLocal = 0;
							for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
								int numShotLocal = firstPhysicalShotId + offLocal;
								if (numShotLocal >= uNbShots) {
									numShotLocal = numShotLocal - uNbShots;
								}
								offsetLocal += uShotsSizes[numShotLocal];
							}
							offset = offsetRC + offsetLocal;
							// controle numShot dans le bon ordre, si pas ok, recherche du shot dans le
							// trigger
							synchronized (lockDesc) {
								if (sbDesc == null) {
									return false;
								}

								if (!sbDesc.isMapped(offset, 20)) {
									sbDesc.map(offset, -1, -1);
								}
								sbDesc.positionAbs(offset);
								numShot[0] = sbDesc.getInt();
								// If the shot read there is not the requested one, the trigger's
								// shots are walked one by one from its start, stepping by the size
								// of each shot read. A found shot is logged once as out of order;
								// a missing one throws.
								if (numShot[0] != shots[s]) {
									boolean shotFind = false;
									offsetLocal = 0;
									// attention ceci peut etre très lourd
									for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
										offset = offsetRC + offsetLocal;
										if (!sbDesc.isMapped(offset, 20)) {
											sbDesc.map(offset, -1, -1);
										}
										sbDesc.positionAbs(offset);
										numShot[0] = sbDesc.getInt();
										if (numShot[0] == shots[s]) {
											break;
										}
										offsetLocal += uShotsSizes[numShot[0]];
									}
									if (numShot[0] == shots[s]) {
										shotFind = true;
										if (!exceptionTirMauvaisOrdre) {
											exceptionTirMauvaisOrdre = true;
											boolean removeMask = false;
											if (!Trace.isLogging(8)) {
												Trace.addLogMask(8);
												removeMask = true;
											}
											Trace
													.logDetail("Tirs dans le désordre lors de la relecture fichier : "
															+ configStr);
											if (removeMask) {
												Trace.removeLogMask(8);
											}
										}
									} else {
										shotFind = false;
									}
									if (!shotFind) {
										String mess = "Valeur erronée dans le fichier, tir attendu : "
												+ shots[s] + " , lu : " + numShot[0];
										throw new AppliException(mess);
									}
								}
								sbDesc.getLong();   // offsetDeltaRC;
								// After the int shot number, the descriptor holds two longs; the
								// second is the shot's offset in ad.bin.
								offset1 = sbDesc.getLong(); //offsetAD;
								if (dhr) {
									// Skips idInData entries of 3 or 2 shorts; for example,
									// idInData 4 without high resolution gives 16 bytes.
									offset1 += (long) (dataRef_idInData * 2 * 3);
									if (!sbAD.isMapped(offset1, nbData * 6)) {
										sbAD.map(offset1, -1, -1, 0);
									}
								} else {
									offset1 += (long) (dataRef_idInData * 2 * 2);
									if (!sbAD.isMapped(offset1, nbData * 4)) {
										sbAD.map(offset1, -1, -1, 0);
									}
								}
								sbAD.positionAbs(offset1);
								for (int d = 0; d < nbData; d++) {

									amplitude = sbAD.getShort();
									distance = sbAD.getShort();
									if (dhr) {
										distanceHR = sbAD.getShort();
									}

									short extremum;
									if (dataRef_isAmplitude) {
										// The cell's first trigger writes its value. Later
										// triggers read back what is already in that slot and keep
										// the extremum.
										if (u == 0){
											extremum = amplitude;
										} else {
											int position = buffer.position();
											extremum = buffer.getShort(position);
											extremum = getMaximumAmplitude(extremum, amplitude);
										}

									} else {
										if (u == 0) {
											extremum = distance;
										} else {
											int position = buffer.position();
											extremum = buffer.getShort(position);
											extremum = getMinimumDistance(extremum, distance);
										}
									}
									buffer.putShort(extremum);
								}
							}
						}
						// Every trigger but the last steps back one cell's worth, so the next
						// trigger meets the same slots; for example, 2 shots × 3 values step back
						// 12 bytes.
						if (u < nbUs - 1) {
							int position = buffer.position();
							buffer.position(position - (shots.length * nbData) * 2);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Grid-mode carto fill. For the newest trigger of each cell, it writes dataLength floats per
	 * requested shot, taken from that shot's carto values starting at index idInData; empty cells
	 * get NaN floats.
	 */
	private boolean fillDataCarto(int columns, int rows, int firstColumn, int firstRow,
			AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer buffer) throws AppliException {
		int dataRef_idInData = dataRef.getIdInData();
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();
		int mdDesc = MAPPING_DIRECTION_UNKNOWN;

		if (dataRef_idInData < 0) {
			throw new AppliException("dataRef.idInData should be specified : " + dataRef_idInData);
		}
		if (dataRef_dataLength < 0) {
			throw new AppliException("dataRef.dataLength should be specified : "
					+ dataRef_dataLength);
		}
		if (dataRef_idInArray > -1) {
			throw new AppliException("dataRef.idInArray should be equal to -1 : "
					+ dataRef_idInArray);
		}
		if (dataRef.isArrayLengthDefined()) {
			throw new AppliException("dataRef.arrayLengths should not be defined !");
		}
		int SIZEOF_CARTO = getDataSize(17);
		// Carto values sit right after the 20-byte header; with 4-byte values and idInData 1, the
		// read starts 24 bytes into the shot.
		int offsetData = DESC_SHOT_CONSTANT_HEADER_SIZE + SIZEOF_CARTO
				* dataRef_idInData;
		int dataSize = SIZEOF_CARTO * dataRef_dataLength;
		int numShot = -1;
		int firstPhysicalShotId = 0;
		int shotOrderInTrigger = 0;
		long offsetRC = 0;
		long previousOffsetRC = CELL_NULL_OFFSET;
		long offset = 0;

		int nbData = dataRef_dataLength;
		float[] particularsValues = new float[shots.length * nbData];
		int nbPartVal = particularsValues.length;
		int bytesData = SIZEOF_CARTO * nbPartVal;
		for (int i = 0; i < nbPartVal; i++) {
			particularsValues[i] = Float.NaN;
		}
		buffer.clear();
		for (int r = 0; r < rows; r++) {
			previousOffsetRC = CELL_NULL_OFFSET;
			for (int c = 0; c < columns; c++) {

				// Only the newest trigger (index 0) of a cell is used here.
				offsetRC = getGridRootOffsetDescU(firstRow + r, firstColumn + c, 0);

				if (offsetRC == CELL_NULL_OFFSET) {
					// Si pas de tir écrire valeurs hors champ
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer, buffer.position());
					buffer.position(buffer.position() + bytesData);
				} else {

					mdDesc = getMappingDirection(previousOffsetRC, offsetRC);
					previousOffsetRC = offsetRC;
					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						// Position descripteur tirs
						if (!sbDesc.isMapped(offsetRC, 4)) {
							sbDesc.map(offsetRC, -1, (int) uSize, mdDesc);
						}
						sbDesc.positionAbs(offsetRC);
						firstPhysicalShotId = sbDesc.getInt();
					}

					for (int s = 0; s < shots.length; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShotLocal = firstPhysicalShotId + offLocal;
							if (numShotLocal >= uNbShots) {
								numShotLocal = numShotLocal - uNbShots;
							}
							offsetLocal += uShotsSizes[numShotLocal];
						}
						offset = offsetRC + offsetLocal;
						// controle numShot dans le bon ordre, si pas ok, recherche du shot dans le
						// trigger
						synchronized (lockDesc) {
							if (sbDesc == null) {
								return false;
							}
							if (!sbDesc.isMapped(offset, 4)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							numShot = sbDesc.getInt();
						}
						if (numShot != shots[s]) {
							boolean shotFind = false;
							offsetLocal = 0;
							// attention ceci peut etre très lourd
							for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
								offset = offsetRC + offsetLocal;
								if (!sbDesc.isMapped(offset, 20)) {
									sbDesc.map(offset, -1, -1);
								}
								sbDesc.positionAbs(offset);
								numShot = sbDesc.getInt();
								if (numShot == shots[s]) {
									break;
								}
								offsetLocal += uShotsSizes[numShot];
							}
							if (numShot == shots[s]) {
								shotFind = true;
								if (!exceptionTirMauvaisOrdre) {
									exceptionTirMauvaisOrdre = true;
									boolean removeMask = false;
									if (!Trace.isLogging(8)) {
										Trace.addLogMask(8);
										removeMask = true;
									}
									Trace
											.logDetail("Tirs dans le désordre lors de la relecture fichier : "
													+ configStr);
									if (removeMask) {
										Trace.removeLogMask(8);
									}
								}
							} else {
								shotFind = false;
							}
							if (!shotFind) {
								String mess = "Valeur erronée dans le fichier, tir attendu : "
										+ shots[s] + " , lu : " + numShot;
								throw new AppliException(mess);
							}
						}
						// Position des coordonnées carto demandées
						offset = offset + offsetData;
						// The floats are copied one by one from the window into the buffer.
						synchronized (lockDesc) {
							if (!sbDesc.isMapped(offset, dataSize)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							for (int d = 0; d < nbData; d++) {
								buffer.putFloat(sbDesc.getFloat());
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only carto has a size independent of the shot; other types need the shot overload and throw
	 * here.
	 */
	public int getDataSize(int type) throws AppliException {
		if (type != DataDesc.TYPE_CARTO) {
			throw new IllegalArgumentException(
					"missing argument uShotId for this type (call other method getDataSize() with this argument) : "
							+ type);
		}
		return getDataSize(-1, type, 0, null);
	}

	public int getDataSize(int uShotId, int type) throws AppliException {
		return getDataSize(uShotId, type, 0, null);
	}

	/**
	 * Element byte size of one data item of a shot. Carto is 4. AD types return 0 when the shot
	 * lacks them, so callers can try another shot; other types throw DataNotFoundException when
	 * missing. The size comes from the class type of the matching DataDescSave.
	 */
	public int getDataSize(int uShotId, int type, int idInData, int[][] shotsRebuiltIdInData)
			throws AppliException {
		int size = 0;
		int id = -1;
		int classType = -1;
		// With rebuilt ids, the first id of the first shot replaces idInData, so rebuilt data is
		// sized by its first element.
		if (shotsRebuiltIdInData != null) {
			idInData = shotsRebuiltIdInData[0][0];
		}
		String typeStr = DataDesc.getTypeStr(type);
		if (type != DataDesc.TYPE_CARTO && idInData < 0) {
			throw new IllegalArgumentException("idInData required for type " + typeStr
					+ ", please check the source parameters");
		}

		switch (type) {
			case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
			case DataDesc.TYPE_PIC_RESULT_DISTANCE:
			case DataDesc.TYPE_PIC_RESULT_DISTANCE_HD:

				id = acqDesc.getADSaveDataDescSaveId(uShotId, type, idInData);
				// A missing AD entry is reported as size 0 rather than an error.
				if (id < 0) {
					return 0;
				}
				classType =
						acqDesc.getShotDescSaves(uShotId).getADSave().getDataDescSaves(id).getClassType();
				break;
			case DataDesc.TYPE_CARTO:
				return 4;
			default:

				id = acqDesc.getDataSaveDataDescSaveId(uShotId, type, idInData);
				if (id < 0) {
					throw new DataNotFoundException("element DataDescSaves[" + idInData
							+ "] not found for type " + typeStr);
				}
				classType =
						acqDesc.getShotDescSaves(uShotId).getDataSave().getDataDescSaves(id).getClassType();
				break;
		}
		size = DataDesc.getDataSize(classType);

		return size;
	}

	/**
	 * Grid-mode raw data fill. For each cell in row-major order and each requested shot, it copies
	 * length elements from data.bin at the shot's data offset, or writes filler values when the
	 * cell or the shot has no data. Only the newest trigger of a cell is read.
	 */
	private boolean fillData(int columns, int rows, int firstColumn, int firstRow,
			AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer buffer, Object particularValue)
			throws AppliException {
		try {

			if (particularValue == null) {
				throw new IllegalArgumentException("particularValue required!");
			}
			int nbShots = shots.length;
			boolean byShot = dataRef.isSetByShot();
			int dataRef_type = dataRef.getType();
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_idInArray = dataRef.getIdInArray();
			int[] lengths = dataRef.getArrayLengths();
			int lns = lengths.length;
			int SIZEOF_CARTO = getDataSize(17);
			int uShotId = shots[0];
			int SIZEOF_DATA =
					getDataSize(uShotId, dataRef_type, dataRef_idInData, null);
			int nbCartoAxis = acqDesc.getNbCartoByShot();
			int[] numShot = new int[1];
			int firstPhysicalShotId = 0;
			int shotOrderInTrigger = 0;
			long[] offsets = new long[2];
			long offsetRC = 0;
			long offset = 0;
			byte[] particularValueBytes = null;
			if (particularValue instanceof Float) {
				float f = ((Float) particularValue).floatValue();
				int i = Float.floatToIntBits(f);
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(i);
			} else if (particularValue instanceof Short) {
				short s = ((Short) particularValue).shortValue();
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(s);
			} else if (particularValue instanceof Integer) {
				int s = ((Integer) particularValue).intValue();
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(s);
			} else {
				throw new AppliException("particular value type not supported!");
			}
			// The limit starts at 0 and grows by exactly the bytes about to be written, so each
			// put and each channel read stops at the end of the current chunk. The buffer's
			// capacity must hold the whole rectangle.
			buffer.clear();
			buffer.limit(0);

			// Remplissage du buffer à la suite, le buffer contient
			// la représentation binaire des données triées en fonction
			// de l'ordre croissant de l'axe primaire puis de l'axe croisiere.
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < columns; c++) {
					offsetRC = getGridRootOffsetDescU(firstRow + r, firstColumn + c, 0);
					if (offsetRC == CELL_NULL_OFFSET) {
						// Tir Null, remplissage des données par valeur particulière,
						// ou simple saut si demandé
						if (!byShot && skipNullCellData) {
							// With skipNullCellData and one length for all shots, an empty cell
							// just advances by lengths[0] × element size bytes without writing,
							// leaving whatever the buffer held.
							int size = lengths[0] * SIZEOF_DATA;
							buffer.limit(buffer.limit() + size);
							buffer.position(buffer.position() + size);
						} else {
							// Otherwise, one filler element is written per value of each shot;
							// per-shot lengths give each shot its own count.
							for (int i = 0; i < nbShots; i++) {
								int length = 0;
								if (byShot) {
									length = lengths[i];
								} else {
									length = lengths[0];
								}
								int dataSize = length * SIZEOF_DATA;
								buffer.limit(buffer.limit() + dataSize);
								for (int d = 0; d < length; d++) {
									buffer.put(particularValueBytes);
								}
							}
						}
					} else {
						synchronized (lockDesc) {
							// Position descripteur tirs
							if (!sbDesc.isMapped(offsetRC, 4)) {
								sbDesc.map(offsetRC, -1, -1);
							}
							sbDesc.positionAbs(offsetRC);
							firstPhysicalShotId = sbDesc.getInt();
						}

						for (int s = 0; s < nbShots; s++) {
							shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
							int offsetLocal = 0;
							for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
								int numShotLocal = firstPhysicalShotId + offLocal;
								if (numShotLocal >= uNbShots) {
									numShotLocal = numShotLocal - uNbShots;
								}
								offsetLocal += uShotsSizes[numShotLocal];
							}
							offset = offsetRC + offsetLocal;
							// controle numShot dans le bon ordre, si pas ok, recherche du shot dans le
							// trigger
							synchronized (lockDesc) {
								if (!sbDesc.isMapped(offset, 20)) {
									sbDesc.map(offset, -1, -1);
								}
								sbDesc.positionAbs(offset);
								numShot[0] = sbDesc.getInt();
								if (numShot[0] != shots[s]) {
									boolean shotFind = false;
									offsetLocal = 0;
									// attention ceci peut etre très lourd
									for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
										offset = offsetRC + offsetLocal;
										if (!sbDesc.isMapped(offset, 20)) {
											sbDesc.map(offset, -1, -1);
										}
										sbDesc.positionAbs(offset);
										numShot[0] = sbDesc.getInt();
										if (numShot[0] == shots[s]) {
											break;
										}
										offsetLocal += uShotsSizes[numShot[0]];
									}
									if (numShot[0] == shots[s]) {
										shotFind = true;
										if (!exceptionTirMauvaisOrdre) {
											exceptionTirMauvaisOrdre = true;
											boolean removeMask = false;
											if (!Trace.isLogging(8)) {
												Trace.addLogMask(8);
												removeMask = true;
											}
											Trace
													.logDetail("Tirs dans le désordre lors de la relecture fichier : "
															+ configStr);
											if (removeMask) {
												Trace.removeLogMask(8);
											}
										}
									} else {
										shotFind = false;
									}
									if (!shotFind) {
										String mess = "Valeur erronée dans le fichier, tir attendu : "
												+ shots[s] + " , lu : " + numShot[0];
										throw new AppliException(mess);
									}
								}
								// The first long is the shot's data offset in data.bin, the second
								// its offset in ad.bin.
								offsets[0] = sbDesc.getLong();
								offsets[1] = sbDesc.getLong();
							}
							// Index of the requested entry among the shot's DataSave entries, used
							// to walk the size table.
							int id = acqDesc.getDataSaveDataDescSaveId(numShot[0], dataRef_type,
									dataRef_idInData);
							int thisDataSize = 0;
							int previousDataSize = 0;
							synchronized (lockDesc) {
								// tailles des données du tir, après l'entête et les coordonnées carto
								long position = (offset + DESC_SHOT_CONSTANT_HEADER_SIZE)
												+ SIZEOF_CARTO * nbCartoAxis;
								// The size table after the header and carto values is summed up to
								// that index to find where the entry starts within the shot's data
								// block.
								if (!sbDesc.isMapped(position, (id + 1) * 4)) {
									sbDesc.map(position, -1, -1);
								}
								sbDesc.positionAbs(position);
								for (int j = 0; j < id; j++) {
									previousDataSize += sbDesc.getInt();
								}
								thisDataSize = sbDesc.getInt();
							}
							int ln = 0;
							if (lns > 1) {
								ln = lengths[s];
							} else {
								ln = lengths[0];
							}
							// A size below 1 means the shot stored nothing for this entry, so
							// filler is written instead.
							if (thisDataSize < 1) {
								buffer.limit(buffer.limit() + SIZEOF_DATA * ln);
								for (int d = 0; d < ln; d++) {
									buffer.put(particularValueBytes);
								}
							} else {
								// For example, earlier entries of 1000 and 600 bytes, 2-byte
								// elements and idInArray 10 start the read at offset + 1620; the
								// read fills exactly the bytes added to the limit.
								int offsetData = previousDataSize + SIZEOF_DATA * dataRef_idInArray;
								channelData.position(offsets[0] + offsetData);
								buffer.limit(buffer.limit() + SIZEOF_DATA * ln);
								channelData.read(buffer);
							}
						}
					}
				}
			}
			return false;
		} catch (IOException e) {
			throw new AppliException(e);
		}
	}

	/**
	 * Builds grid.bin from scratch: a 60-byte header, nbRows × nbColumns cells of two longs, then
	 * an overflow area of one cell per trigger. Each trigger goes to the cell of its middle shot's
	 * carto coordinates; when the cell already holds one, the old pair moves to the overflow area
	 * and the cell keeps the newest trigger plus a link to it. Triggers outside the grid are
	 * skipped. The file is then reopened read-only with mbbGrid left null, so initialize and
	 * readGridAxis on this instance return early afterwards.
	 */
	public void createGridBinFile(AcqAccessorImpl.GridAxis[] cartoAxisTab, float[] minMaxX,
			float[] minMaxY, boolean waitFrameEnable) throws AppliException {
		final int MIN = 0;
		final int MAX = 100;
		M2mModalProgressMonitor mpm = null;
		if (waitFrameEnable) {
			mpm = new M2mModalProgressMonitor(ApplicationServeur.getApplication().getMainComponent(), res
					.getString("modalProgressMonitorTitle"), "", res
					.getString("modalProgressMonitorMessage"), MIN, MAX);
			mpm.setMillisToDecideToPopup(1000);
			mpm.setMillisToPopup(10);
			mpm.setIndeterminate(false);
			mpm.setButtonCancel(false);
			mpm.setProgress(0);
			final M2mModalProgressMonitor mpm_inner = mpm;
			// When called off the event dispatch thread, the monitor's waitEnd is queued on that
			// thread while this one builds the grid.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mpm_inner.waitEnd();
					}
				});
			}
		}

		try {
			// Header bytes: 3 ints, two axis blocks of 3 floats and an int, and two min/max float
			// pairs, giving 12 + 32 + 16 = 60; this is checked after writing.
			final int HEADER_SIZE = 60; // Taille programmée du header
			if (channelGrid != null) {
				channelGrid.close();
			}
			// The old view is dropped and the file deleted, so the grid is rewritten at its new
			// size.
			if (mbbGrid != null) {
				mbbGrid = null;
			}
			File gridFile = new File(getBinGridFileName());
			if (gridFile.exists()) {
				gridFile.delete(); // pour etre certain qu'il sera bien recree
			}
			closeGrid();
			fileGrid = new RandomAccessFile(gridFile, "rw");
			channelGrid = fileGrid.getChannel();

			int uMiddleShotId = uNbShots / 2;
			long offsetDescMiddleShot = 0;
			float[] cartoCoords = null;
			// An open-ended primary axis ends at the middle-shot coordinate of the last trigger.
			if (cartoAxisTab[0].getEnd() == Double.POSITIVE_INFINITY) {
				offsetDescMiddleShot = getBinDescShotOrderOffset(uLength - 1, uMiddleShotId);
				cartoCoords = getBinDescShotCartoCoords(offsetDescMiddleShot);
				cartoAxisTab[0].setEnd(cartoCoords[0]);
			}
			int nbCartoAxis = acqDesc.getNbCartoByShot();
			// The caller must pass one axis per stored carto coordinate, and at most two.
			if (nbCartoAxis != cartoAxisTab.length) {
				throw new IllegalStateException("nbCartoAxis and steps.length should have the same value!");
			}
			if (nbCartoAxis > 2) {
				throw new IllegalStateException("can't support more than 2 cartographic axis at this time!");
			}
			// Taille grille : une seule ligne sans trajectoire secondaire
			boolean hasTrajSecondaire = nbCartoAxis > 1;
			int nbColumns = cartoAxisTab[0].getNbCells(this);
			int nbRows = 1;
			if (hasTrajSecondaire) {
				nbRows = cartoAxisTab[1].getNbCells(this);
			}
			// A row count of Integer.MAX_VALUE abandons the build: the channel is closed and the
			// new file deleted, leaving no grid.
			if (nbRows == Integer.MAX_VALUE) {
				channelGrid.close();
				mbbGrid = null;
				channelGrid = null;
				gridFile = new File(getBinGridFileName());
				if (gridFile.exists()) {
					gridFile.delete();
				}
				return;
			}
			// For example, 100 columns, 1 row and 1000 triggers give 60 + 1600 + 16000 = 17660
			// bytes. The overflow area lets every trigger push one older cell out.
			int sizeToAllocateInMemory = HEADER_SIZE + (nbRows * nbColumns) * CELL_SIZE + uLength * CELL_SIZE;
			mbbGrid = new MappedByteBufferLocal();
			// Mapping read-write extends the new file to the mapped size.
			mbbGrid.allocate(channelGrid, sizeToAllocateInMemory, FileChannel.MapMode.READ_WRITE);
			// Sizeof header
			mbbGrid.putInt(HEADER_SIZE);
			// Taille de la grille
			mbbGrid.putInt(nbColumns);
			mbbGrid.putInt(nbRows);
			// Primary axis
			GridAxis axis = cartoAxisTab[0];
			mbbGrid.putFloat((float) axis.getBegin());
			mbbGrid.putFloat((float) axis.getEnd());
			mbbGrid.putFloat((float) axis.getStep());
			mbbGrid.putInt(axis.getUnitId());
			// Secondary axis
			if (hasTrajSecondaire) {
				axis = cartoAxisTab[1];
				mbbGrid.putFloat((float) axis.getBegin());
				mbbGrid.putFloat((float) axis.getEnd());
				mbbGrid.putFloat((float) axis.getStep());
				mbbGrid.putInt(axis.getUnitId());
			} else {
				mbbGrid.putFloat(Float.NaN);
				mbbGrid.putFloat(Float.NaN);
				mbbGrid.putFloat(Float.NaN);
				mbbGrid.putInt(0);
			}
			// Min Max Primary axis
			if (minMaxX != null) {
				mbbGrid.putFloat(minMaxX[0]);
				mbbGrid.putFloat(minMaxX[1]);
			} else {
				mbbGrid.putFloat(-Float.MAX_VALUE);
				mbbGrid.putFloat(Float.MAX_VALUE);
			}
			// Min Max Secondary axis
			if (minMaxY != null && hasTrajSecondaire) {
				mbbGrid.putFloat(minMaxY[0]);
				mbbGrid.putFloat(minMaxY[1]);
			} else {
				mbbGrid.putFloat(-Float.MAX_VALUE);
				mbbGrid.putFloat(Float.MAX_VALUE);
			}
			int headerBytesWritten = mbbGrid.position();
			if (headerBytesWritten != HEADER_SIZE) {
				throw new IllegalStateException("problem writting header!");
			}
			// FIN DU HEADER

			mbbGrid.reset2Long(nbRows, nbColumns, CELL_NULL_OFFSET);
			mbbGrid.force(); // force l'écriture dans le fichier

			// La grille est un tableau de cellules.
			// Une cellule est un couple de positions long (16 octets) :
			// la premiere contient l'adresse offsetDescU du trigger positionné,
			// la seconde contient l'adresse d'une cellule précédente (ou CELL_NULL_OFFSET)
			// qui permet de retrouver les triggers précédents tombés dans la même case.
			// Ce chaînage sert au critère "tous les triggers".
			long offsetDescU = 0;
			long offsetGrid = CELL_NULL_OFFSET;
			long previousOffset = CELL_NULL_OFFSET;
			long offset0 = CELL_NULL_OFFSET;
			long offset1 = CELL_NULL_OFFSET;
			int row = 0;
			int column = 0;
			// The overflow area begins right after the cells, where reset2Long left the cursor.
			long offsetPosition = mbbGrid.position();
			int indiceCell = 0;
			long[] longTab = null;

			// localiser les triggers sur la grille
			for (int i = 0; i < uLength; i++) {

				// All triggers share the descriptor size uSize, so trigger i starts at i × uSize;
				// for example, 360 for trigger 3 with uSize 120.
				offsetDescU = i * uSize;
				offsetDescMiddleShot = getBinDescShotOrderOffset(i, uMiddleShotId);
				cartoCoords = getBinDescShotCartoCoords(offsetDescMiddleShot);

				column = cartoAxisTab[0].getCellIndex(this, cartoCoords[0]);
				if (column < 0 || column > nbColumns - 1) {
					continue;
				}
				if (nbRows > 1) {
					row = cartoAxisTab[1].getCellIndex(this, cartoCoords[1]);
					if (row < 0 || row > nbRows - 1) {
						continue;
					}
				}
				// The row stays 0 with a single axis.
				offsetGrid = HEADER_SIZE + ((row * nbColumns) + column) * CELL_SIZE;
				// Lecture du noeud :
				mbbGrid.position((int) offsetGrid);
				longTab = mbbGrid.get2Long();
				offset0 = longTab[0];
				offset1 = longTab[1];
				// Si pas de tir à la position actuelle, remplir sans effort
				previousOffset = CELL_NULL_OFFSET;
				// For example, with triggers 0 and 5 in one cell: after trigger 0 the cell is (0,
				// -1); at trigger 5 that pair moves to overflow slot k, and the cell becomes (5 ×
				// uSize, offset of slot k).
				if (offset0 != CELL_NULL_OFFSET) {
					// Ecriture de l'ancienne cellule à la suite de la grille
					previousOffset = offsetPosition + indiceCell * CELL_SIZE;

					mbbGrid.position((int) previousOffset);
					mbbGrid.put2Long(offset0, offset1);
					indiceCell++;
				}

				// Ecriture offsets :
				mbbGrid.position((int) offsetGrid);
				mbbGrid.put2Long(offsetDescU, previousOffset);
				if (waitFrameEnable) {
					mpm.setProgress((int) (100.0 * (i + 1) / uLength));
				}
			}
			// Forced so the written cells are on disk before the file is reopened read-only.
			if (mbbGrid != null) {
				if (mbbGrid.capacity() != 0) {
					mbbGrid.force();
				}
				mbbGrid = null;
			}
			closeGrid();
			fileGrid = new RandomAccessFile(gridFile, "r");
			channelGrid = fileGrid.getChannel();
		} catch (Exception e) {
			throw new AppliException(e);
		} finally {
			if (waitFrameEnable) {
				mpm.close();
				mpm = null;
			}
		}
	}

	/**
	 * Converts a trigger index to a descriptor offset: index × uSize.
	 */
	private long getBinDescShotOrderOffset(int uId, int shotOrder) throws AppliException {
		long offsetDescU = uId * uSize;
		return getBinDescShotOrderOffset(offsetDescU, shotOrder);
	}

	/**
	 * Walks the trigger's shots in stored order from its start, stepping by the descriptor size of
	 * each shot number read, and returns the offset at the requested order. Returns 0 once the
	 * descriptor window is closed.
	 */
	private long getBinDescShotOrderOffset(long offsetDescU, int shotOrder) throws AppliException {
		if (uSize == 0) {
			throw new IllegalStateException("uSize not computed!");
		}
		int numShot = -1;
		int uShotSize = 0;
		// Localiser offset du tir à l'ordre demandé :
		// on ajoute les tailles successives des descripteurs tirs
		for (int i = 0; i < uNbShots; i++) {
			synchronized (lockDesc) {
				if (sbDesc == null) {
					return 0;
				}
				if (!sbDesc.isMapped(offsetDescU, 4)) {
					sbDesc.map(offsetDescU, -1, -1);
				}
				sbDesc.positionAbs(offsetDescU);
				numShot = sbDesc.getInt();
			}
			if (i == shotOrder) {
				return offsetDescU;
			}
			// Steps by the size of the shot actually stored there, which may differ from the shot
			// of the same acquisition number.
			uShotSize = getBinDescShotSize(numShot);
			offsetDescU += uShotSize;
		}
		// An order outside 0..uNbShots-1 is never reached and ends here.
		throw new AppliException("offsetDescU not found for shot order " + shotOrder + " at offset "
				+ offsetDescU + " (trigger " + offsetDescU / uSize + ")");
	}

	// Récupération des coordonnées carto (principale et croisière) pour un tir
	private float[] getBinDescShotCartoCoords(long offsetDesc) throws AppliException {

		// Reads one float per carto axis right after the 20-byte header of the shot at offsetDesc.
		// Returns null with no carto axes or once the descriptor window is closed.
		int nbCartoAxis = acqDesc.getNbCartoByShot();
		if (nbCartoAxis < 1) {
			return null;
		}
		offsetDesc += DESC_SHOT_CONSTANT_HEADER_SIZE;
		float[] cartoCoords = new float[nbCartoAxis];
		synchronized (lockDesc) {
			if (sbDesc == null) {
				return null;
			}
			if (!sbDesc.isMapped(offsetDesc, 4)) { // Position du début du tag carto
				sbDesc.map(offsetDesc, -1, -1);
			}
			sbDesc.positionAbs(offsetDesc);
			for (int i = 0; i < nbCartoAxis; i++) {
				cartoCoords[i] = sbDesc.getFloat();
			}
			return cartoCoords;
		}
	}

	// Liste des tailles de chaque donnée du tir situé à offsetDesc
	private int[] getBinDescShotDataSizes(int uShotId, long offsetDesc) throws AppliException {

		// Reads the shot's size table: one int per DataSave entry after the header and carto
		// values. Returns null when there are no carto axes or the shot has no DataSave.
		int nbCartoAxis = acqDesc.getNbCartoByShot();
		if (nbCartoAxis < 1) {
			return null;
		}
		DataSave dataSave = acqDesc.getShotDescSaves(uShotId).getDataSave();
		if (dataSave == null) {
			return null;
		}
		int nbData = dataSave.getDataDescSavesLength();
		int SIZEOF_CARTO = getDataSize(17);
		// Sauter l'entête et les coordonnées carto
		offsetDesc += DESC_SHOT_CONSTANT_HEADER_SIZE;
		offsetDesc += SIZEOF_CARTO * nbCartoAxis;
		int[] dataSizes = new int[nbData];
		synchronized (lockDesc) {
			if (!sbDesc.isMapped(offsetDesc, 4)) {
				sbDesc.map(offsetDesc, -1, -1);
			}
			sbDesc.positionAbs(offsetDesc);
			for (int i = 0; i < nbData; i++) {
				dataSizes[i] = sbDesc.getInt();
			}
		}
		return dataSizes;
	}

	// Pour une donnée, récupérer la taille à l'intérieur d'un tir
	public int getBinDescShotDataSize(int uShotId, long offsetDesc, int dataTypeId, int idInData)
			throws AppliException {
		// Picks the table entry matching the type and idInData. A missing table throws
		// AppliException; a missing entry throws AccessorException.
		int[] dataSizes = getBinDescShotDataSizes(uShotId, offsetDesc);
		if (dataSizes == null) {
			throw new AppliException("sizes not found for DataDescSave elements");
		}
		int id = acqDesc.getDataSaveDataDescSaveId(uShotId, dataTypeId, idInData);
		if (id < 0) {
			throw new AccessorException("data not found for type "
					+ DataDesc.getTypeStr(dataTypeId));
		}
		return dataSizes[id];
	}

	/**
	 * Loads the description and opens the files: desc.bin, ad.bin and data.bin must exist, and
	 * grid.bin is optional. Descriptor sizes come from the XML and the trigger count from the file
	 * length; a length that is not a whole number of triggers throws InconsistentFileAccessor.
	 */
	private void open() throws AppliException, FileNotFoundException {
		exceptionTirMauvaisOrdre = false;
		// 1: lecture taille unitaire tabulation descripteurs
		String fileName = getBinDescFileName();
		File file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException("file does not exist : " + fileName);
		}
		fileName = getXmlDescFileName();
		acqDesc =
				(ControlDataDescSaveEx) ControlDataDescSaveEx.createFromXmlFile(fileName);
		// uShotsSizes must be filled before uSize and before any offset walk, which all read it.
		uNbShots = acqDesc.getShotDescSavesLength();
		uShotsSizes = new int[uNbShots];
		for (int i = 0; i < uShotsSizes.length; i++) {
			uShotsSizes[i] = getBinDescShotSize(i);
		}

		uSize = 0;	// taille unitaire dans tabulation descripteurs
		for (int i = 0; i < uNbShots; i++) {
			uSize += uShotsSizes[i];
		}
		File fileD = new File(getBinDescFileName());
		long len = fileD.length();

		// For example, uSize 120 and a 12000-byte file give 100 triggers; 12010 bytes fail the
		// check below.
		uLength = (int) (len / uSize);  	// nbTrigger = tailleFichierDescr / uSize

		if (uLength * uSize != fileD.length()) {
			throw new InconsistentFileAccessor("the size of file <" + fileD.getName()
					+ "> is not correct (not modulo)");
		}
		fileName = getBinDescFileName();
		try {
			closeDesc();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		fileDesc = new RandomAccessFile(file, "r");

		channelDesc = fileDesc.getChannel();

		// 2: lecture grille
		fileName = getBinGridFileName();
		file = new File(fileName);
		// Without grid.bin, channelGrid stays unset and no grid view is created.
		if (file.exists()) {
			try {
				closeGrid();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileGrid = new RandomAccessFile(file, "r");
			channelGrid = fileGrid.getChannel();
		}
		// 3: AD
		fileName = getBinADFileName();
		file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException("file does not exist : " + fileName);
		}
		try {
			closeAD();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fileAD = new RandomAccessFile(file, "r");
		channelAD = fileAD.getChannel();
		// 4: DATA
		fileName = getBinDataFileName();
		file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException("file does not exist : " + fileName);
		}
		try {
			closeData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fileData = new FileInputStream(file);
		channelData = fileData.getChannel();
		// sliding buffer
		try {
			if (channelAD != null) {
				// Each window holds up to MAPPING_SIZE bytes copied from its channel and is filled
				// on first access.
				sbAD = new SlidingBuffer(channelAD, MAPPING_SIZE);
			}

			if (channelDesc != null) {
				sbDesc = new SlidingBuffer(channelDesc, MAPPING_SIZE);
			}

			if (channelGrid != null) {
				// The whole grid file is mapped read-only from offset 0, in windows of at most
				// maxSize.
				mbbGrid = new MappedByteBufferLocal();
				mbbGrid.allocate(channelGrid, (int) channelGrid.size(), FileChannel.MapMode.READ_ONLY);
				gridFileOpen = true;
			}

			if (channelData != null) {
				sbData1 = new SlidingBuffer(channelData, MAPPING_SIZE);
				sbData2 = new SlidingBuffer(channelData, MAPPING_SIZE);
			}
		} catch (IOException e) {
			throw new AppliException(e);
		}
	}

	/**
	 * Forces and drops the grid view, closes the windows and files, and clears configStr, after
	 * which the name getters throw.
	 */
	@Override
	public void close() throws AppliException {
		try {
			if (mbbGrid != null) {
				if (mbbGrid.capacity() != 0) {
					mbbGrid.force();
				}
				// gridFileOpen is cleared before the view is nulled under lockGrid, so
				// getTriggersList stops at its next row check.
				gridFileOpen = false;
				synchronized (lockGrid) {
					mbbGrid = null;
				}
			}
			if (sbDesc != null) {
				// Nulled under lockDesc, so readers inside that lock see either the open window or
				// null.
				synchronized (lockDesc) {
					sbDesc.close();
					sbDesc = null;
				}
			}
			// Both data windows share channelData, so closing the first closes the channel for
			// both. Closing an already closed channel, as the second window and closeFiles do,
			// returns at once.
			if (sbData1 != null) {
				sbData1.close();
				sbData1 = null;
			}

			if (sbData2 != null) {
				sbData2.close();
				sbData2 = null;
			}

			if (sbAD != null) {
				sbAD.close();
				sbAD = null;
			}
			closeFiles();
		} catch (IOException e) {
			throw new AppliException(e);
		} finally {
			configStr = null;
			// Mapped buffers release their mapping only when collected, so a low-priority thread
			// asks for collection and finalization.
			Thread t = new Thread(new Runnable() {
				public void run() {
					System.gc();
					System.runFinalization();
					System.gc();
				}
			});
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}

	public int getNbCartographicPositionsStored() {
		return acqDesc.getNbCartoByShot();
	}

	/**
	 * Debug entry point: opens a fixed acquisition, builds a one-axis grid with a progress
	 * monitor, and exits with 0 on success or 1 on any error.
	 */
	public static void main(String[] args) {

		int exitCode = 0;
		try {
			System.setProperty("fr.deli.jdll.JDll",
					"c:/multi2000/native/delicomponents/JDll/Debug/JDll.dll");
			AcqAccessorImpl42 accessor = (AcqAccessorImpl42) new AcqAccessorImpl42(
					"C:/multi2000/dataInOut/a_dbg_131.m2k/acq_files");
			System.out.println("============== start debug");
			long time = System.currentTimeMillis();
			boolean createGridBinFile = true;
			System.out.println("createGridBinFile == true");
			GridAxis[] cartoAxisTab = createGridAxis(1);
			GridAxis axis = cartoAxisTab[0];
			axis.setWindow(0, 2000, 0.004, 2);
			accessor.createGridBinFile(cartoAxisTab, null, null, true);
			accessor.close();
			time = System.currentTimeMillis() - time;
			System.out.println("done in " + time + " ms");

		} catch (AppliException ae) {
			ae.printStackTrace();
			exitCode = 1;
		} catch (Exception e) {
			e.printStackTrace();
			exitCode = 1;
		} catch (Error er) {
			er.printStackTrace();
			exitCode = 1;
		} finally {
			if (exitCode == 0) {
				System.out.println("\n---------- terminated normally");
			} else {
				System.out.println("\n---------- terminated with error : " + exitCode);
			}
			System.exit(exitCode);
		}
	}

	/**
	 * Dispatcher for the non-grid getData calls: checks the data reference per type and calls the
	 * matching filler with its filler value. An empty trigger list returns true without touching
	 * the buffer. An AccessorException from the checks makes the calling getData return null, and
	 * unlisted types throw UnsupportedOperationException.
	 */
	private boolean fillData(AcqAccessorImpl.DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
			ByteBuffer buffer, ArrayList<AcqAccessor.Trigger> triggers, boolean hasTrajSecondaire, Job job,
			AcqAccessor.ResultRequest resRequest) throws AccessorException, AppliException {
		if (triggers == null || triggers.size() == 0) {
			return true;
		}
		boolean fixedSize = false;
		buffer.clear();
		int dataRef_type = dataRef.getType();
		int dataRef_idInData = dataRef.getIdInData();
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();

		// Remplissage du buffer par les datas (ADS, DATA, CARTO :)
		switch (dataRef_type) {
			case DataDesc.TYPE_CODER:
				if (dataRef_idInData != 0) {
					throw new AccessorException("idInData should be equal to 0 : "
							+ dataRef_idInData);
				}

				if (dataRef_dataLength != 1) {
					throw new AccessorException("dataLength should be equal to 1 : "
							+ dataRef_dataLength);
				}
				if (dataRef_idInArray < 0) {
					throw new AccessorException("idInArray should be specified : "
							+ dataRef_idInArray);
				}
				if (!dataRef.isArrayLengthDefined()) {
					throw new AppliException("dataRef.arrayLengths should be defined !");
				}
				fixedSize =
						fillData(dataRef, shots, buffer, new Float(Float.NaN), triggers,
								hasTrajSecondaire, job, resRequest);
				break;
			case DataDesc.TYPE_ASCAN_SOMME:
			case DataDesc.TYPE_ASCAN_ELEM:
			case DataDesc.TYPE_ASCAN_VISU_ACQUI:
				// With rebuilt ids, the id comes per shot from shotsRebuiltIdInData, so a missing
				// idInData is accepted.
				if (dataRef_idInData < 0 && shotsRebuiltIdInData == null) {
					throw new AccessorException("idInData should be specified : "
							+ dataRef_idInData);
				}
				if (dataRef_dataLength != 1) {
					throw new AccessorException("dataLength should be equal to 1 : "
							+ dataRef_dataLength);
				}
				if (dataRef_idInArray < 0) {
					throw new AccessorException("idInArray should be specified : "
							+ dataRef_idInArray);
				}
				if (!dataRef.isArrayLengthDefined()) {
					throw new AppliException("dataRef.arrayLengths should be defined !");
				}
				// The A-scan filler is 2; rebuilt ids select the variant that reads several
				// entries per shot.
				if (shotsRebuiltIdInData == null) {
					fixedSize =
							fillData(dataRef, shots, buffer, new Short((short) 2), triggers,
									hasTrajSecondaire, job, resRequest);
				} else {
					fixedSize =
							fillData_rebuild(dataRef, shots, shotsRebuiltIdInData, buffer,
									new Short((short) 2), triggers, hasTrajSecondaire, job, resRequest);
				}
				break;
			case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
			case DataDesc.TYPE_PIC_RESULT_DISTANCE:
			case DataDesc.TYPE_PIC_RESULT_DISTANCE_HD:
				if (shotsRebuiltIdInData == null) {
					fixedSize =
							fillDataAD(dataRef, shots, buffer, triggers, hasTrajSecondaire, resRequest);
				} else {
					fixedSize =
							fillDataAD_rebuild(dataRef, shots, shotsRebuiltIdInData, buffer, triggers,
									hasTrajSecondaire, job, resRequest);
				}
				break;
			case DataDesc.TYPE_CARTO:
				fixedSize =
						fillDataCarto(dataRef, shots, buffer, triggers, hasTrajSecondaire, resRequest);
				break;
			case DataDesc.TYPE_ALARM_INSTRUMENTED:
			case DataDesc.TYPE_TFM:
			case DataDesc.TYPE_TFM_ECHO_DYN_X:
			case DataDesc.TYPE_TFM_ECHO_DYN_Y:
			case DataDesc.TYPE_TFM_PROFILE:
			case DataDesc.TYPE_PROFILE:
				fixedSize =
						fillData(dataRef, shots, buffer, new Short((short) 2), triggers, hasTrajSecondaire,
								job, resRequest);
				break;
			case DataDesc.TYPE_CF_DATA_XY:
				if (dataRef_idInData < 0 && shotsRebuiltIdInData == null) {
					throw new AccessorException("idInData should be specified : "
							+ dataRef_idInData);
				}
				if (dataRef_dataLength != 1) {
					throw new AccessorException("dataLength should be equal to 1 : "
							+ dataRef_dataLength);
				}
				if (dataRef_idInArray < 0) {
					throw new AccessorException("idInArray should be specified : "
							+ dataRef_idInArray);
				}
				if (!dataRef.isArrayLengthDefined()) {
					throw new AppliException("dataRef.arrayLengths should be defined !");
				}
				if (shotsRebuiltIdInData == null) {
					fixedSize =
							fillData(dataRef, shots, buffer, new Short((short) 1), triggers,
									hasTrajSecondaire, job, resRequest);
				} else {
					fixedSize =
							fillData_rebuild(dataRef, shots, shotsRebuiltIdInData, buffer,
									new Short((short) 1), triggers, hasTrajSecondaire, job, resRequest);
				}
				break;
			default:
				throw new UnsupportedOperationException("type not yet supported : "
						+ dataRef_type);
		}
		return fixedSize;
	}

	/**
	 * Two-buffer variant used by getDataAmpDist: amplitudes go to buffer[0] and distances to
	 * buffer[1].
	 */
	private boolean fillData(AcqAccessorImpl.DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
			ByteBuffer[] buffer, ArrayList<AcqAccessor.Trigger> triggers, boolean hasTrajSecondaire, Job job,
			AcqAccessor.ResultRequest resRequest) throws AccessorException, AppliException {
		if (triggers == null || triggers.size() == 0) {
			return true;
		}
		boolean fixedSize = false;
		dataRef.getType();
		dataRef.getIdInData();
		dataRef.getDataLength();
		dataRef.getIdInArray();

		// Remplissage des buffers amplitude / distance
		if (shotsRebuiltIdInData == null) {
			fixedSize =
					fillDataAD(dataRef, shots, buffer, triggers, hasTrajSecondaire, resRequest);
		} else {
			fixedSize =
					fillDataAD_rebuild(dataRef, shots, shotsRebuiltIdInData, buffer, triggers,
							hasTrajSecondaire, job, resRequest);
		}
		return fixedSize;
	}

	/**
	 * Non-grid amplitude or distance fill. Each trigger record holds its primary coordinate, its
	 * secondary one when present, then nbData shorts per requested shot. All writes use an
	 * explicit index, so the buffer position is not used.
	 */
	private boolean fillDataAD(AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer buffer,
			ArrayList<AcqAccessor.Trigger> triggersList, boolean hasTrajSecondaire,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		try {
			int nbErreur = 0;
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_dataLength = dataRef.getDataLength();
			int dataRef_idInArray = dataRef.getIdInArray();
			boolean dataRef_isAmplitude = dataRef.isAmplitude();
			boolean idByShot = dataRef.isIdByShot();
			int[] tabIdInData = dataRef.getIdInDataTab();
			// With ids by shot, the first shot's id is validated, and each shot uses its own id
			// when its AD offset is computed.
			if (idByShot) {
				dataRef_idInData = tabIdInData[0];
			}
			if (dataRef_idInData < 0) {
				throw new AppliException("dataRef.idInData should be specified : " + dataRef_idInData);
			}
			if (dataRef_dataLength < 0) {
				throw new AppliException("dataRef.dataLength should be specified : "
						+ dataRef_dataLength);
			}
			if (dataRef_idInArray > -1) {
				throw new AppliException("dataRef.idInArray should be equal to -1 : "
						+ dataRef_idInArray);
			}
			if (dataRef.isArrayLengthDefined()) {
				throw new AppliException("dataRef.arrayLengths should not be defined !");
			}
			int nbData = dataRef_dataLength;
			// Holds one AD entry: amplitude, distance and, when the acquisition stores it,
			// high-resolution distance.
			short[] ss = new short[nbData * 2];
			if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
				ss = new short[nbData * 3];
			}
			int firstPhysicalShotId = 0;
			int shotOrderInTrigger = 0;
			long offset1 = -1;
			long offsetDescU = 0;
			long offset = 0;
			int id = 0;
			short particularValueNoMeasure = dataRef_isAmplitude ? (short) 1 : Short.MAX_VALUE;
			int nbShot = shots.length;
			short[] particularsValues = new short[nbShot * nbData];
			int nbPartVal = particularsValues.length;
			for (int i = 0; i < nbPartVal; i++) {
				particularsValues[i] = particularValueNoMeasure;
			}
			AcqAccessor.Trigger trigger = null;
			AcqAccessor.Trigger[] triggers = null;
			int trigSize = triggersList.size();
			if (trigSize == 0) {
				return false;
			}
			triggers = new AcqAccessor.Trigger[trigSize];

			triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
			// Byte offset of the entry inside the shot's AD record; for example, idInData 3 gives
			// 12 bytes, or 18 with high-resolution distance.
			long startOffset = dataRef_idInData * 2 * 2;
			if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
				startOffset = dataRef_idInData * 2 * 3;
			}
			float[] middleShotCartoPrimary = new float[1];
			float[] middleShotCartoSecondary = new float[1];
			int triggersLength = triggers.length;
			int index = 0;
			for (int i = 0; i < triggersLength; i++) {
				trigger = (AcqAccessor.Trigger) triggers[i];
				// Passes record index i, the trigger and uSize to the result request.
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
				middleShotCartoPrimary[0] = trigger.middleShotCartoPrimary;
				ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer, index);
				index += 4;
				if (hasTrajSecondaire) {
					middleShotCartoSecondary[0] = trigger.middleShotCartoSecondary;
					ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer, index);
					index += 4;
				}
				offsetDescU = trigger.offsetDesc;
				// A trigger with no descriptor offset gets filler shorts for every requested
				// value.
				if (offsetDescU == CELL_NULL_OFFSET) {
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer, index);
					index += 2 * nbPartVal;
				} else {
					// Position descripteur tirs
					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						if (!sbDesc.isMapped(offsetDescU, 4)) {
							sbDesc.map(offsetDescU, -1, -1);
						}
						sbDesc.positionAbs(offsetDescU);
						firstPhysicalShotId = sbDesc.getInt();
					}
					int decalShotManquant = 0;
					boolean badShot = false;
					for (int s = 0; s < nbShot; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						badShot = false;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShot = firstPhysicalShotId + offLocal;
							if (numShot >= uNbShots) {
								numShot = numShot - uNbShots;
							}
							offsetLocal += uShotsSizes[numShot];
						}
						offset = offsetDescU + offsetLocal + 0;
						// controle numShot dans le bon ordre, si pas ok, recherche du shot dans le
						// trigger
						int numShot = 0;
						synchronized (lockDesc) {
							if (!sbDesc.isMapped(offset, 20)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							numShot = sbDesc.getInt();
							if (numShot != shots[s]) {
								boolean shotFind = false;
								offsetLocal = 0;
								// attention ceci peut etre très lourd
								for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
									offset = offsetDescU + offsetLocal;
									if (!sbDesc.isMapped(offset, 20)) {
										sbDesc.map(offset, -1, -1);
									}
									sbDesc.positionAbs(offset);
									numShot = sbDesc.getInt();
									if (numShot == shots[s]) {
										break;
									}
									offsetLocal += uShotsSizes[numShot];
								}
								if (numShot == shots[s]) {
									shotFind = true;
									if (!exceptionTirMauvaisOrdre) {
										exceptionTirMauvaisOrdre = true;
										boolean removeMask = false;
										if (!Trace.isLogging(8)) {
											Trace.addLogMask(8);
											removeMask = true;
										}
										Trace
												.logDetail("Tirs dans le désordre lors de la relecture fichier : "
														+ configStr);
										if (removeMask) {
											Trace.removeLogMask(8);
										}
									}
								} else {
									shotFind = false;
								}
								if (!shotFind) {
									String mess = "Valeur erronée dans le fichier, tir attendu : "
											+ shots[s] + " , lu : " + numShot;
									// Up to ten unmatched shots are printed and skipped; the
									// eleventh throws.
									if (++nbErreur > 10) {
										throw new AppliException(mess);
									}
									System.out.println(mess);
									continue;
								}
							}

							if (idByShot) {
								startOffset = tabIdInData[s] * 2 * (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0 ? 3 : 2);
							}
							// The AD record is read only when the shot has an AD list long enough
							// for startOffset; otherwise ss becomes 1 and Short.MAX_VALUE.
							if (acqDesc.getShotDescSaves(numShot).getADSave() != null) {
								if (acqDesc.getShotDescSaves(numShot).getADSave().getDataDescSavesLength() * 2 > startOffset
										&& !badShot) {
									sbDesc.getLong(); //offsetDeltaRC
									offset1 = sbDesc.getLong(); //offsetAD
									offset1 += startOffset;
									if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
										if (!sbAD.isMapped(offset1, 6)) {
											sbAD.map(offset1, -1, -1);
										}
										sbAD.positionAbs(offset1);
										ss[0] = sbAD.getShort();
										ss[1] = sbAD.getShort();
										ss[2] = sbAD.getShort();
									} else {
										if (!sbAD.isMapped(offset1, 4)) {
											sbAD.map(offset1, -1, -1);
										}
										sbAD.positionAbs(offset1);
										ss[0] = sbAD.getShort();
										ss[1] = sbAD.getShort();
									}
								} else {
									ss[0] = 1;
									ss[1] = Short.MAX_VALUE;
								}
							}
						}
						// Index of the wanted value in ss: 0 for amplitude, 1 for distance, 2 for
						// high-resolution distance. For example, nbData 1 with distance requested
						// and type TYPE_PIC_RESULT_DISTANCE_HD gives 2.
						if (nbData == 1) {
							id = 0;
							if (!dataRef_isAmplitude) {
								id++;
								if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD) {
									id++;
								}
							}
						} else {
							for (int d = 0; d < nbData; d++) {
								id = d * 2;
								if (!dataRef_isAmplitude) {
									id++;
									if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD) {
										id++;
									}
								}
							}
						}
						// Copies nbData shorts of ss, starting at that index, into the record.
						ByteBufferUtil.set(ss, id, nbData, buffer, index);
						index += 2 * nbData;
					}
				}
			}
			return false;
		} catch (Exception e) {
			throw new AppliException(e);
		}
	}

	/**
	 * Two-buffer form of the previous fill: both buffers get the same coordinates and layout,
	 * buffer[0] the amplitudes and buffer[1] the distances.
	 */
	private boolean fillDataAD(AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer[] buffer,
			ArrayList<AcqAccessor.Trigger> triggersList, boolean hasTrajSecondaire,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		try {

			int nbErreur = 0;
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_dataLength = dataRef.getDataLength();
			int dataRef_idInArray = dataRef.getIdInArray();
			boolean dataRef_isAmplitude = dataRef.isAmplitude();
			boolean idByShot = dataRef.isIdByShot();
			int[] tabIdInData = dataRef.getIdInDataTab();
			if (idByShot) {
				dataRef_idInData = tabIdInData[0];
			}
			if (dataRef_idInData < 0) {
				throw new AppliException("dataRef.idInData should be specified : " + dataRef_idInData);
			}
			if (dataRef_dataLength < 0) {
				throw new AppliException("dataRef.dataLength should be specified : "
						+ dataRef_dataLength);
			}
			if (dataRef_idInArray > -1) {
				throw new AppliException("dataRef.idInArray should be equal to -1 : "
						+ dataRef_idInArray);
			}
			if (dataRef.isArrayLengthDefined()) {
				throw new AppliException("dataRef.arrayLengths should not be defined !");
			}
			int nbData = dataRef_dataLength;
			short[] ss = new short[nbData * 2];	// Amplitude, distance
			if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
				ss = new short[nbData * 3];		// Amplitude, distance, distance haute résolution
			}
			int firstPhysicalShotId = 0;		// Id du premier tir physique du trigger
			int shotOrderInTrigger = 0;			// ordre du tir lu dans le trigger
			long offset1 = -1;					// Adresse des données dans le fichier ad
			long offsetDescU = 0;				// position du trigger dans le fichier descripteur
			long offset = 0;
			int id = 0;
			short particularValueNoMeasure = dataRef_isAmplitude ? 1 : Short.MAX_VALUE;
			int nbShot = shots.length;	// Nombre de tirs demandés
			short[] particularsValues = new short[nbShot * nbData];
			int nbPartVal = particularsValues.length;
			for (int i = 0; i < nbPartVal; i++) {
				particularsValues[i] = particularValueNoMeasure;
			}
			AcqAccessor.Trigger trigger = null;
			AcqAccessor.Trigger[] triggers = null;
			int trigSize = triggersList.size();
			if (trigSize == 0) {
				return false;
			}
			triggers = new AcqAccessor.Trigger[trigSize];

			triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
			long startOffset = dataRef_idInData * 2 * 2;
			if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
				startOffset = dataRef_idInData * 2 * 3;
			}
			float[] middleShotCartoPrimary = new float[1];
			float[] middleShotCartoSecondary = new float[1];
			int triggersLength = triggers.length;
			int index = 0;

			for (int i = 0; i < triggersLength; i++) {
				trigger = triggers[i];
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
				middleShotCartoPrimary[0] = trigger.middleShotCartoPrimary;
				// The coordinates are written into both buffers so their records stay aligned.
				ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer[0], index);
				ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer[1], index);
				index += 4;
				if (hasTrajSecondaire) {
					middleShotCartoSecondary[0] = trigger.middleShotCartoSecondary;
					ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer[0], index);
					ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer[1], index);
					index += 4;
				}
				offsetDescU = trigger.offsetDesc;
				if (offsetDescU == CELL_NULL_OFFSET) {
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[0], index);
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[1], index);
					index += 2 * nbPartVal;
				} else {

					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						if (!sbDesc.isMapped(offsetDescU, 4)) {
							sbDesc.map(offsetDescU, -1, -1);
						}
						sbDesc.positionAbs(offsetDescU);
						firstPhysicalShotId = sbDesc.getInt();
					}

					int decalShotManquant = 0;
					boolean badShot = false;
					for (int s = 0; s < nbShot; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						badShot = false;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShotLocal = firstPhysicalShotId + offLocal;
							if (numShotLocal >= uNbShots) {
								numShotLocal = numShotLocal - uNbShots;
							}
							offsetLocal += uShotsSizes[numShotLocal];
						}
						offset = offsetDescU + offsetLocal + 0;
						int numShot = 0;
						synchronized (lockDesc) {
							if (!sbDesc.isMapped(offset, 20)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							numShot = sbDesc.getInt();
							if (numShot != shots[s]) {
								boolean shotFind = false;
								offsetLocal = 0;
								// attention ceci peut etre très lourd
								for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
									offset = offsetDescU + offsetLocal;
									if (!sbDesc.isMapped(offset, 20)) {
										sbDesc.map(offset, -1, -1);
									}
									sbDesc.positionAbs(offset);
									numShot = sbDesc.getInt();
									if (numShot == shots[s]) {
										break;
									}
									offsetLocal += uShotsSizes[numShot];
								}
								if (numShot == shots[s]) {
									shotFind = true;
									if (!exceptionTirMauvaisOrdre) {
										exceptionTirMauvaisOrdre = true;
										boolean removeMask = false;
										if (!Trace.isLogging(8)) {
											Trace.addLogMask(8);
											removeMask = true;
										}
										Trace
												.logDetail("Tirs dans le désordre lors de la relecture fichier : "
														+ configStr);
										if (removeMask) {
											Trace.removeLogMask(8);
										}
									}
								} else {
									shotFind = false;
								}
								if (!shotFind) {
									String mess = "Valeur erronée dans le fichier, tir attendu : "
											+ shots[s] + " , lu : " + numShot;
									if (++nbErreur > 10) {
										throw new AppliException(mess);
									}
									System.out.println(mess);
									continue;
								}
							}

							if (idByShot) {
								startOffset = tabIdInData[s] * 2 * (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0 ? 3 : 2);
							}
							if (acqDesc.getShotDescSaves(numShot).getADSave() != null) {
								if (acqDesc.getShotDescSaves(numShot).getADSave()
										.getDataDescSavesLength() * 2 > startOffset && !badShot) {
									sbDesc.getLong(); //offsetDeltaRC
									offset1 = sbDesc.getLong(); //offsetAD
									offset1 += startOffset;
									boolean hdSave =
											acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0;
									int sizeData = 4;
									if (hdSave) {
										sizeData = 6;
									}
									if (!sbAD.isMapped(offset1, sizeData * (nbData * 2))) {
										sbAD.map(offset1, -1, -1);
									}
									sbAD.positionAbs(offset1);
									for (int numData = 0; numData < nbData; numData++) {
										// Each entry's amplitude and distance are written at the
										// same index in the two buffers.
										short value = sbAD.getShort();
										buffer[0].putShort(index, value);
										value = sbAD.getShort();
										buffer[1].putShort(index, value);
										// The high-resolution distance is read and discarded so
										// the next entry starts at the right place.
										if (hdSave) {
											// distance haute résolution ignorée
											value = sbAD.getShort();
										}
										index += 2;
									}
								} else {
									ss[0] = 1;
									ss[1] = Short.MAX_VALUE;
								}
							}
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			throw new AppliException(e);
		}
	}

	/**
	 * Non-grid carto fill using relative puts. Per trigger, it writes the coordinates, then
	 * dataLength floats per shot read from the descriptor at carto index idInData, or NaN for a
	 * trigger without an offset. A shot number that does not match its computed position throws,
	 * with no search.
	 */
	private boolean fillDataCarto(AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer buffer,
			ArrayList<AcqAccessor.Trigger> triggersList, boolean hasTrajSecondaire,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		try {
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_dataLength = dataRef.getDataLength();
			int dataRef_idInArray = dataRef.getIdInArray();
			if (dataRef_idInData < 0) {
				throw new AppliException("dataRef.idInData should be specified : " + dataRef_idInData);
			}
			if (dataRef_dataLength < 0) {
				throw new AppliException("dataRef.dataLength should be specified : "
						+ dataRef_dataLength);
			}
			if (dataRef_idInArray > -1) {
				throw new AppliException("dataRef.idInArray should be equal to -1 : "
						+ dataRef_idInArray);
			}
			if (dataRef.isArrayLengthDefined()) {
				throw new AppliException("dataRef.arrayLengths should not be defined !");
			}
			int SIZEOF_CARTO = getDataSize(17);
			int offsetData = DESC_SHOT_CONSTANT_HEADER_SIZE + SIZEOF_CARTO
					* dataRef_idInData;
			int dataSize = SIZEOF_CARTO * dataRef_dataLength;
			int numShot = -1;
			int firstPhysicalShotId = 0;
			int shotOrderInTrigger = 0;
			long offsetDescU = 0;
			long offset = 0;
			// The limit starts at 0 and grows before each write, so relative puts and channel
			// reads fill exactly the added bytes.
			buffer.limit(0);
			int cartoCoordsSize = 4;

			if (hasTrajSecondaire) {
				cartoCoordsSize *= 2;
			}
			AcqAccessor.Trigger trigger = null;
			AcqAccessor.Trigger[] triggers = null;
			int triggersLength = triggersList.size();

			if (triggersLength == 0) {
				return false;
			}
			triggers = new AcqAccessor.Trigger[triggersLength];
			triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
			for (int i = 0; i < triggersLength; i++) {
				trigger = triggers[i];
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);

				buffer.limit(buffer.limit() + cartoCoordsSize);
				buffer.putFloat(trigger.middleShotCartoPrimary);
				if (hasTrajSecondaire) {
					buffer.putFloat(trigger.middleShotCartoSecondary);
				}
				offsetDescU = trigger.offsetDesc;
				if (offsetDescU == CELL_NULL_OFFSET) {
					buffer.limit(buffer.limit() + shots.length * dataSize);
					int dmax = shots.length * dataRef_dataLength;
					for (int d = 0; d < dmax; d++) {
						buffer.putFloat(Float.NaN);
					}
				} else {
					synchronized (lockDesc) {
						// Position descripteur tirs
						if (!sbDesc.isMapped(offsetDescU, 4)) {
							sbDesc.map(offsetDescU, -1, -1);
						}
						sbDesc.positionAbs(offsetDescU);
						firstPhysicalShotId = sbDesc.getInt();
					}
					for (int s = 0; s < shots.length; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShotLocal = firstPhysicalShotId + offLocal;
							if (numShotLocal >= uNbShots) {
								numShotLocal = numShotLocal - uNbShots;
							}
							offsetLocal += uShotsSizes[numShotLocal];
						}
						offset = offsetDescU + offsetLocal;
						synchronized (lockDesc) {
							if (sbDesc == null) {
								return false;
							}
							if (!sbDesc.isMapped(offset, 4)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							numShot = sbDesc.getInt();
						}
						if (numShot != shots[s]) {
							throw new AppliException("error in offset!");
						}
						// Reads straight from the descriptor channel into the buffer, up to its
						// raised limit.
						channelDesc.position(offset + offsetData);
						buffer.limit(buffer.limit() + dataSize);
						channelDesc.read(buffer);
					}
				}
			}
			return false;
		} catch (IOException e) {
			throw new AppliException(e);
		}
	}

	/**
	 * Non-grid raw data fill through one of the two data windows. Each record has the trigger's
	 * coordinates, then per shot length elements from data.bin, or filler when the shot stored
	 * none. A trigger without a descriptor offset throws, and only Float and Short fillers are
	 * accepted.
	 */
	private boolean fillData(AcqAccessorImpl.DataRef dataRef, int[] shots, ByteBuffer buffer,
			Object particularValue, ArrayList<AcqAccessor.Trigger> triggersList, boolean hasTrajSecondaire,
			Job job, AcqAccessor.ResultRequest resRequest) throws AppliException {
		// Réservation d'un des deux tampons de lecture des données
		boolean useTampon2;
		synchronized (lock) {
			// Waits for a free data window. The 100 ms timeout rechecks the count even without a
			// notify, and interrupts are ignored.
			while (nbSlidingDispo == 0) {
				try {
					lock.wait(100);
				} catch (InterruptedException e) {
				}
			}
			// Takes window 1 when free, else window 2; the finally block gives back the same one.
			if (!sliding1Used) {
				useTampon2 = false;
				sliding1Used = true;
			} else {
				useTampon2 = true;
				sliding2Used = true;
			}
			nbSlidingDispo--;
		}
		try {
			if (particularValue == null) {
				throw new IllegalArgumentException("particularValue required!");
			}
			int dataRef_type = dataRef.getType();
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_idInArray = dataRef.getIdInArray();
			int[] lengths = dataRef.getArrayLengths();
			int nbErreur = 0;
			boolean byShot = dataRef.isSetByShot();
			boolean idByShot = dataRef.isIdByShot();
			int[] tabIdInData = dataRef.getIdInDataTab();
			if (idByShot) {
				dataRef_idInData = tabIdInData[0];
			}
			int SIZEOF_CARTO = getDataSize(17);
			int uShotId = shots[0];
			int SIZEOF_DATA = getDataSize(uShotId, dataRef_type, dataRef_idInData, null);
			int nbCartoAxis = acqDesc.getNbCartoByShot();
			int SIZEOF_CARTO_NB_CARTO = SIZEOF_CARTO * nbCartoAxis;
			int SIZEOF_DATA_ID_INARRAY = SIZEOF_DATA * dataRef_idInArray;
			int numShot = -1;
			int firstPhysicalShotId = 0;
			int shotOrderInTrigger = 0;
			long[] offsets = new long[1];
			long offsetDescU = 0;
			long offset = 0;
			byte[] particularValueBytes = null;
			float[] middleShotCartoPrimary = new float[1];
			float[] middleShotCartoSecondary = new float[1];
			if (particularValue instanceof Float) {
				float f = ((Float) particularValue).floatValue();
				int i = Float.floatToIntBits(f);
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(i);
			} else if (particularValue instanceof Short) {
				short s = ((Short) particularValue).shortValue();
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(s);
			} else {
				throw new AppliException("particular value type not supported!");
			}
			buffer.limit(0);
			AcqAccessor.Trigger trigger = null;
			AcqAccessor.Trigger[] triggers = null;
			int triggersLength = triggersList.size();
			if (triggersLength == 0) {
				return false;
			}
			triggers = new AcqAccessor.Trigger[triggersLength];
			triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
			// Avancement du job
			boolean callJob = false;
			double ratio = 0.0;
			if (job != null) {
				// Progress spreads the job's read end over the triggers, reported every
				// triggersLength / 100 triggers (at least 1) and only above 50 triggers. For
				// example, end 100 with 400 triggers reports 0.25 × i every 4 triggers.
				ratio = job.getReadProgressEnd() / triggersLength;
			}
			int pasForCall = triggersLength / 100;
			if (pasForCall == 0) {
				pasForCall = 1;
			}
			if (job != null && triggersLength > 50) {
				callJob = true;
			}
			int index = 0;
			int length = 0;
			for (int i = 0; i < triggersLength; i++) {
				trigger = triggers[i];
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
				middleShotCartoPrimary[0] = trigger.middleShotCartoPrimary;
				ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer, index);
				index += 4;
				if (hasTrajSecondaire) {
					middleShotCartoSecondary[0] = trigger.middleShotCartoSecondary;
					ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer, index);
					index += 4;
				}
				offsetDescU = trigger.offsetDesc;
				if (offsetDescU == CELL_NULL_OFFSET) {
					throw new AppliException("offsetDescU should not be equal to CELL_NULL_OFFSET !");
				}
				synchronized (lockDesc) {
					if (sbDesc == null) {
						return false;
					}
					// Position descripteur tirs
					if (!sbDesc.isMapped(offsetDescU, 4)) {
						sbDesc.map(offsetDescU, -1, -1);
					}
					sbDesc.positionAbs(offsetDescU);
					firstPhysicalShotId = sbDesc.getInt();
				}
				for (int s = 0; s < shots.length; s++) {
					if (byShot) {
						length = lengths[s];
					} else {
						length = lengths[0];
					}
					shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
					int offsetLocal = 0;
					for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
						int numShotLocal = firstPhysicalShotId + offLocal;
						if (numShotLocal >= uNbShots) {
							numShotLocal = numShotLocal - uNbShots;
						}
						offsetLocal += uShotsSizes[numShotLocal];
					}
					offset = offsetDescU + offsetLocal;
					int previousDataSize = 0;
					int thisDataSize = 0;
					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						// 12 bytes cover the shot number and the data offset read next.
						if (!sbDesc.isMapped(offset, 12)) {
							sbDesc.map(offset, -1, -1);
						}
						sbDesc.positionAbs(offset);
						numShot = sbDesc.getInt();
						if (numShot != shots[s]) {
							boolean shotFind = false;
							offsetLocal = 0;
							// attention ceci peut etre très lourd
							for (int shotTmp = 0; shotTmp < uNbShots; shotTmp++) {
								offset = offsetDescU + offsetLocal;
								if (!sbDesc.isMapped(offset, 12)) {
									sbDesc.map(offset, -1, -1);
								}
								sbDesc.positionAbs(offset);
								numShot = sbDesc.getInt();
								if (numShot == shots[s]) {
									break;
								}
								offsetLocal += uShotsSizes[numShot];
							}
							if (numShot == shots[s]) {
								shotFind = true;
								if (!exceptionTirMauvaisOrdre) {
									exceptionTirMauvaisOrdre = true;
									boolean removeMask = false;
									if (!Trace.isLogging(8)) {
										Trace.addLogMask(8);
										removeMask = true;
									}
									Trace
											.logDetail("Tirs dans le désordre lors de la relecture fichier : "
													+ configStr);
									if (removeMask) {
										Trace.removeLogMask(8);
									}
								}
							} else {
								shotFind = false;
							}
							if (!shotFind) {
								String mess = "Valeur erronée dans le fichier, tir attendu : "
										+ shots[s] + " , lu : " + numShot;
								if (++nbErreur > 10) {
									throw new AppliException(mess);
								}
								System.out.println(mess);
								continue;
							}
						}
						// Only the data offset in data.bin is needed here.
						offsets[0] = sbDesc.getLong();
						if (idByShot) {
							dataRef_idInData = tabIdInData[s];
						}
						// With ids by shot, each shot's own id selects its DataSave entry.
						int id = acqDesc.getDataSaveDataDescSaveId(numShot, dataRef_type, dataRef_idInData);
						// tailles des données du tir, après l'entête et les coordonnées carto
						long position = offset + DESC_SHOT_CONSTANT_HEADER_SIZE + SIZEOF_CARTO_NB_CARTO;
						if (!sbDesc.isMapped(position, (id + 1) * 4)) {
							sbDesc.map(position, -1, -1);
						}
						sbDesc.positionAbs(position);
						for (int j = 0; j < id; j++) {
							previousDataSize += sbDesc.getInt();
						}
						thisDataSize = sbDesc.getInt();
					}
					if (thisDataSize < 1) {
						for (int j = 0; j < length; j++) {
							ByteBufferUtil.set(particularValueBytes, 0, particularValueBytes.length, buffer, index);
							index += particularValueBytes.length;
						}
					} else {
						// The data starts after the shot's earlier entries plus idInArray
						// elements.
						int offsetData = previousDataSize + SIZEOF_DATA_ID_INARRAY;
						long position = offsets[0] + offsetData;
						SlidingBuffer sb = null;
						if (useTampon2) {
							sb = sbData2;
						} else {
							sb = sbData1;
						}
						int dataSize = SIZEOF_DATA * length;
						if (!sb.isMapped(position, dataSize)) {
							// Remaps only when the chunk is outside the current window; fewer than
							// 10 triggers shrink the window to twice the chunk.
							sb.map(position, triggersLength, dataSize);
						}
						// rollingCopy receives the window, the chunk offset relative to mapStart,
						// its size and the destination index.
						ByteBufferUtil.rollingCopy(sb.buffer, (int) (position - sb.mapStart), dataSize, buffer,
								index, null);
						index += dataSize;
						if (callJob && i % pasForCall == 0) {
							job.valueReached(ratio * i);
						}
					}
				}
			}
			return false;
		} finally {
			// Libération du tampon
			synchronized (lock) {
				// Gives back the window reserved above and wakes fills waiting for one.
				if (useTampon2) {
					sliding2Used = false;
				} else {
					sliding1Used = false;
				}
				nbSlidingDispo++;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Trigger count of the last non-grid getData call; 0 before any call.
	 */
	@Override
	public int getTriggersLength() throws AppliException {
		if (gridEnabled) {
			throw new AppliException("this method must be used without a grid!");
		}
		if (lastTriggersArrayList == null) {
			return 0;
		}
		return lastTriggersArrayList.size();
	}

	/**
	 * Non-grid read over a carto range: finds the triggers, sizes one record per trigger, and
	 * fills the buffer. The caller's buffer is reused only when its capacity matches exactly;
	 * otherwise a direct buffer in native byte order is allocated. Returns null when no trigger or
	 * no payload is found, or when a check throws AccessorException.
	 */
	@Override
	public synchronized ByteBuffer getData(float[] begins, float[] ends, AcqAccessorImpl.DataRef dataRef,
			int[] shots, int[][] shotsRebuiltIdInData, ByteBuffer buffer, Job job, int[] triggerLength,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		try {
			if (gridEnabled) {
				throw new UnsupportedOperationException("this method must be used without a grid!");
			}
			if (begins.length != ends.length) {
				throw new IllegalStateException("arrays begins,ends should have the same length!");
			}
			boolean hasTrajSecondaire = getHasTrajSecondaire();
			ArrayList<AcqAccessor.Trigger> triggersArrayList = getTriggers(begins, ends, hasTrajSecondaire);
			// Kept for getTriggersLength, including a null result.
			lastTriggersArrayList = triggersArrayList;
			if (triggersArrayList == null || triggersArrayList.size() == 0) {
				return null;
			}
			// triggerLength[0] is set before the size check, so the caller gets the count even
			// when null is returned.
			int size = getLocalizedTriggerSize(dataRef, shots, shotsRebuiltIdInData, hasTrajSecondaire);
			if (triggerLength != null) {
				triggerLength[0] = triggersArrayList.size();
			}
			if (size < 1) {
				return null;
			}
			size *= triggersArrayList.size();
			if (size < 1) {
				return null;
			}
			// A buffer of any other capacity, even a larger one, is replaced.
			if (buffer == null || buffer.capacity() != size) {
				buffer = ByteBuffer.allocateDirect(size);
				buffer.order(ByteOrder.nativeOrder());
			}
			resRequest = AcqAccessor.ResultRequest.checkAndInitialize(resRequest, triggersArrayList.size());
			fillData(dataRef, shots, shotsRebuiltIdInData, buffer, triggersArrayList, hasTrajSecondaire, job,
					resRequest);
			return buffer;
		} catch (AccessorException e) {
			// Data-reference check failures give no data rather than an error.
			return null;
		} catch (AppliException ae) {
			throw ae;
		}
	}

	/**
	 * Non-grid read at one carto point: at most one trigger is used. A request for high-resolution
	 * distance returns null when the acquisition has none.
	 */
	@Override
	public synchronized ByteBuffer getData(float[] cartoPositions, AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, ByteBuffer buffer, Job job, int[] triggerLength,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		if (gridEnabled) {
			throw new UnsupportedOperationException("this method must be used without a grid!");
		}
		boolean hasTrajSecondaire = getHasTrajSecondaire();
		ArrayList<AcqAccessor.Trigger> triggersArrayList = getTriggers(cartoPositions);
		lastTriggersArrayList = triggersArrayList;
		if (triggersArrayList == null || triggersArrayList.size() == 0) {
			return null;
		}
		// distance haute résolution demandée mais absente
		if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD && acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) < 0) {
			return null;
		}
		int size = getLocalizedTriggerSize(dataRef, shots, shotsRebuiltIdInData, hasTrajSecondaire);
		if (triggerLength != null) {
			triggerLength[0] = triggersArrayList.size();
		}
		size *= triggersArrayList.size();
		if (buffer == null || buffer.capacity() != size) {
			buffer = ByteBuffer.allocateDirect(size);
			buffer.order(ByteOrder.nativeOrder());
		}
		resRequest = AcqAccessor.ResultRequest.checkAndInitialize(resRequest, triggersArrayList.size());
		fillData(dataRef, shots, shotsRebuiltIdInData, buffer, triggersArrayList, hasTrajSecondaire, job,
				resRequest);
		return buffer;
	}

	/**
	 * Amplitude/distance read at one point into two equal buffers; they are reused only when the
	 * first one's capacity matches.
	 */
	@Override
	public synchronized ByteBuffer[] getDataAmpDist(float[] cartoPositions, AcqAccessorImpl.DataRef dataRef,
			int[] shots, int[][] shotsRebuiltIdInData, ByteBuffer[] bufferAmpDist, Job job, int[] triggerLength,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		if (gridEnabled) {
			throw new UnsupportedOperationException("this method must be used without a grid!");
		}
		boolean hasTrajSecondaire = getHasTrajSecondaire();
		ArrayList<AcqAccessor.Trigger> triggersArrayList = getTriggers(cartoPositions);
		lastTriggersArrayList = triggersArrayList;
		if (triggersArrayList == null || triggersArrayList.size() == 0) {
			return null;
		}
		if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD && acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) < 0) {
			return null;
		}
		int size = getLocalizedTriggerSize(dataRef, shots, shotsRebuiltIdInData, hasTrajSecondaire);
		if (triggerLength != null) {
			triggerLength[0] = triggersArrayList.size();
		}
		size *= triggersArrayList.size();
		// un buffer pour les amplitudes, un pour les distances
		if (bufferAmpDist == null || bufferAmpDist[0].capacity() != size) {
			// Both buffers get the full record size, since each holds the coordinates and one
			// value per entry.
			bufferAmpDist = new ByteBuffer[2];
			bufferAmpDist[0] = ByteBuffer.allocateDirect(size);
			bufferAmpDist[0].order(ByteOrder.nativeOrder());
			bufferAmpDist[1] = ByteBuffer.allocateDirect(size);
			bufferAmpDist[1].order(ByteOrder.nativeOrder());
		}
		resRequest = AcqAccessor.ResultRequest.checkAndInitialize(resRequest, triggersArrayList.size());
		fillData(dataRef, shots, shotsRebuiltIdInData, bufferAmpDist, triggersArrayList, hasTrajSecondaire, job,
				resRequest);
		return bufferAmpDist;
	}

	/**
	 * Reads one trigger given by the caller; unlike the other getData methods, it is not
	 * synchronized.
	 */
	@Override
	public ByteBuffer getData(AcqAccessor.Trigger trigg, AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, ByteBuffer buffer, Job job, int[] triggerLength,
			AcqAccessor.ResultRequest resRequest) throws AppliException {
		if (gridEnabled) {
			throw new UnsupportedOperationException("this method must be used without a grid!");
		}
		ArrayList<AcqAccessor.Trigger> triggersArrayList = new ArrayList<AcqAccessor.Trigger>(1);
		// Recorded before the high-resolution check, so getTriggersLength reports 1 even when null
		// is returned.
		lastTriggersArrayList = triggersArrayList;
		triggersArrayList.add(trigg);
		if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD && acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) < 0) {
			return null;
		}
		boolean hasTrajSecondaire = getHasTrajSecondaire();
		int size = getLocalizedTriggerSize(dataRef, shots, shotsRebuiltIdInData, hasTrajSecondaire);
		if (triggerLength != null) {
			triggerLength[0] = triggersArrayList.size();
		}
		size *= triggersArrayList.size();
		if (buffer == null || buffer.capacity() != size) {
			buffer = ByteBuffer.allocateDirect(size);
			buffer.order(ByteOrder.nativeOrder());
		}
		resRequest = AcqAccessor.ResultRequest.checkAndInitialize(resRequest, triggersArrayList.size());
		fillData(dataRef, shots, shotsRebuiltIdInData, buffer, triggersArrayList, hasTrajSecondaire, job,
				resRequest);
		return buffer;
	}

	/**
	 * Amplitude or distance fill with rebuilt ids. For each requested shot, it writes one value
	 * group per rebuilt id, read from the shot's AD record. Progress is reported over the job's
	 * read range, a terminated job stops the fill, and the whole loop runs under lockDesc.
	 */
	private boolean fillDataAD_rebuild(AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, ByteBuffer buffer, ArrayList<AcqAccessor.Trigger> triggersList,
			boolean hasTrajSecondaire, Job job, AcqAccessor.ResultRequest resRequest) throws AppliException {
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();
		boolean dataRef_isAmplitude = dataRef.isAmplitude();
		if (dataRef_dataLength < 0) {
			throw new AppliException("dataRef.dataLength should be specified : "
					+ dataRef_dataLength);
		}
		if (dataRef_idInArray > -1) {
			throw new AppliException("dataRef.idInArray should be equal to -1 : "
					+ dataRef_idInArray);
		}
		if (dataRef.isArrayLengthDefined()) {
			throw new AppliException("dataRef.arrayLengths should not be defined !");
		}
		int nbData = dataRef_dataLength;
		int firstPhysicalShotId = 0;
		int shotOrderInTrigger = 0;
		long offsetAD = -1;
		long offsetDescU = 0;
		long offset = 0;
		int id = 0;
		short particularValueNoMeasure = dataRef_isAmplitude ? (short) 1 : Short.MAX_VALUE;
		int[] idsInData = null;
		// Empty triggers get filler for every rebuilt id.
		int nbTotalShotsRebuilt = getNbTotalShotsRebuilt(shotsRebuiltIdInData);
		short[] particularsValues = new short[nbTotalShotsRebuilt * nbData];
		int nbPartVal = particularsValues.length;
		for (int i = 0; i < nbPartVal; i++) {
			particularsValues[i] = particularValueNoMeasure;
		}
		float[] middleShotCartoPrimary = new float[1];
		float[] middleShotCartoSecondary = new float[1];
		int index = 0;
		AcqAccessor.Trigger trigger = null;
		AcqAccessor.Trigger[] triggers = null;
		int trigSize = triggersList.size();
		if (trigSize == 0) {
			return false;
		}
		triggers = new AcqAccessor.Trigger[trigSize];
		triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
		// Avancement du job
		boolean callJob = false;
		double ratio = 0.0;
		double offsetRatio = 0.0;
		int pasForCall = 0;
		if (job != null) {
			// Progress runs from the job's read start to its read end. For example, start 20, end
			// 60 and 200 triggers give 20 + 0.2 × i, reported every 2 triggers.
			ratio = (job.getReadProgressEnd() - job.getReadProgressStart()) / trigSize;
			offsetRatio = job.getReadProgressStart();
			pasForCall = trigSize / 100;
			if (pasForCall == 0) {
				pasForCall = 1;
			}
			if (trigSize > 50) {
				callJob = true;
			}
		}
		// Avec distance haute résolution : 3 valeurs par donnée AD
		int increment = 2;
		// With high-resolution distance, each AD entry spans 3 shorts; otherwise 2.
		boolean distanceHDReady = false;
		if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
			increment = 3;
			distanceHDReady = true;
		}
		short[] ss = new short[nbData * increment];
		synchronized (lockDesc) {
			for (int i = 0; i < trigSize; i++) {
				trigger = triggers[i];
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
				middleShotCartoPrimary[0] = trigger.middleShotCartoPrimary;
				ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer, index);
				index += 4;
				if (hasTrajSecondaire) {
					middleShotCartoSecondary[0] = trigger.middleShotCartoSecondary;
					ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer, index);
					index += 4;
				}
				offsetDescU = trigger.offsetDesc;
				if (offsetDescU != CELL_NULL_OFFSET) {
					if (sbDesc == null) {
						return false;
					}
					if (!sbDesc.isMapped(offsetDescU, 4)) {
						sbDesc.map(offsetDescU, -1, -1);
					}
					sbDesc.positionAbs(offsetDescU);
					firstPhysicalShotId = sbDesc.getInt();
					for (int s = 0; s < shots.length; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShotLocal = firstPhysicalShotId + offLocal;
							if (numShotLocal >= uNbShots) {
								numShotLocal = numShotLocal - uNbShots;
							}
							offsetLocal += uShotsSizes[numShotLocal];
						}
						offset = offsetDescU + offsetLocal;
						int numShot = 0;
						if (sbDesc == null) {
							return false;
						}
						if (!sbDesc.isMapped(offset, 20)) {
							sbDesc.map(offset, -1, -1);
						}
						sbDesc.positionAbs(offset);
						numShot = sbDesc.getInt();
						offsetDescU = trigger.offsetDesc;
						if (offsetDescU == CELL_NULL_OFFSET) {
							ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer, index);
							index += 2 * nbPartVal;
						} else {
							// A mismatched shot number beyond the shot count ends the fill;
							// otherwise reading continues at this descriptor as if it held the
							// requested shot.
							if (numShot != shots[s]) {
								if (numShot >= acqDesc.getShotDescSavesLength()) {
									return false;
								}
								numShot = shots[s];
							}
							sbDesc.getLong(); //offsetDeltaRC
							offsetAD = sbDesc.getLong();
							idsInData = shotsRebuiltIdInData[s];
							for (int sr = 0; sr < idsInData.length; sr++) {
								// For example, rebuilt id 5 with 3 shorts per entry reads at
								// offsetAD + 30.
								long position = offsetAD + idsInData[sr] * 2 * increment;
								if (!distanceHDReady) {
									if (sbAD == null) {
										return false;
									}
									if (!sbAD.isMapped(position, 4)) {
										sbAD.map(position, -1, -1);
									}
									sbAD.positionAbs(position);
									ss[0] = sbAD.getShort();
									ss[1] = sbAD.getShort();
								} else {
									if (!sbAD.isMapped(position, 6)) {
										sbAD.map(position, -1, -1);
									}
									sbAD.positionAbs(position);
									ss[0] = sbAD.getShort();
									ss[1] = sbAD.getShort();
									ss[2] = sbAD.getShort();
								}
								if (nbData == 1) {
									id = 0;
									if (!dataRef_isAmplitude) {
										id++;
										if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD) {
											id++;
										}
									}
									// A single value is written at index with an absolute put.
									buffer.putShort(index, ss[id]);
								} else {
									for (int d = 0; d < nbData; d++) {
										id = d * 2;
										if (!dataRef_isAmplitude) {
											id++;
											if (dataRef.getType() == DataDesc.TYPE_PIC_RESULT_DISTANCE_HD) {
												id++;
											}
										}
									}
									ByteBufferUtil.set(ss, id, nbData, buffer, index);
								}
								index += 2 * nbData;
							}
						}
					}
					if (callJob && i % pasForCall == 0) {
						job.valueReached(offsetRatio + ratio * i);
						if (job.isTerminated()) {
							return false;
						}
					}
				} else {
					ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer, index);
					index += 2 * nbPartVal;
				}
			}
			return false;
		}
	}

	/**
	 * Two-buffer form of the rebuilt amplitude/distance fill; here any shot-number mismatch ends
	 * the fill.
	 */
	private boolean fillDataAD_rebuild(AcqAccessorImpl.DataRef dataRef, int[] shots,
			int[][] shotsRebuiltIdInData, ByteBuffer[] buffer, ArrayList<AcqAccessor.Trigger> triggersList,
			boolean hasTrajSecondaire, Job job, AcqAccessor.ResultRequest resRequest) throws AppliException {
		int dataRef_dataLength = dataRef.getDataLength();
		int dataRef_idInArray = dataRef.getIdInArray();
		boolean dataRef_isAmplitude = dataRef.isAmplitude();
		if (dataRef_dataLength < 0) {
			throw new AppliException("dataRef.dataLength should be specified : "
					+ dataRef_dataLength);
		}
		if (dataRef_idInArray > -1) {
			throw new AppliException("dataRef.idInArray should be equal to -1 : "
					+ dataRef_idInArray);
		}
		if (dataRef.isArrayLengthDefined()) {
			throw new AppliException("dataRef.arrayLengths should not be defined !");
		}
		int nbData = dataRef_dataLength;
		int firstPhysicalShotId = 0;
		int shotOrderInTrigger = 0;
		long offsetAD = -1;
		long offsetDescU = 0;
		long offset = 0;
		int id = 0;
		short particularValueNoMeasure = dataRef_isAmplitude ? (short) 1 : Short.MAX_VALUE;
		int[] idsInData = null;
		int nbTotalShotsRebuilt = getNbTotalShotsRebuilt(shotsRebuiltIdInData);
		short[] particularsValues = new short[nbTotalShotsRebuilt * nbData];
		int nbPartVal = particularsValues.length;
		for (int i = 0; i < nbPartVal; i++) {
			particularsValues[i] = particularValueNoMeasure;
		}
		float[] middleShotCartoPrimary = new float[1];
		float[] middleShotCartoSecondary = new float[1];
		int index = 0;
		AcqAccessor.Trigger trigger = null;
		AcqAccessor.Trigger[] triggers = null;
		int trigSize = triggersList.size();
		if (trigSize == 0) {
			return false;
		}
		triggers = new AcqAccessor.Trigger[trigSize];
		triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
		// Avancement du job
		boolean callJob = false;
		double ratio = 0.0;
		double offsetRatio = 0.0;
		int pasForCall = 0;
		if (job != null) {
			ratio = (job.getReadProgressEnd() - job.getReadProgressStart()) / trigSize;
			offsetRatio = job.getReadProgressStart();
			pasForCall = trigSize / 100;
			if (pasForCall == 0) {
				pasForCall = 1;
			}
			if (trigSize > 50) {
				callJob = true;
			}
		}
		// Avec distance haute résolution : 3 valeurs par donnée AD
		int increment = 2;
		boolean distanceHDReady = false;
		if (acqDesc.getADSaveDataDescSaveId(0, DataDesc.TYPE_PIC_RESULT_DISTANCE_HD, 0) >= 0) {
			increment = 3;
			distanceHDReady = true;
		}
		short[] ss = new short[nbData * increment];
		for (int i = 0; i < trigSize; i++) {
			trigger = triggers[i];
			AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
			middleShotCartoPrimary[0] = trigger.middleShotCartoPrimary;
			ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer[0], index);
			ByteBufferUtil.set(middleShotCartoPrimary, 0, 1, buffer[1], index);
			index += 4;
			if (hasTrajSecondaire) {
				middleShotCartoSecondary[0] = trigger.middleShotCartoSecondary;
				ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer[0], index);
				ByteBufferUtil.set(middleShotCartoSecondary, 0, 1, buffer[1], index);
				index += 4;
			}
			offsetDescU = trigger.offsetDesc;
			if (offsetDescU != CELL_NULL_OFFSET) {
				synchronized (lockDesc) {
					if (sbDesc == null) {
						return false;
					}
					if (!sbDesc.isMapped(offsetDescU, 4)) {
						sbDesc.map(offsetDescU, -1, -1);
					}
					sbDesc.positionAbs(offsetDescU);
					firstPhysicalShotId = sbDesc.getInt();
				}
				for (int s = 0; s < shots.length; s++) {
					shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
					int offsetLocal = 0;
					for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
						int numShotLocal = firstPhysicalShotId + offLocal;
						if (numShotLocal >= uNbShots) {
							numShotLocal = numShotLocal - uNbShots;
						}
						offsetLocal += uShotsSizes[numShotLocal];
					}
					offset = offsetDescU + offsetLocal;
					int numShot = 0;
					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						if (!sbDesc.isMapped(offset, 20)) {
							sbDesc.map(offset, -1, -1);
						}
						sbDesc.positionAbs(offset);
						numShot = sbDesc.getInt();
						offsetDescU = trigger.offsetDesc;
						if (offsetDescU == CELL_NULL_OFFSET) {
							ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[0], index);
							ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[1], index);
							index += 2 * nbPartVal;
							continue;
						}
						// Ends the fill with no search when the shot is not where its order puts
						// it.
						if (numShot != shots[s]) {
							return false;
						}
						sbDesc.getLong(); //offsetDeltaRC
						offsetAD = sbDesc.getLong();
					}
					idsInData = shotsRebuiltIdInData[s];
					for (int sr = 0; sr < idsInData.length; sr++) {
						synchronized (lockDesc) {
							long position = offsetAD + idsInData[sr] * 2 * increment;
							int size = 4;
							if (distanceHDReady) {
								size = 6;
							}
							if (sbAD == null) {
								return false;
							}
							if (!sbAD.isMapped(position, size * nbData)) {
								sbAD.map(position, -1, -1);
							}
							sbAD.positionAbs(position);
							for (int numData = 0; numData < nbData; numData++) {
								short value = sbAD.getShort();
								buffer[0].putShort(index, value);
								value = sbAD.getShort();
								buffer[1].putShort(index, value);
								if (distanceHDReady) {
									// distance haute résolution ignorée
									value = sbAD.getShort();
								}
								index += 2;
							}
						}
					}
				}
				if (callJob && i % pasForCall == 0) {
					job.valueReached(offsetRatio + ratio * i);
					if (job.isTerminated()) {
						return false;
					}
				}
			} else {
				ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[0], index);
				ByteBufferUtil.set(particularsValues, 0, nbPartVal, buffer[1], index);
				index += 2 * nbPartVal;
			}
		}
		return false;
	}

	/**
	 * Raw data fill with rebuilt ids: per shot, one chunk per rebuilt id through a reserved data
	 * window, each located from that id's size-table entry.
	 */
	private boolean fillData_rebuild(AcqAccessorImpl.DataRef dataRef, int[] shots, int[][] shotsRebuiltIdInData,
			ByteBuffer buffer, Object particularValue, ArrayList<AcqAccessor.Trigger> triggersList,
			boolean hasTrajSecondaire, Job job, AcqAccessor.ResultRequest resRequest) throws AppliException {
		// Réservation d'un des deux tampons de lecture des données
		boolean useTampon2;
		synchronized (lock) {
			while (nbSlidingDispo == 0) {
				try {
					lock.wait(100);
				} catch (InterruptedException e) {
				}
			}
			if (!sliding1Used) {
				useTampon2 = false;
				sliding1Used = true;
			} else {
				useTampon2 = true;
				sliding2Used = true;
			}
			nbSlidingDispo--;
		}
		try {
			if (particularValue == null) {
				throw new IllegalArgumentException("particularValue required!");
			}
			int dataRef_type = dataRef.getType();
			int dataRef_idInData = dataRef.getIdInData();
			int dataRef_idInArray = dataRef.getIdInArray();
			int[] lengths = dataRef.getArrayLengths();
			boolean byShot = dataRef.isSetByShot();
			// Number of filler groups written for a trigger without a descriptor offset.
			int nbRebuiltShots = getNbTotalShotsRebuilt(shotsRebuiltIdInData);
			int SIZEOF_CARTO = getDataSize(17);
			int uShotId = shots[0];
			int SIZEOF_DATA = getDataSize(uShotId, dataRef_type, dataRef_idInData, shotsRebuiltIdInData);
			int nbCartoAxis = acqDesc.getNbCartoByShot();
			int[] numShot = new int[1];
			int firstPhysicalShotId = 0;
			int shotOrderInTrigger = 0;
			long[] offsets = new long[1];
			long offsetDescU = 0;
			long offset = 0;
			byte[] particularValueBytes = null;
			float[] middleShotCarto = new float[1];
			if (particularValue instanceof Float) {
				float f = ((Float) particularValue).floatValue();
				int i = Float.floatToIntBits(f);
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(i);
			} else if (particularValue instanceof Short) {
				short s = ((Short) particularValue).shortValue();
				particularValueBytes = fr.m2m.lib.java.lang.Arrays.toBytes(s);
			} else {
				throw new AppliException("particular value type not supported!");
			}
			buffer.limit(0);
			int cartoCoordsSize = 4;
			if (hasTrajSecondaire) {
				cartoCoordsSize *= 2;
			}
			int[] idsInData = null;
			AcqAccessor.Trigger trigger = null;
			AcqAccessor.Trigger[] triggers = null;
			int triggersLength = triggersList.size();
			if (triggersLength == 0) {
				return false;
			}
			triggers = new AcqAccessor.Trigger[triggersLength];
			triggers = (AcqAccessor.Trigger[]) triggersList.toArray(triggers);
			// Avancement du job
			boolean callJob = false;
			double ratio = 0.0;
			if (job != null) {
				ratio = job.getReadProgressEnd() / triggersLength;
			}
			int pasForCall = triggersLength / 100;
			if (pasForCall == 0) {
				pasForCall = 1;
			}
			if (job != null && triggersLength > 50) {
				callJob = true;
			}
			int index = 0;
			for (int i = 0; i < triggersLength; i++) {
				trigger = triggers[i];
				AcqAccessor.ResultRequest.setData(resRequest, i, trigger, uSize);
				buffer.limit(buffer.limit() + cartoCoordsSize);
				middleShotCarto[0] = trigger.middleShotCartoPrimary;
				ByteBufferUtil.set(middleShotCarto, 0, 1, buffer, index);
				index += 4;
				if (hasTrajSecondaire) {
					middleShotCarto[0] = trigger.middleShotCartoSecondary;
					ByteBufferUtil.set(middleShotCarto, 0, 1, buffer, index);
					index += 4;
				}
				offsetDescU = trigger.offsetDesc;
				if (offsetDescU == CELL_NULL_OFFSET) {
					// Filler is written with relative puts while index advances in step, because
					// the other writes use index.
					for (int j = 0; j < nbRebuiltShots; j++) {
						int length = 0;
						if (byShot) {
							length = lengths[j];
						} else {
							length = lengths[0];
						}
						int dataSize = length * SIZEOF_DATA;
						buffer.limit(buffer.limit() + dataSize);
						for (int d = 0; d < length; d++) {
							buffer.put(particularValueBytes);
							index += particularValueBytes.length;
						}
					}
				} else {
					synchronized (lockDesc) {
						if (sbDesc == null) {
							return false;
						}
						// Position descripteur tirs
						if (!sbDesc.isMapped(offsetDescU, 4)) {
							sbDesc.map(offsetDescU, -1, -1);
						}
						sbDesc.positionAbs(offsetDescU);
						firstPhysicalShotId = sbDesc.getInt();
					}
					for (int s = 0; s < shots.length; s++) {
						shotOrderInTrigger = (uNbShots + shots[s] - firstPhysicalShotId) % uNbShots;
						int offsetLocal = 0;
						for (int offLocal = 0; offLocal < shotOrderInTrigger; offLocal++) {
							int numShotLocal = firstPhysicalShotId + offLocal;
							if (numShotLocal >= uNbShots) {
								numShotLocal = numShotLocal - uNbShots;
							}
							offsetLocal += uShotsSizes[numShotLocal];
						}
						offset = offsetDescU + offsetLocal;
						synchronized (lockDesc) {
							if (sbDesc == null) {
								return false;
							}
							if (!sbDesc.isMapped(offset, 12)) {
								sbDesc.map(offset, -1, -1);
							}
							sbDesc.positionAbs(offset);
							numShot[0] = sbDesc.getInt();
							// A shot not found at its computed position throws here.
							if (numShot[0] != shots[s]) {
								throw new AppliException("error in offset!");
							}
							offsets[0] = sbDesc.getLong();
						}
						idsInData = shotsRebuiltIdInData[s];
						// Each shot's id list must be as long as the total over all shots: {{0, 1,
						// 2}} passes, {{0, 1}, {2}} throws.
						if (idsInData.length != nbRebuiltShots) {
							throw new IllegalStateException();
						}
						// tailles des données du tir, après l'entête et les coordonnées carto
						long descPosition = offset + DESC_SHOT_CONSTANT_HEADER_SIZE + SIZEOF_CARTO * nbCartoAxis;
						for (int sr = 0; sr < idsInData.length; sr++) {
							int length = 0;
							if (byShot) {
								length = lengths[sr];
							} else {
								length = lengths[0];
							}
							int dataSize = length * SIZEOF_DATA;
							// Each rebuilt id has its own DataSave entry, and its own length when
							// lengths are per shot.
							int id = acqDesc.getDataSaveDataDescSaveId(numShot[0], dataRef_type, idsInData[sr]);
							int thisDataSize = 0;
							int previousDataSize = 0;
							synchronized (lockDesc) {
								if (sbDesc == null) {
									return false;
								}
								if (!sbDesc.isMapped(descPosition, (id + 1) * 4)) {
									sbDesc.map(descPosition, -1, -1);
								}
								sbDesc.positionAbs(descPosition);
								for (int j = 0; j < id; j++) {
									previousDataSize += sbDesc.getInt();
								}
								thisDataSize = sbDesc.getInt();
							}
							if (thisDataSize < 1) {
								for (int j = 0; j < length; j++) {
									ByteBufferUtil.set(particularValueBytes, 0, particularValueBytes.length, buffer,
											index);
									index += particularValueBytes.length;
								}
							} else {
								int offsetData = previousDataSize + SIZEOF_DATA * dataRef_idInArray;
								long position = offsets[0] + offsetData;
								SlidingBuffer sb = null;
								if (useTampon2) {
									sb = sbData2;
								} else {
									sb = sbData1;
								}
								// Remaps only when the chunk is outside the window; fewer than 10
								// triggers shrink the window to twice the chunk.
								if (!sb.isMapped(position, dataSize)) {
									sb.map(position, triggersLength, dataSize);
								}
								ByteBufferUtil.rollingCopy(sb.buffer, (int) (position - sb.mapStart), dataSize,
										buffer, index, null);
								index += dataSize;
								if (callJob && i % pasForCall == 0) {
									job.valueReached(ratio * i);
								}
							}
						}
					}
				}
			}
			return false;
		} finally {
			// Libération du tampon
			synchronized (lock) {
				if (useTampon2) {
					sliding2Used = false;
				} else {
					sliding1Used = false;
				}
				nbSlidingDispo++;
				lock.notifyAll();
			}
		}
	}

	/**
	 * True when two primary positions are at least coeffForDataLostX steps apart. For example,
	 * with step 0.5, positions 10.0 and 11.0 differ by 1.0, which is reported.
	 */
	public static boolean getDataLostX(double pos1, double pos2, double pasX) {
		return Math.abs(pos1 - pos2) >= coeffForDataLostX * pasX;
	}

	/**
	 * Same test on the secondary axis, with a one-step threshold.
	 */
	public static boolean getDataLostY(double pos1, double pos2, double pasY) {
		return Math.abs(pos1 - pos2) >= coeffForDataLostY * pasY;
	}

	/**
	 * Read window over a file channel. map copies a region into a direct buffer with plain channel
	 * reads, isMapped tells whether a range lies inside it, and positionAbs with the relative
	 * getters reads at absolute file offsets. It has no locking of its own.
	 */
	private class SlidingBuffer {

		private FileChannel fileChannel;

		private ByteBuffer buffer;

		/**
		 * File offsets bounding the region last copied; both are 0 until the first map.
		 */
		private long mapStart = 0;

		private long mapEnd = 0;

		private int mapSize = 0;

		public SlidingBuffer(FileChannel fileChannel, int mapSize) {
			this.fileChannel = fileChannel;
			this.mapSize = mapSize;
		}

		public void map(long position, int triggersLength, int dataSize) throws AppliException {
			map(position, triggersLength, dataSize, 1);
		}

		/**
		 * Places a window of mapSize bytes, or twice dataSize when fewer than 10 triggers are
		 * expected, around position according to the direction, clamped to the file.
		 */
		public void map(long position, int triggersLength, int dataSize, int mappingDirection)
				throws AppliException {
			try {
				// A closed channel leaves the window as it is.
				if (!fileChannel.isOpen()) {
					return;
				}
				// peu de triggers : fenêtre réduite
				int mappingSize = mapSize;
				if (triggersLength != -1 && triggersLength < 10) {
					mappingSize = 2 * dataSize;
				}

				long fileChannelSize = fileChannel.size();

				if (mappingSize > fileChannelSize) {
					mappingSize = (int) fileChannelSize;
				}

				// With 4 MB windows and position at 10 MB, FORWARD covers 10–14 MB and UNKNOWN
				// 8–12 MB; BACKWARD ends at position + dataSize and reaches 4 MB back.
				switch (mappingDirection) {
					case MAPPING_DIRECTION_BACKWARD:
						mapEnd = position + dataSize;
						mapEnd = Math.min(fileChannelSize, mapEnd);
						mapStart = mapEnd - mappingSize;
						mapStart = Math.max(0, mapStart);
						break;
					case MAPPING_DIRECTION_UNKNOWN:
						mapStart = position - mappingSize / 2;
						mapStart = Math.max(0, mapStart);
						mapEnd = position + mappingSize / 2;
						mapEnd = Math.min(fileChannelSize, mapEnd);
						break;
					case MAPPING_DIRECTION_FORWARD:
						mapStart = position;
						mapStart = Math.max(0, mapStart);
						mapEnd = mapStart + mappingSize;
						mapEnd = Math.min(fileChannelSize, mapEnd);
						break;
					default:
						throw new IllegalStateException("unexpected mapping direction : "
								+ mappingDirection);
				}
				long capacity = mapEnd - mapStart;
				capacity = Math.min(fileChannelSize, capacity);
				// The existing buffer is reused when large enough, with its limit set to the new
				// window size.
				if (buffer != null && buffer.capacity() >= mappingSize) {
					buffer.limit(mappingSize);
				} else {
					buffer = ByteBuffer.allocateDirect(mappingSize);
					buffer.order(ByteOrder.nativeOrder());
				}
				buffer.rewind();
				// Copies from mapStart; near the file end, the read returns fewer bytes than the
				// limit.
				fileChannel.read(buffer, mapStart);
			} catch (IOException e) {
				throw new AppliException(e);
			}
		}

		/**
		 * The caller must have checked isMapped; the absolute offset is converted to the window's
		 * relative index.
		 */
		public final Buffer positionAbs(long absolutePosition) {
			int relativePosition = (int) (absolutePosition - mapStart);
			buffer.position(relativePosition);
			return buffer;
		}

		/**
		 * True when absPosition lies in the window and at least size + 1 bytes remain before
		 * mapEnd. With a window [0, 4194304) and size 20, the last accepted position is 4194283.
		 */
		public boolean isMapped(long absPosition, int size) {
			if (buffer != null && absPosition >= mapStart && absPosition < mapEnd - size) {
				return true;
			}
			return false;
		}

		public short getShort() {
			return buffer.getShort();
		}

		public int getInt() {
			return buffer.getInt();
		}

		public float getFloat() {
			return buffer.getFloat();
		}

		public long getLong() {
			return buffer.getLong();
		}

		/**
		 * Also closes the channel, which affects any other window built on it.
		 */
		public void close() throws IOException {
			if (fileChannel != null) {
				fileChannel.close();
				fileChannel = null;
			}
			buffer = null;
		}
	}

	/**
	 * The first read of a row centres the window. After that, an offset lower than the previous
	 * one maps backward, and an equal or higher one maps forward.
	 */
	private int getMappingDirection(long previousOffsetRC, long offsetRC) {
		if (previousOffsetRC == AcqAccessorImpl42.CELL_NULL_OFFSET) {
			return MAPPING_DIRECTION_UNKNOWN;
		} else {
			if (previousOffsetRC < 0 || offsetRC < 0) {
				throw new IllegalArgumentException("offsets RC should be >= 0 !");
			}
			if (offsetRC < previousOffsetRC) {
				return MAPPING_DIRECTION_BACKWARD;
			} else {
				return MAPPING_DIRECTION_FORWARD;
			}
		}
	}

	/**
	 * Grid file view that maps a window of at most maxSize bytes and remaps it whenever an access
	 * would leave it. Callers use absolute file offsets; position and each getter or putter
	 * translate them with mappedPosition. Byte order is native.
	 */
	public class MappedByteBufferLocal {

		private MappedByteBuffer mappedByteBuffer = null;

		/**
		 * 60 MB by default, 64 MB when the application option virtualByteBuffer is set.
		 */
		private int maxSize = 60 * 1024 * 1024;

		private int mappedSizeWanted = 0;

		private int mappedSize = 0;

		private int totalSize = 0;

		private int mappedPosition = 0;

		private FileChannel.MapMode mode = null;

		/**
		 * Reused by get2Long, so its contents change on every call.
		 */
		private final long[] byteBufferLong2_ = new long[2];

		/**
		 * The mapping is taken from the outer channelGrid field, so that field must already hold
		 * the channel before this call.
		 */
		public void allocate(FileChannel channelGrid, int sizeToAllocateInMemory, FileChannel.MapMode mode)
				throws IOException {
			this.mode = mode;
			totalSize = sizeToAllocateInMemory;
			if (ApplicationServeur.isOptionDefined("virtualByteBuffer")) {
				maxSize = 64 * 1024 * 1024;
			}
			// A grid smaller than maxSize is mapped in one window.
			mappedSizeWanted = Math.min(maxSize, sizeToAllocateInMemory);
			allocateMap(0);
		}

		public int capacity() throws IOException {
			return mappedByteBuffer.capacity();
		}

		public void force() throws IOException {
			mappedByteBuffer.force();
		}

		/**
		 * Replaces the window with one starting at position. The old one is forced first so
		 * read-write changes reach the file.
		 */
		private void allocateMap(int position) throws IOException {
			if (mappedByteBuffer != null) {
				mappedByteBuffer.force();
				mappedByteBuffer = null;
				mappedPosition = -1;
				mappedSize = 0;
			}
			int mappedSizeCour = mappedSizeWanted;
			// uniquement pour la lecture
			if (mode == FileChannel.MapMode.READ_ONLY) {
				// Read-only windows stop at the end of the data; read-write windows keep their
				// full size and may extend the file.
				mappedSizeCour = Math.min(mappedSizeCour, totalSize - position);
			}
			// en cas de manque mémoire, réduire la taille projetée
			do {
				try {
					mappedByteBuffer = channelGrid.map(mode, position, mappedSizeCour);
				} catch (IOException e) {
					// On an out-of-memory cause, the window shrinks by 20% and retries while above
					// 10 KB (for example 60 MB, then 48, then 38.4); other errors become a
					// RuntimeException.
					if (e.getCause() instanceof OutOfMemoryError && mappedSizeCour > 10 * 1024) {
						mappedSizeCour = (int) (mappedSizeCour * 0.8);
					} else {
						throw new RuntimeException(e);
					}
				}
			} while (mappedByteBuffer == null);
			mappedByteBuffer.order(ByteOrder.nativeOrder());
			mappedPosition = position;
			mappedSize = mappedSizeCour;
		}

		/**
		 * Remaps at pos when pos is before the window or pos + length reaches its end. For
		 * example, a 16-byte read at 62914550 in a window [0, 62914560) remaps there.
		 */
		private final void testPosition(int pos, int lenghtToUse) throws IOException {
			if (pos < mappedPosition || pos + lenghtToUse >= mappedSize + mappedPosition) {
				allocateMap(pos);
			}
		}

		public int position() throws IOException {
			return mappedByteBuffer.position() + mappedPosition;
		}

		/**
		 * A length of 0 still remaps when newPosition equals the window end.
		 */
		public void position(int newPosition) throws IOException {
			testPosition(newPosition, 0);
			mappedByteBuffer.position(newPosition - mappedPosition);
		}

		public void putInt(int value) throws IOException {
			testPosition(position(), 4);
			mappedByteBuffer.putInt(value);
		}

		public int getInt() throws IOException {
			testPosition(position(), 4);
			return mappedByteBuffer.getInt();
		}

		public void putFloat(float value) throws IOException {
			testPosition(position(), 4);
			mappedByteBuffer.putFloat(value);
		}

		public float getFloat() throws IOException {
			testPosition(position(), 4);
			return mappedByteBuffer.getFloat();
		}

		public void putLong(long value) throws IOException {
			testPosition(position(), 8);
			mappedByteBuffer.putLong(value);
		}

		public void put2Long(long value1, long value2) throws IOException {
			testPosition(position(), 16);
			mappedByteBuffer.putLong(value1);
			mappedByteBuffer.putLong(value2);
		}

		public long getLong() throws IOException {
			testPosition(position(), 8);
			return mappedByteBuffer.getLong();
		}

		/**
		 * Returns the shared array; copy both values before the next call.
		 */
		public long[] get2Long() throws IOException {
			testPosition(position(), 16);
			byteBufferLong2_[0] = mappedByteBuffer.getLong();
			byteBufferLong2_[1] = mappedByteBuffer.getLong();
			return byteBufferLong2_;
		}

		/**
		 * Writes value into both longs of each cell from the current position, remapping as
		 * needed.
		 */
		public void reset2Long(int nbRows, int nbColumns, long value) throws IOException {
			for (int r = 0; r < nbRows; r++) {
				for (int c = 0; c < nbColumns; c++) {
					testPosition(position(), 16);
					mappedByteBuffer.putLong(value);
					mappedByteBuffer.putLong(value);
				}
			}
		}
	}

	@Override
	public ControlDataDescSaveEx getAcqDes() {
		return acqDesc;
	}

	/**
	 * uId indexes the cell's list, 0 being the newest trigger.
	 */
	private long getGridRootOffsetDescU(int rowId, int columnId, int uId) {
		return getCellOffsetDescU(gridRoot[rowId][columnId], uId);
	}

	/**
	 * A null list means an empty cell and yields -1; a -1 entry inside a list throws.
	 */
	private long getCellOffsetDescU(ArrayList<Long> cellUlist, int uId) {
		if (cellUlist == null) {
			return CELL_NULL_OFFSET;
		}
		long offsetDescU = cellUlist.get(uId).longValue();
		if (offsetDescU == CELL_NULL_OFFSET) {
			throw new IllegalStateException("offsetDescU value should not be equal to CELL_NULL_OFFSET !");
		}
		return offsetDescU;
	}

	/**
	 * Only the grid-mode raw data fill reads this flag.
	 */
	public void setSkipNullCellData(boolean b) {
		this.skipNullCellData = b;
	}

	/**
	 * Package accessors expose the layout figures and channels computed by open().
	 */
	long getNbTrigger() {
		return uLength;
	}

	int[] getShotDescSize() {
		return uShotsSizes;
	}

	long getTriggerDescSize() {
		return uSize;
	}

	FileChannel getChannelDesc() {
		return channelDesc;
	}

	FileChannel getChannelData() {
		return channelData;
	}

	FileChannel getChannelAD() {
		return channelAD;
	}

	/**
	 * Returns -1 to tell a shot without a DataSave apart from one with an empty list.
	 */
	int getNbDataSaveInDesc(int uShotId) {
		DataSave dataSave = acqDesc.getShotDescSaves(uShotId).getDataSave();
		if (dataSave == null) {
			return -1;
		}
		int nbData = dataSave.getDataDescSavesLength(); // recuperer la liste des donnees du tir
		return nbData;
	}

	int getNbADSaveInDesc(int uShotId) {
		ADSave dataSave = acqDesc.getShotDescSaves(uShotId).getADSave();
		if (dataSave == null) {
			return -1;
		}
		int nbData = dataSave.getDataDescSavesLength(); // recuperer la liste des donnees AD du tir
		return nbData;
	}
}
