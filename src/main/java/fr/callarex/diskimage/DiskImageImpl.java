package fr.callarex.diskimage;

import fr.deli.application.errtrace.AppliError;
import fr.deli.application.errtrace.AppliException;
import fr.deli.application.objet.ObjActionDescriptor;
import fr.deli.infobus.DDataProducer;
import fr.deli.infobus.DataItemProducer;
import fr.deli.infobus.DataSource;
import fr.deli.infobus.DataSourceSupport;
import fr.deli.infobus.DefaultBeanDataItemProducer;
import fr.deli.infobus.InfobusFlavors;
import fr.deli.infobus.producers.DefaultImmediateDataItem;
import fr.deli.infobus.producers.NumberImmediateDataItem;
import fr.deli.java.awt.datatransfer.DDataFlavor;
import fr.deli.java.beans.DPropertyChangeSupport;
import fr.deli.javax.swing.DAbstractAction;
import fr.deli.xml.dtd2java.XmlEvent;
import fr.deli.xml.dtd2java.XmlEventListener;
import fr.callarex.diskimageextend.DiskImage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;

/**
 * Bean holding column and row counts, start values, steps, dimension names, file names and a list
 * of FileDesc entries. Every setter asks vetoable listeners first, then stores, then notifies
 * property listeners. The scalar properties are also published on the info bus through the inner
 * data source support.
 */
public abstract class DiskImageImpl  implements DiskImage, DPropertyChangeSupport, XmlEventListener, DataSource  {


   /**  Version de la DTD.
    */
   public static final String DTD2JAVA_VERSION = "1.0"; 

   /**
    * Names reported by getObjDataSourceNames. Only fileDescs is listed; the scalar properties are
    * published separately as item producers in createItemProducers.
    */
   protected static final String[] OBJDATASOURCENAMES = new String[] {
      "fileDescs",
   };

   private int nbCol;
   private String rowDim;
   private int nbRow;
   private double colDeb;
   private String rootFileName;
   private double rowDeb;
   private double colStep;
   private String fullFileName;
   private double rowStep;
   private String relativePath;
   /**
    * Transient, so Java serialization skips it, unlike the other grid fields.
    */
   private transient int nbDatasInOneShot;
   private String colDim;
   private boolean isReturn = false;
   private String version = "1.0.0";
   private FileDesc[] fileDescs;

   {
      // Instance initializers run in textual order, so this increment happens before idNum copies
      // the counter. The first instance gets idNum 1, the second 2, and so on.
      occNum++;
   }

   /**
    * Static, so it is zeroed at class initialization, before any instance initializer reads it,
    * even though it appears after the first initializer.
    */
   private static int occNum = 0;
   /**
    * Per-instance number, read only by toString.
    */
   private transient int idNum;
   {
      idNum = occNum;
   }

