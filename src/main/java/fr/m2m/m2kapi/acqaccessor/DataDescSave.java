package fr.m2m.m2kapi.acqaccessor;

/**
 * Description of one data saved for a shot: its type, number of values, index and class type.
 */
public class DataDescSave {

   /**
    * Codes kept as plain ints, zero until set; this class checks no range.
    */
   private int type;
   /**
    * Zero or negative counts are stored as given.
    */
   private int nbValue;
   private int indice;
   private int classType;

   /**  Set the value of type
    *  @param newType a int
    */
   public void  setType (int newType) {
      // Setters here declare no checked exception, unlike the diskimage beans.
      this.type = newType;
   }

   /**  Returns the value of type
    *  @return a int
    */
   public int  getType () {
      return(type);
   }

   /**  Set the value of nbValue
    *  @param newNbValue a int
    */
   public void  setNbValue (int newNbValue) {
      this.nbValue = newNbValue;
   }

   /**  Returns the value of nbValue
    *  @return a int
    */
   public int  getNbValue () {
      return(nbValue);
   }

   /**  Set the value of indice
    *  @param newIndice a int
    */
   public void  setIndice (int newIndice) {
      this.indice = newIndice;
   }

   /**  Returns the value of indice
    *  @return a int
    */
   public int  getIndice () {
      return(indice);
   }

   /**  Set the value of classType
    *  @param newClassType a int
    */
   public void  setClassType (int newClassType) {
      this.classType = newClassType;
   }

   /**  Returns the value of classType
    *  @return a int
    */
   public int  getClassType () {
      return(classType);
   }
}
