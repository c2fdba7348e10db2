package fr.callarex.diskimageextend;

import java.beans.PropertyVetoException;
import java.io.IOException;

/**
 * 
 * Common interface of classes DiskImageDatas and DiskImagesDatas (concrete class in fr.callarex.diskimage package).
 * <p><b>Note :</b> this class is not an extension of initial class but if
 *  we want to avoid rewriting all class which needs access to datas, we need to keep the same signature for method
 *  getDatas. That is why we need common interface.
 */
public interface DiskImage
{
  /**
   * Values for the classType argument of the data getters, each named after the Java primitive
   * type of the values.
   */
  public final static int CLASSTYPE_BYTE = 1;
  public final static int CLASSTYPE_SHORT = 2;
  public final static int CLASSTYPE_INT = 3;
  public final static int CLASSTYPE_LONG = 4;
  public final static int CLASSTYPE_FLOAT = 5;
  public final static int CLASSTYPE_DOUBLE = 6;


  /**
   * Acquisition runs initAcqui, then debutAcqui, then finAcqui. In DiskImageImplEx, debutAcqui
   * opens files under the path stored by initAcqui, so skipping initAcqui leaves that path unset.
   */
  public void initAcqui(String fileName) throws IOException;


  public void debutAcqui() throws IOException ;


  public void finAcqui() throws IOException;


  public int getNbRow();


  public int getNbCol();


  /**
   * These properties are vetoable: a listener may reject the new value, and the change then fails
   * with PropertyVetoException.
   */
  public void setNbCol(int nbCol) throws PropertyVetoException;


  public void setNbRow(int nbRow) throws PropertyVetoException;


  /** Set names of column dimension. If dimension value isn't in description
    * of the object, initialization is done with given dimension.
    * @param colDim   String containing column name
    * @exception PropertyVetoException   if nbCol change is vetoed
    */
  public void setColDim(String colDim) throws PropertyVetoException;


  /** Set names of row dimension. If dimension value isn't in description
    * of the object, initialization is done with given dimension.
    * @param rowDim   String containing row name
    * @exception PropertyVetoException   if nbRow change is vetoed
    */
  public void setRowDim(String rowDim) throws PropertyVetoException;


  /** Accessing column dimension. */
  public String getColDim();


  /** Accessing row dimension. */
  public String getRowDim();



  public double getRowStep();


  public double getColStep();


  public double getRowDeb();


  public double getColDeb();

//------------------------------------------------------------------------------------
// Datas access
//------------------------------------------------------------------------------------
  public TableModelDataInterface getDatas(String name, String fileName, int[] tabIndex, int classType);


  /**
   * Array form that takes several file data names instead of one file name.
   */
  public TableModelDataInterface getDatas(String[] fileDataName, String dataName, int[] tabIndex, int classType);


  /** Accessing datas row values of an object data.
    * @param numRow   numeric row index
    * @return a table model containing extracted values
    */
  public IndexedTableModel getDatasRow(String dataName, String fileName, int[] tabIndex, int numRow,
            int classType);

  public IndexedTableModel getDatasRow(String[] fileDataName, String dataName, int[] tabIndex, int numRow,
            int classType);

  /** Accessing datas column values of an object data.
    * @param numCol   numeric column index
    * @return a table model containing extracted values
    */
  public IndexedTableModel getDatasCol(String dataName, String fileName, int[] tabIndex, int numCol);


  /** Accessing row and column value of an object data.
    * @param numRow   numeric row index
    * @param numCol   numeric column index
    * @return an object containing extracted value
    */
  public Object getDatasRowCol(String dataName, String fileName, int[] tabIndex, int numRow, int numCol);


  /** Accessing row and column value of an object data.
    * @param numRow   numeric row index
    * @param numCol   numeric column index
    * @return a table model containing extracted values
    */
  public IndexedTableModel getDatasRowCol(String[] fileDataName, String dataName, int[] tabIndex, int numRow, int numCol);
}
