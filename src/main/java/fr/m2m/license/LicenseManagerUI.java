/*
 * Builds and refreshes a Swing panel that shows license features and license keys from
 * LicenseManager, software and hardware details, and buttons to export a c2v file, import a v2c
 * file, launch a rehost tool and open a local admin page. All component state is static. The panel
 * tree is built once, on the first getLicenseManagerUI call. Later calls, and
 * panelSentinelRefresh, only swap the table models and update the buttons. The row chosen in the
 * keys table sets keyIdSelected, which decides the export button label and whether export writes a
 * host fingerprint or a key-specific file. Hardware tabs and system values come from JVM system
 * properties, and version text comes from files under pathRoot.
 */
package fr.m2m.license;

import fr.deli.application.main.ApplicationServeur;
import fr.m2m.acquire.editor.frame.AcquireModalFrame;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.javax.swing.MJOptionPane;

import hcm.client.HCMSystemC2VException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * <ul>
 * The LicenseManagerUI.java class is a UI to display manage features license
 * key.
 * </ul>
 */
public class LicenseManagerUI
{

    /**
     * Created eagerly. getComponent synchronizes on it, so two callers cannot build or repopulate
     * the shared static panel and tables at the same time.
     */
    private static LicenseManagerUI INSTANCE = new LicenseManagerUI();
    /**
     * Folder holding the rehost executable. It is set only on the first getComponent call, from
     * that call's pathRoot with Windows separators, so a later call with another root leaves it
     * unchanged.
     */
    private static String rusPath;
    /**
     * Overwritten on every getComponent call and read again by each file chooser. The software
     * labels read it only when the panels are first built.
     */
    private static String pathRoot;
    /**
     * Root of the whole panel tree. It stays null until the first getComponent call builds it, and
     * panelSentinelRefresh repopulates only once it is non-null.
     */
    private static JComponent panelSentinel;
    /**
     * Created once in getPanelManagement and null before that, which is why setExpC2VTitle and
     * panelSentinelRefresh test it before use.
     */
    private static JButton expC2V;
    private static JButton impV2C;

    /**
     * Each table stays the same JTable object for the life of the class. Repopulating swaps its
     * model, so the scroll pane built around it keeps showing current data.
     */
    private static JTable keysTable;
    private static JTable featuresTable;
    /**
     * Eleven headers, in the same order as the eleven values of each row array built in
     * fullPopulateFeaturesTable.
     */
    private static final String[] fullFeatureColumns = { "Package name", "Package Id", "Package description",
                                                                  " Package status", "Feature name", "Feature Id",
                                                                  "Feature description", "Feature status",
                                                                  "Feature license type", "Feature date start",
                                                                  "Feature date end" }; //$NON-NLS-1$
    /**
     * Headers matching the description, availability and end date values added per row in
     * userPopulateFeaturesTable.
     */
    private static final String[] userFeatureColumns = { "Feature description", "Feature status",
                                                                  "Feature date end" }; //$NON-NLS-1$
    /**
     * Headers for the values from extractKeyId, extractKeyType and extractKeyModel, in that order.
     */
    private static final String[] userKeyColumns = { "Id", "Type", "Model" }; //$NON-NLS-1$

    /**
     * The two texts setExpC2VTitle switches the export button between.
     */
    private static final String exportFingerPrint = "Export fingerprint (c2v file)";
    private static final String exportKeyPrint = "Export key Information (c2v file)";

