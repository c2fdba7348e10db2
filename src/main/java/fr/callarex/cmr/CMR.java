/*
 * Declares the contract for driving a CMR system from Java: lifecycle calls (open, start, stop,
 * close), creation and destruction of triggers, coders and generic objects, and access to their
 * members and methods by name. Objects are addressed by long handles that the create methods
 * return and that the link, init, set, get, call and destroy methods take back. String constants
 * give class and function names. Integer constants give access, authorization and data-type codes,
 * each a power of two.
 */
package fr.callarex.cmr;

import fr.deli.application.errtrace.AppliException;

public interface CMR {
	
	// ============= CONSTANTES
	
	int MAX_FIFO_JAVA_SIZE = 4931584;
	
	// CLASSCODER
	int MEMBER_ACCESS_READ = 1;
	int MEMBER_ACCESS_WRITE = 2;
	
	// Authorisation
	int MEMBER_AUTHORIZE_OPERATOR = 1;
	int MEMBER_AUTHORIZE_CONTROLER = 2;
	int MEMBER_AUTHORIZE_PROGRAMMER = 4;
	int MEMBER_AUTHORIZE_DEBUG = 8;
	int MEMBER_AUTHORIZE_REALTIME = 16;
	int MEMBER_AUTHORIZE_SAVELOAD = 32;
	int MEMBER_AUTHORIZE_SYSTEM = 64;
	
	/**
	 * Data-type codes continue the bit pattern at 4, 8 and 16 and do not overlap the access bits 1
	 * and 2.
	 */
	int TYPE_DATA_STRING = 4;
	int TYPE_DATA_INTEGER = 8;
	int TYPE_DATA_REAL = 16;
	
	// CLASSNAME
	String CLASSNAME_TRIGGERCOUNT = "class:triggerMxCount";
	String CLASSNAME_TRIGGERTIME = "class:triggerMxTime";
	String CLASSNAME_TRIGGERCODER = "class:triggerMxCoder";
	String CLASSNAME_TRIGGERCODERRETURN = "class:triggerMxCoderReturn";
	String CLASSNAME_TRIGGERINTER = "class:triggerMxInterCmr";
	String CLASSNAME_CODER = "class:devCoder";
	String CLASSNAME_CODERMECA = "class:devCodUsn9208Inp1";
	String CLASSNAME_CODERTIME = "class:devCodTime";
	String CLASSNAME_GENEINTER = "class:geneMxInterCmr";
	String CLASSNAME_CMR = "class:cmr";
	String CLASSNAME_PORTE_1PIC = "class:transMxSearch1Pic";
	String CLASSNAME_PORTEMAX = "class:transMxSearch1PicMax";
	String CLASSNAME_PORTEVISU = "class:transMxSearch1SigExtract";
	String CLASSNAME_TACHE = "class:tabTacheInpOutMx";
	String CLASSNAME_APPLY = "class:apply";
	// FONCTIONS
	String FCT_SETTRIGGERMX = "SetTriggerMx";
	String FCT_LINKTRIGGERMX = "LinkTriggerMx";
	String FCT_SETENABLEMODIF = "SetEnableModificationObject";
	
	// MODE DE D ENREGISTREMENT
	int PORTE_SAVE_AD = 1;
	int PORTE_SAVE_ASCAN= 2;
	
	// ============= METHODES
	
	void openCMR() throws AppliException;
	void closeCMR() throws AppliException;
	
	void start() throws AppliException;
	void stop() throws AppliException;
	
	long openInterfaceCMR() throws AppliException;
	void closeInterfaceCMR() throws AppliException;

	void setModeReglage(boolean modeReglage) throws AppliException;
	boolean getModeReglage();

	/**
	 * Returns the handle that linkTrigger, initTrigger and destroyTrigger later take as
	 * triggerHandle.
	 */
	long createTrigger(double euroCode,double incX,double valTrig,String name) throws CMRException; 
	long createCoder(double value, double euroCodeTransco,String typeCod) throws CMRException; /* Typecod => mecanique / time / 0..n lecture */
	/**
	 * The returned long is the deviceHandle that closeDeviceCoder expects together with the same
	 * coderHandle, so a caller must keep both values.
	 */
	long openDeviceCoder(long coderHandle) throws CMRException; 
	
	void closeDeviceCoder(long coderHandle,long deviceHandle) throws CMRException; 
	void destroyCoder(long coderHandle) throws CMRException; 
	void destroyTrigger(long triggerHandle) throws CMRException;
	void linkTrigger(long triggerHandle, long onwerHandle) throws CMRException; 
	
	/**
	 * Declares the broader AppliException, so a handler that catches only CMRException does not
	 * cover this call.
	 */
	void initTrigger(long triggerHandle, long flagInit) throws AppliException; // 0..1 initialisation auto

	void destroyAll() throws CMRException; 

	void setModeDebug(boolean modeDebug) throws CMRException;

	String popTextError() throws CMRException;
	
	String[] getModePorteDescription() throws CMRException;
	
	String[] getCodersDescription() throws CMRException;
	String[] getCodersClassName() throws CMRException;
	Object[] getCoders();
	
	/**
	 * Returns a handle of the kind that setMember, the get...AttributeObject methods, the call
	 * methods and destroyObjet take as their first argument.
	 */
	long createObject(String className) throws CMRException;

	long destroyObjet(long handle) throws CMRException;
	
	/**
	 * Two overloads set a member from a number or from text; the getters below read a member back
	 * as a double, a handle or a string.
	 */
	void setMember(long handle, String attName,double val) throws CMRException;
	void setMember(long handle, String attName,String val) throws CMRException;
	double getValueAttributeObject(long handle, String attName) throws CMRException; 
	long getHandleAttributeObject(long handle, String attName) throws CMRException; 
	String getStringAttributeObject(long handle, String attName) throws CMRException; 
	/**
	 * The four call variants differ only in what they return: nothing, a handle, an int or a
	 * double.
	 */
	void apiCallMethodObject(long handle, String methodName, Object[] parameter) throws CMRException;
	long handleCallMethodObject(long handle, String methodName, Object[] parameter) throws CMRException;
	int intCallMethodObject(long handle, String methodName, Object[] parameter) throws CMRException;
	double doubleCallMethodObject(long handle, String methodName, Object[] parameter) throws CMRException;
}