   /**
    * Both supports use this bean as the event source, so listeners receive it from getSource().
    */
   protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
   protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);


   /**  Set the value of nbCol
    *  @param newNbCol a int 
    */
   @Override
   public void  setNbCol (int newNbCol) throws PropertyVetoException {
      int oldnbCol = this.nbCol;
      Object oldnbColObj = new Integer(oldnbCol);
      Object newnbColObj = new Integer(newNbCol);
      // The veto check comes before the assignment. A PropertyVetoException propagates out of
      // setNbCol with nbCol unchanged and no property change sent.
      vetoableChangeListeners.fireVetoableChange("nbCol", oldnbColObj, newnbColObj);
      this.nbCol = newNbCol;

      // PropertyChangeSupport sends nothing when old and new values are equal and non-null, so
      // setting the same count again is silent.
      doFirePropertyChange("nbCol", oldnbColObj, newnbColObj);
   }


   /**  Returns the value of nbCol
    *  @return a int 
    */
   @Override
   public int  getNbCol () {
      return(nbCol);
   }


   /**  Set the value of rowDim
    *  @param newRowDim a String 
    */
   @Override
   public void  setRowDim (String newRowDim) throws PropertyVetoException {
      String oldrowDim = this.rowDim;
      vetoableChangeListeners.fireVetoableChange("rowDim", oldrowDim, newRowDim);
      this.rowDim = newRowDim;

      doFirePropertyChange("rowDim", oldrowDim, newRowDim);
   }


   /**  Returns the value of rowDim
    *  @return a String 
    */
   @Override
   public String  getRowDim () {
      return(rowDim);
   }


   /**  Set the value of nbRow
    *  @param newNbRow a int 
    */
   @Override
   public void  setNbRow (int newNbRow) throws PropertyVetoException {
      int oldnbRow = this.nbRow;
      Object oldnbRowObj = new Integer(oldnbRow);
      Object newnbRowObj = new Integer(newNbRow);
      vetoableChangeListeners.fireVetoableChange("nbRow", oldnbRowObj, newnbRowObj);
      this.nbRow = newNbRow;

      doFirePropertyChange("nbRow", oldnbRowObj, newnbRowObj);
   }


   /**  Returns the value of nbRow
    *  @return a int 
    */
   @Override
   public int  getNbRow () {
      return(nbRow);
   }


   /**  Set the value of colDeb
    *  @param newColDeb a double 
    */
   public void  setColDeb (double newColDeb) throws PropertyVetoException {
      double oldcolDeb = this.colDeb;
      Object oldcolDebObj = new Double(oldcolDeb);
      Object newcolDebObj = new Double(newColDeb);
      vetoableChangeListeners.fireVetoableChange("colDeb", oldcolDebObj, newcolDebObj);
      this.colDeb = newColDeb;

      doFirePropertyChange("colDeb", oldcolDebObj, newcolDebObj);
   }


   /**  Returns the value of colDeb
    *  @return a double 
    */
   @Override
   public double  getColDeb () {
      return(colDeb);
   }


   /**  Set the value of rootFileName
    *  @param newRootFileName a String 
    */
   public void  setRootFileName (String newRootFileName) throws PropertyVetoException {
      String oldrootFileName = this.rootFileName;
      vetoableChangeListeners.fireVetoableChange("rootFileName", oldrootFileName, newRootFileName);
      this.rootFileName = newRootFileName;

      doFirePropertyChange("rootFileName", oldrootFileName, newRootFileName);
   }


   /**  Returns the value of rootFileName
    *  @return a String 
    */
   public String  getRootFileName () {
      return(rootFileName);
   }


   /**  Set the value of rowDeb
    *  @param newRowDeb a double 
    */
   public void  setRowDeb (double newRowDeb) throws PropertyVetoException {
      double oldrowDeb = this.rowDeb;
      Object oldrowDebObj = new Double(oldrowDeb);
      Object newrowDebObj = new Double(newRowDeb);
      vetoableChangeListeners.fireVetoableChange("rowDeb", oldrowDebObj, newrowDebObj);
      this.rowDeb = newRowDeb;

      doFirePropertyChange("rowDeb", oldrowDebObj, newrowDebObj);
   }


   /**  Returns the value of rowDeb
    *  @return a double 
    */
   @Override
   public double  getRowDeb () {
      return(rowDeb);
   }


   /**  Set the value of colStep
    *  @param newColStep a double 
    */
   public void  setColStep (double newColStep) throws PropertyVetoException {
      double oldcolStep = this.colStep;
      Object oldcolStepObj = new Double(oldcolStep);
      Object newcolStepObj = new Double(newColStep);
      vetoableChangeListeners.fireVetoableChange("colStep", oldcolStepObj, newcolStepObj);
      this.colStep = newColStep;

      doFirePropertyChange("colStep", oldcolStepObj, newcolStepObj);
   }


   /**  Returns the value of colStep
    *  @return a double 
    */
   @Override
   public double  getColStep () {
      return(colStep);
   }


   /**  Set the value of fullFileName
    *  @param newFullFileName a String 
    */
   public void  setFullFileName (String newFullFileName) throws PropertyVetoException {
      String oldfullFileName = this.fullFileName;
      vetoableChangeListeners.fireVetoableChange("fullFileName", oldfullFileName, newFullFileName);
      this.fullFileName = newFullFileName;

      doFirePropertyChange("fullFileName", oldfullFileName, newFullFileName);
   }


   /**  Returns the value of fullFileName
    *  @return a String 
    */
   public String  getFullFileName () {
      return(fullFileName);
   }


   /**  Set the value of rowStep
    *  @param newRowStep a double 
    */
   public void  setRowStep (double newRowStep) throws PropertyVetoException {
      double oldrowStep = this.rowStep;
      Object oldrowStepObj = new Double(oldrowStep);
      Object newrowStepObj = new Double(newRowStep);
      vetoableChangeListeners.fireVetoableChange("rowStep", oldrowStepObj, newrowStepObj);
      this.rowStep = newRowStep;

      doFirePropertyChange("rowStep", oldrowStepObj, newrowStepObj);
   }


   /**  Returns the value of rowStep
    *  @return a double 
    */
   @Override
   public double  getRowStep () {
      return(rowStep);
   }


   /**  Set the value of relativePath
    *  @param newRelativePath a String 
    */
   public void  setRelativePath (String newRelativePath) throws PropertyVetoException {
      String oldrelativePath = this.relativePath;
      vetoableChangeListeners.fireVetoableChange("relativePath", oldrelativePath, newRelativePath);
      this.relativePath = newRelativePath;

      doFirePropertyChange("relativePath", oldrelativePath, newRelativePath);
   }


   /**  Returns the value of relativePath
    *  @return a String 
    */
   public String  getRelativePath () {
      return(relativePath);
   }


   /**  Set the value of nbDatasInOneShot
    *  @param newNbDatasInOneShot a int 
    */
   public void  setNbDatasInOneShot (int newNbDatasInOneShot) throws PropertyVetoException {
      int oldnbDatasInOneShot = this.nbDatasInOneShot;
      Object oldnbDatasInOneShotObj = new Integer(oldnbDatasInOneShot);
      Object newnbDatasInOneShotObj = new Integer(newNbDatasInOneShot);
      vetoableChangeListeners.fireVetoableChange("nbDatasInOneShot", oldnbDatasInOneShotObj, newnbDatasInOneShotObj);
      this.nbDatasInOneShot = newNbDatasInOneShot;

      doFirePropertyChange("nbDatasInOneShot", oldnbDatasInOneShotObj, newnbDatasInOneShotObj);
   }


   /**  Returns the value of nbDatasInOneShot
    *  @return a int 
    */
   public int  getNbDatasInOneShot () {
      return(nbDatasInOneShot);
   }


   /**  Set the value of colDim
    *  @param newColDim a String 
    */
   @Override
   public void  setColDim (String newColDim) throws PropertyVetoException {
      String oldcolDim = this.colDim;
      vetoableChangeListeners.fireVetoableChange("colDim", oldcolDim, newColDim);
      this.colDim = newColDim;

      doFirePropertyChange("colDim", oldcolDim, newColDim);
   }


   /**  Returns the value of colDim
    *  @return a String 
    */
   @Override
   public String  getColDim () {
      return(colDim);
   }


   /**  Set the value of isReturn
    *  @param newIsReturn a boolean 
    *  @default false
    */
   public void  setIsReturn (boolean newIsReturn) throws PropertyVetoException {
      boolean oldisReturn = this.isReturn;
      // Autoboxing turns the booleans into Boolean objects, so the Object overloads of the veto
      // and change methods are the ones used.
      Object oldisReturnObj = oldisReturn;
      Object newisReturnObj = newIsReturn;
      vetoableChangeListeners.fireVetoableChange("isReturn", oldisReturnObj, newisReturnObj);
      this.isReturn = newIsReturn;

      doFirePropertyChange("isReturn", oldisReturnObj, newisReturnObj);
   }


   /**  Returns the value of isReturn
    *  @return a boolean 
    *  @default false
    */
   public boolean  getIsReturn () {
      return(isReturn);
   }


   /**  Set the value of version
    *  @param newVersion a String 
    *  @default "1.0.0"
    */
   public void  setVersion (String newVersion) throws PropertyVetoException {
      String oldversion = this.version;
      vetoableChangeListeners.fireVetoableChange("version", oldversion, newVersion);
      this.version = newVersion;

      doFirePropertyChange("version", oldversion, newVersion);
   }


   /**  Returns the value of version
    *  @return a String 
    *  @default "1.0.0"
    */
   public String  getVersion () {
      return(version);
   }


   /**  Set the value of fileDescs
    *  @param newFileDescs an array of FileDesc 
    */
   public void  setFileDescs (FileDesc[] newFileDescs) throws PropertyVetoException {
      FileDesc[] oldfileDescs = this.fileDescs;
      // Arrays compare by identity. A new array fires an event even with the same contents, while
      // passing back the instance already held sends nothing.
      vetoableChangeListeners.fireVetoableChange("fileDescs", oldfileDescs, newFileDescs);
      this.fileDescs = newFileDescs;

      doFirePropertyChange("fileDescs", oldfileDescs, newFileDescs);
   }


   /**  Returns the value of fileDescs
    *  @return an array of FileDesc 
    */
   public FileDesc[]  getFileDescs () {
      return(fileDescs);
   }


   /**  Set the value of the index occurrence of fileDescs
    *  @param newFileDescs a FileDesc 
    *  @param index the rank of the occurrence
    */
   public void  setFileDescsAt (FileDesc newFileDescs, int index) throws PropertyVetoException {
      // Reading the current element comes first. A null fileDescs or an index outside 0..length-1
      // therefore throws before any vetoable listener is consulted.
      FileDesc oldfileDescs = this.fileDescs[index];
      // The event is named fileDescs like the whole-array setter, but its old and new values are
      // single FileDesc elements rather than arrays. Listeners on fileDescs must accept both
      // forms.
      vetoableChangeListeners.fireVetoableChange("fileDescs", oldfileDescs, newFileDescs);
      // Writes into the held array in place, so anyone who got this array from getFileDescs sees
      // the new element too.
      this.fileDescs[index] = newFileDescs;

      doFirePropertyChange("fileDescs", oldfileDescs, newFileDescs);
   }


   /**  Add a occurrence of fileDescs
    *  @param fileDesc a FileDesc 
    */
   public void  addFileDescs (FileDesc fileDesc) throws PropertyVetoException {
       // Wraps the single element so the array version does the copying and the veto and
       // notification.
       FileDesc[] fileDescArray = new FileDesc[1];
       fileDescArray[0] = fileDesc;
       addFileDescs (fileDescArray);
   }


   /**  Return the length of fileDescs
    *  @return the length of fileDescs
    */
   public int  getFileDescsLength () {
      int length = 0;
      // A null fileDescs counts as length 0.
      if (fileDescs !=null) length = fileDescs.length;
      return(length);
   }


   /**  Add occurrences of fileDescs
    *  @param added an array of FileDesc 
    */
   public void  addFileDescs (FileDesc[] added) throws PropertyVetoException {
      // Always builds a new array instead of growing in place, so the old array stays intact and
      // is passed to listeners as the old value.
      FileDesc[] oldfileDescs = this.fileDescs;
      int indxdeb = 0;
      FileDesc[] newfileDescs;
      if (oldfileDescs != null) {
         // Example: 3 held and 2 added gives a length-5 array, with the added entries at indexes 3
         // and 4. added must be non-null; an empty added still produces a new array and an event.
         indxdeb = oldfileDescs.length;
         newfileDescs = new FileDesc[indxdeb + added.length];
         System.arraycopy (oldfileDescs, 0, newfileDescs, 0, indxdeb); 
         System.arraycopy (added, 0, newfileDescs, indxdeb, added.length); 
      }
      else {
         // With nothing held yet, the result is a copy of added rather than added itself. Later
         // writes to the caller's array do not reach this bean.
         newfileDescs = new FileDesc[added.length];
         System.arraycopy (added, 0, newfileDescs, 0, added.length); 
      }
      // Goes through setFileDescs, so vetoable listeners can refuse the whole addition at once.
      setFileDescs (newfileDescs);
   }


   /**  Returns a occurrence of fileDescs
    * @param index the rank of the occurrence 
    */
   public FileDesc  getFileDescs (int index) {
      // There is no null or range check here, so a null fileDescs or a bad index throws from the
      // array access.
      return(fileDescs[index]);
   }


   /**  Remove a occurrence of fileDescs
    * @param indx the rank of the occurrence 
    */
   public void  removeFileDescs (int indx) throws AppliError, PropertyVetoException {
      // Builds a shorter copy and never edits the held array. Example: with length 4 and indx 1,
      // element 0 is copied, then elements 2 and 3 go to positions 1 and 2 of a length-3 array.
      FileDesc[] oldfileDescs = this.fileDescs;
      FileDesc[] newfileDescs = null;
      if (oldfileDescs != null) {
         // The message counts from 1, so indx 4 on a length-4 array is reported as element 5.
         if (indx >= oldfileDescs.length) 
            throw new AppliError("l'élément n° "+ (indx + 1)+" n'existe pas");
         // Removing the only remaining element leaves fileDescs null, not an empty array. A null
         // fileDescs stays null.
         if (oldfileDescs.length > 1) {
            newfileDescs = new FileDesc[oldfileDescs.length - 1];
            // These guards skip the zero-length copies when the first or the last element is
            // removed.
            if ( indx > 0)
               System.arraycopy (oldfileDescs, 0, newfileDescs, 0, indx);
            if (indx < oldfileDescs.length -1)
               System.arraycopy (
                  oldfileDescs, indx + 1, newfileDescs, indx, oldfileDescs.length - indx -1); 
         }
      }
      setFileDescs (newfileDescs);
   }


   /**  Adds a PropertyChangeListener to the listener list.
    *  @param listener  The listener to add.
    */
   public synchronized void  addPropertyChangeListener (PropertyChangeListener listener) {
      propertyChangeListeners.addPropertyChangeListener(listener);
   }


   /**  Adds a listener for a specific property.
    *  @param propertyName  The name of the property.
    *  @param listener The listener to add.
    */
   public synchronized void  addPropertyChangeListener (String propertyName, PropertyChangeListener listener) {
      propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
   }


   /**  Removes a PropertyChangeListener from the listener list.
    *  @param listener  The listener to remove.
    */
   public synchronized void  removePropertyChangeListener (PropertyChangeListener listener) {
      propertyChangeListeners.removePropertyChangeListener(listener);
   }


   /**  Removes a specific property listener.
    *  @param propertyName  The name of the property.
    *  @param listener The listener to remove.
    */
   public synchronized void  removePropertyChangeListener (String propertyName, PropertyChangeListener listener) {
      propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
   }


   /**  Checks if there are any listeners for a specific property.
    *  @param propertyName  The name of the property.
    */
   public synchronized boolean  hasListeners (String propertyName) {
      return(propertyChangeListeners.hasListeners(propertyName));
   }


   /**  Reports a property change event through PropertyChangeSupport.
    *  @param evt The property change event.
    */
   public void firePropertyChange(PropertyChangeEvent evt) {
      propertyChangeListeners.firePropertyChange(evt);
   }


   /**  Reports a boolean-valued property update to listeners registered through PropertyChangeSupport.
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
   }


   /**  Reports an int-valued property update to listeners registered through PropertyChangeSupport.
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
   public void firePropertyChange(String propertyName, int oldValue, int newValue) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
   }


   /**  Reports an object property update to listeners registered through PropertyChangeSupport.
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
   public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
   }


   /**  Adds a VetoableChangeListener to the listener list.
    *  @param listener The listener to add.
    */
   public synchronized void  addVetoableChangeListener (VetoableChangeListener listener) {
      vetoableChangeListeners.addVetoableChangeListener(listener);
   }


   /**  Removes a VetoableChangeListener from the listener list.
    *  @param listener The listener to remove.
    */
   public synchronized void  removeVetoableChangeListener (VetoableChangeListener listener) {
      vetoableChangeListeners.removeVetoableChangeListener(listener);
   }


   /**  Reports an int-valued property update to the property change listeners.
    * 
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
protected void  doFirePropertyChange(String propertyName, int oldValue, int newValue) {
      // Boxes the int values. The setters box their values themselves and call the Object version
      // directly.
      doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
   }


   /**  Reports a boolean-valued property update to the property change listeners.
    * 
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
protected void  doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
      // Boxes the boolean values so the Object version does the firing.
      doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
   }


   /**  Reports an object property update to the property change listeners.
    * 
    *  @param propertyName  The programmatic name of the property that was changed.
    *  @param oldValue  The previous value of the property.
    *  @param newValue  The new value of the property.
    */
