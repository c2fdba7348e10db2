/*
 * Keeps a list of model files found in up to three catalog folders (configuration, application and
 * windows), tracks which one is selected, and builds Swing panels that show and change that
 * selection. An ISourceSelectorModel supplied by the caller gives the folders, file name prefix
 * and extension, and receives the select, create and delete actions. SourceNormalized wraps that
 * source to normalize paths and extensions. Scanning the folders builds InfoModel entries, each
 * with its own popup menu items, plus a shared list of default items; the result is cached until
 * updateModels rescans. Selection changes go through setModelSelected, which keeps only a model
 * present in the cached list, and then fireActionListModelChanged pushes the list, index and label
 * text to each registered JEditorModel.
 */
package fr.m2m.java.io;

import fr.deli.java.util.DresourceBundle;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.java.io.MFile;
import fr.m2m.lib.java.lang.Boolref;
import fr.m2m.lib.tools.ToolThread;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class FileSelectorModel {

	/**
	 * Implemented by the caller. The constructor wraps it in SourceNormalized, and the rest of
	 * this class reads paths, prefix and extension through that wrapper, which also forwards the
	 * four action callbacks unchanged.
	 */
	static public interface ISourceSelectorModel
	{
		// define the list for type of model
		static public enum TypePath{
			/**
			 * Returned by getTypePath when a path starts with none of the catalog paths;
			 * getCatalogModelTypePath maps it to null.
			 */
			Undefined,
			Windows,
			Application,
			Configuration,
		};
		
		// define the prefix of the model file name
		// sample: "model-name"
		public String getPrefixModelFile();

		// define the extension of model file
		// sample: ".ext" or "ext"
		public String getExtention();

		// define the path for the directory of windows model
		// sample: "C:/model"
		// null: no model in this category
		public String getCatalogModelWindowsPath();

		// define the path for the directory of application model
		// sample: C:/Programe Files/application/model"
		// null: no model in this category
		public String getCatalogModelApplicationPath();

		// define the path for the directory of configuration model
		// sample: "C:/Data/application/config/model"
		// null: no model in this category
		public String getCatalogModelConfigurationPath();

		// define the default model
		public InfoModel getDefaultModel( FileSelectorModel from );

		// fire action when current model selection changed
		public void actionSelectModel( InfoModel newSelection, InfoModel currentSelection );

		// fire action to create current model file and select it.
		// then fire callback when jobs are finished
		public void actionCreateModelAndSelect( InfoModel newSelection, InfoModel currentSelection, Runnable runWhenFinished );

		// fire action to delete model file.
		public void actionDeleteModel( InfoModel currentSelection );
	}

	/**
	 * Describes one model file as three parts (folder path, short name and extension) that
	 * concatenate into the full path. Its identity is pathFileNormalizedLower, set by
	 * setFullPathFileNormalizedLower; entries built by the folder scan also get a combo label and
	 * their own menu items.
	 */
	public static final class InfoModel 
	{
		/**
		 * Set once at construction; every entry this class creates passes the SourceNormalized
		 * wrapper here.
		 */
		private final ISourceSelectorModel source;
		private String path;
		private String shortFileName;
		private String extention;

		/**
		 * Lower-case normalized full path, the key compared by equals and by the setSelection
		 * methods; when it is null, equals returns false and modelValidate rejects the entry.
		 */
		private String pathFileNormalizedLower;
		/**
		 * Text shown in the combo; entries built outside the folder scan keep "?".
		 */
		private String labeCombo="?";
		/**
		 * Created by the first addMenuItem call; stays null for entries that never get items.
		 */
		private List<JMenuItem> listMenuItem;

		private InfoModel( ISourceSelectorModel source )
		{
			this.source = source;
		}

		public String getPath() { return this.path; } 
		public String getShortFileName() { return this.shortFileName; }
		/**
		 * Plain concatenation with no separator added, for example "C:/m/" + "abc" + ".ext".
		 */
		public String getFullPathFile() { return this.path + this.shortFileName + this.extention; }
		public String getLabelInfo() { return this.labeCombo; }
		public ISourceSelectorModel getSource(){ return source; }

		/**
		 * Configures a menu item and keeps it for the popup that JEditorModel builds; the label
		 * doubles as the action command.
		 */
		private void addMenuItem( JMenuItem mi, String label, String tooltip, ActionListener action )
		{
			if ( listMenuItem == null )
			{
				listMenuItem = new ArrayList<JMenuItem>();
			}

			mi.setText( label );
			mi.setToolTipText( tooltip );
			mi.setActionCommand( label );
			mi.addActionListener( action );
			listMenuItem.add( mi );
		}

		private void addMenuItem( String label, String tooltip, ActionListener action )
		{
			addMenuItem( new JMenuItem(), label, tooltip, action );
		}

		/**
		 * Normalizes with MFile.fileNormalized, then lower-cases, so two spellings of a path that
		 * differ in letter case get the same key.
		 */
		private void setFullPathFileNormalizedLower( String pathFile )
		{
			this.pathFileNormalizedLower = MFile.fileNormalized(pathFile).toLowerCase();			
		}
		
		/**
		 * Overloads equals(Object) rather than overriding it, so only calls whose argument is
		 * typed InfoModel reach it; it returns false when either key is missing, even for the same
		 * object.
		 */
		public boolean equals( InfoModel obj )
		{
			if ( obj != null && obj.pathFileNormalizedLower != null && this.pathFileNormalizedLower != null )
			{
				return this.pathFileNormalizedLower.equals( obj.pathFileNormalizedLower );
			}
			return false;
		}
	}

	/**
	 * Inner class wrapping the caller's source. It adds a leading dot to the extension, normalizes
	 * catalog paths, creates the catalog folders on each read, and maps paths to and from TypePath
	 * values.
	 */
	public class SourceNormalized implements ISourceSelectorModel
	{
		private final ISourceSelectorModel sourceBase;

		public SourceNormalized( ISourceSelectorModel source )
		{
			this.sourceBase = source;
		}
		
		/**
		 * Removes, with String.replace, every occurrence of each catalog path, the prefix and the
		 * extension from the text; for a bare file name "model-abc.ext" with prefix "model-" and
		 * extension ".ext" this gives "abc". Each catalog getter called here also creates its
		 * folders.
		 */
		public String getShortFileName( String fullFilePath )
		{
			String p;
			p = getCatalogModelConfigurationPath();
			if ( p != null ) 
			{
				fullFilePath = fullFilePath.replace(p,"");				
			}

			p = getCatalogModelApplicationPath();
			if ( p != null )
			{
				fullFilePath = fullFilePath.replace(p,"");
			}

			p = getCatalogModelWindowsPath();
			if ( p != null )
			{
				fullFilePath = fullFilePath.replace(p,"");
			}

			p = getPrefixModelFile();
			if ( p != null )
			{
				fullFilePath = fullFilePath.replace(p,"");
			}

			p = getExtention();
			if ( p != null )
			{
				fullFilePath = fullFilePath.replace(p,"");
			}
			
			return fullFilePath;
		}
		
		public String getPrefixModelFile() 
		{ 
			String prefix = sourceBase.getPrefixModelFile();
			return prefix; 
		}

		/**
		 * Returns the prefix only when it names a folder: "model/" comes back unchanged, while
		 * "model-" or an empty prefix give null. A null prefix from the source throws here.
		 */
		private String getPrefixModelPath() 
		{ 
			String prefix = getPrefixModelFile();
			if ( prefix.length() > 0 )
			{
				char c = prefix.charAt( prefix.length() -1 );
				if ( c == '/' || c == '\\' )
				{
					return prefix;
				}
			}
			return null;
		}
		
		public String getExtention()
		{
			String ext = sourceBase.getExtention();
			// Any extension not starting with a dot gets one: "ext" becomes ".ext", and an empty
			// string becomes ".".
			if ( ext.indexOf(".") != 0 )
			{
				ext = "." + ext ; 
			}
			return ext;
		}

		/**
		 * When the prefix is a folder, that subfolder under the catalog is what gets created, yet
		 * the returned value is the catalog path alone, normalized. Null from the source means
		 * there is no configuration catalog and skips folder creation. The application and windows
		 * getters below follow the same steps.
		 */
		public String getCatalogModelConfigurationPath() 
		{
			String path = sourceBase.getCatalogModelConfigurationPath();
			if ( path == null )
			{
				return null;
			}

			String pathPrefix = getPrefixModelPath();

			String pathFinal = path;
			if ( pathPrefix != null ) 
			{
				path = MFile.pathNormalized( path + "/" + pathPrefix );
			}
			new MFile( path ).mkdirs();
			return MFile.pathNormalized( pathFinal );
		}

		public String getCatalogModelApplicationPath() 
		{
			String path = sourceBase.getCatalogModelApplicationPath();
			if ( path == null )
			{
				return null;
			}

			String pathPrefix = getPrefixModelPath();

			String pathFinal = path;
			if ( pathPrefix != null ) 
			{
				path = MFile.pathNormalized( path + "/" + pathPrefix );
			}
			new MFile( path ).mkdirs();
			return MFile.pathNormalized( pathFinal );
		}

		public String getCatalogModelWindowsPath() 
		{
			String path = sourceBase.getCatalogModelWindowsPath();
			if ( path == null )
			{
				return null;
			}

			String pathPrefix = getPrefixModelPath();

			String pathFinal = path;
			if ( pathPrefix != null ) 
			{
				path = MFile.pathNormalized( path + "/" + pathPrefix );
			}
			new MFile( path ).mkdirs();
			return MFile.pathNormalized( pathFinal );
		}

		/**
		 * Tests the catalogs in the order configuration, application, windows and returns the
		 * first whose path begins fullFilePath. The test is case sensitive, and each getter call
		 * creates folders as a side effect.
		 */
		public TypePath getTypePath( String fullFilePath )
		{
			String p;

			p = getCatalogModelConfigurationPath();
			if ( p != null && fullFilePath.indexOf(p) == 0 )
			{
				return TypePath.Configuration;
			}

			p = getCatalogModelApplicationPath();
			if ( p != null && fullFilePath.indexOf(p) == 0  )
			{
				return TypePath.Application;
			}

			p = getCatalogModelWindowsPath();
			if ( p != null && fullFilePath.indexOf(p) == 0  )
			{
				return TypePath.Windows;
			}

			return TypePath.Undefined;
		}

		/**
		 * Undefined gives null, the same as a catalog the source leaves unset.
		 */
		public String getCatalogModelTypePath( TypePath type )
		{
			switch( type )
			{
				case Windows:
					return getCatalogModelWindowsPath();
				case Application:
					return getCatalogModelApplicationPath();
				case Configuration:
					return getCatalogModelConfigurationPath();
				case Undefined:
					return null;
			}
			throw new RuntimeException( "type not correct" );
		}

		/**
		 * Joins the catalog path with the prefix, name and extension read through
		 * sourceNormalized; with catalog "C:/m/", prefix "p-", name "abc" and extension ".ext" the
		 * result is "C:/m/p-abc.ext". An unset catalog gives null.
		 */
		public String getModelConfigurationFullTypePath( TypePath type, String nameModel )
		{
			String path = getCatalogModelTypePath( type );
			if ( path == null )
			{
				return null;
			}

			return path + sourceNormalized.getPrefixModelFile() + nameModel + sourceNormalized.getExtention();
		}

		/**
		 * Parses typePath as a TypePath constant name such as "Application"; a null name, an
		 * unknown type string or any exception on the way yields null.
		 */
		public String tryGetModelConfigurationFullTypePath( String typePath, String nameModel )
		{
			try {
				if ( nameModel == null )
				{
					return null;
				}
				TypePath type = TypePath.valueOf( typePath );
				return getModelConfigurationFullTypePath( type, nameModel );
			} 
			catch (Exception e) {
			}
			return null;
		}

		public String getModelConfigurationFullFilePath( String nameModel )
		{
			return getModelConfigurationFullTypePath( TypePath.Configuration, nameModel );
		}

		public String getModelApplicationFullFilePath( String nameModel )
		{
			return getModelConfigurationFullTypePath( TypePath.Application, nameModel );
		}

		public String getModelWindowsFullFilePath( String nameModel )
		{
			return getModelConfigurationFullTypePath( TypePath.Windows, nameModel );
		}
		
		/**
		 * The four action methods pass straight through to the wrapped source.
		 */
		public void actionSelectModel( InfoModel newSelection, InfoModel currentSelection )
		{
			sourceBase.actionSelectModel(newSelection, currentSelection );
		}

		public void actionCreateModelAndSelect( InfoModel newSelection, InfoModel currentSelection, Runnable runWhenFinished )
		{
			sourceBase.actionCreateModelAndSelect(newSelection, currentSelection, runWhenFinished );
		}

		public void actionDeleteModel( InfoModel currentSelection )
		{
			sourceBase.actionDeleteModel( currentSelection );
		}

		public InfoModel getDefaultModel( FileSelectorModel from ) 
		{
			return sourceBase.getDefaultModel( from );
		}


	}


	
	/**
	 * Bundle for all user-visible texts: menu labels, tooltips, dialog questions and catalog
	 * names.
	 */
	private static final DresourceBundle res = DresourceBundle.getBundle(FileSelectorModel.class); 

	/**
	 * The source as given, returned by getSourceReference; everything else goes through
	 * sourceNormalized.
	 */
	final ISourceSelectorModel sourceReference;
	final SourceNormalized sourceNormalized; 
	/**
	 * Editors that receive list and selection updates; each JEditorModel adds itself on
	 * construction, and its button removes it in removeNotify.
	 */
	final List<JEditorModel> listEditor = new ArrayList<JEditorModel>();
	String modelSelectedInfo="";
	/**
	 * Current selection, normally an element of modelCollections or null; the create action may
	 * clear it directly so the source is told there is no current model.
	 */
	InfoModel modelSelected;
	/**
	 * Cache of the last scan, filled lazily by getModels and replaced by updateModels; a rescan
	 * makes new InfoModel objects, so old references match new ones only by key.
	 */
	InfoModel modelCollections[];
	/**
	 * Shared by every model's check box item: true keeps the current selection when a new model is
	 * created, false clears it first. Starts true.
	 */
	Boolref saveCurrentModelBeforeCreateNew = new Boolref( true );
	/**
	 * Cleared and refilled by each scan: one create item for each catalog folder that exists, then
	 * the no-model and refresh items.
	 */
	final ArrayList<JMenuItem> listMenuItemDefault=new ArrayList<JMenuItem>();
	final String keyInfModel = res.getString("inf.currentModel");
	final String keyInfCurrentDataFile = res.getString("inf.browserModel");
	final String keyErrNoModelFound = res.getString("err.nomodelselected");

	String LabelConfiguration = "Configuration";

	public FileSelectorModel( ISourceSelectorModel source ) 
	{
		this.sourceReference = source;
		this.sourceNormalized = new SourceNormalized( source );
	}

	public ISourceSelectorModel getSourceReference() { return sourceReference; }
	public SourceNormalized getSourceNormalised() { return sourceNormalized; }
	
	/**
	 * Returns the entry only if path, short name, key and label are all set, else null, so callers
	 * treat an incomplete entry as no selection.
	 */
	protected InfoModel modelValidate( InfoModel inf )
	{
		if ( inf != null && inf.path != null && inf.shortFileName != null && inf.pathFileNormalizedLower != null && inf.labeCombo != null )
		{
			return inf;
		}
		return null;
	}

	/**
	 * Synchronized with updateModels so the cache and listMenuItemDefault are not rebuilt by two
	 * threads at once; the first call scans the folders.
	 */
	public synchronized InfoModel[] getModels()
	{
		if ( modelCollections == null )
		{
			modelCollections = getListModel();
		}
		return modelCollections;
	}

	public synchronized void updateModels()
	{
		modelCollections = getListModel();
	}

	public InfoModel getModelSelected()
	{
		return modelValidate( modelSelected );
	}

	/**
	 * Asks the source for its default; nothing here selects it.
	 */
	public InfoModel getModelDefault()
	{
		return sourceNormalized.getDefaultModel( this );
	}

	/**
	 * Normalizes and lower-cases the argument the same way as the keys, selects the first cached
	 * model with that key, and notifies the source. A null argument or no match selects nothing
	 * and still notifies. Returns whether a model ended up selected.
	 */
	public boolean setSelectionFullFire( String pathFileNormalizedLower )
	{
		if ( pathFileNormalizedLower != null )
		{
			pathFileNormalizedLower = MFile.fileNormalized(pathFileNormalizedLower).toLowerCase();
			for( InfoModel f : getModels() ) 
			{
				if ( f.pathFileNormalizedLower.equals( pathFileNormalizedLower ) )
				{
					return fireActionSelectModel( f );
				}
			}	
		}
		return fireActionSelectModel( null );
	}

	/**
	 * Same lookup as setSelectionFullFire, but it only updates the editors; the source's
	 * actionSelectModel is not called.
	 */
	public boolean setSelectionOnlyForIhm( String pathFileNormalizedLower )
	{
		if ( pathFileNormalizedLower != null )
		{
			pathFileNormalizedLower = MFile.fileNormalized(pathFileNormalizedLower).toLowerCase();
			for( InfoModel f : getModels() ) 
			{
				if ( f.pathFileNormalizedLower.equals( pathFileNormalizedLower ) )
				{
					return fireActionSelectModelOnlyForIhm( f );
				}
			}	
		}
		return fireActionSelectModelOnlyForIhm( null );
	}

	/**
	 * Stores the cached instance that has the same key as model, so a stale or freshly built entry
	 * is swapped for the list's own object; a model absent from the list clears the selection.
	 */
	protected InfoModel setModelSelected( InfoModel model )
	{
		return modelSelected = modelValidate( getCheckInModels( model ) );
	}

	protected InfoModel getCheckInModels( InfoModel model )
	{
		model = modelValidate( model );
		if ( model != null )
		{
			for( InfoModel f : getModels() ) 
			{
				if ( f.equals( model ) )
				{
					return f;
				}
			}	
		}
		return null;
	}

	/**
	 * Splits pathFile into catalog plus prefix, name and extension, then asks the source to create
	 * it. Catalogs are tried in the order windows, application, configuration, comparing
	 * lower-cased, and d is the length of the first catalog plus prefix that starts the path. With
	 * catalog plus prefix "C:/m/p-" (7 chars) and pathFile "C:/m/p-abc.ext" (14 chars), d is 7, f
	 * is 10 and the name is "abc".
	 */
	public void createModelWithSetSelection( final String pathFile )
	{
		int i=0;
		int d=-1;
		
		String pathFileFinal="";
		final String pathFileLower = MFile.fileNormalized(pathFile).toLowerCase();
		final String ext = sourceNormalized.getExtention();
		final String extLower = ext.toLowerCase();
		String p1;
		String p2;
		String p3;
		String pathLower;
		
		p1 = sourceNormalized.getCatalogModelWindowsPath();
		p2 = sourceNormalized.getCatalogModelApplicationPath();
		p3 = sourceNormalized.getCatalogModelConfigurationPath();
		
		if ( p1 != null && d == -1 )
		{
			p1 = p1 + sourceNormalized.getPrefixModelFile();
			pathFileFinal = p1;
			if ( ( i = pathFileLower.indexOf( (pathLower = p1.toLowerCase()) ) ) == 0 )
			{
				d = pathFileFinal.length();
			}
		}

		if ( p2 != null && d == -1 )
		{
			p2 = p2 + sourceNormalized.getPrefixModelFile();
			pathFileFinal = p2;
			if ( ( i = pathFileLower.indexOf( (pathLower = p2.toLowerCase()) ) ) == 0 )
			{
				d = pathFileFinal.length();
			}
		}

		if ( p3 != null && d == -1  )
		{
			p3 = p3 + sourceNormalized.getPrefixModelFile();
			pathFileFinal = p3;
			if ( ( i = pathFileLower.indexOf( (pathLower = p3.toLowerCase()) ) ) == 0 )
			{
				d = pathFileFinal.length();
			}
		}

		// A path under none of the catalogs cannot be split and throws.
		if ( d == -1 )
		{
			throw new RuntimeException( "Bad File Path (internal error)" );
		}

		final int f;
		// The extension must end the path: its last occurrence has to sit at length minus
		// extension length, otherwise this throws. With no extension the name runs to the end.
		if ( extLower.length() > 0 )
		{
			f = pathFileLower.lastIndexOf( extLower );
			if ( f != ( i = pathFileLower.length() - extLower.length() ) )
			{
				throw new RuntimeException( "Bad File Extention (internal error)" );
			}
		}
		else
		{
			f = pathFileLower.length();
		}

		// An empty name, as in a path made only of catalog, prefix and extension, throws.
		final String name = pathFile.substring(d, f);
		if ( name.length() == 0 )
		{
			throw new RuntimeException( "Bad File Name (internal error)" );
		}

		InfoModel im = new InfoModel( sourceNormalized );
		im.path = pathFileFinal ;
		im.shortFileName = name;
		im.extention = ext;
		// After creation, the selection becomes the scanned entry with this key, not this object,
		// which has no menu items.
		im.setFullPathFileNormalizedLower( pathFileFinal + name + ext );
		fireActionCreateModelAndSelect( im );
	}
	
	/**
	 * Builds an entry from parts without checking the disk. A null prefix falls back to the
	 * source's prefix, which is joined to path with "/" and normalized. A null extension falls
	 * back to the source's and then to an empty string. The label stays "?" and no menu items are
	 * set.
	 */
	public InfoModel createInfoModel( String path, String prefix, String shortFileName, String ext )
	{
		final InfoModel im = new InfoModel( sourceNormalized );
		if ( prefix == null ) 
		{
			prefix = sourceNormalized.getPrefixModelFile();
		}
		if ( prefix != null )
		{
			path = MFile.pathNormalized( path + "/" + prefix );
		}
		else
		{
			path = MFile.pathNormalized( path );
		}
		
		if ( ext == null )
		{
			ext = sourceNormalized.getExtention();
		}
		if ( ext == null )
		{
			ext = "";
		}
		im.path = path ;
		im.shortFileName = shortFileName;
		im.extention = ext;		
		im.setFullPathFileNormalizedLower( path + shortFileName + ext );
		return im;
	}

	/**
	 * Position of model in models by key, or -1 when either is null or nothing matches;
	 * JEditorModel uses it as the combo index because the combo labels follow the same order.
	 */
	protected int getIndexModel(InfoModel[] models, InfoModel model) 
	{
		if ( models != null && model != null )
		{
			for( int i=0; i < models.length; i++ )
			{
				if ( model.equals( models[i] ) )
				{
					return i;
				}
			}
		}
		return -1;
	}
 
	/**
	 * Label text for the editors: the browse caption and the matched short name in angle brackets,
	 * or the no-model error text.
	 */
	protected String getInfoModel(InfoModel[] models, InfoModel model) 
	{
		if ( models != null && model != null )
		{
			for( int i=0; i < models.length; i++ )
			{
				if ( model.equals( models[i] ) )
				{
					return keyInfCurrentDataFile + ": <" + models[i].shortFileName + ">";
				}
			}
		}
		return keyErrNoModelFound;
	}

	/**
	 * Reads the list, selection, index and text now, then hands the update to
	 * ToolThread.runNowOrLater. The runnable works on these captured values, so every editor gets
	 * the same snapshot even if the selection changes before it runs.
	 */
	protected void fireActionListModelChanged()
	{
		final InfoModel[] models = getModels();
		final InfoModel model = getModelSelected();
		final int index = getIndexModel( models, model );
		final String info = getInfoModel( models, model );
		ToolThread.runNowOrLater(new Runnable() { 
			public void run()
			{
				for( JEditorModel c : listEditor ) 
				{
					c.setModels( models, index, info );
				}
			}
		});
	}

	/**
	 * Passes the source the new entry, the current selection and a callback. When the source runs
	 * the callback, it rescans the folders, selects the scanned entry with the new key, and
	 * refreshes the editors; if the file is not there yet, the selection ends up empty.
	 */
	protected void fireActionCreateModelAndSelect( final InfoModel newSelection )
	{
		Runnable r = new Runnable()
		{
			public void run() 
			{
				// this function may be call out into the ihm thread
				ToolThread.runNowOrLater(new Runnable() { 
					public void run()
					{
						updateModels();
						setModelSelected( newSelection );
						fireActionListModelChanged();
					}
				});
			}
		};
		sourceNormalized.actionCreateModelAndSelect( newSelection, modelValidate(getModelSelected()), r );
	}

	/**
	 * Saves the previous selection first so the source receives both. The new one is resolved
	 * against the cache, so a model missing from the list reaches the source as null. Returns
	 * whether something is now selected.
	 */
	public boolean fireActionSelectModel( InfoModel newSelection )
	{
		InfoModel currentSelection = getModelSelected();
		final InfoModel newSelectionFinal = setModelSelected( newSelection );
		sourceNormalized.actionSelectModel( modelValidate( newSelectionFinal ), modelValidate( currentSelection ) );
		fireActionListModelChanged();
		return modelValidate( newSelectionFinal ) != null;
	}

	/**
	 * Used by setSelectionOnlyForIhm: same storing and refresh, without telling the source.
	 */
	protected boolean fireActionSelectModelOnlyForIhm( InfoModel newSelection )
	{
		final InfoModel newSelectionFinal = setModelSelected( newSelection );
		fireActionListModelChanged();
		return modelValidate( newSelectionFinal ) != null;
	}

	/**
	 * Deletes through the source, then rescans and selects a neighbour by its index in the old
	 * list: i is ir - 1, or 1 when the deleted entry was first or not found. Deleting index 2 of 3
	 * picks index 1; deleting index 0 picks old index 1; deleting the only model gives index 1,
	 * which is out of range, so nothing is selected.
	 */
	protected void fireActionDeleteModel( InfoModel currentSelection )
	{
		// remember the position of the deleted model
		final InfoModel[] models = getModels();
		final int ir = getIndexModel( models, currentSelection );

		sourceNormalized.actionDeleteModel( modelValidate(currentSelection) );

		
		// select a neighbour in the list of models
		int i;
		if ( ir <= 0 ) i = 1 ; else i = ir - 1;  
		if ( (i >= 0) && (i < models.length) )
		{
			// Resolved against the list before the rescan; setModelSelected below matches it again
			// by key in the new list, so if that file is gone as well the selection is empty.
			currentSelection = getCheckInModels( models[i] );
		}
		else
		{
			currentSelection = null;
		}
		
		updateModels();
		setModelSelected( currentSelection );
		// The source is told of the neighbour with a null previous selection.
		sourceNormalized.actionSelectModel( modelValidate(currentSelection), null );
		fireActionListModelChanged();
	}

	/**
	 * Scans one catalog. It lists the files in the catalog's folder whose names start with the
	 * file part of the prefix and end with the extension, ignoring case, and builds one entry per
	 * file with a delete item and a check box item. It also registers the catalog's create item,
	 * even when no file matches; a null catalog or a missing folder returns an empty array before
	 * that.
	 */
	protected InfoModel[] getListModel( String nameDestination, final String labelPrefix, String path, String pathPrefix )
	{
		if ( path == null )
		{
			return new InfoModel[0];
		}
		final String extention = sourceNormalized.getExtention();
		final String pathFile = path + pathPrefix;
		// the prefix may end with a folder ("model/") or begin the file names ("model-")
		final String namePrefix = pathFile.substring( Math.max( pathFile.lastIndexOf('/'), pathFile.lastIndexOf('\\') ) + 1 );
		final String pathFolder = pathFile.substring( 0, pathFile.length() - namePrefix.length() );

		if ( !MFile.isExist( pathFolder ) )
		{
			return new InfoModel[0];
		}

		String t1 = res.getString("action.create.text.t1");
		String t2 = res.getString("action.create.text.t2");
		String tt = res.getString("action.create.tooltip");

		JMenuItem act = new JMenuItem();
		act.setText( t1 + " " + nameDestination + " " + t2);
		act.setToolTipText( tt + " <" + path + ">" );
		act.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String nn = res.getString("action.create.question.text");
				String ti = res.getString("action.create.question.title");
				// Asks for the new name; cancel returns null, and an empty answer is also ignored.
				String f = JOptionPane.showInputDialog( null , nn, ti + " ["+nameDestination+"]", JOptionPane.QUESTION_MESSAGE );
				if ( f != null && f.length() > 0 ) 
				{
					// With the check box off the selection is cleared, so
					// fireActionCreateModelAndSelect hands the source null as the current model.
					if ( !saveCurrentModelBeforeCreateNew.get() )
					{
						modelSelected = null;
					}
					// Builds the full path from this catalog, the prefix, the typed name and the
					// extension, which createModelWithSetSelection splits again.
					createModelWithSetSelection( path + pathPrefix + f + extention);
				}
			} 
		} );
		listMenuItemDefault.add( act);

		MFile pathMFile = new MFile( pathFolder ); 
		String[] files = pathMFile.list( new FilenameFilter() {
			public boolean accept(File dir, String name) 
			{
				name = name.toLowerCase();
				return ( name.startsWith( namePrefix.toLowerCase() ) && name.endsWith( extention.toLowerCase() ) );
			}
		});

		if ( files.length == 0 )
		{
			return new InfoModel[0];
		}

		List<InfoModel> models=new ArrayList<InfoModel>();

		for( String f : files )
		{
			final InfoModel model = new InfoModel( sourceNormalized );
			// pathFile already includes the prefix, so path plus short name plus extension
			// rebuilds the file's full path, for example "C:/cat/model-" + "abc" + ".ext".
			model.path= pathFile;
			model.shortFileName= sourceNormalized.getShortFileName( f );	
			model.extention = extention;
			model.labeCombo = labelPrefix + model.shortFileName;
			model.setFullPathFileNormalizedLower( model.path + model.shortFileName + model.extention );

			String df1 = res.getString("action.delete.text");
			String to1 = res.getString("action.delete.tooltip");
			model.addMenuItem( 
				df1 + " <"+ model.shortFileName + ">", 
				to1 + " <"+pathFile+">", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String qu1 = res.getString("action.delete.question.text");
					String ti1 = res.getString("action.delete.question.title");
					// The delete runs only on a result of 0, the value of JOptionPane.OK_OPTION.
					if (0==MJOptionPane.showConfirmDialog(null, qu1 + " <" + model.shortFileName + ">", ti1, JOptionPane.OK_CANCEL_OPTION))
					{
						fireActionDeleteModel(model);
					}
				}
			});

			String df21 = res.getString("action.checkCreate.question.text.t1");
			String df22 = res.getString("action.checkCreate.question.text.t2");
			String to2 = res.getString("action.checkCreate.question.tooltip");
			// Each model gets its own check box, set from the shared flag when the scan runs;
			// toggling any of them writes the shared flag, while the other boxes keep the state
			// they were built with.
			model.addMenuItem( new JCheckBoxMenuItem() {
				{
					setSelected( saveCurrentModelBeforeCreateNew.get() );
				}
			} ,
				df21 + " <"+ model.shortFileName + "> " + df22, 
				to2 + " <"+pathFile+">", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) e.getSource();
					saveCurrentModelBeforeCreateNew.set( checkBox.getState() ); 
				}
			});

			models.add( model );
		}
		return models.toArray( new InfoModel[ models.size()] );
	}

	/**
	 * Full scan in the order configuration, application, windows, so the combo lists configuration
	 * models first; the two fixed items are appended after the create items added by each catalog
	 * scan. Called only from the synchronized getModels and updateModels.
	 */
	protected InfoModel[] getListModel()
	{
		listMenuItemDefault.clear();
		InfoModel[] ims;		
		List<InfoModel> imFinal=new ArrayList<InfoModel>();	
		ims = getListModel( 
			res.getString("TypePath.Configuration.name"), 
			keyInfModel + " (" + res.getString("TypePath.Configuration.smallname") + "): ",
			sourceNormalized.getCatalogModelConfigurationPath(), 
			sourceNormalized.getPrefixModelFile() 
		);
		for( InfoModel im : ims ){ imFinal.add(im); }
		ims = getListModel( 
			res.getString("TypePath.Application.name"), 
			keyInfModel + " (" + res.getString("TypePath.Application.smallname") + "): ",
			sourceNormalized.getCatalogModelApplicationPath(), 
			sourceNormalized.getPrefixModelFile() 
		);
		for( InfoModel im : ims ){ imFinal.add(im); }
		ims = getListModel( 
			res.getString("TypePath.Windows.name"), 
			keyInfModel + " (" + res.getString("TypePath.Windows.smallname") + "): ",
			sourceNormalized.getCatalogModelWindowsPath(), 
			sourceNormalized.getPrefixModelFile() 
		);
		for( InfoModel im : ims ){ imFinal.add(im); }

		String t1 = res.getString("action.no_model.text");
		String tt = res.getString("action.no_model.tooltip");
		JMenuItem act = new JMenuItem();
		act.setText( t1 );
		act.setToolTipText( tt );
		act.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing null selects nothing and still tells the source.
				setSelectionFullFire( null );
			} 
		} );
		listMenuItemDefault.add( act);

		String t11 = res.getString("action.updateListModels.text");
		String tt1 = res.getString("action.updateListModels.tooltip");
		JMenuItem act1 = new JMenuItem();
		act1.setText( t11 );
		act1.setToolTipText( tt1 );
		act1.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rescans and pushes the new list to all editors.
				updateModels();
				fireActionListModelChanged();
			} 
		} );
		listMenuItemDefault.add( act1);

		return imFinal.toArray( new InfoModel[imFinal.size()] );
	}

	/**
	 * Labels in model order, so a combo index is also an index into the models array.
	 */
	protected String[] getListModel( InfoModel[] models )
	{
		String[] list = new String[ models.length ];
		for( int i=0; i < models.length; i++ )
		{
			list[i] = models[i].labeCombo;
		}
		return list;
	}

	/**
	 * One selector panel: a label with the current model text, a button that opens the menu, and a
	 * combo of model labels. xRefModels is the array shown in the combo, replaced by setModels
	 * when fireActionListModelChanged passes a new one.
	 */
	class JEditorModel 
	{
		private final JLabel label;
		private final JComboBox combo;
		private final JComponent comp;
		private InfoModel[] xRefModels;

		public JEditorModel()
		{
			xRefModels = getModels();
			InfoModel xRefModel = getModelSelected();
			int xRefIndex = getIndexModel( xRefModels, xRefModel );
			String info = getInfoModel( xRefModels, xRefModel );
			String[] list = getListModel( xRefModels );

			label = new JLabel( );
			label.setBorder( BorderFactory.createLineBorder( java.awt.Color.black,1 ) );
			label.setFont( label.getFont().deriveFont(Font.BOLD, (float) (label.getFont().getSize() *1.2) ) );
			setTextAligned( label, info );


			combo = new JComboBox( list );
			combo.setBorder( BorderFactory.createEmptyBorder(4,4,4,4) );
			if ( xRefIndex != -1 ) combo.setSelectedIndex( xRefIndex ); 
            combo.addActionListener(new ActionListener() 
            {
    			public void actionPerformed(ActionEvent e) 
    			{
    				// setModels clears xRefModels while it empties and refills the combo, so
    				// events fired during that swap are skipped.
    				if ( xRefModels == null )
    				{
    					return;
    				}
					
					JComboBox combo = (JComboBox) e.getSource();
					int select = combo.getSelectedIndex();
					InfoModel newModel = null;
					InfoModel model = getModelSelected();
					if ( select >= 0 && select < xRefModels.length )
					{
						newModel = xRefModels[select];
						// Only a change of key reaches fireActionSelectModel; when setModels sets
						// the index of the current selection, the event finds the same model and
						// nothing is fired again.
						if ( model == null || !newModel.equals( model ) ) 
						{
							fireActionSelectModel( newModel );							
						}
					}
    			}
            });
            
            ClassLoader cl = getClass().getClassLoader();
            String resourcePath = "fr/callarex/images/";
            URL url = cl.getResource(resourcePath + "mainTools.png");
            ImageIcon icon = new ImageIcon(url);
            // Unregistering when the button is removed from its displayed hierarchy stops the
            // model from pushing updates to this panel.
            JButton but = new JButton( icon ){
            	public void removeNotify() 
            	{
            		super.removeNotify();
            		listEditor.remove( JEditorModel.this );
            	}
            };
            but.addActionListener( new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				// The menu is rebuilt on each click: items of the model picked in the combo, a
    				// separator when default items exist, then the defaults. A Swing component has
    				// a single parent, so adding the shared items here takes them out of any
    				// earlier menu.
    				JPopupMenu menu = new JPopupMenu();
    				
    				int idx = combo.getSelectedIndex();
    				if ( idx >= 0 && idx < xRefModels.length )
    				{
    					if ( xRefModels[ idx ].listMenuItem.size() > 0 )
    					{
    						for( JMenuItem mi : xRefModels[idx].listMenuItem ){ menu.add( mi ); }
    					}
    					
    					if ( listMenuItemDefault.size() > 0 ) 
    					{
    						menu.add(new JSeparator());
    					}
    				}
    				
    				for( JMenuItem mi : listMenuItemDefault ){ menu.add( mi ); }
    				
    				menu.show(but, 0, 0);
    			}
    		});
            
            Box box = Box.createVerticalBox();
            GridLayout g=new GridLayout(1,2);
            JPanel p1 = new JPanel( new BorderLayout() );
            p1.add(label,"Center");
            p1.add(but,"East");
            box.add( p1 );
            box.add( combo );
			box.setBorder( BorderFactory.createLineBorder( java.awt.Color.black ) );
            this.comp = box;

			listEditor.add( this );
 		}
		
		/**
		 * The no-model error text is centered and any other text is left aligned; a leading space
		 * pads the text.
		 */
		private void setTextAligned( JLabel label, String txt )
		{
			if ( txt.equals( keyErrNoModelFound ) ) 
			{
				this.label.setHorizontalAlignment(JLabel.CENTER);
			}
			else
			{
				this.label.setHorizontalAlignment(JLabel.LEFT);				
			}
			label.setText( " " + txt );
		}
		
		/**
		 * Skips the work when nothing changed. A new array instance, which each rescan makes,
		 * replaces all combo items; then the index is applied, where -1 clears the combo
		 * selection.
		 */
		private void setModels( InfoModel[] models, int index, String info ) 
		{
			int xOldIndex = combo.getSelectedIndex();
			if ( xRefModels == models && combo.getSelectedIndex() == index && label.getText().equals( info ) )
			{
				return;
			}

			setTextAligned( label, info );
			
			if ( xRefModels != models )
			{
				xRefModels = null;	// clean info
				combo.removeAllItems();
				xRefModels = models; // set infos 
				combo.setModel( new DefaultComboBoxModel( getListModel( xRefModels ) ) );
			}
			
			if ( index != combo.getSelectedIndex() )
			{
				combo.setSelectedIndex( index );
			}
		}
	}

	/**
	 * Each call builds a new panel that registers itself for updates.
	 */
	public JComponent getComponentEditor()
	{
		JEditorModel c = new JEditorModel();
		return c.comp;
	}


}
