package fr.m2m.meca.transformer;

/**
 * same as TransformerRT_XY
 */
public class TransformerRTT3_XY extends TransformerRT_XY{

}
