package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;

/**
 * Lets a holder hand out its AcqAccessor, which may fail with AppliException.
 */
public interface AcqAccessorOwner {
  /**
   * Returns an AcqAccessor.
   * @exception AppliException thrown in application level.
   */
  AcqAccessor getAcqAccessor() throws AppliException;
}