protected void  doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
      // All three overloads end here, in the same support the public firePropertyChange methods
      // use, so both paths reach the same listeners.
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
   }


  /** 
   * Receives a parsed DTD event; nothing is done here
   */
   public void  xmlEvent (XmlEvent event) 
   {
   }

   // DataSource Implementation ----------------------------------

   protected DataSourceSupport dataSourceSupport;
   
   /** 
   * Set the data links 
   * @param producer The data producer
   */
   public void  setDatasAvailable (DDataProducer producer)
   throws AppliException
   {
      // Only one support per connection. A second call without revokeDatas in between is refused,
      // and the existing links are kept.
      if (dataSourceSupport != null) throw new IllegalStateException("revoke non fait");
      // createDataSourceSupport is the hook a subclass may override. From here it is reached only
      // when no support is held.
      dataSourceSupport = createDataSourceSupport();
      dataSourceSupport.setDatasAvailable (producer);
   }

   /** 
   * Revoke the datalinks
   */
   public void  revokeDatas ()
   throws AppliException
   {
      // Revoking while not connected does nothing.
      if (dataSourceSupport == null) { return; }	
      try {
         dataSourceSupport.revokeDatas ();
      }	
      finally {
         // The reference is cleared even when revoking throws, so setDatasAvailable can be called
         // again afterwards.
         dataSourceSupport = null;	
      }
   }

   /**
   * create a data source support
   */
   protected DataSourceSupport  createDataSourceSupport () {
      // Returns the held support when there is one, so a direct call cannot make a second support
      // while connected.
      if (dataSourceSupport != null) {
         return(dataSourceSupport);
      }	
      return(new DiskImageImplDataSourceSupport());
   }

   public boolean  isDatasAvailable () {
      // False both before the first connection and after revokeDatas.
      if (dataSourceSupport == null) { return(false); }	
      return(dataSourceSupport.isDatasAvailable());
   }
   /** 
    * Micro-signature
    */
   @Override
   public String  toString(){
      // Uses the creation counter instead of the identity hash, so names are short and follow
      // creation order, for example the concrete subclass name followed by @3.
      return(this.getClass().getName() + '@' + Integer.toString (idNum));
   }


   /**  Internal class to manage links to the data of (data consumer) the bus.
    */

   protected class DiskImageImplDataSourceSupport extends DataSourceSupport {

      protected  DiskImageImplDataSourceSupport () {
         // Binds the support to the enclosing bean, whose properties the producers below read.
         super (DiskImageImpl.this);
      }
   
   /**
   * Returns the names of data objects
   */
      protected String[] getObjDataSourceNames () {
         return(OBJDATASOURCENAMES);
      }


   /** 
   * Returns general actions
   */
      protected DAbstractAction[] getActionsGenerales () {
           // General actions exist only when the concrete subclass also implements
           // ObjActionDescriptor. Otherwise the result is null, not an empty array.
           if (DiskImageImpl.this instanceof ObjActionDescriptor) 
           {
               return(((ObjActionDescriptor)DiskImageImpl.this).getActionsGenerales());
      
           }
           return(null);
      }


   /** Returns a list of producer objects
   */
      protected ArrayList createItemProducers () {
         // Capacity 14 matches the fourteen scalar properties added below. fileDescs gets no item
         // producer here.
         ArrayList itemList =  new ArrayList(14);
      
         // Flux pour l'attribut nbCol
      
         itemList.add(createNbColDataItemProducer());

         // Flux pour l'attribut rowDim
      
         itemList.add(createRowDimDataItemProducer());

         // Flux pour l'attribut nbRow
      
         itemList.add(createNbRowDataItemProducer());

         // Flux pour l'attribut colDeb
      
         itemList.add(createColDebDataItemProducer());

         // Flux pour l'attribut rootFileName
      
         itemList.add(createRootFileNameDataItemProducer());

         // Flux pour l'attribut rowDeb
      
         itemList.add(createRowDebDataItemProducer());

         // Flux pour l'attribut colStep
      
         itemList.add(createColStepDataItemProducer());

         // Flux pour l'attribut fullFileName
      
         itemList.add(createFullFileNameDataItemProducer());

         // Flux pour l'attribut rowStep
      
         itemList.add(createRowStepDataItemProducer());

         // Flux pour l'attribut relativePath
      
         itemList.add(createRelativePathDataItemProducer());

         // Flux pour l'attribut nbDatasInOneShot
      
         itemList.add(createNbDatasInOneShotDataItemProducer());

         // Flux pour l'attribut colDim
      
         itemList.add(createColDimDataItemProducer());

         // Flux pour l'attribut isReturn
      
         itemList.add(createIsReturnDataItemProducer());

         // Flux pour l'attribut version
      
         itemList.add(createVersionDataItemProducer());
         return(itemList);
      }


   /** 
   * Create the item producer of the nbCol property
   * @return a data producer
   */
      protected DataItemProducer createNbColDataItemProducer () {
         // The name given here is the same string setNbCol uses in its veto and change events.
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "nbCol"); 
         // Numeric properties also get NUMBER_IMMEDIATE_AccessFlavor and use
         // NumberImmediateDataItem.
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the rowDim property
   * @return a data producer
   */
      protected DataItemProducer createRowDimDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "rowDim"); 
         // String properties get only the null, immediate and DIMMEDIATE flavors with
         // DefaultImmediateDataItem, and no number flavor.
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the nbRow property
   * @return a data producer
   */
      protected DataItemProducer createNbRowDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "nbRow"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the colDeb property
   * @return a data producer
   */
      protected DataItemProducer createColDebDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "colDeb"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the rootFileName property
   * @return a data producer
   */
      protected DataItemProducer createRootFileNameDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "rootFileName"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the rowDeb property
   * @return a data producer
   */
      protected DataItemProducer createRowDebDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "rowDeb"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the colStep property
   * @return a data producer
   */
      protected DataItemProducer createColStepDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "colStep"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the fullFileName property
   * @return a data producer
   */
      protected DataItemProducer createFullFileNameDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "fullFileName"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the rowStep property
   * @return a data producer
   */
      protected DataItemProducer createRowStepDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "rowStep"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the relativePath property
   * @return a data producer
   */
      protected DataItemProducer createRelativePathDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "relativePath"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the nbDatasInOneShot property
   * @return a data producer
   */
      protected DataItemProducer createNbDatasInOneShotDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "nbDatasInOneShot"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the colDim property
   * @return a data producer
   */
      protected DataItemProducer createColDimDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "colDim"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the isReturn property
   * @return a data producer
   */
      protected DataItemProducer createIsReturnDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "isReturn"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.NUMBER_IMMEDIATE_AccessFlavor, NumberImmediateDataItem.class);
         return(itemProducer);
      }


   /** 
   * Create the item producer of the version property
   * @return a data producer
   */
      protected DataItemProducer createVersionDataItemProducer () {
         DefaultBeanDataItemProducer itemProducer =  new DefaultBeanDataItemProducer(DiskImageImpl.this, "version"); 
         itemProducer.addFlavor (DDataFlavor.NULL_FLAVOR, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.IMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         itemProducer.addFlavor (InfobusFlavors.DIMMEDIATE_AccessFlavor, DefaultImmediateDataItem.class);
         return(itemProducer);
      }
   }
}
