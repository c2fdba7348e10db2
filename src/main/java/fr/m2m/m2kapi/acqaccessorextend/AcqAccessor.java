package fr.m2m.m2kapi.acqaccessorextend;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.datatreatment.Job;

import java.nio.ByteBuffer;

public interface AcqAccessor {
    
    // Criteria to select the data of a coordinate
    final int CRITERION_NONE = 0;
    final int CRITERION_FIRST = 1;
    final int CRITERION_LAST = 2;
    final int CRITERION_ALL = 3;
    
    // Size in byte of the data contained in the FileTriggers file
    final int SIZEOF_BYTE = 1;
    final int SIZEOF_SHORT = 2;
    final int SIZEOF_INT = 4;
    final int SIZEOF_FLOAT = 4;
    final int SIZEOF_LONG = 8;
    
    // Cartographie axis
    public final static int AXIS_scanning = 0; 
    public final static int AXIS_incremental = 1;
    
    // Particular values stored in place of a measure
    public final static short PARTICULAR_VALUE_amplitudeNoMeasure = 1;
    /**
     * 0x7FFF is Short.MAX_VALUE (32767). Both distance markers sit at the top of the short range,
     * and the amplitude markers are 1 and 2.
     */
    public final static short PARTICULAR_VALUE_distanceNoMeasure = 0x7FFF;
    public final static short PARTICULAR_VALUE_amplitudeNoEcho = 2;
    public final static short PARTICULAR_VALUE_distanceNoEcho = 32766;
    /**
     * NaN never equals itself, so test for this value with Float.isNaN rather than ==.
     */
    public static final float PARTICULAR_VALUE_noData = Float.NaN;  

    //------------------------------------- Interface routines --------------------------------------------------------------------------------------
    
    public int getCartoAxisNb();
    
    public void initialize(int mode) throws AppliException;
    
    public void close() throws AppliException;
    
    @Deprecated
    public int getTriggersLength() throws AppliException;
    
    /**
     * @param extremePrimaryTab extremes of the primary axis associated to the data
     * @param extremeSecondaryTab extremes of the secondary axis associated to the data
     * @param dataDescriptor to describe the data to provide
     * @param indgisTab indice in gisTab to use
     * @param pos2dTab positions of the used data
     * @param buff buffer receiving the data
     * @param job the job
     * @param criterionTabByDataType to select the data for one coordinate
     * @param resRequest to save the results concerning the positions (optional)
     * @return buff filled with the data
     * @throws AppliException
     */
    public ByteBuffer getData(float[] extremePrimaryTab, float[] extremeSecondaryTab, AcqAccessorImpl.DataRef dataDescriptor,  int[] indgisTab, int[][] pos2dTab, ByteBuffer buff, Job job, int[] criterionTabByDataType, ResultRequest resRequest) throws AppliException;

    
    
    public ByteBuffer getData(float[] extremeTab, AcqAccessorImpl.DataRef dataDescriptor,   int[] indgisTab, int[][] pos2dTab, ByteBuffer buff, Job job, int[] criterionTabByDataType, ResultRequest resRequest) throws AppliException;
    
    public ByteBuffer getData(Trigger trigger, AcqAccessorImpl.DataRef dataDescriptor,   int[] indgisTab, int[][] pos2dTab, ByteBuffer buff, Job job, int[] criterionTabByDataType, ResultRequest resRequest) throws AppliException;
    
    public ByteBuffer[] getDataAmpDist(float[] posCartoTabIn, AcqAccessorImpl.DataRef dataDescriptor,   int[] indgisTab, int[][] pos2dTab, ByteBuffer[] buffTab, Job job, int[] criterionTabByDataType, ResultRequest resRequest) throws AppliException;

    public String getConfigStr();
        
    //-------------------------------------Internal Class -------------------------------------------------------

    public static class Trigger {
        
        /**
         * Until set, the positions stay NaN and offsetDesc stays Long.MAX_VALUE.
         */
        protected float middleShotCartoPrimary = Float.NaN;
       
        protected float middleShotCartoSecondary = Float.NaN;
        
        protected long offsetDesc = Long.MAX_VALUE;

        /**
         * @return the offsetDesc
         */
        public long getOffsetDesc() {
            return offsetDesc;
        }



    }

    
    /**
     * To save the results concerning the positions
     */
    public static class ResultRequest {
        
        public float [] positionPrimaryByTrigger;
        
