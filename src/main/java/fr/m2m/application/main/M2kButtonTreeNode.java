/*
 * Holds one entry of a button menu tree: an action, resource keys for the title, subtitle and
 * tooltips, and icon locations. It also holds show and enable flags for the entry itself and for
 * three sub-buttons. The text getters resolve the keys through one static bundle installed with
 * setResource and shared by all nodes. getChild and removeChild find nodes by their title key.
 * doAnd merges the show and enable flags with a parallel tree and drops the children that end up
 * hidden.
 */
package fr.m2m.application.main;

import fr.deli.application.main.ApplicationServeur;
import fr.deli.java.util.DresourceBundle;
import fr.m2m.account.PrepaAction;

import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class M2kButtonTreeNode extends DefaultMutableTreeNode {

    private Action action;

    /**
     * These four fields hold bundle keys, not display text; the getters translate them once a
     * bundle is installed.
     */
    private String nomRes;
    private String sousNomRes;
    private String tooltipTitreRes;
    private String tooltipSousTitreRes;
    /**
     * URLs are transient and are not serialized; iconUrlStr keeps a string form from which getIcon
     * can rebuild iconUrl.
     */
    private transient URL iconUrl;
    private transient URL iconRolloverUrl;
    private String iconUrlStr;
    private int position;

    /**
     * Flags for the entry itself; doAnd combines only these two with another tree.
     */
    private boolean visible = true;
    private boolean enable = true;

    /**
     * Show and enable flags for three separate sub-buttons of the entry, each starting as true.
     */
    private boolean buttonSupVisible = true;
    private boolean buttonSupEnable = true;

    private boolean buttonPrincVisible = true;
    private boolean buttonPrincEnable = true;

    private boolean buttonArrowVisible = true;
    private boolean buttonArrowEnable = true;

    /**
     * A single bundle shared by every node; while it is null, the getters return the raw key
     * fields.
     */
    private static transient DresourceBundle resource = null;

    public void setIconUrl(URL iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * A URL that has been set wins. Otherwise the string path is trimmed and resolved through the
     * application class loader, and the resulting URL is cached in iconUrl, so later calls take
     * the first branch. With neither URL nor string set, the result is null.
     */
    public Icon getIcon() {
        if (null != this.iconUrl) {
            return new ImageIcon(iconUrl);
        }
        else {
            if (iconUrl == null && iconUrlStr != null) {
                // On ne garde que la partie du chemin situee apres "classes"
                int index = iconUrlStr.indexOf("classes");
                if (index != -1) {
                    // Keeps what follows "classes" and its separator. For example,
                    // "/x/classes/img/a.png" finds "classes" at 3, so 3+7+1 = 11 gives
                    // "img/a.png". The trimmed value replaces iconUrlStr.
                    index = index + "classes".length() + 1;
                    iconUrlStr = iconUrlStr.substring(index);
                }
                
                iconUrl = ApplicationServeur.getClassLoader().getResource(iconUrlStr);
                return new ImageIcon(iconUrl);
            }
            else {
                return null;
            }
        }
    }

    public M2kButtonTreeNode() {
        super();
    }

    public M2kButtonTreeNode(
            String nomRes,
            String sousTitreRes,
            String tooltipTitreRes,
            String tooltipSousTitreRes,
            Action action
            ) {

        super();
        this.action = action;
        
        this.nomRes = nomRes;
        this.sousNomRes = sousTitreRes;
        this.tooltipTitreRes = tooltipTitreRes;
        this.tooltipSousTitreRes = tooltipSousTitreRes;
        
    }

    /**
     * With no bundle installed, the key is returned as it is, and a null key stays null. With a
     * bundle, a null key gives an empty string and any other key is looked up.
     */
    public String getNom() {
        if (resource == null) {
            if (nomRes != null) {
                return nomRes;
            }
            else {
                return null;
            }
        }
        else {
            if (nomRes == null) {
                return "";
            }
            else {
                return resource.getString(nomRes);
            }
        }
    }

    public String getSousNom() {
        if (resource == null) {
            if (sousNomRes != null) {
                return sousNomRes;
            }
            else {
                return null;
            }
        }
        else {
            if (sousNomRes == null) {
                return "";
            }
            else {
                return resource.getString(sousNomRes);
            }
        }
    }

    public String getTooltipTitre() {
        if (resource == null) {
            if (tooltipTitreRes != null) {
                return tooltipTitreRes;
            }
            else {
                return null;
            }
        }
        else {
            if (tooltipTitreRes == null) {
                return "";
            }
            else {
                return resource.getString(tooltipTitreRes);
            }
        }
    }

    /**
     * Unlike the other text getters, this one returns null whenever no bundle is installed, even
     * when a key is set.
     */
    public String getTooltipSousTitre() {
        if (resource == null) {
                return null;
        }
        else {
            if (tooltipSousTitreRes == null) {
                return "";
            } else {
                return resource.getString(tooltipSousTitreRes);
            }
        }
    }

    public void setNom(String string) {
    }

    public Action getAction() {
        return action;
    }

    /**
     * Depth-first search that checks this node before its children and returns the first node
     * whose title key equals paramNom, or null. Every child must be an M2kButtonTreeNode, and each
     * visited node needs a non-null nomRes.
     */
    public M2kButtonTreeNode getChild(String paramNom) {
        if (nomRes.compareTo(paramNom) == 0) {
            return this;
        }
        int nbC = getChildCount();
        M2kButtonTreeNode n = null;
        for (int i = 0; i < nbC; i++) {
            n = ((M2kButtonTreeNode) getChildAt(i)).getChild(paramNom);
            if (n != null) {
                break;
            }
        }
        return n;
    }

    /**
     * Searches direct children only and removes every one whose title key matches. It returns the
     * last one removed, or null if none matched.
     */
    public M2kButtonTreeNode removeChild(String paramNom) {
        int nbC = getChildCount();
        M2kButtonTreeNode n = null, removed = null;
        for (int i = 0; i < nbC; i++) {
            n = (M2kButtonTreeNode) this.getChildAt(i);
            if (n.nomRes.compareTo(paramNom) == 0) {
                removed = n;
                this.remove(i);
                // After remove(i) the next child shifts into slot i, so the index and the count
                // step back to avoid skipping it.
                i--;
                nbC--;
            }
        }
        return removed;
    }

    /**
     * @param action
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public void setSousNom(String string) {
    }

    public void setTooltipSousTitre(String string) {
    }

    public void setTooltipTitre(String string) {
    }

    public String getIconUrlStr() {
        return iconUrlStr;
    }

    public void setIconUrlStr(String string) {
        iconUrlStr = string;
    }

    /**
     * @return the buttonSupEnable
     */
    public boolean isButtonSupEnable() {
        return buttonSupEnable;
    }

    /**
     * @return the buttonSupVisible
     */
    public boolean isButtonSupVisible() {
        return buttonSupVisible;
    }

    /**
     * @param buttonSupEnable the buttonSupEnable to set
     */
    public void setButtonSupEnable(boolean buttonSupEnable) {
        this.buttonSupEnable = buttonSupEnable;
    }

    /**
     * @param buttonSupVisible the buttonSupVisible to set
     */
    public void setButtonSupVisible(boolean buttonSupVisible) {
        this.buttonSupVisible = buttonSupVisible;
    }

    /**
     * @return the buttonArrowEnable
     */
    public boolean isButtonArrowEnable() {
        return buttonArrowEnable;
    }

    /**
     * @return the buttonArrowVisible
     */
    public boolean isButtonArrowVisible() {
        return buttonArrowVisible;
    }

    /**
     * @param buttonArrowEnable the buttonArrowEnable to set
     */
    public void setButtonArrowEnable(boolean buttonArrowEnable) {
        this.buttonArrowEnable = buttonArrowEnable;
    }

    /**
     * @param buttonArrowVisible the buttonArrowVisible to set
     */
    public void setButtonArrowVisible(boolean buttonArrowVisible) {
        this.buttonArrowVisible = buttonArrowVisible;
    }

    /**
     * @return the buttonPrincEnable
     */
    public boolean isButtonPrincEnable() {
        return buttonPrincEnable;
    }

    /**
     * @return the buttonPrincVisible
     */
    public boolean isButtonPrincVisible() {
        return buttonPrincVisible;
    }

    /**
     * @param buttonPrincEnable the buttonPrincEnable to set
     */
    public void setButtonPrincEnable(boolean buttonPrincEnable) {
        this.buttonPrincEnable = buttonPrincEnable;
    }

    /**
     * @param buttonPrincVisible the buttonPrincVisible to set
     */
    public void setButtonPrincVisible(boolean buttonPrincVisible) {
        this.buttonPrincVisible = buttonPrincVisible;
    }

    /**
     * @return the enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * ANDs the enable and visible flags of each direct child with those of the child at the same
     * index in the given node; the sub-button flags are not touched. The given node must have at
     * least as many children as this one.
     */
    public void doAnd(M2kButtonTreeNode m2kButtonTreeNode) {
        int nbChild = getChildCount();
        M2kButtonTreeNode child;
        M2kButtonTreeNode childCompare;
        
        // Walks from the last child to the first, so remove(i) only shifts children that have
        // already been processed and the indices still to visit stay valid.
        for (int i=nbChild-1; i>=0; i--) {
            child = (M2kButtonTreeNode) getChildAt(i);
            childCompare = (M2kButtonTreeNode) m2kButtonTreeNode.getChildAt(i);
        
            child.setEnable(child.isEnable() && childCompare.isEnable());
            child.setVisible(child.isVisible() && childCompare.isVisible());
            
            // A child left hidden is removed, unless its action is a PrepaAction; such children
            // stay in the tree with visible set to false.
            if( (child.isVisible() == false) && !(child.getAction() instanceof PrepaAction)){
                this.remove(i);
            }
        }
    }

    /**
     * @return the nomRes
     */
    public String getNomRes() {
        return nomRes;
    }

    /**
     * @param nomRes the nomRes to set
     */
    public void setNomRes(String nomRes) {
        this.nomRes = nomRes;
    }

    /**
     * @return the sousNomRes
     */
    public String getSousNomRes() {
        return sousNomRes;
    }

    /**
     * @param sousNomRes the sousNomRes to set
     */
    public void setSousNomRes(String sousNomRes) {
        this.sousNomRes = sousNomRes;
    }

    /**
     * @return the tooltipSousTitreRes
     */
    public String getTooltipSousTitreRes() {
        return tooltipSousTitreRes;
    }

    /**
     * @param tooltipSousTitreRes the tooltipSousTitreRes to set
     */
    public void setTooltipSousTitreRes(String tooltipSousTitreRes) {
        this.tooltipSousTitreRes = tooltipSousTitreRes;
    }

    /**
     * @return the tooltipTitreRes
     */
    public String getTooltipTitreRes() {
        return tooltipTitreRes;
    }

    /**
     * @param tooltipTitreRes the tooltipTitreRes to set
     */
    public void setTooltipTitreRes(String tooltipTitreRes) {
        this.tooltipTitreRes = tooltipTitreRes;
    }

    /**
     * @param resource the resource to set
     */
    public static void setResource(DresourceBundle resource) {
        M2kButtonTreeNode.resource = resource;
    }

    /**
     * @param icon
     */
    public void setIconRollOverURL(URL icon) {
        this.iconRolloverUrl = icon;
    }

    /**
     * Unlike getIcon, this has no string fallback; it returns null unless a rollover URL was set.
     */
    public Icon getIconRollOver() {
        if (iconRolloverUrl != null) {
            return new ImageIcon(iconRolloverUrl);
        }
        return null;
    }

}
