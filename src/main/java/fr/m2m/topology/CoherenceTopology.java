/*
 * Keeps a device array given through setTopology, which must be called before any other method,
 * and derives link data from it: updateAssociated clears the master serial of slaves whose master
 * is no longer in master mode, updateUFL fills each device's two UFL connection labels from modes
 * and master serials, and getSerialMasterPossible lists candidate masters for a slave. Running
 * updateAssociated before updateUFL makes a cleared slave show "-" on UFL1, since -1 fails the
 * serial > 0 test.
 */
package fr.m2m.topology;

import java.util.ArrayList;

public class CoherenceTopology
{
  private IDeviceTopology[] tabDevice;

  public CoherenceTopology()
  {
    super();
  }

  public void setTopology(IDeviceTopology[] tabDevice)
  {
    this.tabDevice = tabDevice;
  }


  public void coherence()
  {
  }

  /** si le master d'un slave n'est plus master, le slave n'a plus de master (-1) */
  public void updateAssociated()
  {
    for (int i=0; i<tabDevice.length; i++)
    {
      if (tabDevice[i].getSynchroMode()==IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD)
      {
        int serial = tabDevice[i].getSerialMaster();
        // A slave whose master serial matches no device keeps its value; only a matching device
        // found in a non-master mode resets it to -1.
        for (int j=0; j<tabDevice.length; j++)
        {
          if (tabDevice[j].getSerial()==serial)
          {
            if (tabDevice[j].getSynchroMode()==IDeviceTopology.SYNCHRO_MODE_MASTER)
            {
            }
            else
            {
              tabDevice[i].setSerialMaster(-1);
            }
          }
        }
      }
    }
  }

  public void updateUFL()
  {
    for (int i = 0; i < tabDevice.length; i++)
    {
      if (tabDevice[i].getSynchroMode() == IDeviceTopology.SYNCHRO_MODE_STAND_ALONE)
      {
        tabDevice[i].setUFL1Connexion("-");
        tabDevice[i].setUFL2Connexion("-");
      }

      if (tabDevice[i].getSynchroMode() == IDeviceTopology.SYNCHRO_MODE_MASTER)
      {
        tabDevice[i].setUFL1Connexion("-");
        int serial = tabDevice[i].getSerial();
        boolean hasSlave = false;
        // Any device, whatever its mode, whose master serial equals this one counts; with several,
        // the last in array order wins, so matches at indexes 3 and 5 leave UFL2 holding the
        // serial of index 5.
        for (int j = 0; j < tabDevice.length; j++)
        {
          if (tabDevice[j].getSerialMaster() == serial)
          {
            hasSlave = true;
            tabDevice[i].setUFL2Connexion(tabDevice[j].getSerial()+"");
          }
        }
        if (!hasSlave)
        {
          tabDevice[i].setUFL2Connexion("-");
        }
      }

      // Devices in SYNCHRO_MODE_SLAVE_SYST match none of the three branches and keep their UFL
      // labels unchanged.
      if (tabDevice[i].getSynchroMode() == IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD)
      {
        tabDevice[i].setUFL2Connexion("-");
        int serial = tabDevice[i].getSerialMaster();
        if (serial > 0)
        {
          tabDevice[i].setUFL1Connexion(serial+"");
        }
        else
        {
          tabDevice[i].setUFL1Connexion("-");
        }
      }
    }
  }

  /**
   * Returns null when the device at indexDevice is not a module slave, otherwise the serials of
   * every master in array order, which is an empty array when there is none.
   */
  public int[] getSerialMasterPossible(int indexDevice)
  {
    if (tabDevice[indexDevice].getSynchroMode()!=IDeviceTopology.SYNCHRO_MODE_SLAVE_MOD)
    {
      return null;
    }
    ArrayList<Integer> list = new ArrayList<Integer>();
    for (int i=0; i<tabDevice.length; i++)
    {
      if (tabDevice[i].getSynchroMode()==IDeviceTopology.SYNCHRO_MODE_MASTER)
      {
        list.add(Integer.valueOf(tabDevice[i].getSerial()));
      }
    }
    int serial[] = new int[list.size()];
    for (int i=0; i<serial.length; i++)
    {
      serial[i] = list.get(i).intValue();
    }
    return serial;
  }
}
