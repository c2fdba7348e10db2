/*
 * Lets directories whose names end in .acquire_app, .acquire_data or .m2k be picked as documents
 * instead of browsed as folders. Changing directory retitles the dialog. If the new directory
 * carries one of those extensions and passes the filter, it is approved at once. Approving any
 * other directory opens it instead. Before showing, the first table in the dialog's component tree
 * is set to resize the columns after the one being dragged.
 */
package fr.m2m.javax.swing;

import fr.deli.javax.swing.DJFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTable;

import sun.awt.shell.ShellFolder;

public class M2mJFileChooser extends DJFileChooser {
  /**
   * Suffixes that make a directory selectable. setCurrentDirectory matches them case-sensitively
   * with endsWith, and approveSelection matches them ignoring case.
   */
  private static final String[] targetExtension = { ".acquire_app", ".acquire_data", ".m2k" };

  private final String defaultTitle;
  private final String title;

  public M2mJFileChooser(String defaultTitle, String title) {
    super();
    this.defaultTitle = defaultTitle;
    this.title = title;
  }

  public M2mJFileChooser(String defaultTitle, String title, String currentDirectoryPath) {
    super(currentDirectoryPath);
    this.defaultTitle = defaultTitle;
    this.title = title;
  }

  public M2mJFileChooser(String defaultTitle, String title, File currentDirectory) {
    super(currentDirectory);
    this.defaultTitle = defaultTitle;
    this.title = title;
  }

  @Override
  public void setCurrentDirectory(File dir) {
    super.setCurrentDirectory(dir);
    // The title stays defaultTitle for a null or missing directory and for a path starting with
    // "::". Otherwise it is title, a space, then the ShellFolder display name or the plain path.
    String s = defaultTitle;
    if (dir == null  ||   !dir.exists()) {
    } else {
      String name;
      if (dir instanceof ShellFolder) {
        name = ((ShellFolder) dir).getDisplayName();
      } else {
        name = dir.getPath();
      }

      String path = dir.getPath();
      if (path.startsWith("::")) {
      } else {
        s = title + " " + name;
      }
    }
    setDialogTitle(s);

    if (dir == null  ||   !dir.exists()) {
    } else {
      String path = dir.getPath();
      for (String extension : targetExtension) {
        if (path.endsWith(extension)  &&  accept(dir)) {
          approveSelection();
          return;
        }
      }
    }
  }

  @Override
  public void approveSelection() {
    File file = getSelectedFile();
    if (file != null && file.isDirectory()) {
      String path = file.getPath();
      boolean fileOk = false;
      for (String extension : targetExtension) {
        // Keeps the substring below in range, since the extension must be no longer than the path.
        // For example, ".m2k" on "run.M2K" compares ".M2K" and matches ignoring case.
        if (extension.length() < path.length() + 1) {
          String endPath = path.substring(path.length() - extension.length(), path.length());
          if (endPath.compareToIgnoreCase(extension) == 0) {
            fileOk = true;
            break;
          }
        }
      }
      // A directory without a target suffix is opened rather than returned, so the dialog stays
      // up.
      if (!fileOk) {
        setCurrentDirectory(file);
        return;
      }
    }

    super.approveSelection();
  }

  @Override
  public int showDialog(Component parent, String approveButtonText) {
    JTable table;
    if ((table = findJTable(getComponents())) != null) {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    return super.showDialog(parent, approveButtonText);
  }

  private static final JTable findJTable(Component comp[]) {
    for (int i = 0; i < comp.length; i++) {
      if (comp[i] instanceof JTable) {
        return (JTable) comp[i];
      }
      if (comp[i] instanceof Container) {
        JTable tbl = findJTable(((Container) comp[i]).getComponents());
        if (tbl != null) {
          return tbl;
        }
      }
    }
    return null;
  }
}
