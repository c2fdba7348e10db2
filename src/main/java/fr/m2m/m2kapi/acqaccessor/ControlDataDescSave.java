package fr.m2m.m2kapi.acqaccessor;

/**
 * Description of a saved acquisition (acq_desc.xml): the shots and the number of carto axes by shot.
 */
public class ControlDataDescSave {

   /**
    * Plain int, no range check; zero until set.
    */
   private int nbCartoByShot;
   private ShotDescSave[] shotDescSaves;

   /**  Set the value of nbCartoByShot
    *  @param newNbCartoByShot a int
    */
   public void  setNbCartoByShot (int newNbCartoByShot) {
      this.nbCartoByShot = newNbCartoByShot;
   }

   /**  Returns the value of nbCartoByShot
    *  @return a int
    */
   public int  getNbCartoByShot () {
      return(nbCartoByShot);
   }

   /**  Set the array shotDescSaves
    *  @param newShotDescSaves a ShotDescSave[]
    */
   public void  setShotDescSaves (ShotDescSave[] newShotDescSaves) {
      // Stores the caller's array itself; later changes show through here.
      this.shotDescSaves = newShotDescSaves;
   }

   /**  Returns the array shotDescSaves
    *  @return a ShotDescSave[]
    */
   public ShotDescSave[]  getShotDescSaves () {
      return(shotDescSaves);
   }

   /**  Returns one element of shotDescSaves
    *  @param index the index of the element
    *  @return a ShotDescSave
    */
   public ShotDescSave  getShotDescSaves (int index) {
      // Throws ArrayIndexOutOfBoundsException out of range, NullPointerException while unset.
      return(shotDescSaves[index]);
   }

   /**  Returns the number of elements of shotDescSaves
    *  @return the length, 0 when there is none
    */
   public int  getShotDescSavesLength () {
      // Null counts as zero shots.
      return(shotDescSaves == null ? 0 : shotDescSaves.length);
   }
}
