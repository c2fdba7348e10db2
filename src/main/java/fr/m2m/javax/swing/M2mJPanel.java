/*
 * A JPanel that stores its own enabled, visible, font and foreground settings and pushes them down
 * its component tree, stopping at SelfActionEnable containers. These M2m properties are copied
 * between panels by bean introspection and saved per user under panelId. They are reloaded by
 * merging the user's saved panel with an application default XML file, where the enabled and
 * visible flags are ANDed. Loading also attaches or removes a properties inspector according to
 * UsersAccountManagerEx modes. A static helper spreads a native background color through any
 * component tree, except where a panel keeps its initial color.
 */
package fr.m2m.javax.swing;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.AppliRuntimeException;
import fr.deli.application.main.Application;
import fr.deli.application.main.ApplicationServeur;
import fr.deli.ibswing.IbJComboBox;
import fr.deli.java.io.DFile;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.application.main.M2kButtonTreeNodeElement;
import fr.m2m.java.io.M2mSerializable;
import fr.m2m.lib.java.util.M2mSerializer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public class M2mJPanel extends JPanel implements M2mSerializable {
  /**
   * Created lazily by savePanel, loadPanel and doAnd, and marked transient so it is not part of
   * the serialized state.
   */
  protected transient M2mSerializer m2mSerialiser = null;
  private transient M2mPropertiesInspector m2mPropertiesInspector = null;

  /**
   * Key under which save and load store the panel. While it is null, both return false and do
   * nothing.
   */
  protected transient String panelId = null;

  private boolean m2mVisible = true;
  private boolean m2mEnabled = true;

  /**
   * Final and null, so getM2mBackground always falls back to the current background.
   */
  private final Color m2mBackground = null;

  private Color m2mForeground = null;
  private Font m2mFont = null;

  /**
   * Last non-zero preferred size seen while hiding. initAllVisible reapplies it when showing
   * again.
   */
  private Dimension memoDimension = null;

  private Color nativeBackground;
  /**
   * When true, the instance setNativeBackground is ignored, and the static variant skips this
   * panel and its whole subtree.
   */
  private boolean keepInitialColor = false;

  /** Couleur de fond par défaut */
  public static final Color backgroundColor = new Color(245, 245, 245);

  //Constructor
  public M2mJPanel() {
    initBackGround();
  }

  /**
   * Crée un nouveau JPanel avec une mise à jour de double buffer et le FlowLayout donnée au
   * LayoutManager.
   */
  public M2mJPanel(boolean isDoubleBuffered) {
    super (isDoubleBuffered);
    initBackGround();
  }

  /**
   * Crée un nouveau JPanel avec la mise en page donnée au LayoutManager.
   */
  public M2mJPanel(LayoutManager layout) {
    super (layout);
    initBackGround();
  }

  /**
   * Crée un nouveau JPanel avec la mise en page donnée au LayoutManager et le double buffering donné.
   */
  public M2mJPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super (layout, isDoubleBuffered);
    initBackGround();
  }

  /** Initialise la couleur de fond du panel. */
  public void initBackGround() {
    setBackground(backgroundColor);
  } //initBackGround


  /**
   *    En lecture seul si editable = false
   **/
  public void setEditable(boolean editable) {
    // Only direct children are scanned here. doEditable reaches deeper text components, including
    // ones nested inside a direct text child.
    int nbComponent = getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = getComponent(i);
      if (comp != null  &&  comp instanceof JTextComponent) {
        JTextComponent jTextComponent = (JTextComponent) comp;
        jTextComponent.setEditable(editable);
        doEditable(jTextComponent, editable);
      } else if (comp instanceof Container) {
        doEditable((Container) comp, editable);
      }
    }
  }

  private void doEditable(Container container, boolean editable) {
    if (container == null) { return; }
    if (container instanceof JTextComponent) {
      JTextComponent jTextComponent = (JTextComponent) container;
      jTextComponent.setEditable(editable);
    }
    int nbComponent = container.getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = container.getComponent(i);
      if (comp instanceof Container) {
        Container cont = (Container) comp;
        doEditable(cont, editable);
      }
    }
  }

  private void doEnabled(Container container, boolean enabled) {
    if (container == null) { return; }

    // A SelfActionEnable container and everything below it are left unchanged.
    if (container instanceof SelfActionEnable) { return; }

    container.setEnabled(enabled);
    int nbComponent = container.getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = container.getComponent(i);
      if (comp instanceof Container) {
        Container cont = (Container) comp;
        doEnabled(cont, enabled);
      }
    }
  }

  /**
   *  Change les actions d'un panel.
   **/
  @Override
  public void setEnabled(boolean enabled) {
    // Unlike setM2mEnabled, this records the flag but does not propagate it to children.
    m2mEnabled = enabled;
    super.setEnabled(enabled);
  }

  public void addPropertiesEditor(Component comp) {
    // Outside isModePreparateur mode the editor is torn down instead. Removal also drops the
    // inspector, so a later add builds a new one.
    if (!UsersAccountManagerEx.isModePreparateur()) {
      removePropertiesEditor(comp);
      return;
    }
    if (m2mPropertiesInspector == null) { m2mPropertiesInspector = new M2mPropertiesInspector(); }
    m2mPropertiesInspector.createPropertiesEditor(comp);
  }

  public void removePropertiesEditor(Component comp) {
    if (m2mPropertiesInspector != null) {
      m2mPropertiesInspector.destroyPropertiesEditor(comp);
    }
    m2mPropertiesInspector = null;
  }

  //ajout de l'inspecteur
  public void addPropertiesEditor() {
    // Tearing down first means each call starts from a fresh inspector attached to this panel.
    removePropertiesEditor();
    if (!UsersAccountManagerEx.isModePreparateur()) {
      return;
    }

    if (m2mPropertiesInspector == null) { m2mPropertiesInspector = new M2mPropertiesInspector(); }
    m2mPropertiesInspector.createPropertiesEditor(this);
  } //addPropertiesEditor

  //Suppression de l'inspecteur
  public void removePropertiesEditor() {
    if (m2mPropertiesInspector != null) {
      m2mPropertiesInspector.destroyPropertiesEditor(this);
    }
    m2mPropertiesInspector = null;
  } //removePropertiesEditor

  public boolean isM2mEnabled() {

    return m2mEnabled;

  } //boolean isM2mEnabled

  public boolean isM2mVisible() {

    return m2mVisible;

  } //boolean isM2mVisible

  /**
   *  Change la validité des actions d'un panel.
   **/
  public void setM2mEnabled(boolean enabled) {
    m2mEnabled = enabled;
    super.setEnabled(m2mEnabled);
    // Propagation stops at SelfActionEnable containers and fires an m2mEnabled change on this
    // panel and its parent.
    initAllEnabled(this, m2mEnabled);
  }

  /**
   *  Réglage de la visibilité des composants graphiques.
   **/
  public void setM2mVisible(boolean visible) {
    m2mVisible = visible;
    initAllVisible(m2mVisible);
  }

  @Override
  public boolean load() {
    if (panelId == null)
      return false;
    try {
      loadAndUpdate(panelId);
      // Clearing the preferred size lets layout recompute it after the loaded properties are
      // applied.
      setPreferredSize(null);
    } catch (RuntimeException e) {
      // A RuntimeException is reported through AppliException and turned into a false result
      // instead of propagating.
      new AppliException(e).process();
      return false;
    }
    return true;
  }

  @Override
  public boolean save() {
    if (panelId == null)
      return false;
    try {
      savePanel(panelId);
    } catch (RuntimeException e) {
      new AppliException(e).process();
      return false;
    }
    return true;
  }

  public void doAnd(M2mJPanel m2mJPanel) {
    // Merges another panel's flags by AND. For example, enabled here and disabled in m2mJPanel
    // gives disabled, and the same holds for visible.
    setM2mEnabled(isM2mEnabled() && m2mJPanel.isM2mEnabled());
    setM2mVisible(isM2mVisible() && m2mJPanel.isM2mVisible());
  }


  public Color getM2mBackground() {
    if (m2mBackground == null) {
      return super.getBackground();
    } else {
      return m2mBackground;
    }
  } //Color getM2mBackground()

  public void setM2mForeground(Color fg) {
    m2mForeground = fg;
    super.setForeground(fg);

    // Recurses through all descendants. Nested M2mJPanels also run their own setM2mForeground, so
    // their stored value matches.
    initAllPanelForeground(this, m2mForeground);
  }

  public Color getM2mForeground() {
    if (m2mForeground == null) {
      return super.getForeground();
    } else {
      return m2mForeground;
    }
  } //Color getM2mForeground()

  public Font getM2mFont() {
    if (m2mFont == null) {
      return super.getFont();
    } else {
      return m2mFont;
    }
  } //Font getM2mFont()

  public void setM2mFont(Font font) {
    m2mFont = font;
    super.setFont(font);

    initAllFont(this, m2mFont);
  }

  /**
   *  Rend le panel strictement identique au panelSrc.
   **/
  public void setEqualTo(JPanel panelSrc) {
    if (panelSrc == null) { return; }

    BeanInfo beanInfosSrc = null;
    BeanInfo beanInfosDest = null;

    try {
      beanInfosSrc = Introspector.getBeanInfo(panelSrc.getClass());
      beanInfosDest = Introspector.getBeanInfo(this.getClass());

      PropertyDescriptor propertyDescriptorSrc[] = beanInfosSrc.getPropertyDescriptors();
      if (propertyDescriptorSrc == null) {
        return;
      }

      PropertyDescriptor propertyDescriptorDest[] = beanInfosDest.getPropertyDescriptors();
      if (propertyDescriptorDest == null) {
        return;
      }

      // Each readable property whose getter name contains M2m after its first character is copied
      // to the writable property whose setter has the same suffix. For M2mJPanel itself that pairs
      // Font, Foreground, Enabled and Visible, while getM2mBackground finds no setter. Any read or
      // write failure is rethrown as AppliRuntimeException.
      for (int i = 0; i < propertyDescriptorSrc.length; i++) {
        String readMethodName = null;
        Method readMethod = propertyDescriptorSrc[i].getReadMethod();
        if (readMethod == null) {
          continue;
        }
        if (!isMethodSupported(readMethod.getName())) {
          continue;
        }
        readMethodName = readMethod.getName();

        for (int j = 0; j < propertyDescriptorDest.length; j++) {
          String writeMethodName = null;
          Method writeMethod = propertyDescriptorDest[j].getWriteMethod();
          if (writeMethod == null) {
            continue;
          }
          if (!isMethodSupported(writeMethod.getName())) {
            continue;
          }
          writeMethodName = writeMethod.getName();

          if (isSetMethod(readMethodName, writeMethodName)) {
            try {
              Object returnValue = readMethod.invoke(panelSrc);
              writeMethod.invoke(this, returnValue);
            } catch (Exception e1) {
              throw new AppliRuntimeException(e1);
            }
            // The first matching setter wins, and the remaining descriptors are not tried.
            break;
          }
        }
      }
    } catch (IntrospectionException e) {
      throw new AppliRuntimeException(e);
    }
  } //setEqualTo

  private boolean isSetMethod(String readMethodName, String writeMethodName) {
    final String getPreffix = "get";
    final int getLn = getPreffix.length();
    final String setPreffix = "set";
    final int setLn = setPreffix.length();
    final String isPreffix = "is";
    final int isLn = isPreffix.length();

    // Both getter forms are tried. For example, isM2mVisible minus two characters and
    // setM2mVisible minus three both give M2mVisible, so they match. Names reaching here contain
    // M2m after index 0, so they are long enough for these substrings.
    String subReadMethGet = readMethodName.substring(getLn);
    String subReadMethIs = readMethodName.substring(isLn);

    String subWriteMethSet = writeMethodName.substring(setLn);
    if (!subWriteMethSet.equals(subReadMethGet) &&
        !subWriteMethSet.equals(subReadMethIs)) {
      return false;
    }
    return true;
  }

  private boolean isMethodSupported(String methodeName) {
    // Requires M2m at index 1 or later, so getM2mFont passes but a name starting with M2m is
    // rejected.
    if (methodeName.indexOf("M2m") > 0) { return true; }
    return false;
  }

  protected boolean isPropertySupported(String propertyName) {
    // Case-sensitive substring test. For example, "m2mVisible" and "foreground" pass, but "Font"
    // does not.
    if ((propertyName.indexOf("m2m") >= 0) ||
        (propertyName.indexOf("font") >= 0)  ||
        (propertyName.indexOf("background") >= 0)  ||
        (propertyName.indexOf("foreground") >= 0)) {
      return true;
    }

    return false;
  }


  private void initAllPanelForeground(Container source, Color color) {
    int nbComponent = source.getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = source.getComponent(i);
      if (comp != null) {
        if (comp instanceof M2mJPanel) {
          M2mJPanel pan = (M2mJPanel) comp;
          comp.setForeground(color);
          pan.setM2mForeground(color);
        } else {
          comp.setForeground(color);
        }
        if (comp instanceof Container) {
          Container cont = (Container) comp;
          initAllPanelForeground(cont, color);
        }
      }
    }
  }

  private void initAllFont(Container source, Font font) {
    int nbComponent = source.getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = source.getComponent(i);
      if (comp != null) {
        if (comp instanceof M2mJPanel) {
          M2mJPanel pan = (M2mJPanel) comp;
          comp.setFont(font);
          pan.setM2mFont(font);
        } else {
          comp.setFont(font);

          if (comp instanceof IbJComboBox) {
            IbJComboBox j = (IbJComboBox) comp;
            // updateUI lets the new font take effect. A WindowsComboBoxUIM2M delegate, detected
            // before the call, is reinstated afterwards through setUIM2M.
            if (j.getUI() instanceof IbJComboBox.WindowsComboBoxUIM2M) {
              j.updateUI();
              j.setUIM2M();
            } else {
              j.updateUI();
            }
          }

        }
        if (comp instanceof Container) {
          Container cont = (Container) comp;
          initAllFont(cont, font);
        }
      }
    }
  }

  /**
   *  Mise à jour de la validité des boutons.
   **/
  private void initAllEnabled(Container source, boolean enabled) {
    // Only ever called with this as source, so counting and reading this panel's children covers
    // the source's children.
    int nbComponent = getComponentCount();

    if (source instanceof SelfActionEnable) { return; }

    source.setEnabled(enabled);
    for (int i = 0; i < nbComponent; i++) {
      Component comp = getComponent(i);
      if (comp != null) {
        // Nested M2mJPanels update both their Swing state and their stored m2mEnabled, recursing
        // through their own setM2mEnabled. doEnabled then walks the same subtree.
        if (comp instanceof M2mJPanel) {
          M2mJPanel pan = (M2mJPanel) comp;
          pan.setEnabled(enabled);
          pan.setM2mEnabled(enabled);
        }
        if (comp instanceof Container) {
          Container cont = (Container) comp;
          doEnabled(cont, enabled);
        }
      }
    } //for
    // Passing !enabled as the old value makes the event fire even when the state did not change.
    // The parent receives the same event.
    firePropertyChange("m2mEnabled", !enabled, enabled);
    Container parent = getParent();
    if (parent != null  &&   parent instanceof JComponent) {
      ((JComponent) parent).firePropertyChange("m2mEnabled", !enabled, enabled);
    }
  } //void initAllEnabled()

  /**
   *  Mise à jour de la visibilité des boutons.
   **/
  private void initAllVisible(boolean visible) {

    try {
      // Only a non-zero size is remembered when hiding, so an already collapsed panel does not
      // overwrite it. A RuntimeException here is ignored.
      Dimension dimension = this.getPreferredSize();
      if (dimension != null  &&   !visible) {
        if (dimension.getWidth() != 0.0  &&   dimension.getHeight() != 0.0) {
          memoDimension = dimension;
        }
      }
    } catch (RuntimeException e) {

    }

    // In isModeOperateur mode a M2kButtonTreeNodeElement hides or shows itself directly, and its
    // children are left alone.
    if (this instanceof M2kButtonTreeNodeElement) {
      if (UsersAccountManagerEx.isModeOperateur()) {
        super.setVisible(visible);
        return;
      }
    }

    // Otherwise the panel's own visibility is untouched and only its direct children change.
    // M2mJButton children go through setM2mVisible.
    int nbComponent = getComponentCount();
    for (int i = 0; i < nbComponent; i++) {
      Component comp = getComponent(i);
      if (comp != null) {
        if (comp instanceof M2mJButton) {
          M2mJButton dp = (M2mJButton) comp;
          dp.setM2mVisible(visible);
        } else {
          comp.setVisible(visible);
        }
      }
    } //for

    Container parent = getParent();
    // When hiding in isModeOperateur mode, a tab is removed from its JTabbedPane. In
    // isModePreparateur mode the remembered size is reapplied so the emptied panel keeps its
    // space.
    if (!visible) {
      if (parent instanceof JTabbedPane  &&  UsersAccountManagerEx.isModeOperateur()) {
        ((JTabbedPane) parent).remove(this);
      } else if (UsersAccountManagerEx.isModePreparateur()  &&  memoDimension != null) {
        setMinimumSize(memoDimension);
        setPreferredSize(memoDimension);
      }
    } else {
      if (memoDimension != null) {
        setPreferredSize(memoDimension);
        setMinimumSize(memoDimension);
      }
    }
    firePropertyChange("m2mVisible", !visible, visible);
    if (parent != null  &&   parent instanceof JComponent) {
      ((JComponent) parent).firePropertyChange("m2mVisible", !visible, visible);
    }
  }


  private void savePanel(String panelFileName) {
    // Only M2m properties are persisted. setEqualTo copies them into a fresh panel, and that
    // panel, not this one or its children, is serialized.
    M2mJPanel pan = new M2mJPanel();
    pan.setEqualTo(this);
    if (m2mSerialiser == null) {
      m2mSerialiser = new M2mSerializer();
    }
    m2mSerialiser.doSerialize(pan, UsersAccountManagerEx.getUserScreenTmpFile(panelFileName, true));
  }

  private M2mJPanel loadPanel(String panelFileName) {
    long currentUserId = UsersAccountManagerEx.getCurrentUserId();
    // A user id of -1 yields null, so nothing is copied, though loadAndUpdate still sets up or
    // removes the inspector.
    if (currentUserId == -1) { return null; }

    DFile panelFile = UsersAccountManagerEx.getUserScreenFile(true, panelFileName, currentUserId, false);
    M2mJPanel loadedUserPan = null;
    if (panelFile.exists()) {
      if (m2mSerialiser == null) {
        m2mSerialiser = new M2mSerializer();
      }
      loadedUserPan = (M2mJPanel) m2mSerialiser.doLoad(panelFile);
    }
    // Even with no saved user file, the application default may still supply a panel.
    return doAnd(loadedUserPan, panelFileName);
  }

  private M2mJPanel doAnd(M2mJPanel loaded, String fileShortNameWithoutExt) {
    // Looks for the name with an xml extension in the application config directory. Without an
    // application, config directory or file, the user panel is returned unchanged. If only the
    // default exists it is used as is. If both exist, the user panel's enabled and visible are
    // ANDed with the default's, so user visible and default hidden gives hidden.
    Application application = ApplicationServeur.getApplication();
    if (application == null) { return loaded; }
    String appliConfigDir = application.getConfigDir();
    if (appliConfigDir == null) { return loaded; }

    String defaultMenuFileName = DFile.addPath(appliConfigDir, fileShortNameWithoutExt);
    defaultMenuFileName = DFile.addExtension(defaultMenuFileName, "xml");
    DFile defaultMenuFile = new DFile(defaultMenuFileName);
    if (defaultMenuFile.exists()) {
      if (m2mSerialiser == null) {
        m2mSerialiser = new M2mSerializer();
      }
      M2mJPanel defautLoaded = (M2mJPanel) m2mSerialiser.doLoad(defaultMenuFile);
      if (loaded == null) {
        loaded = defautLoaded;
      } else {
        loaded.doAnd(defautLoaded);
      }
    }
    return loaded;
  } //M2mJPanel doAnd

  private void loadAndUpdate(String panelName) {
    M2mJPanel loadedPanel = loadPanel(panelName);
    if (loadedPanel != null) {
      setEqualTo(loadedPanel);
    }
    if (UsersAccountManagerEx.isModeOperateur()) {
      removePropertiesEditor();
    } else {
      addPropertiesEditor();
    }
  }

  public void setPanelId(String panelId) {
    this.panelId = panelId;
  }

  public void setNativeBackground(Color bg) {
    // Ignored while keepInitialColor is set, so nativeBackground keeps its earlier value.
    if (!keepInitialColor) {
      nativeBackground = bg;
      super.setBackground(bg);
    }
  }

  public Color getNativeBackground() {
    if (nativeBackground != null) {
      return nativeBackground;
    }
    // Before any native color has been set, the current background is returned.
    return getBackground();
  }

  public static void setNativeBackground(Component c, Color bgn) {
    // Children are colored before the component itself. Only M2mJPanel, JPanel, JCheckBox,
    // JRadioButton and JButton receive the color, but the children of other containers are still
    // visited.
    if ((c instanceof M2mJPanel) && (((M2mJPanel) c).keepInitialColor)) return;
    if (c instanceof Container) {
      Container container = (Container) c;
      int count = container.getComponentCount();
      for (int i = 0; i < count; i++)
        setNativeBackground(container.getComponent(i), bgn);
    }
    if (c instanceof M2mJPanel) {
      ((M2mJPanel) c).setNativeBackground(bgn);
    } else if (c instanceof JPanel || c instanceof JCheckBox || c instanceof JRadioButton || c instanceof JButton) {
        c.setBackground(bgn);
      }
  }

  public void setKeepInitialColor(boolean b) {
    this.keepInitialColor = b;
  }
} //M2mJPanel
