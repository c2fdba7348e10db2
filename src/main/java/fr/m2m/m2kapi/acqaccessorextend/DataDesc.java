package fr.m2m.m2kapi.acqaccessorextend;

/**
 * Contient la description d'une donnee : son type, sa taille, la taille d'une reference pour cette donnee...
 */
public class DataDesc
{

    /**
     * These ids are compared with getType() values read from the XML description, so existing
     * values must keep their numbers.
     */
    public final static int TYPE_HEADER = 0; //par shot dansle tableau!!!
    public final static int TYPE_SHOT_NUMBER = 1;
    public final static int TYPE_TIME_CODER = 2;
    public final static int TYPE_CODER = 3;
    public final static int TYPE_ASCAN_PRESENT = 4;
    public final static int TYPE_ASCAN_SOMME = 5;
    public final static int TYPE_ASCAN_ELEM = 6;
    public final static int TYPE_ASCAN_RECONSTRUIT = 7;
    public final static int TYPE_PIC_RESULT_AMPLITUDE = 8;
    public final static int TYPE_PIC_RESULT_DISTANCE = 9;
    public final static int TYPE_TTL_INPUT = 10;
    public final static int TYPE_SYNCHRO_DAC = 11; //donnee carto du DAC de synchro
    public final static int TYPE_DATA_UNUSED = 12; //pour blast-buffer
    public final static int TYPE_UT_SETTING = 13; //pour blast-buffer
    public final static int TYPE_HARD_PIC_RESULT = 14;
    public final static int TYPE_ASCAN_VISU_ACQUI = 15;
    public final static int TYPE_SIZE_DATA = 16;
    public final static int TYPE_CARTO = 17;
    public final static int TYPE_UT_SETTING_DELAY_T = 18;
    public final static int TYPE_UT_SETTING_DELAY_R = 19;
    public final static int TYPE_UT_SETTING_GAIN = 20;
    public final static int TYPE_ASCAN_SOMME_MAX_ABSOLU = 21;
    public final static int TYPE_DELAY_SOMMESYNCHRO = 22;
    public final static int TYPE_PIC_RESULT_DISTANCE_HD = 23;
    public final static int TYPE_SYNCHRO_DAC_NUM = 24;
    public final static int TYPE_TTL_ANALOG_OUTPUT = 25;
    public final static int TYPE_THICKNESS = 26;
    public final static int TYPE_DELAY_ADAPTIVEPROCESSING = 27;
    public final static int TYPE_PROCESSING_SAUL = 28;
    public final static int TYPE_PROCESSING_SAUL_TOF = 29;
    public final static int TYPE_PROCESSING_SAUL_AMP = 30;
    public final static int TYPE_PROCESSING_SAUL_GATE = 31;
    public final static int TYPE_PROCESSING_SAUL_INVALID = 32;
    public final static int TYPE_PROCESSING_SAUL_RESET_LAWS = 33;
    public final static int TYPE_CYCLETIME_MIN = 34;
    public final static int TYPE_CYCLETIME_APPLIED = 35;
    public final static int TYPE_MOLLY_WOOPER = 36;
    public final static int TYPE_DIAMETER = 37;
    public final static int TYPE_RAW_HARD_PIC_RESULT = 38;
    public final static int TYPE_RAW_PIC_RESULT_AMPL = 39;
    public final static int TYPE_RAW_PIC_RESULT_DIST = 40;
    public final static int TYPE_RAW_PIC_RESULT_DIST_HD = 41;
    public final static int TYPE_ALARM_RESULT = 42;
    public final static int TYPE_PPC_CYCLE_TIME = 43;
    public final static int TYPE_INFO_DAC_SOFT = 44;
    public final static int TYPE_PPC_FIFO_READY = 45;
    /**
     * No constant here has the value 46.
     */
    public final static int TYPE_PPC_HEADER_UNUSED = 47;
    public final static int TYPE_ALARM_INSTRUMENTED = 48;
    public final static int TYPE_EMAT_STATUS_TENSION = 49;
    public final static int TYPE_TFM = 50;
    public final static int TYPE_TFM_ECHO_DYN_X = 51;
    public final static int TYPE_TFM_ECHO_DYN_Y = 52;
    public final static int TYPE_TFM_PROFILE = 53;
    public final static int TYPE_PROFILE = 54;
    public final static int TYPE_TYPE_TRIGGER = 55;
    public final static int TYPE_MULTI_PEAK_HW = 56;
    public final static int TYPE_PIC_RESULT_START = 57;
    public final static int TYPE_PIC_RESULT_WIDTH = 58;
    /**
     * This equals TYPE_PIC_RESULT_WIDTH + 1.
     */
    public final static int TYPE_NB = 59;

