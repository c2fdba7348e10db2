package fr.m2m.ibswing;

import javax.swing.JTable;

/**
 * Table of the M2M screens (base of the accounts table).
 */
public class M2mIbJtableCalibre extends JTable {
}
