/*
 * An AccessorException subtype whose six constructors each pass their arguments unchanged to the
 * matching superclass constructor.
 */
package fr.m2m.m2kapi.acqaccessorextend;

public class DataNotFoundException extends AccessorException
{


    public DataNotFoundException()
    {
        super();
    }


    public DataNotFoundException(String s)
    {
        super(s);
    }


    /**
     * With both Exception and Throwable overloads present, an Exception argument selects this more
     * specific constructor.
     */
    public DataNotFoundException(Exception e, String r)
    {
        super(e, r);
    }


    public DataNotFoundException(Exception e)
    {
        super(e);
    }


    public DataNotFoundException(Throwable t)
    {
        super(t);
    }


    public DataNotFoundException(Throwable t, String r)
    {
        super(t, r);
    }

}