    // --------------------types non sauvegarde apres traitement/ accessed by non empty value------------------------
    /**Type a not use not save in ACQFile.
     * used in process hysteris saul*/
    public final static int TYPE_ASCAN_NOT_USE = 100;
    /**Type for saved tof+amplitude peak for Ascan*/
    public final static int TYPE_PEAK_DATA_SAVE = 101; // donnee presente pour hard autre bearer que DUMP,  pour software c'est calculer à partir de ascan reconstruit et amplitude
    // --------------------------------------------------------------------

    public final static int TYPE_EXTERNAL = 1000;  



    /**
     * External types occupy 1000 to 1031, as tested by isDataTypeExternal.
     */
    public final static int TYPE_EXTERNAL_NB = 32;
    public final static int TYPE_CF_DATA_X = 10000;
    public final static int TYPE_CF_DATA_Y = 10001;
    public final static int TYPE_CF_DATA_MODULE = 10002;
    public final static int TYPE_CF_DATA_LISSAJOU = 10003;
    public final static int TYPE_CF_DATA_XY = 10004;
    /** Champ fin acquisition intermediaire reconstruite*/
    public final static int TYPE_CF_DATA_SATURATION = 10005;

    //pour les données de saturation
    public final static int MASK_SATURATION_PISTON = 0x0001000;
    /**
     * This is bit 15 (0x8000). MASK_SATURATION_PISTON above is bit 12 (0x1000), written with seven
     * hex digits.
     */
    public final static int MASK_ASCAN_PRESENT = 0x00008000;

       /**
     * byte 8 signed (-128..127)			$00
     */
    public final static int CLASSTYPE_BYTE = 0;
    /**
     * short 16 signed (-32768..32767)	$01
     */
    public final static int CLASSTYPE_SHORT = 1;
    /**
     * integer 32 signed (-2^31..2^31-1)	$02
     */
    public final static int CLASSTYPE_INT = 2;
    /**
     * long integer 64 signed			$03
     */
    public final static int CLASSTYPE_LONG = 3;
    /**
     * float 32 signed					$04
     */
    public final static int CLASSTYPE_FLOAT = 4;
    /**
     * double 64 signed					$05
     */
    public final static int CLASSTYPE_DOUBLE = 5;

    /**
     * Unit ids are mapped in getUnitStr, getUnitSymbol and getUnitId. A new unit must be added to
     * all three for symbols to map back to the same id.
     */
    public final static int U_undefined = 0;
    /**
     * This maps to null in both string methods, and getUnitId maps null back to it.
     */
    public final static int U_less = 1; // just not use
    public final static int U_second = 2;
    public final static int U_millisecond = 3;
    public final static int U_microsecond = 4;
    public final static int U_nanosecond = 5;
    public final static int U_meter = 6;
    public final static int U_centimeter = 7;
    public final static int U_millimeter = 8;
    public final static int U_hertz = 9;
    public final static int U_kilohertz = 10;
    public final static int U_megahertz = 11;
    public final static int U_point = 12;
    public final static int U_mem = 13; // binary
    public final static int U_percent = 14;
    public final static int U_decibel = 15;
    public final static int U_volt = 16; //electricity
    public final static int U_degree = 17; //angle
    public final static int U_linearSpeed = 18; //m/s




    /**
     * The type of the data; defined by static final int in DataDesc class or class inheriting from DataDesc.
     */
    public int dataType;
    /**
     * Size in bytes of the data : <br>
     * - not equal 0 if the data have a type. <br>
     * - not significant if the data have a custom type. <br>
     */
    public int size;
    /**
     * This attribute contains the size in bytes (class type size) of the array data associated to the data description. <br>
     * if==-1 : unknown type. <br>
     * if==0 : custom type. <br>
     * if>0 : known sized type.
     */
    public int sizeRef;
    /**
     * The data type : <br>
     * CLASSTYPE_BYTE,CLASSTYPE_SHORT,CLASSTYPE_INT,CLASSTYPE_LONG,CLASSTYPE_FLOAT or CLASSTYPE_DOUBLE
     */
    public int classType;
    /**
     * true if the data descripted is an array, false either.
     */
    public boolean array;
    /**
     * The data indice (useful if, for example, we have 8 data loading : the indice allow us to know which data it is actually).
     * Can be -1 if the indice is disabled.
     */
    public int indice;
    /**
     * This parameter is not used if >=0, else it is defined by the child class.
     */
    public int identifiant;


    public int offset; //offset dans le buffer entier (decalage a partir du debut) avec l'entete


    /**
     * If this parameter is true (by default), the description of the shot is saved in the ACQFile.
     * If false, just the data is saved without description.
     */
    public boolean saved = true;



