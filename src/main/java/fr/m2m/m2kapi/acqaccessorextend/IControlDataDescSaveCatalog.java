package fr.m2m.m2kapi.acqaccessorextend;

import fr.m2m.lib.electronicmanager.TriggerType;

/**
 * Allow to access to a registered IControlDataDescSave according to different key.
 */
public interface IControlDataDescSaveCatalog
{
    /**
     * @return a direct reference to an acquisition description file without duplication.
     * @param idx the identifier of the ACQDesc file in the catalog
     *
     */
    public ControlDataDescSaveEx getValueDirect(int idx);

    /**
     * @param acqDescId the identifier of the ACQDesc file in the catalog
     * @return the ACQDesc file asked in a clone.
     */
    public ControlDataDescSaveEx getControlDataDesc(int acqDescId);


    /**
     * @param trigger the trigger type of sensor asked (ampli setting linked to sensor/UT/director)
     * @return the ACQDesc file asked in a clone.
     */
    public ControlDataDescSaveEx getControlDataDesc(TriggerType trigger);

}
