package fr.callarex.diskimage;

import fr.deli.xml.dtd2java.XmlEvent;
import fr.deli.xml.dtd2java.XmlEventListener;

import java.beans.PropertyVetoException;

/**
 * An ultrasonic disk image: its control and the disk image of its binary files.
 */
public abstract class UsDiskImageImpl implements XmlEventListener {

   /**
    * Set from outside; this class neither builds nor checks the disk image.
    */
   private DiskImageImpl diskImage;
   /**
    * Null until set. Both setters declare PropertyVetoException but never throw it, so callers
    * still catch or declare it.
    */
   private ControleInfo controleInfo;

   /**  Set the value of diskImage
    *  @param newDiskImage a DiskImageImpl
    */
   public void  setDiskImage (DiskImageImpl newDiskImage) throws PropertyVetoException {
      this.diskImage = newDiskImage;
   }

   /**  Returns the value of diskImage
    *  @return a DiskImageImpl
    */
   public DiskImageImpl  getDiskImage () {
      return(diskImage);
   }

   /**  Set the value of controleInfo
    *  @param newControleInfo a ControleInfo
    */
   public void  setControleInfo (ControleInfo newControleInfo) throws PropertyVetoException {
      this.controleInfo = newControleInfo;
   }

   /**  Returns the value of controleInfo
    *  @return a ControleInfo
    */
   public ControleInfo  getControleInfo () {
      return(controleInfo);
   }

  /**
   * Receives a parsed DTD event; nothing is done here
   */
   public void  xmlEvent (XmlEvent event)
   {
   }
}