    /**
     * Duplicate the DataDesc.
     */
    public Object clone() {
        // This builds a plain DataDesc instead of calling super.clone(), so cloning a subclass
        // gives a DataDesc with only these fields.
        DataDesc clone = new DataDesc();
        clone.dataType = dataType;
        clone.size = size;
        clone.sizeRef = sizeRef;
        clone.classType = classType;
        clone.array = array;
        clone.indice = indice;
        clone.identifiant = identifiant;
        clone.offset = offset;
        clone.saved = saved;
        return clone;
    }


    /**
     * Return the data size in byte of the data type in parameter.
     * @param classType the type of data; defined by static final int of ClassType attributs in DataDesc
     * @return the size in byte of data type in parameter
     * @exception UnsupportedOperationException if the classtype in parameter is unknown
     */
    public static int getDataSize(int classType)
    {
        // The sizes follow the Java primitive widths; for example, CLASSTYPE_LONG gives 8.
        switch (classType)
        {
        case DataDesc.CLASSTYPE_BYTE:
            return 1;
        case DataDesc.CLASSTYPE_SHORT:
            return 2;
        case DataDesc.CLASSTYPE_INT:
            return 4;
        case DataDesc.CLASSTYPE_LONG:
            return 8;
        case DataDesc.CLASSTYPE_FLOAT:
            return 4;
        case DataDesc.CLASSTYPE_DOUBLE:
            return 8;
        }
        // An unknown class type throws rather than returning 0, so byte sizes are never computed
        // from 0.
        throw new UnsupportedOperationException("unexpected classType : " + classType);
    }


