package fr.m2m.m2kapi.acqaccessor;

/**
 * Description of what is saved for one shot.
 */
public class ShotDescSave {

   /**
    * Both parts are null until set; callers test before use.
    */
   private ADSave aDSave;
   private DataSave dataSave;

   /**  Set the value of aDSave
    *  @param newADSave a ADSave
    */
   public void  setADSave (ADSave newADSave) {
      this.aDSave = newADSave;
   }

   /**  Returns the value of aDSave
    *  @return a ADSave
    */
   public ADSave  getADSave () {
      return(aDSave);
   }

   /**  Set the value of dataSave
    *  @param newDataSave a DataSave
    */
   public void  setDataSave (DataSave newDataSave) {
      this.dataSave = newDataSave;
   }

   /**  Returns the value of dataSave
    *  @return a DataSave
    */
   public DataSave  getDataSave () {
      return(dataSave);
   }
}
