package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * Description of one supplementary data of a group.
 */
public class DataInfo {

   private String name;
   /**
    * False until set, like every boolean field left at its Java default.
    */
   private boolean expandName;
   private int nbBytesByValue;
   /**
    * No range check: zero, negative or any int is stored as given.
    */
   private int nbValues;
   /**
    * A code kept as a bare int; this class gives no meaning to its values.
    */
   private int classType;
   /**
    * Null until set; readers must allow for a missing unit.
    */
   private String unit;

   /**  Set the value of name
    *  @param newName a String
    */
   public void  setName (String newName) throws PropertyVetoException {
      // The setters declare PropertyVetoException but none throws it; callers still catch or
      // declare it.
      this.name = newName;
   }

   /**  Returns the value of name
    *  @return a String
    */
   public String  getName () {
      return(name);
   }

   /**  Set the value of expandName
    *  @param newExpandName a boolean
    */
   public void  setExpandName (boolean newExpandName) throws PropertyVetoException {
      this.expandName = newExpandName;
   }

   /**  Returns the value of expandName
    *  @return a boolean
    */
   public boolean  getExpandName () {
      return(expandName);
   }

   /**  Set the value of nbBytesByValue
    *  @param newNbBytesByValue a int
    */
   public void  setNbBytesByValue (int newNbBytesByValue) throws PropertyVetoException {
      this.nbBytesByValue = newNbBytesByValue;
   }

   /**  Returns the value of nbBytesByValue
    *  @return a int
    */
   public int  getNbBytesByValue () {
      return(nbBytesByValue);
   }

   /**  Set the value of nbValues
    *  @param newNbValues a int
    */
   public void  setNbValues (int newNbValues) throws PropertyVetoException {
      this.nbValues = newNbValues;
   }

   /**  Returns the value of nbValues
    *  @return a int
    */
   public int  getNbValues () {
      return(nbValues);
   }

   /**  Set the value of classType
    *  @param newClassType a int
    */
   public void  setClassType (int newClassType) throws PropertyVetoException {
      this.classType = newClassType;
   }

   /**  Returns the value of classType
    *  @return a int
    */
   public int  getClassType () {
      return(classType);
   }

   /**  Set the value of unit
    *  @param newUnit a String
    */
   public void  setUnit (String newUnit) throws PropertyVetoException {
      this.unit = newUnit;
   }

   /**  Returns the value of unit
    *  @return a String
    */
   public String  getUnit () {
      return(unit);
   }
}