    public static String getTypeStr(int type)
    {
        // Only some types have a name here. All others fall through to the numeric text below.
        switch (type)
        {
        case DataDesc.TYPE_HEADER:
            return "TYPE_HEADER";
        case DataDesc.TYPE_SHOT_NUMBER:
            return "TYPE_SHOT_NUMBER";
        case DataDesc.TYPE_TIME_CODER:
            return "TYPE_TIME_CODER";
        case DataDesc.TYPE_CODER:
            return "TYPE_CODER";
        case DataDesc.TYPE_ASCAN_PRESENT:
            return "TYPE_ASCAN_PRESENT";
        case DataDesc.TYPE_ASCAN_SOMME:
            return "TYPE_ASCAN_SOMME";
        case DataDesc.TYPE_ASCAN_ELEM:
            return "TYPE_ASCAN_ELEM";
        case DataDesc.TYPE_ASCAN_RECONSTRUIT:
            return "TYPE_ASCAN_RECONSTRUIT";
        case DataDesc.TYPE_PIC_RESULT_AMPLITUDE:
            return "TYPE_PIC_RESULT_AMPLITUDE";
        case DataDesc.TYPE_PIC_RESULT_DISTANCE:
            return "TYPE_PIC_RESULT_DISTANCE";
        case DataDesc.TYPE_TTL_INPUT:
            return "TYPE_TTL_INPUT";
        case DataDesc.TYPE_SYNCHRO_DAC:
            return "TYPE_SYNCHRO_DAC";
          case DataDesc.TYPE_DATA_UNUSED:
            return "TYPE_DATA_UNUSED";
        case DataDesc.TYPE_EXTERNAL:
            return "TYPE_EXTERNAL";
        case DataDesc.TYPE_HARD_PIC_RESULT:
            return "TYPE_HARD_PIC_RESULT";
        case DataDesc.TYPE_ASCAN_VISU_ACQUI:
            return "TYPE_ASCAN_VISU_ACQUI";
        case DataDesc.TYPE_SIZE_DATA:
            return "TYPE_SIZE_DATA";
        case DataDesc.TYPE_CARTO:
            return "TYPE_CARTO";
        case DataDesc.TYPE_UT_SETTING_DELAY_T:
            return "TYPE_UT_SETTING_DELAY_T";
        case DataDesc.TYPE_UT_SETTING_DELAY_R:
            return "TYPE_UT_SETTING_DELAY_R";
        case DataDesc.TYPE_UT_SETTING_GAIN:
            return "TYPE_UT_SETTING_GAIN";
        case DataDesc.TYPE_ASCAN_SOMME_MAX_ABSOLU:
            return "TYPE_ASCAN_SOMME_MAX_ABSOLU";
        case DataDesc.TYPE_DELAY_SOMMESYNCHRO:
            return "TYPE_DELAY_SOMMESYNCHRO";
        case DataDesc.TYPE_PROCESSING_SAUL:
            return "TYPE_PROCESSING_SAUL";
        case DataDesc.TYPE_TFM:
            return "TYPE_TFM";
        case DataDesc.TYPE_TFM_ECHO_DYN_X:
            return "TYPE_TFM_ECHO_DYN_X";
        case DataDesc.TYPE_TFM_ECHO_DYN_Y:
            return "TYPE_TFM_ECHO_DYN_Y";
        }

        // For example, 26 gives "26 (string representation not available for this type!)".
        return type + " (string representation not available for this type!)";
    }
    public static String getUnitStr(int unitId) {
        switch(unitId){
        case U_undefined: return "undefined unit";
        case U_less: return null;
        case U_second: return "second";
        case U_millisecond: return "millisecond";
        case U_microsecond: return "microsecond";
        case U_nanosecond: return "nanosecond";
        case U_meter: return "meter";
        case U_centimeter: return "centimeter";
        case U_millimeter: return "millimeter";
        case U_hertz: return "hertz";
        case U_kilohertz: return "kilohertz";
        case U_megahertz: return "megahertz";
        case U_point: return "point";
        case U_mem: return "binary";
        case U_percent: return "percent";
        case U_decibel: return "decibel";
        case U_volt: return "volt";
        case U_degree: return "degree";
        case U_linearSpeed: return "meter/second";
        default: throw new IllegalStateException("unexpected unit id : " + unitId);
        }
    }
    public static String getUnitSymbol(int unitId) {
        switch(unitId){
        case U_undefined: return "undefined unit symbol";
        case U_less: return null;
        case U_second: return "s";
        case U_millisecond: return "ms";
        // The "µs" literal must stay identical to the one in getUnitId, and both depend on the
        // source encoding used to compile.
        case U_microsecond: return "µs";
        case U_nanosecond: return "ns";
        case U_meter: return "m";
        case U_centimeter: return "cm";
        case U_millimeter: return "mm";
        case U_hertz: return "Hz";
        case U_kilohertz: return "kHz";
        case U_megahertz: return "MHz";
        case U_point: return "pt";
        case U_mem: return "bin";
        case U_percent: return "%";
        case U_decibel: return "dB";
        case U_volt: return "V";
        case U_degree: return "deg";
        case U_linearSpeed: return "m/s";
        default: throw new IllegalStateException("unexpected unit id : " + unitId);
        }
    }
    /**
     * This method take a unit symbol/String, and return the associated unit identifier.
     * @param unitSymbol the the unit symbol
     * @return the unit identifier
     */
    public static int getUnitId(String unitSymbol) {
        // This mirrors getUnitSymbol(U_less), which returns null.
        if (null == unitSymbol) return U_less;
        // Matching is exact and case-sensitive, so "MS" throws.
        if (unitSymbol.equals("undefined unit symbol")) return U_undefined;
        if (unitSymbol.equals("s")) return U_second;
        if (unitSymbol.equals("ms")) return U_millisecond;
        if (unitSymbol.equals("µs")) return U_microsecond;
        if (unitSymbol.equals("ns")) return U_nanosecond;
        if (unitSymbol.equals("m")) return U_meter;
        if (unitSymbol.equals("cm")) return U_centimeter;
        if (unitSymbol.equals("mm")) return U_millimeter;
        if (unitSymbol.equals("Hz")) return U_hertz;
        if (unitSymbol.equals("kHz")) return U_kilohertz;
        if (unitSymbol.equals("MHz")) return U_megahertz;
        if (unitSymbol.equals("pt")) return U_point;
        if (unitSymbol.equals("bin")) return U_mem;
        if (unitSymbol.equals("%")) return U_percent;
        if (unitSymbol.equals("dB")) return U_decibel;
        if (unitSymbol.equals("V")) return U_volt;
        if (unitSymbol.equals("deg")) return U_degree;
        if (unitSymbol.equals("m/s")) return U_linearSpeed;
        throw new IllegalStateException("unexpected unit symbol : " + unitSymbol);
    }



    public static DataDesc[] concat(DataDesc[] list1, DataDesc[] list2)
    {
        // When exactly one array is null, the other array itself is returned, not a copy.
        if (list1 == null && list2 == null)
        {
            return null;
        }
        else
        {
            if (list1 == null && list2 != null)
            {
                return list2;
            }
            else
            {
                if (list1 != null && list2 == null)
                {
                    return list1;
                }
            }
        }

        DataDesc[] list = null;
        int indxdeb = 0;

        indxdeb = list1.length;
        // For example, lengths 2 and 3 give 5 slots, with list2 starting at index 2. The elements
        // are shared, not duplicated.
        list = new DataDesc[indxdeb + list2.length];
        System.arraycopy(list1, 0, list, 0, indxdeb);
        System.arraycopy(list2, 0, list, indxdeb, list2.length);


        return list;
    }

    /**
     * @param type the data type
     * @return true if type correspond to external data
     */
    public static boolean isDataTypeExternal(int type){
        // The range is half-open: 1031 is external and 1032 is not.
        if(type>=TYPE_EXTERNAL && type <TYPE_EXTERNAL+TYPE_EXTERNAL_NB)
            return true;
        else
            return false;

    }

}
