/*
 * Adds a right-click property editor and a hover highlight to Swing components.
 * createPropertiesEditor attaches the shared LocalMouseListener. When the pointer enters, the
 * component and its panels and check boxes are repainted with a fixed light color, and they are
 * restored when it leaves. A right button press introspects the component's setters and shows a
 * popup holding a SettingsTable, which reads each property through its getter and writes edits
 * back through its setter. propertyDescriptorList, nbAccessibleMethod and sourceComponent are the
 * state shared by listing, the popup and the inner table classes.
 */
package fr.m2m.javax.swing;

import fr.deli.javax.swing.DJTable;
import fr.deli.javax.swing.table.DCloneableAbstractTableModel;
import fr.deli.javax.swing.table.DefaultTransformedTableModel;
import fr.m2m.java.util.ColorChooserEditor;
import fr.m2m.java.util.FontEditor;
import fr.m2m.lib.java.util.M2mSerializer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class M2mPropertiesInspector implements Serializable
{
	/**
	 * Setters that pass listProperties. The list is built once per inspector from the class of the
	 * first component listed and reused for every later popup. It is null until then, and also
	 * whenever no setter qualified, which makes the next call introspect again.
	 */
	private transient ArrayList propertyDescriptorList = null;
	/**
	 * Size of propertyDescriptorList after the last successful listing; SettingsTableModel reports
	 * it as its column count.
	 */
	private transient int nbAccessibleMethod = 0;
	/**
	 * Column positions used by EditorRenderer and getColumnName: property names first, then
	 * values.
	 */
	private final static transient int ID_COL_TITLE = 0 ;
	private final static transient int ID_COL_VALUE = 1;
	
	/**
	 * Component whose popup was shown last; getCellEditor reads its current colors and font to
	 * seed the editors.
	 */
	private JComponent sourceComponent = null ; 

	public M2mPropertiesInspector() 
	{
		super();
	}
	
	public void createPropertiesEditor(Component component) 
	{
		if (component == null)
			return ;

		// The same listener instance serves every component this inspector is attached to, so its
		// saved color is shared between them.
		component.addMouseListener(localMouseListener);
	}
	
	public void destroyPropertiesEditor(Component component) 
	{
		if (component == null)
			return ;

		component.removeMouseListener(localMouseListener);
	}
	
	private boolean isMethodSupported(String methodeName) 
	{
		// The only method supported are the M2m methods.
	    if (methodeName.indexOf("M2m") > 0)
	    	return true;
	    return false;
	}
	
	private void listProperties(JComponent item) {
  	
    	if(propertyDescriptorList == null)
    	{
			propertyDescriptorList = new ArrayList();
			
	    	try {
	    		// Introspection goes by the runtime class, so inherited properties are listed too.
	    		BeanInfo beanInfos = Introspector.getBeanInfo(item.getClass());
	    		PropertyDescriptor[] propertyDescriptor = beanInfos.getPropertyDescriptors();
	    	    for (int i = 0; i < propertyDescriptor.length; i++) {

	    	    	Method method = propertyDescriptor[i].getWriteMethod();
	    	    	
	    	    	if (method == null)
	    	    		continue; // In Swing there are read only properties (when defined)  

	    	       	boolean validProperty = isMethodSupported(method.getName());

	    	    	if (validProperty == false)
	    	    		continue;
	    	    	
	    	    	Class[] parameters = method.getParameterTypes();
	    	    	// Only one-argument setters are kept. isAssignableFrom is asked of the
	    	    	// parameter type, so a setter taking a wider type such as Object also passes
	    	    	// the String, Color and Font checks.
	    	    	if (parameters != null && parameters.length == 1) {
	    	    		if (parameters[0].isAssignableFrom(boolean.class) ||
        					parameters[0].isAssignableFrom(String.class) ||
        					parameters[0].isAssignableFrom(Color.class) ||
        					parameters[0].isAssignableFrom(Font.class)) {

	    	    	 		System.out.println(" p : " + propertyDescriptor[i].getName());

	    	    	 		// Renamed so that row 0 later shows "Font color" once getValueAt
	    	    	 		// strips the leading three characters.
	    	    	 		if (propertyDescriptor[i].getName().equals("m2mForeground"))
	    	    	 			propertyDescriptor[i].setDisplayName("m2mFont color") ;
	    	    	
	    	    			propertyDescriptorList.add(propertyDescriptor[i]);
	    	    		}
					}
	    	    }    		
	    		nbAccessibleMethod =  propertyDescriptorList.size();
	    		// Leaving the list null rather than empty makes getPropertiesEditor return null,
	    		// so no popup is shown.
	    		if(nbAccessibleMethod == 0)
	    			propertyDescriptorList = null ;
	    		
	    	    
	    	} catch (IntrospectionException e) {
	        	// On failure the list stays as built so far, possibly empty but not null, and
	        	// nbAccessibleMethod keeps its previous value.
	        	e.printStackTrace();
	        }
    	}
	}

	/**
	 * Returns null when the component has no qualifying setter; showPopupMenu treats that as
	 * nothing to show.
	 */
	public Component getPropertiesEditor(JComponent item) 
	{
		if(propertyDescriptorList == null)
			listProperties(item) ;
		
  		if(propertyDescriptorList == null)
  			return null;
	
	   	SettingsTable settingsTable = new SettingsTable(false);   	
    	// SettingsTableModel puts properties on columns, with names in row 0 and values in row 1.
    	// SettingsTable and EditorRenderer instead take the property from the row, and the name or
    	// value from columns 0 and 1. The table reaches the model only through dtm and its
    	// transformer.
    	SettingsTableModel settingsTableModel = new SettingsTableModel(item);
    	DefaultTransformedTableModel dtm = new DefaultTransformedTableModel();
        DefaultTransformedTableModel.OffsetCoordTransformer transformer
        	= new  DefaultTransformedTableModel.OffsetCoordTransformer(true);
      	dtm.setSourceTableModel(settingsTableModel);
      	dtm.setTransformer(transformer);
    	settingsTable.setModel(dtm);

		settingsTable.setAutoResizeMode(DJTable.AUTO_RESIZE_ALL_COLUMNS);
    	settingsTable.setGridColor(Color.BLACK);
    	settingsTable.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	
        return settingsTable;
	}

/**************************************************************************************
*	show properties menu according to the source component
**************************************************************************************/
	public void showPopupMenu(JComponent sourceComp, int mousePosX, int mousePosY)
	{
		// Must be set before the table is built, because getCellEditor reads it to seed the color
		// and font editors.
		sourceComponent = sourceComp ;

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setBorderPainted(false);
		
		Component propertiesEditor = getPropertiesEditor(sourceComp);
		// Without qualifying properties the popup is created but never shown.
		if(propertiesEditor == null)
			return ; // no attributes
		popupMenu.add(propertiesEditor);
		
		// Affichage du property inspector
		popupMenu.show(sourceComponent, mousePosX, mousePosY);
	}
	
	/**
	 * Table whose editor and renderer are chosen per row from the parameter type of that row's
	 * setter.
	 */
	private class SettingsTable extends DJTable
	{
		public SettingsTable() {
			super();
		}

		public SettingsTable(boolean reorderingAllowed) {
			super(reorderingAllowed);
		}

		public SettingsTable(TableModel dm) {
			super(dm);
		}

		public SettingsTable(TableModel dm, TableColumnModel cm) {
			super(dm, cm);
		}

		public SettingsTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
			super(dm, cm, sm);
		}

		public SettingsTable(int numRows, int numColumns) {
			super(numRows, numColumns);
		}

		public SettingsTable(Vector rowData, Vector columnNames) {
			super(rowData, columnNames);
		}

		public SettingsTable(Object[][] rowData, Object[] columnNames) {
			super(rowData, columnNames);
		}
		
        public TableCellEditor getCellEditor(int row, int column)
        {
    		// Rows index propertyDescriptorList directly, so the row count the table sees must not
    		// exceed the list size.
    		PropertyDescriptor currentProperty = (PropertyDescriptor)propertyDescriptorList.get(row);
    		Method method = currentProperty.getWriteMethod();
    		Class cl = method.getParameterTypes()[0];
    		if(cl == null)
    			return null;

    		// The checks run in this order, so a parameter type that accepts several of the four
    		// kinds gets the first matching editor.
    		if (cl.isAssignableFrom(boolean.class))
    		{

    			return new DefaultCellEditor(new JCheckBox());
    		}
    		else
    		if (cl.isAssignableFrom(Color.class))
    		{
    			String methodeName = method.getName() ;
    			
                ColorChooserEditor colorChooserEditor = new ColorChooserEditor() ;
                if(sourceComponent != null)
                {
                    // The setter name decides which current color seeds the chooser. A name
                    // containing Background uses the component's background, one containing
                    // Foreground uses its foreground, and anything else leaves the chooser
                    // unseeded.
                    if(methodeName.indexOf("Background") != -1)
                        	colorChooserEditor.setCurrentColor(sourceComponent.getBackground()) ;
                    else
                    if(methodeName.indexOf("Foreground") != -1)
                        	colorChooserEditor.setCurrentColor(sourceComponent.getForeground()) ;
                }
                
    			return colorChooserEditor;
    		}
    		else
    		if (cl.isAssignableFrom(String.class))
    		{
    			return new DefaultCellEditor(new JTextField());
    		}
    		else
    		if (cl.isAssignableFrom(Font.class))
    		{
    			FontEditor fontEditor = new FontEditor() ;
                if(sourceComponent != null)
                	fontEditor.setSourceComponentFont(sourceComponent.getFont()) ;
    			return fontEditor;
    		}
    		// Null for any other type; listProperties keeps only setters whose parameter accepts
    		// one of the four handled kinds.
    		return null;
    	}

		public TableCellRenderer getCellRenderer(int row, int column)
		{
    		PropertyDescriptor currentProperty = (PropertyDescriptor)propertyDescriptorList.get(row);
    		Method method = currentProperty.getWriteMethod();
    		Class cl = method.getParameterTypes()[0];
    		// A new renderer is made for each cell, and the class passed in is not kept.
    		return new EditorRenderer(cl);
        }      
        
    }

	private static class EditorRenderer implements TableCellRenderer
	{
		public EditorRenderer(Class cellClass)
		{

		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
		{
			
			// The value column draws a preview suited to the value's runtime type; unmatched types
			// and null values yield null.
			if(column == ID_COL_VALUE)
			{
				if (value instanceof Boolean)
				{
					JCheckBox check = new JCheckBox();
					check.setSelected(((Boolean)value).booleanValue());
					return check;
				}
				else
				if (value instanceof ColorUIResource)
				{
				    ColorUIResource resource = (ColorUIResource)value;
				    JPanel colorPan = new JPanel();
				    colorPan.setBackground(new Color(resource.getRGB()));
				    return colorPan;
				}
				else
				if (value instanceof FontUIResource)
				{
					FontUIResource resource = (FontUIResource)value;
				    Font currentFont = new Font(resource.getAttributes());
				    JLabel fontLabel = new JLabel("Abcde");
				    fontLabel.setFont(currentFont);
				    return fontLabel;
				}
				else
				if (value instanceof Font)
				{
				    JLabel fontLabel = new JLabel("Abcde");
				    fontLabel.setFont((Font)value);
				    return fontLabel;
				}
				else
				if (value instanceof String)
				{
				    return new JLabel((String)value);
				}
				else
				if (value instanceof Color)
				{
					JPanel colorPan = new JPanel();
				    colorPan.setBackground((Color)value);
				    return colorPan;
				}
			}
			else
			if(column == ID_COL_TITLE)
				return new JLabel((String)value) ;

			return null;
		}
	}
    
    /**
     * Model over propertyDescriptorList: one column per property, with the property's label in row
     * 0 and its live value, read from the component, in row 1.
     */
    private class  SettingsTableModel extends DCloneableAbstractTableModel {
    	
    	private JComponent componentSource = null ;
    	
    	public SettingsTableModel(JComponent source)
    	{
    		componentSource = source;
    	}
    	
    	@Override
    	public Object clone() throws CloneNotSupportedException
    	{
    		return null;
    	}

    	public void setEqualTo(Object objclone) {

    	}
    	    
    	public int getColumnCount() 
    	{
    		return nbAccessibleMethod;
    	}

    	public int getRowCount() 
    	{
    		// Fixed at two rows: label and value.
    		return 2 ;
    	}
    	
    	public Object getValueAt(int rowIndex, int columnIndex) 
    	{	  
    		
   		PropertyDescriptor currentProperty = (PropertyDescriptor)propertyDescriptorList.get(columnIndex);
    		
    		switch(rowIndex) 
    		{
    		case 0 :
    	    		
    	   			String propertyName = currentProperty.getDisplayName() ;
    	   			// A display name containing m2m anywhere has its first three characters
    	   			// dropped, so "m2mBackground" becomes "  Background". Other names are shown
    	   			// whole; both kinds get two leading spaces.
    	   			if (propertyName.indexOf("m2m") == -1)
    	   				return "  " +  propertyName ;
    	   			
    	   			return "  " +  currentProperty.getDisplayName().substring(3) ;
    	   			
    		case 1 :
    		{

    			Object returnValue = null;
    			// The value is read fresh on each call, so the table shows whatever the component
    			// holds when it is painted.
    			Method readMethod = currentProperty.getReadMethod();
		
    			try {
    				// Reflection failures are swallowed and show as an empty value; a property
    				// with no getter also yields null.
    				if(readMethod != null)
    					returnValue = readMethod.invoke(componentSource, null);
    			} catch (IllegalArgumentException e) {

    			} catch (IllegalAccessException e) {

    			} catch (InvocationTargetException e) {

    			}

    			return returnValue;
    		}
			}
    		return null ;
    	}
    	
    	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    	{    		
    		PropertyDescriptor currentProperty = (PropertyDescriptor)propertyDescriptorList.get(columnIndex);
    		
    		switch(rowIndex) 
    		{
    		case 0 :
	    		    // Labels are never written back.
	    		    return ;    	    		
    		default :
    			try 
    			{
					Method writeMethod = currentProperty.getWriteMethod();

					if(writeMethod != null)
					{

						// A null edit is dropped, so a property cannot be cleared through the
						// table; setter failures are only printed.
						if (aValue != null)
						{
							writeMethod.invoke(componentSource, aValue);
						}
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			    return ;
    		}
    	}
    	
    	public boolean isCellEditable(int rowIndex, int columnIndex)
    	{
    		// Only model column 0 is reported as read-only.
    		if(columnIndex == 0)
    			return false ;
    		return true ;
    	}

    	public String getColumnName(int column) 
    	{
    		if(column == ID_COL_TITLE)
    			return "\tattribute\t";
    		else
    		if(column == ID_COL_VALUE)
    			return "\tvalue\t" ;

    		return null ;
    	}
    }
    
    /**
     * Demo: a frame of sample components, each one inspectable, plus buttons that save the panel
     * to an unencrypted file in the temp directory and load it back.
     */
    public static void main(String[] args)
    {
		JFrame frame = new JFrame() ;
		Container frameContainer = frame.getContentPane() ;
		frameContainer.setLayout(new BorderLayout());
		JPanel container = new JPanel() ;
		container.setLayout(new FlowLayout()) ;
		
		// TEST COMPONENTS
		JButton jButton = new JButton("TEST") ;
		JComboBox combo = new JComboBox();
		JCheckBox check = new JCheckBox("COMBOTEST");
		
		// menu
		JMenuBar menuBar = new JMenuBar() ;
		JMenu menu = new JMenu("menu") ;
		menu.add(new JMenuItem("tttttttttttt")) ;
		menu.add(new JMenuItem("uuuuuuuuuuuu")) ;
		menu.add(new JMenuItem("vvvvvvvvvvvv")) ;
		menuBar.add(menu);
		
		// TABBEDPANE
		JTabbedPane pane = new JTabbedPane();
		JPanel panel1 = new JPanel() ;
		JPanel panel2 = new JPanel() ;
		JPanel panel3 = new JPanel() ;
		pane.addTab("aaaaaaaaaaaaa", panel1);
		pane.addTab("bbbbbbbbbbbbb", panel2);
		pane.addTab("ccccccccccccc", panel3);
		
		
		container.add(jButton);
		container.add(combo);
		container.add(check);
		container.add(menuBar);
		container.add(pane);
		
		frameContainer.add(container);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// save load, non crypted
		
		final File file = new File(System.getProperty("java.io.tmpdir"), "screenSave.xml");
		final M2mSerializer serialiser = new M2mSerializer() ;
		serialiser.setCrypto(false);
		 
		JPanel panelSaveLoad = new JPanel(new FlowLayout());
		panelSaveLoad.setBorder(BorderFactory.createEmptyBorder());
		panelSaveLoad.add(new JButton(new AbstractAction ("SAVE")
		{

			public void actionPerformed(ActionEvent e) {
				// Writes the whole demo panel, with its children, to the temp file.
				serialiser.doSerialize(container, file);
			}
			
		}));
		panelSaveLoad.add(new JButton(new AbstractAction ("LOAD")
		{

			public void actionPerformed(ActionEvent e) {
				try
				{
					Component loaded = (Component)serialiser.doLoad(file);
					
					if(loaded == null)
						return ;
					
					container.setLayout(new FlowLayout());
					M2mPropertiesInspector m2mPropertiesInspector = new M2mPropertiesInspector();
					// The inspector listeners are attached to the loaded container's children
					// before it is added to the frame.
					m2mPropertiesInspector.initLoaded((Container)loaded);
			
					container.add(loaded);
					frame.pack();
					frame.setVisible(true);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}

			
		}));
		
		
		// AFTER CONTAINER
		
		M2mPropertiesInspector m2mPropertiesInspector = new M2mPropertiesInspector();
		// Called after the children are added, because initLoaded reaches only components already
		// in the container.
		m2mPropertiesInspector.initLoaded(container);

		frameContainer.add(panelSaveLoad, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
    }
    
	private void initLoaded(Container container)
	{
		for(int i = 0 ; i < container.getComponentCount() ; ++i)
		{
			// Every direct child must be a JComponent, or the cast throws. Each child gets its own
			// inspector, and so its own property list and listener.
			JComponent comp = (JComponent)container.getComponent(i) ;
			M2mPropertiesInspector m2mPropertiesInspector = new M2mPropertiesInspector();
			m2mPropertiesInspector.createPropertiesEditor(comp);
		}
	}
	
	private LocalMouseListener localMouseListener = new LocalMouseListener() ;
	
	private class LocalMouseListener extends MouseAdapter
	{
	    private Color memoColor = null ;
		/**
		 * Fixed highlight color; mouseExited compares memoColor to this object by reference.
		 */
		private final Color brightnessColor = new Color(0xD3, 0xD3, 0xD3) ; // bright
		
		
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			JComponent source = (JComponent)e.getSource() ;
			if(source instanceof JButton)
				return ;

			// Remembers the background before highlighting so that mouseExited can put it back.
			memoColor = source.getBackground() ;
			source.setBackground(brightnessColor) ;
			// on passe le brightnessColor en param
			initAllPanelBackground(source, brightnessColor);

			// l'evenement ne doit pas etre pris en charge par le parent
			e.consume(); 
			
		}
		
		/**
		 * Recolors descendants recursively. Each container is descended into first, then JPanels
		 * and JCheckBoxes get the color. An M2mJPanel uses its own M2m background for itself and
		 * its subtree instead, and one whose value is null is left alone together with its
		 * subtree.
		 */
		private void initAllPanelBackground(Container source, Color color)
		{

            int nbComponent = source.getComponentCount();
            for(int i = 0 ; i < nbComponent ; i++)
			{


				Component comp = source.getComponent(i) ;
				if(comp != null)
				{

					if(comp instanceof Container)
					{
						if(comp instanceof M2mJPanel)
						{

							Color m2mBackgr = ((M2mJPanel)comp).getM2mBackground();
							if(m2mBackgr != null)
								initAllPanelBackground((Container)comp, m2mBackgr) ;
						}
						else
							initAllPanelBackground((Container)comp, color) ;
					}
					
					if(comp instanceof JPanel
					|| comp instanceof JCheckBox)
					{
						
						if(comp instanceof M2mJPanel)
						{

							Color m2mBackgr = ((M2mJPanel)comp).getM2mBackground();
							if(m2mBackgr != null)
								comp.setBackground(m2mBackgr) ;
						}
						else
							comp.setBackground(color) ;
					}
				}
			}
		}
	
		/**
		 * Mirror of initAllPanelBackground that uses each M2mJPanel's native background instead of
		 * its M2m one.
		 */
		private void restoreAllPanelBackground(Container source, Color color)
		{

			int nbComponent = source.getComponentCount();
            for(int i = 0 ; i < nbComponent ; i++)
			{


				Component comp = source.getComponent(i) ;
				if(comp != null)
				{

					if(comp instanceof Container)
					{
						if(comp instanceof M2mJPanel)
						{

							Color m2mBackgr = ((M2mJPanel)comp).getNativeBackground();
							if(m2mBackgr != null)
								restoreAllPanelBackground((Container)comp, m2mBackgr) ;
						}
						else
							restoreAllPanelBackground((Container)comp, color) ;
					}
					
					if(comp instanceof JPanel
					|| comp instanceof JCheckBox)
					{
						
						if(comp instanceof M2mJPanel)
						{

							Color m2mBackgr = ((M2mJPanel)comp).getNativeBackground();
							if(m2mBackgr != null)
								comp.setBackground(m2mBackgr) ;
						}
						else
							comp.setBackground(color) ;
					}
				}
			}
		}
		
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			JComponent source = (JComponent)e.getSource() ;
			if(source instanceof JButton)
				return ;
			
			if(memoColor != null)
			{
				// Reference check that skips restoring when the saved color is the highlight
				// object itself, as happens when the component was already highlighted on entry.
				if(memoColor == brightnessColor)
					return ;
				
				source.setBackground(memoColor) ;
				restoreAllPanelBackground(source, memoColor);
			}
		}
		
		public void mousePressed(MouseEvent e)
		{
	    	// Right button only. listProperties runs first so the list exists, and showPopupMenu
	    	// does nothing if the list stays null.
	    	if (e.getButton() == MouseEvent.BUTTON3)
	    	{
				JComponent source = (JComponent)e.getSource() ;
				listProperties(source);
				showPopupMenu(source, e.getX(), e.getY()) ;
	    	}
		    super.mousePressed(e);
		}
	}
	public LocalMouseListener getLocalMouseListener() {
		return localMouseListener;
	}
	public void setLocalMouseListener(LocalMouseListener localMouseListener) {
		this.localMouseListener = localMouseListener;
	}
	public ArrayList getPropertyDescriptorList() {
		return propertyDescriptorList;
	}
	
}
