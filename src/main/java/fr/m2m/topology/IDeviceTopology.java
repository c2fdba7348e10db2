/*
 * Contract for one device of the topology: identity (type, serial, name, calibration date),
 * synchronisation mode and master serial, trigger source, the two UFL connection labels, network
 * addressing, an LED switch and save.
 */
package fr.m2m.topology;

import java.util.Date;

public interface IDeviceTopology
{
  /**
   * Values returned by getSynchroMode; CoherenceTopology acts only on the first three and leaves
   * SLAVE_SYST devices unchanged.
   */
  public static final int SYNCHRO_MODE_STAND_ALONE=0;
  public static final int SYNCHRO_MODE_MASTER=1;
  public static final int SYNCHRO_MODE_SLAVE_MOD=2;
  public static final int SYNCHRO_MODE_SLAVE_SYST=3;

  /**
   * Values read and set through getTrigger and setTrigger.
   */
  public static final int TRIGG_UNDEF=0;
  public static final int TRIGG_CODER=1;
  public static final int TRIGG_IN=2;

  public String getType();
  public int getSerial();
  public String getName();
  public void setName(String name);
  public Date getCalibDate();
  public int getSynchroMode();
  public void setSynchroMode(int synchroMode);
  public int getSerialMaster();
  public void setSerialMaster(int serialMaster);
  public int getTrigger();
  public void setTrigger(int trigger);
  public void setUFL1Connexion(String connexion);
  public String getUFL1Connexion();
  public void setUFL2Connexion(String connexion);
  public String getUFL2Connexion();
  public void save();
  public void setLEDState(boolean allume);
    
  public String getModuleIPAdress();
  public void setModuleIPAdress(String adrIP);
  public String getLocalIPAdress();
  public int getUDPPort();
}