        public float [] positionSecondaryByTrigger;
        
        public int [] indexTrigger;
        
        // constructor
        public ResultRequest() {
            clear();
        }

        public void clear() {
            positionPrimaryByTrigger = null;
            positionSecondaryByTrigger = null;
            indexTrigger = null;
        }

        /**
         * Zero until checkAndInitialize has allocated the arrays.
         */
        public int getLength() {
            if (indexTrigger != null) return indexTrigger.length;
            return 0;
        }

        // The offset must be an exact multiple of the record size
        public int getIndexTrigger(long offsetInFileDesc, long sizeTriggerReccordInFileDesc) {
            // Long division truncates while the double division keeps the fraction, so the two
            // differ only when the offset is not a whole number of records. Offset 48 with record
            // size 16 gives 3 both ways. Offset 50 gives 3 against 3.125 and throws. A zero record
            // size throws ArithmeticException here.
            int intIndex = (int) (offsetInFileDesc/sizeTriggerReccordInFileDesc);
            double exactIndex = (double) offsetInFileDesc/(double) sizeTriggerReccordInFileDesc;
            if (intIndex != exactIndex) throw new RuntimeException();
            return intIndex;
        }
        
        /**
         * The arrays must first be allocated by checkAndInitialize, or this throws
         * NullPointerException. indexResult must be below their length.
         */
        public void setData(int indexResult, Trigger trigger, long sizeTriggerReccordInFileDesc) {
            indexTrigger[indexResult] = getIndexTrigger(trigger.offsetDesc, sizeTriggerReccordInFileDesc);
            positionPrimaryByTrigger[indexResult] = trigger.middleShotCartoPrimary;
            positionSecondaryByTrigger[indexResult] = trigger.middleShotCartoSecondary;
        }

        public void setData(int indexResult, int idxTrigger, float primary, float secondary) {
            indexTrigger[indexResult] = idxTrigger;
            positionPrimaryByTrigger[indexResult] = primary;
            positionSecondaryByTrigger[indexResult] = secondary;
        }

        /**
         * Returns null when no request is given, when existing arrays have a length other than
         * countTrigger, or when allocation throws (for example on a negative count). Otherwise all
         * three arrays are replaced by new zeroed ones of that length.
         */
        public static ResultRequest checkAndInitialize(ResultRequest resRequest, int countTrigger) {
            if (resRequest == null) return null;
            if (resRequest.indexTrigger != null) {
                if (resRequest.indexTrigger.length != countTrigger) return null;
                resRequest.clear();
            }
            try {
                resRequest.positionPrimaryByTrigger = new float[countTrigger];
                resRequest.positionSecondaryByTrigger = new float[countTrigger];
                resRequest.indexTrigger = new int [countTrigger];
                return resRequest;
            } catch (Exception e) {
                // Allocation failed
                return null;
            }
        }

        /**
         * A null request makes this a no-op, so callers can pass the optional result holder
         * without checking it.
         */
        public static void setData(ResultRequest resRequest, int indexResult, long offsetInFileDesc, long sizeTriggerReccordInFileDesc, float primary, float secondary) {
            if (resRequest != null) {
                int idxTrigger = resRequest.getIndexTrigger(offsetInFileDesc, sizeTriggerReccordInFileDesc);
                resRequest.setData(indexResult, idxTrigger, primary, secondary);
            }
        }

        public static void setData(ResultRequest resRequest, int indexResult, Trigger trigger, long sizeTriggerReccordInFileDesc) {
            if (resRequest != null) resRequest.setData(indexResult, trigger, sizeTriggerReccordInFileDesc);
        }
        
        /**
         * Returns -1 when there is no request, no arrays yet, or indexResult is past the end.
         * indexResult is expected to be non-negative.
         */
        public static int getIndexTrigger(ResultRequest resRequest, int indexResult) {
            if ((resRequest != null) && (resRequest.indexTrigger != null) && (indexResult < resRequest.indexTrigger.length)) {
                return resRequest.indexTrigger[indexResult];
            } else {
                return -1;
            }
        }
    }
    
    /**
     * @return the hasTrajSecondaire
     */
    public boolean getHasTrajSecondaire();
    
    public ControlDataDescSaveEx getAcqDes();
    
    public AcqAccessorImpl.GridAxis[] getGridAxisTab();

    public void setGridAxisTab(AcqAccessorImpl.GridAxis[] axisTab);
    
    
    
}
