/*
 * Mutable holder of one trigger type index, which starts at UNDEFINED (-1) when built with the
 * protected no-arg constructor. setIndexTypeTrigger returns this so calls can be chained. clone
 * builds an empty instance and then copies the index through setEqualTo.
 */
package fr.m2m.lib.electronicmanager;

public class TriggerType implements ITriggerType {
	
	private static final long serialVersionUID = 1L;

	public static final int UNDEFINED = -1;
	public static final int INVALID = -2;

	private int indexTypeTrigger= UNDEFINED;
	
	protected TriggerType(){}
	
	
	/**
	 * @param indexTypeTrigger
	 */
	public TriggerType(int indexTypeTrigger) {
		super();
		this.indexTypeTrigger = indexTypeTrigger;
	}


	/**
	 * @return the indexTypeTrigger
	 */
	@Override
	public int getIndexTypeTrigger() {
		return indexTypeTrigger;
	}


	/**
	 * @param indexTypeTrigger the indexTypeTrigger to set
	 */
	public TriggerType setIndexTypeTrigger(int indexTypeTrigger) {
		this.indexTypeTrigger = indexTypeTrigger;
		return this;
	}

	
	public void setEqualTo(TriggerType ref){
		
		// Reads the field of ref directly, so ref must not be null.
		indexTypeTrigger = ref.indexTypeTrigger;
	}
	
	@Override
	public TriggerType clone(){
		
		TriggerType tt = new TriggerType();
		tt.setEqualTo(this);
		return tt;
	}
	
}
