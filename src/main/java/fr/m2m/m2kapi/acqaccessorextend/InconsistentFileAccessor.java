/*
 * An AccessorException subtype whose four constructors each pass their arguments unchanged to the
 * matching superclass constructor.
 */
package fr.m2m.m2kapi.acqaccessorextend;

public class InconsistentFileAccessor extends AccessorException
{

    public InconsistentFileAccessor()
    {
        super();
    }


    public InconsistentFileAccessor(String s)
    {
        super(s);
    }


    public InconsistentFileAccessor(Exception e)
    {
        super(e);
    }


    public InconsistentFileAccessor(Exception e, String s)
    {
        super(e, s);
    }

}
