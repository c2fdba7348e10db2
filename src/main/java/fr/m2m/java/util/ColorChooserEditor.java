/*
 * Edits a colour cell of a JTable through a borderless button painted in the current colour. The
 * table asks for the button, and a click opens the chooser on that colour; the choice then either
 * ends editing with the new colour or cancels it.
 */
package fr.m2m.java.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor of a colour: a click opens a colour chooser, the chosen colour goes to the table.
 */
public class ColorChooserEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private final JButton button = new JButton();

	private Color currentColor;

	public ColorChooserEditor() {
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void setCurrentColor(Color color) {
		currentColor = color;
		button.setBackground(color);
	}

	public void actionPerformed(ActionEvent e) {
		Color chosen = JColorChooser.showDialog(button, null, currentColor);
		// showDialog returns null when the dialog is closed without a choice, so editing is
		// cancelled and the table keeps its old value.
		if (chosen == null) {
			cancelCellEditing();
			return;
		}
		setCurrentColor(chosen);
		stopCellEditing();
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof Color) {
			setCurrentColor((Color) value);
		}
		return button;
	}
}
