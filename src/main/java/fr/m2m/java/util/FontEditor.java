/*
 * Edits a font cell of a JTable through a button whose sample text is drawn in the current font. A
 * click asks for a family and a size in a confirm dialog and builds the new font from them,
 * keeping the current style.
 */
package fr.m2m.java.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor of a font: a click opens a font chooser (family and size), the chosen font goes
 * to the table.
 */
public class FontEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private final JButton button = new JButton("Abcde");

	private Font currentFont;

	public FontEditor() {
		button.addActionListener(this);
	}

	public void setSourceComponentFont(Font font) {
		currentFont = font;
		button.setFont(font);
	}

	/**
	 * currentFont must already be set, by setSourceComponentFont or by a Font cell value, because
	 * its family, size and style seed the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		JComboBox<String> family = new JComboBox<String>(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// The list holds every font family of the local graphics environment; setSelectedItem
		// changes the selection only if the current family is in that list.
		family.setSelectedItem(currentFont.getFamily());
		// The spinner keeps the size between 1 and 200 in steps of 1 and starts from the current
		// size.
		JSpinner size = new JSpinner(new SpinnerNumberModel(currentFont.getSize(), 1, 200, 1));
		JPanel chooser = new JPanel();
		chooser.add(family);
		chooser.add(size);
		// Any answer but OK, including closing the dialog, cancels the edit and leaves the font
		// unchanged.
		if (JOptionPane.showConfirmDialog(button, chooser, null, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			cancelCellEditing();
			return;
		}
		setSourceComponentFont(new Font((String) family.getSelectedItem(), currentFont.getStyle(), (Integer) size.getValue()));
		stopCellEditing();
	}

	public Object getCellEditorValue() {
		return currentFont;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof Font) {
			setSourceComponentFont((Font) value);
		}
		return button;
	}
}