    /**
     * Id of the key chosen in the keys table. Any value containing the text key not found means no
     * key is chosen, and export then writes a host fingerprint file instead of a key-specific one.
     */
    private static String keyIdSelected = "key not found";
    /**
     * Gets a borderless border.
     */
    static final Border borderLess = new Border()
    {

        @Override
        public boolean isBorderOpaque()
        {
            return false;
        }

        @Override
        public Insets getBorderInsets( final Component c )
        {
            // Zero insets and an empty paintBorder mean this border takes no space and draws
            // nothing. It replaces the line of each titled border so that only the title text
            // shows.
            return new Insets( 0, 0, 0, 0 );
        }

        @Override
        public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width,
                                 final int height )
        {
            // Nothing to paint
        }
    };

    /**
     * Private, so INSTANCE is the only object; all other state is static.
     */
    private LicenseManagerUI()
    {

    }

    /**
     * Gets the license manager UI, populated with the features and the
     * license keys.
     * 
     * @return A customized UI.
     */
    public static JComponent getLicenseManagerUI( boolean adminDisplay, final LicenseManager licenseManager,
                                                  String pathRoot )
    {
        // Goes through the singleton so the lock in getComponent covers every caller. Every call
        // returns the same component tree, refreshed with the given manager's data.
        return INSTANCE.getComponent( adminDisplay, licenseManager, pathRoot );
    }

    /**
     * Builds the panel tree on the first call and repopulates the tables on each call when the
     * license is open. adminDisplay selects the eleven-column package view of features instead of
     * the three-column user view. The shared panel is returned even when the license is not open,
     * and the tables then keep their earlier rows.
     */
    private JComponent getComponent( boolean adminDisplay, final LicenseManager licenseManager, String pathRoot )
    {
        synchronized ( INSTANCE )
        {
            // Must run before getPanels, because getPanelSoftware reads pathRoot to find the
            // version files.
            LicenseManagerUI.pathRoot = pathRoot;
            if ( panelSentinel == null )
            {
                rusPath = pathRoot + "\\M2M_redist\\sentinel\\";
                panelSentinel = getPanels();
            }

            try
            {
                // The open check is made on the LicenseManager singleton, while the rows come from
                // the licenseManager argument.
                if ( LicenseManager.getInstance().isLicenseOpened() )
                {
                    if ( adminDisplay )
                    {
                        fullPopulateFeaturesTable( licenseManager.getPackageAvailableList() );
                    }
                    else
                    {
                        userPopulateFeaturesTable( licenseManager.getFeatureAvailableList() );
                    }
                    // The keys table is filled in both modes. Its rows come from
                    // LicenseManager.getInstance().getKeysList().
                    userPopulateKeysTable( licenseManager.getFeatureAvailableList() );
                }
            }
            catch ( ArrayIndexOutOfBoundsException ex )
            {
                // Wait a little and try to refresh the panel
                try
                {
                    // An index error during population, such as reading row 0 of a keys table that
                    // got no rows, leads to one retry after two seconds. panelSentinelRefresh does
                    // not catch that error, so a second failure reaches the caller. An interrupt
                    // during the wait is rethrown unchecked.
                    Thread.sleep( (long )2000 );
                    panelSentinelRefresh();
                }
                catch ( InterruptedException e )
                {
                    throw new RuntimeException( e );
                }
            }
            return panelSentinel;
        }
    }

    /**
     * Repopulates both tables from the LicenseManager singleton, always in the three-column user
     * layout, even if the panel was first shown in admin layout. It then re-enables the buttons
     * and updates the export label. Before the panel exists, only the button steps can run.
     */
    public static void panelSentinelRefresh()
    {
        if ( panelSentinel != null )
        {
            userPopulateFeaturesTable( LicenseManager.getInstance().getFeatureAvailableList() );
            userPopulateKeysTable( LicenseManager.getInstance().getFeatureAvailableList() );
            panelSentinel.setVisible( true );
            panelSentinel.repaint();
        }
        if ( impV2C != null )
        {
            impV2C.setEnabled( isLicenseAvailable() );
        }
        if ( expC2V != null )
        {
            // The label follows keyIdSelected, which userPopulateKeysTable has just reset to the
            // first key row.
            setExpC2VTitle();
            expC2V.setEnabled( isLicenseAvailable() );
        }
    }

    /**
     * Gets if a license is available.
     * 
     * @return True if a license is available; false otherwise.
     */
    private static boolean isLicenseAvailable()
    {
        // Returns true unconditionally, so each setEnabled call made with it enables the button.
        return true;
    }

    /**
     * The main method.
     * 
     * @param args The arguments of the main.
     */
    public static void main( final String[] args )
    {
        final String path = "C:\\M2M\\Multi2000_9.0.x_Dev";
        // Standalone entry point. It shows the admin layout in a modal frame, uses the install
        // directory from ApplicationServeur as root, sizes the frame 1400 by 900 and centres it on
        // screen.
        final AcquireModalFrame frame =
                                      new AcquireModalFrame( null, "Licences & Information", 2 );
        frame.setComponentCenter( getLicenseManagerUI( true, LicenseManager.getInstance(),
                                                       ApplicationServeur.getAppliInstallDir() ) );
        frame.setVisible( true );
        frame.setSize( 1400, 900 );
        frame.setLocationRelativeTo( null );
    }

    /**
     * Builds a new read-only model on each call, with one row per feature: description,
     * availability as a Boolean, and end date. DefaultTableModel reports Object for every column
     * class, so the Boolean is rendered as the text true or false.
     */
    private static void userPopulateFeaturesTable( final List<LicenseManager.Feature> features )
    {
        // Create a model for users
        final DefaultTableModel model = new DefaultTableModel()
        {

            /**
             * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
             */
            @Override
            public boolean isCellEditable( final int row, final int column )
            {
                return false;
            }
        };
        model.setColumnIdentifiers( userFeatureColumns );
        // Reuses an existing table, so the scroll pane that already wraps it shows the new rows.
        if ( featuresTable == null )
        {
            featuresTable = new JTable( model );
        }
        else
        {
            featuresTable.setModel( model );
        }

        // we should make a better separation between feature and package
        for ( final LicenseManager.Feature f : features )
        {
            model.addRow( new Object[] { f.getDescription(), Boolean.valueOf( f.isAvailable() ), f.getDateEnd() } );

        }
    }

    /**
     * Read-only model with one row per feature, grouped by package. The four package columns are
     * filled only on the first feature row of each package and hold empty strings after it.
     * Example: package P with features F1 and F2 gives one row with P's name, id, description and
     * status plus F1's values, then a row of four blanks plus F2's values. A package with no
     * features gives no row.
     */
    private static void fullPopulateFeaturesTable( final List<LicenseManager.Package> packages )
    {
        // Create a read-only model
        final DefaultTableModel model = new DefaultTableModel()
        {

            /**
             * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
             */
            @Override
            public boolean isCellEditable( final int row, final int column )
            {
                return false;
            }
        };
        model.setColumnIdentifiers( fullFeatureColumns );
        if ( featuresTable == null )
        {
            featuresTable = new JTable( model );
        }
        else
        {
            featuresTable.setModel( model );
        }

        for ( final LicenseManager.Package p : packages )
        {

            // first line with package information
            boolean first = true;
            for ( final LicenseManager.Feature f : p.getFeaturesList() )
            {
                if ( first )
                {
                    // Ids are unwrapped with getValue and boxed, so the cell holds an Integer.
                    model.addRow( new Object[] { p.getName(), Integer.valueOf( p.getPackageId().getValue() ),
                                                         p.getDescription(),
                                                         Boolean.valueOf( p.isAvailable() ), f.getName(),
                                                         Integer.valueOf( f.getFeatureId().getValue() ),
                                                         f.getDescription(),
                                                         Boolean.valueOf( f.isAvailable() ), f.getLicenseType(),
                                                         f.getDateStart(),
                                                         f.getDateEnd() } );
                    first = false;
                }
                else
                {
                    model.addRow( new Object[] { "", "", "", "", f.getName(),
                                                         Integer.valueOf( f.getFeatureId().getValue() ),
                                                         f.getDescription(),
                                                         Boolean.valueOf( f.isAvailable() ), f.getLicenseType(),
                                                         f.getDateStart(),
                                                         f.getDateEnd() } );
                }
            }

        }
    }

    /**
     * The previously selected row.
     */
    private static int oldRow = -1;

    /**
     * The mouse released listener on the table.
     */
    private static final MouseAdapter keysTableMouseListener = new MouseAdapter()
    {

        @Override
        public void mouseReleased( final MouseEvent e )
        {
            // Acts only when the modifiers equal the left-button mask exactly. Releases with Shift
            // or Ctrl held, or with another button, change nothing.
            if ( e.getModifiers() == MouseEvent.BUTTON1_MASK )
            {
                final JTable jt = (JTable)e.getSource();

                final int row = jt.getSelectedRow();

                if ( row >= 0 )
                {
                    // If the old row is the same as the current.
                    if ( row == oldRow )
                    {
                        oldRow = -1;

                        // Remove the selection.
                        jt.clearSelection();
                        keyIdSelected = "key not found";

                    }
                    else
                    {
                        oldRow = row;
                        // Column 0 holds the upper-cased id produced by extractKeyId.
                        keyIdSelected = (String)jt.getModel().getValueAt( row, 0 );
                    }
                }
                else
                {
                    // With no row selected the id becomes empty, and an empty id does not contain
                    // the sentinel text.
                    keyIdSelected = "";
                }
                // Keeps the export button label in step with the new choice.
                setExpC2VTitle();
            }
        }
    };

    /**
     * Replaces the keys table model with one row per hasp element found in getKeysList, then
     * selects row 0 and takes its id as the chosen key. Example: a text with two elements, each
     * closed by </hasp>, splits into three pieces. The last piece, after the final closing tag, is
     * skipped, so two rows result.
     */
    private static void userPopulateKeysTable( final List<LicenseManager.Feature> features )
    {
        // Create a model for users
        final DefaultTableModel model = new DefaultTableModel()
        {

            /*
             * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
             */
            @Override
            public boolean isCellEditable( final int row, final int column )
            {
                return false;
            }
        };
        model.setColumnIdentifiers( userKeyColumns );
        if ( keysTable == null )
        {
            keysTable = new JTable( model );
        }
        else
        {
            keysTable.setModel( model );
        }

        keysTable.setRowSelectionAllowed( true );
        keysTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Removing before adding keeps exactly one registration across repeated calls. Two
        // registrations would make one click toggle the selection on and then off again.
        keysTable.removeMouseListener( keysTableMouseListener );
        keysTable.addMouseListener( keysTableMouseListener );
        String keysList = LicenseManager.getInstance().getKeysList();
        String[] toto = keysList.split( "</hasp>" );
        // With no closing tag the split gives a single piece, which is shown whole in the id
        // column. If that text contains key not found, export stays in fingerprint mode.
        if ( toto.length == 1 )
        {
            model.addRow( new Object[] { toto[0], "", "" } );
        }
        else
        {

            for ( int i = 0; i < toto.length - 1; i++ )
            {
                model.addRow( new Object[] { extractKeyId( toto[i] ), extractKeyType( toto[i] ),
                                                     extractKeyModel( toto[i] ) } );
            }
        }

        // Needs at least one row. A text made only of closing tags splits into no pieces and
        // leaves the model empty, and reading row 0 then throws the ArrayIndexOutOfBoundsException
        // that getComponent retries on.
        keyIdSelected = (String)keysTable.getModel().getValueAt( 0, 0 );
        keysTable.setRowSelectionInterval( 0, 0 );
        setExpC2VTitle();
    }

    /**
     * Returns the text between the first id=" and the next " type=, upper-cased, or the whole
     * piece when it has no id=". Example: a piece containing id="ab12" type="x" gives AB12. split
     * takes a regular expression, but these patterns contain no special characters.
     */
    private static String extractKeyId( final String key )
    {
        final String toFind1 = "id=\"";
        final String toFind2 = "\" type=";
        String[] t1, t2;

        if ( key.contains( toFind1 ) )
        {
            t1 = key.split( toFind1 );
            t2 = t1[1].split( toFind2 );
            return t2[0].toUpperCase();

        }
        else
        {
            return key;
        }
    }

    /**
     * Returns the text between type=" and the next " key, with its case unchanged, or the whole
     * piece when there is no type=". Example: type="HL" key_model= gives HL.
     */
    private static String extractKeyType( final String key )
    {
        final String toFind2 = "type=\"";
        final String toFind3 = "\" key";
        String[] t1, t2;

        if ( key.contains( toFind2 ) )
        {
            t1 = key.split( toFind2 );
            t2 = t1[1].split( toFind3 );
            return t2[0];
        }
        else
        {
            return key;
        }

    }

    private static String extractKeyType( final String id, final String key )
    {
        final String toFind1 = "<id>" + id + "</id>";
        final String toFind2 = "<type>";
        final String toFind3 = "</type>";
        String[] t1, t2;

        if ( key.contains( toFind1 ) )
        {
            t1 = key.split( "<type>" );
            t2 = t1[1].split( "</type>" );
            return t2[0].toUpperCase();

        }
        else
        {
            return key;
        }
    }

    /**
     * Returns the text between key_model=" and the next ">, with its case unchanged, or the whole
     * piece when key_model=" is absent. Example: key_model="M1"> gives M1.
     */
    private static String extractKeyModel( final String key )
    {
        final String toFind2 = "key_model=\"";
        final String toFind3 = "\">";
        String[] t1, t2;

        if ( key.contains( toFind2 ) )
        {
            t1 = key.split( toFind2 );
            t2 = t1[1].split( toFind3 );
            return t2[0];
        }
        else
        {
            return key;
        }

    }

    private static String extractKeyModel( final String id, final String key )
    {
        final String toFind1 = "<id>" + id + "</id>";
        final String toFind2 = "<key_model>";
        final String toFind3 = "</key_model>";
        String[] t1, t2;

        if ( key.contains( toFind1 ) )
        {
            t1 = key.split( "<key_model>" );
            t2 = t1[1].split( "</key_model>" );
            return t2[0].toUpperCase();

        }
        else
        {
            return key;
        }
    }

    /**
     * Gets a panel which contains License and Information panels.
     * 
     * @return A panel which contains License and Information panels.
     */
    private static JComponent getPanels()
    {
        final M2mJPanel p = new M2mJPanel( new BorderLayout() );
        // The license panel fills the centre. The information column sits on the east edge at its
        // preferred width.
        p.add( getPanelLicense(), BorderLayout.CENTER );
        p.add( getPanelInformation(), BorderLayout.EAST );
        return p;
    }

    /**
     * Gets a panel which contains Feature and Management panels.
     * 
     * @return A panel which contains Feature and Management panels.
     */
    private static Component getPanelLicense()
    {
        final JPanel panel = new M2mJPanel( new BorderLayout() );
        // The buttons run along the bottom, and the features table takes the remaining space.
        panel.add( getPanelManagement(), BorderLayout.SOUTH );
        panel.add( getPanelFeature(), BorderLayout.CENTER );
        return panel;
    }

    /**
     * Gets a panel which contains Key, Software and Hardware panels.
     * 
     * @return A panel which contains Key, Software and Hardware panels.
     */
    private static Component getPanelInformation()
    {
        final JPanel panel = new M2mJPanel( new BorderLayout() );
        // A vertical Box stacks the key, software and hardware panels from top to bottom.
        final Box b = Box.createVerticalBox();
        panel.add( b, BorderLayout.CENTER );
        b.add( getPanelKey() );
        b.add( getPanelSoftware() );
        b.add( getPanelHardware() );
        return panel;
    }

    /**
     * Gets a panel which contains the features table.
     * 
     * @return A panel which contains the features table.
     */
    private static Component getPanelFeature()
    {
        final JPanel feature = new M2mJPanel( new GridLayout( 1, 1 ) );

        // Borderless border
        feature.setName( "Features" ); //$NON-NLS-1$
        // bd carries the title text. Wrapping bd in a second titled border with an empty title
        // gives the panel its outer default line. Setting bd's own border to borderLess afterwards
        // removes bd's line, and this still takes effect because the wrapper holds the same bd
        // object.
        final TitledBorder bd = BorderFactory.createTitledBorder( feature.getName() );
        feature.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );
        // Reuses an existing table, so rows loaded before the panel was built stay visible.
        // Otherwise an empty table is created here and filled later through setModel.
        if ( featuresTable == null )
        {
            featuresTable = new JTable();
        }
        // Add features table inside a scroll pane
        final JScrollPane pane = new JScrollPane( featuresTable );
        feature.add( pane );
        return feature;
    }

    /**
     * Titled panel holding the keys table in a scroll pane, built the same way as getPanelFeature
     * and likewise reusing an existing keys table.
     */
    private static Component getPanelKey()
    {
        final JPanel key = new M2mJPanel( new GridLayout( 1, 1 ) );

        // Borderless border
        key.setName( "Licence keys" ); //$NON-NLS-1$
        final TitledBorder bd = BorderFactory.createTitledBorder( key.getName() );
        key.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );
        if ( keysTable == null )
        {
            keysTable = new JTable();
        }
        // Add keys table inside a scroll pane
        final JScrollPane pane = new JScrollPane( keysTable );
        key.add( pane );
        return key;
    }

    /**
     * Sets the export button text from keyIdSelected: key information when the id lacks the
     * sentinel text, fingerprint otherwise. It returns early while the button is still null, as
     * during the first population.
     */
    private static void setExpC2VTitle()
    {
        if ( expC2V == null )
        {
            return;
        }
        if ( !( keyIdSelected.contains( "key not found" ) ) )
        {
            expC2V.setText( exportKeyPrint );
        }
        else
        {
            expC2V.setText( exportFingerPrint );
        }
    }

    /**
     * Gets a panel which contains a set a button to manage the application
     * license.
     * 
     * @return A panel which contains a set a button to manage the application
     *         license.
     */
    private static Component getPanelManagement()
    {
        // A two-by-two grid filled in add order: export and import on the first row, rehost and
        // admin page on the second.
        final JPanel management = new M2mJPanel( new GridLayout( 2, 2 ) );
        management.setName( "Management" ); //$NON-NLS-1$
        final TitledBorder bd = BorderFactory.createTitledBorder( management.getName() );
        management.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );

        // Export C2V button
        if ( expC2V == null )
        {
            // The export and import buttons and their listeners are created once and kept in
            // static fields, so their listeners keep this management panel as dialog parent. The
            // rehost and admin buttons are made on each call, and getPanels calls this only once.
            expC2V = new JButton();
            setExpC2VTitle();
            expC2V.addActionListener( new ActionListener()
            {

                @Override
                public void actionPerformed( final ActionEvent e )
                {
                    // Reads keyIdSelected at click time to decide between a fingerprint file and a
                    // key file.
                    exportFingerprintOrKeyInformation( management );
                }
            } );
        }
        expC2V.setEnabled( isLicenseAvailable() );
        management.add( expC2V );

        if ( impV2C == null )
        {
            // Import V2C button
            impV2C = new JButton( "Import licence (v2c file)" ); //$NON-NLS-1$
            impV2C.addActionListener( new ActionListener()
            {

                @Override
                public void actionPerformed( final ActionEvent e )
                {
                    // The chooser opens in pathRoot as it stands at click time, showing only
                    // files, filtered to the v2c extension.
                    final JFileChooser fc = new JFileChooser( pathRoot );
                    final FileNameExtensionFilter v2cFilter = new FileNameExtensionFilter( "v2c files (*.v2c)", "v2c" );
                    fc.setFileFilter( v2cFilter );
                    fc.addChoosableFileFilter( v2cFilter );
                    fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
                    final int ret = fc.showOpenDialog( management );
                    if ( ret == JFileChooser.APPROVE_OPTION )
                    {
                        final File v2c = fc.getSelectedFile();
                        // The success flag drives both the message shown and whether a reload
                        // follows.
                        boolean retV2C = LicenseManager.getInstance().updateFromV2CFile( v2c.getAbsolutePath() );
                        MJOptionPane.showMessageDialog( management, "Update V2C " + ( retV2C?"SUCCESS":"FAILED" ),
                                                        "Information", JOptionPane.INFORMATION_MESSAGE );
                        if ( retV2C )
                        {
                            // After a successful import, the license is reopened and the default
                            // license locked before the refresh, so the tables read the updated
                            // key and feature data.
                            LicenseManager.getInstance().reopenLicenseAndFeatures();
                            LicenseManager.getInstance().lockDefaultLicense();
                            panelSentinelRefresh();
                        }
                    }
                }
            } );
        }
        impV2C.setEnabled( isLicenseAvailable() );
        management.add( impV2C );
        // rehost button - Rehosting UI
        final JButton rus = new JButton( "Rehost licence (RUS)" ); //$NON-NLS-1$
        rus.addActionListener( new ActionListener()
        {

            @Override
            public void actionPerformed( final ActionEvent e )
            {
                try
                {
                    // Starts Acquire_RUS.exe from rusPath without waiting for it. rusPath comes
                    // from the root passed to the first getComponent call.
                    final String path = rusPath + "Acquire_RUS.exe"; //$NON-NLS-1$
                    final java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
                    runtime.exec( path );
                }
                catch ( final Exception e1 )
                {
                }
            }
        } );
        management.add( rus );
        // Sentinel Admin Control Center (browser with localhost)
        final JButton sacc = new JButton( "Sentinel Admin Control Center" ); //$NON-NLS-1$
        sacc.addActionListener( new ActionListener()
        {

            @Override
            public void actionPerformed( final ActionEvent e )
            {
                try
                {
                    final String add = "http://localhost:1947/";
                    URI url;
                    try
                    {
                        url = new URI( add );
                        final Desktop myDesk = Desktop.getDesktop();
                        // Opens the system's default browser on the local admin page. URI and I/O
                        // exceptions are caught here and nothing is shown.
                        myDesk.browse( url );
                    }
                    catch ( final URISyntaxException e1 )
                    {
                        // nothing to do
                    }
                    catch ( final IOException e1 )
                    {
                        // nothing to do
                    }

                }
                catch ( final Exception e1 )
                {
                    // nothing to do
                }
            }
        } );
        management.add( sacc );
        return management;
    }

    /**
     * Gets a tabbed pane with one tab of information per connected system.
     * 
     * @return A tabbed pane with one tab of information per connected system.
     */
    private static Component getPanelHardware()
    {
        final JTabbedPane tabbedPane = new JTabbedPane();
        // The Panther count takes precedence. The MS8UsMDeviceEx count is read only when no
        // Panther count is set, and with neither set the tabbed pane stays empty. Tabs are
        // numbered from 1 while property suffixes start at 0: a count of 2 gives tabs System1 and
        // System2, which read suffixes 0 and 1. A non-numeric count makes parseInt throw
        // NumberFormatException.
        if ( System.getProperties().getProperty( "PantherCount" ) != null )
        {
            final int count = Integer.parseInt( System.getProperties().getProperty( "PantherCount" ) );
            for ( int i = 0; i < count; i++ )
            {
                tabbedPane.addTab( "System" + ( i + 1 ), getPanelPantherSystemInformation( i ) );
            }
        }
        else if ( System.getProperties().getProperty( "MS8UsMDeviceExCount" ) != null )
        {
            final int count = Integer.parseInt( System.getProperties().getProperty( "MS8UsMDeviceExCount" ) );
            for ( int i = 0; i < count; i++ )
            {
                tabbedPane.addTab( "System" + ( i + 1 ), getPanelSystemInformation( i ) );
            }
        }
        return tabbedPane;
    }

    /**
     * Gets a panel which contains the name, calibration and timestamps
     * information about the automaton.
     * 
     * @param numSys The index of the system.
     * @return A panel which contains the name, calibration and timestamps
     *         information about the automaton.
     */
    private static Component getPanelPantherSystemInformation( final int numSys )
    {
        // Four label and value rows in add order. A missing name, calibration or COM property
        // gives a label with no text. The ER timestamp property has toString called on it, so it
        // must be set for every index below the count.
        final JPanel system = new M2mJPanel( new GridLayout( 4, 2 ) );

        // Name panel
        final JLabel name = new JLabel( "Name" ); //$NON-NLS-1$
        system.add( name );
        final JLabel nameValue =
                               new JLabel( System.getProperties().getProperty( "PantherName" + numSys ) );
        system.add( nameValue );

        // Calibration panel
        final JLabel calib = new JLabel( "Calibration" ); //$NON-NLS-1$
        system.add( calib );
        final JLabel calibValue =
                                new JLabel( System.getProperties().getProperty( "PantherCalibration" + numSys ) );
        system.add( calibValue );

        final JLabel release = new JLabel( "COM timestamp" ); //$NON-NLS-1$
        system.add( release );
        final JLabel releaseValue =
                                  new JLabel( System.getProperties().getProperty( "PantherComTimeStamp" + numSys ) );
        system.add( releaseValue );

        // Date panel
        final JLabel date = new JLabel( "ER timestamp" ); //$NON-NLS-1$
        system.add( date );

        final JLabel dateValue =
                               new JLabel( System.getProperties().getProperty( "PantherE/RTimeStamp" + numSys ).toString() );
        system.add( dateValue );
        return system;
    }

    private static Component getPanelSystemInformation( final int numSys )
    {
        // Two label and value rows, name and calibration, read from MS8UsMDeviceEx properties
        // suffixed with the system index. Missing properties show as empty labels.
        final JPanel system = new M2mJPanel( new GridLayout( 2, 2 ) );

        // Name panel
        final JLabel name = new JLabel( "Name" ); //$NON-NLS-1$
        system.add( name );
        final JLabel nameValue =
                               new JLabel( System.getProperties().getProperty( "MS8UsMDeviceExName" + numSys ) );
        system.add( nameValue );
        // Calibration panel
        final JLabel calib = new JLabel( "Calibration" ); //$NON-NLS-1$
        system.add( calib );
        final JLabel calibValue =
                                new JLabel( System.getProperties().getProperty( "MS8UsMDeviceExCalibration" + numSys ) );
        system.add( calibValue );
        return system;
    }

    /**
     * Gets a panel which contains the name and calibration information about
     * the automaton.
     * 
     * @return A panel which contains the name and calibration information
     *         about the automaton.
     */
    private static Component getPanelSystem()
    {
        final JPanel system = new M2mJPanel( new GridLayout( 2, 2 ) );

        // Borderless border
        system.setName( "System information" ); //$NON-NLS-1$
        final TitledBorder bd = BorderFactory.createTitledBorder( system.getName() );
        system.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );

        // Name panel
        final JLabel name = new JLabel( "Name" ); //$NON-NLS-1$
        system.add( name );
        final JLabel nameValue = new JLabel( System.getProperties().getProperty( "PantherName" ) );
        system.add( nameValue );

        // Calibration panel
        final JLabel calib = new JLabel( "Calibration" ); //$NON-NLS-1$
        system.add( calib );
        final JLabel calibValue =
                                new JLabel( System.getProperties().getProperty( "PantherCalibration" ) );
        system.add( calibValue );
        return system;
    }

    /**
     * Gets a panel which contains the release and release date information
     * about the software.
     * 
     * @return A panel which contains the release and release date information
     *         about the software.
     */
    private static Component getPanelSoftware()
    {
        final JPanel system = new M2mJPanel( new GridLayout( 2, 2 ) );

        // Borderless border
        system.setName( "Software information" ); //$NON-NLS-1$
        final TitledBorder bd = BorderFactory.createTitledBorder( system.getName() );
        system.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );

        // Release panel
        final JLabel release = new JLabel( "Release" ); //$NON-NLS-1$
        system.add( release );
        // Both values are read from files once, when the panel is built, using the pathRoot of
        // that first call, so later root changes do not update them.
        final JLabel releaseValue =
                                  new JLabel( getVersionAcquire( pathRoot ) );
        system.add( releaseValue );

        // Date panel

        final JLabel date = new JLabel( "Release Date" ); //$NON-NLS-1$
        system.add( date );
        final JLabel dateValue = new JLabel( getVersionAcquireDate( pathRoot ) );
        system.add( dateValue );
        return system;
    }

    /**
     * Gets a panel which contains the COM and ER timestamps of the firmware.
     * 
     * @return A panel which contains the COM and ER timestamps of the
     *         firmware.
     */
    private static Component getPanelFirmware()
    {
        final JPanel system = new M2mJPanel( new GridLayout( 2, 2 ) );

        // Borderless border
        system.setName( "Firmware information" ); //$NON-NLS-1$
        final TitledBorder bd = BorderFactory.createTitledBorder( system.getName() );
        system.setBorder( BorderFactory.createTitledBorder( bd ) );
        bd.setBorder( borderLess );

        // Release panel
        final JLabel release = new JLabel( "COM timestamp" ); //$NON-NLS-1$
        system.add( release );

        final JLabel releaseValue =
                                  new JLabel( System.getProperties().getProperty( "PantherComTimeStamp" ) );
        system.add( releaseValue );

        // Date panel
        final JLabel date = new JLabel( "ER timestamp" ); //$NON-NLS-1$
        system.add( date );
        final Object timeStamp = System.getProperties().getProperty( "PantherE/RTimeStamp" ); //$NON-NLS-1$
        String tsString = "Unknown"; //$NON-NLS-1$
        if ( timeStamp != null )
        {
            // We could format it but the time stamp is in hexa string so not
            // that much possible
            tsString = timeStamp.toString();
        }

        final JLabel dateValue = new JLabel( tsString );
        system.add( dateValue );
        return system;
    }

    /**
     * Gets the release date of Acquire which is in use.
     * 
     * @return The release date of Acquire which is in use.
     */
    private static String getVersionAcquireDate( final String rootDir )
    {
        String date = "?";
        BufferedReader inputStream = null;
        try
        {
            final FileReader fr1 = new FileReader( rootDir + "/constant/Version.txt" );
            inputStream = new BufferedReader( fr1 );
            final String line = inputStream.readLine();
            // Expects the first line to hold text, an underscore, eight digits, a hyphen and at
            // least four more digits. Example: v_12345678-9876 gives 1234/56/78 (98:76). A missing
            // part, a short piece or an empty file throws an unchecked exception that the
            // IOException catch does not handle. An unreadable file leaves the result as "?".
            String[] s = line.split( "_" );
            s = s[1].split( "-" );
            date = s[0].substring( 0, 4 ) + "/" + s[0].substring( 4, 6 ) + "/" + s[0].substring( 6, 8 );
            date += " (" + s[1].substring( 0, 2 ) + ":" + s[1].substring( 2, 4 ) + ")";
        }
        catch ( final IOException e )
        {

        }
        finally
        {
            // The reader is closed in finally, whether or not parsing succeeded.
            if ( inputStream != null )
            {
                try
                {
                    inputStream.close();
                }
                catch ( final IOException e1 )
                {
                    e1.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * Gets the version of Acquire which is in use.
     * 
     * @return The version of Acquire which is in use.
     */
    private static String getVersionAcquire( final String rootDir )
    {
        // Returns the first line of VersionAcquire.txt, "?" when the file cannot be opened or
        // read, or null when the file is empty, since readLine returns null at end of stream.
        String ver = "?";
        BufferedReader inputStream = null;
        try
        {
            final FileReader fr1 = new FileReader( rootDir + "/constant/VersionAcquire.txt" );
            inputStream = new BufferedReader( fr1 );
            ver = inputStream.readLine();
        }
        catch ( final IOException e )
        {

        }
        finally
        {
            if ( inputStream != null )
            {
                try
                {
                    inputStream.close();
                }
                catch ( final IOException e1 )
                {
                    e1.printStackTrace();
                }
            }
        }
        return ver;
    }

    /**
     * Generates fingerprint or key information file.
     * 
     * @param parent The parent component.
     */
    private static void exportFingerprintOrKeyInformation( final Component parent )
    {
        // find host's name
        String hostName;
        try
        {
            // The host name becomes part of the proposed file name. It falls back to Anonymous
            // when the local host cannot be resolved.
            final InetAddress myHost = InetAddress.getLocalHost();
            hostName = myHost.getHostName();
        }
        catch ( final UnknownHostException e )
        {
            hostName = "Anonymous";
        }
        // Set default given file name
        final JFileChooser fc = new JFileChooser( pathRoot );
        // Add c2v file filter
        final FileNameExtensionFilter c2vFilter = new FileNameExtensionFilter( "c2v files (*.c2v)", "c2v" );
        fc.setFileFilter( c2vFilter );
        fc.addChoosableFileFilter( c2vFilter );
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        // Proposes a name relative to the working directory: ACQUIRE_C2V_ plus the host when no
        // key is chosen, or with an underscore and the key id added. Example: host PC1 and key
        // AB12 give ACQUIRE_C2V_PC1_AB12.c2v.
        if ( keyIdSelected.contains( "key not found" ) )
        {
            fc.setSelectedFile( new File( ".\\ACQUIRE_C2V_" + hostName + ".c2v" ) );
        }
        else
        {
            fc.setSelectedFile( new File( ".\\ACQUIRE_C2V_" + hostName + "_" + keyIdSelected +
                                          ".c2v" ) );
        }
        // Nothing is written unless the chooser is approved.
        final int ret = fc.showOpenDialog( parent );
        if ( ret == JFileChooser.APPROVE_OPTION )
        {
            final File c2v = fc.getSelectedFile();

            // Display confirm dialog if file exists
            boolean doWrite = true;
            if ( c2v.exists() )
            {
                final int ret2 = MJOptionPane.showConfirmDialog( null,
                                                                 "The file already exists, do you want to overwrite it ?", //$NON-NLS-1$
                                                                 "Information", JOptionPane.YES_NO_OPTION ); //$NON-NLS-1$

                // Only an explicit No cancels. Yes, or closing the dialog, leaves doWrite true and
                // the file is overwritten.
                if ( ret2 == JOptionPane.NO_OPTION )
                {
                    doWrite = false;
                }
            }
            if ( doWrite )
            {
                try
                {
                    // Writes a fingerprint file when no key is chosen, and otherwise a file for
                    // the key id in keyIdSelected.
                    if ( keyIdSelected.contains( "key not found" ) )
                    {
                        LicenseManager.getInstance().createC2VFile( c2v.getAbsolutePath() );
                    }
                    else
                    {
                        LicenseManager.getInstance().createC2VFileKeyId( c2v.getAbsolutePath(), keyIdSelected );
                    }

                }
                catch ( final HCMSystemC2VException e1 )
                {
                    // Only HCMSystemC2VException is caught here, and its message is shown in an
                    // error dialog over the parent. Other runtime exceptions propagate.
                    MJOptionPane.showMessageDialog( parent, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
    }
}
