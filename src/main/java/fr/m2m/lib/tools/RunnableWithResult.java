package fr.m2m.lib.tools;

/**
 * A task run by ThreadTools that hands back a result.
 */
public interface RunnableWithResult<R> extends Runnable
{
	/**
	 * Read after run() has finished; the value before that depends on the implementation.
	 */
	R getResult();
}
