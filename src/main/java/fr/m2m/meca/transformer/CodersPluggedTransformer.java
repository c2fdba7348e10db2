/*
 * Wraps another TransformerND and forwards every interface call to it unchanged. It adds only a
 * stored array of coder input indices and two type checks on the wrapped transformer. The delegate
 * must be set through setDelegate before any forwarded call, since none of them checks it for
 * null.
 */
package fr.m2m.meca.transformer;

public class CodersPluggedTransformer implements TransformerND {
	/**
	 * Only reachable through its getter and setter. transform and the other forwarded calls never
	 * read it.
	 */
	private int[] coderInputs;
	private TransformerND delegate;
	
	public int[] getCoderInputs() {
		return coderInputs;
	}
	public void setCoderInputs(int[] coderInputs) {
		this.coderInputs = coderInputs;
	}
	
	public TransformerND getDelegate() {
		return delegate;
	}
	public void setDelegate(TransformerND transformer) {
		this.delegate=transformer;
	}
	public double[] transform(double[] inputs) {
		return delegate.transform(inputs);
	}
	public int getOutputLength() {
		return delegate.getOutputLength();
	}
	public String[] getDestPossibleAxisNames() {
		return delegate.getDestPossibleAxisNames();
	}
	public void setDestPossibleAxisNames(String[] destPossibleAxisNames) {
		delegate.setDestPossibleAxisNames(destPossibleAxisNames);
	}
	public void setDestUsedAxis(boolean[] used) {
		delegate.setDestUsedAxis(used);
	}
	public boolean[] getDestUsedAxis() {
		return delegate.getDestUsedAxis();
	}
	public int[] getSrcAxisIds(String destAxisName) {
		return delegate.getSrcAxisIds(destAxisName);
	}
	public void setProperty(String name, String valueStr, int srcAxisId) {
		delegate.setProperty(name, valueStr, srcAxisId);
	}
	public String getProperty(String name) {
		return delegate.getProperty(name);
	}
	/**
	 * instanceof matches subclasses too. With no delegate set it returns false rather than
	 * throwing.
	 */
	public boolean isNeutral() {
		return (delegate instanceof TransformerNeutral);
	}
	/**
	 * Same check as isNeutral, against TransformerCone_XY.
	 */
	public boolean isConeToXy() {
		return (delegate instanceof TransformerCone_XY);
	}
}
