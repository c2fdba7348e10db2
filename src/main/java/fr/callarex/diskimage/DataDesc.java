package fr.callarex.diskimage;

import java.beans.PropertyVetoException;

/**
 * Description of one data of a binary file: name, size of a value, number of values, class type.
 */
public class DataDesc {

   private String name;
   /**
    * Plain int with no range check: zero or negative sizes are kept as given.
    */
   private int nbBytesByValue;
   /**
    * Also unchecked; zero is both the default and an accepted value.
    */
   private int nbValues;
   /**
    * A code kept as a bare int; this class gives no meaning to its values.
    */
   private int classType;

   /**  Set the value of name
    *  @param newName a String
    */
   public void  setName (String newName) throws PropertyVetoException {
      this.name = newName;
   }

   /**  Returns the value of name
    *  @return a String
    */
   public String  getName () {
      return(name);
   }

   /**  Set the value of nbBytesByValue
    *  @param newNbBytesByValue a int
    */
   public void  setNbBytesByValue (int newNbBytesByValue) throws PropertyVetoException {
      // Like every setter here, it declares PropertyVetoException but never throws it.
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
}
