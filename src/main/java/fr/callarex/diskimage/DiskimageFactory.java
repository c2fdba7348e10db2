package fr.callarex.diskimage;

import fr.callarex.diskimageextend.DiskImageImplEx;
import fr.callarex.diskimageextend.FileDescEx;
import fr.callarex.diskimageextend.UsDiskImageImplEx;

/**
 * Diskimage factory.
 */
public class DiskimageFactory
{
	/**
	 * Static factory only; the private constructor blocks instantiation.
	 */
	private DiskimageFactory() { }

	/** DTD public identifier.
	  * @return DTD public identifier */
	public static String getDtdPublicId() { return "-//FR.MULTI2000//DTD diskimage.usdiskImage_1_0//FR"; }
  
	/** DTD file name.
	  * @return DTD file name */
	public static String getDtdName() { return "usdiskImage_1_0.dtd"; }

	/** Create empty DataInfo object.
	  * @return DataInfo object */
	public static DataInfo createDataInfo() { return new DataInfo(); }

	/** Create empty DataSuppInfo object.
	  * @return DataSuppInfo object */
	public static DataSuppInfo createDataSuppInfo() { return new DataSuppInfo(); }

	/** Create empty GroupInfo object.
	  * @return GroupInfo object */
	public static GroupInfo createGroupInfo() { return new GroupInfo(); }
  
  //------------------------------------------------------------------------------------
  // Diskimage files (xml)
  //------------------------------------------------------------------------------------

	/** Create empty ControleInfo object.
	  * @return ControleInfo object */
	public static ControleInfo createControleInfo() { return new ControleInfo(); }
  
	public static DataDesc createDataDesc(){
		return new DataDesc();
	}

	/**
	 * Returns the extended FileDescEx. DiskImageImplEx casts every file descriptor to FileDescEx,
	 * so creating them here keeps that cast valid.
	 */
	public static FileDesc createFileDesc(){
		return new FileDescEx();
	}

	/**
	 * Hands out the Ex subclasses under their base types, so callers get per-file acquisition
	 * storage without naming the extended classes.
	 */
	public static DiskImageImpl createDiskImageImpl(){
		return new DiskImageImplEx();
		
	}
	
  public static SequenceInfo createSequenceInfo()
  {
    return new SequenceInfo();
  }

  public static CodeurInfo createCodeurInfo()
  {
    return new CodeurInfo();
  }

  public static PorteInfo createPorteInfo()
  {
    return new PorteInfo();
  }
  public static UsDiskImageImpl createUsDiskImageImpl()
  {
    return new UsDiskImageImplEx();
  }

  public static RafaleInfo createRafaleInfo()
  {
    return new RafaleInfo();
  }
}
