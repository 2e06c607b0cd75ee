/*
 * Builds and keeps one Swing menu item of a kind chosen by a type code: 0 gives a radio item, 1
 * gives a check-box item, and any other value gives a plain item, or a JMenu once children exist.
 * initMenuItem creates the component and copies the owner's configuration, text, icon and recorded
 * listeners onto it. add runs initMenuItem again when the first child arrives, so the component is
 * rebuilt as a JMenu that carries the same listeners. addListener records each listener it
 * accepts, and removeListeners drops it again.
 */
package de.cyvelix.framework.modules.gui.controls.menu.item;

import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;

/**
 * Generischer Wrapper für JMenuItem's (JMenuItem, JCheckboxMenuItem, JRadioButtonMenuItem und Kindercontainer)
 * Typ 0: JRadioButtonMenuItem, Typ 1: JCheckBoxMenuItem, sonst JMenuItem bzw. JMenu mit Kindern
 */
public class MenuItemWrapper {

    /**
     * Fixed at construction; it selects both the component class and whether listeners are item or
     * action listeners.
     */
    private int type;
    private MenuItem owner;
    private JMenuItem menuItem;
    /**
     * Child components kept here so that a rebuilt JMenu can be filled again.
     */
    private List<Component> children;
    private List<KeyListener> keyListeners;
    private List<MouseListener> mouseListeners;
    private List<FocusListener> focusListeners;
    /**
     * Listeners recorded here are attached to every component that initMenuItem builds, including
     * one built after a rebuild.
     */
    private List<EventListener> eventListeners;

    public MenuItemWrapper(MenuItem owner, int type) {
        this.type = type;
        this.owner = owner;
        initMenuItem();
    }

    private void initMenuItem() {
        if (type == 0) {
            menuItem = new JRadioButtonMenuItem() {
                @Override
                public JToolTip createToolTip() {
                    return MenuItemWrapper.this.owner.createTooltipWrapper(this);
                }
            };
        } else if (type == 1) {
            menuItem = new JCheckBoxMenuItem() {
                @Override
                public JToolTip createToolTip() {
                    return MenuItemWrapper.this.owner.createTooltipWrapper(this);
                }
            };
        } else {
            menuItem = createItem();
        }
        // The owner's shared container settings are applied before text and icon are set.
        owner.applyToContainer(menuItem);
        setText(owner.translate2(owner.getText()));
        ImageResource2 imageResource = owner.getIcon();
        if (imageResource != null) {
            setIcon(imageResource.toIcon());
        }
        if (keyListeners != null) {
            for (KeyListener keyListener : keyListeners) {
                menuItem.addKeyListener(keyListener);
            }
        }
        if (mouseListeners != null) {
            for (MouseListener mouseListener : mouseListeners) {
                menuItem.addMouseListener(mouseListener);
            }
        }
        if (focusListeners != null) {
            for (FocusListener focusListener : focusListeners) {
                menuItem.addFocusListener(focusListener);
            }
        }
        if (eventListeners != null) {
            for (EventListener eventListener : eventListeners) {
                // Type 1 components take ItemListeners and all others take ActionListeners,
                // matching what addListener records for each type.
                if (type == 1) {
                    menuItem.addItemListener((ItemListener)eventListener);
                } else {
                    menuItem.addActionListener((ActionListener)eventListener);
                }
            }
        }
        SwingEventBinder.addKeyAndMouseListeners(owner, menuItem);

        menuItem.putClientProperty("html.disable", Boolean.TRUE); // Hilfs-Property damit die BasicMenuItemUI garantiert nicht versucht HTML aus dem Text zu parsen
    }

    private boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    private JMenuItem createItem() {
        if (hasChildren()) {
            JMenu menu = new JMenu();
            for (Component child : children) {
                menu.add(child);
            }
            return menu;
        }
        return new JMenuItem() {

            @Override
            public int getX() {
                // A hidden item reports the x of the next visible sibling after it. For example,
                // if it is at index 1 of 4 and index 2 is hidden, it returns index 3's x. It
                // returns 0 when there is no parent or no later visible sibling.
                if (isVisible()) {
                    return super.getX();
                } else {
                    Container _parent = getParent();
                    if (_parent != null) {
                        int originalIndex = Arrays.asList(_parent.getComponents()).indexOf(this);
                        while ((originalIndex + 1) < _parent.getComponentCount()) {
                            Component _child = _parent.getComponent(originalIndex + 1);
                            if (_child.isVisible()) {
                                return _child.getX();
                            }
                            originalIndex++;
                        }
                    }
                    return 0;
                }
            }

            @Override
            public JToolTip createToolTip() {
                return MenuItemWrapper.this.owner.createTooltipWrapper(this);
            }
        };
    }


    public void setText(String textIn) {
        // hier wird nur die Mnemonic Funktionalität gesteuert
        int mnIdx = FrameworkUtils.indexOfMnemonic(textIn);
        if (mnIdx != -1) {
            String cleanText = FrameworkUtils.removeMnemonicMarkers(textIn);
            menuItem.setText(cleanText);
            menuItem.setDisplayedMnemonicIndex(mnIdx);
        } else {
            menuItem.setDisplayedMnemonicIndex(-1);
            menuItem.setText(textIn);
        }
    }

    public void setIcon(Icon icon) {
        menuItem.setIcon(icon);
    }

    public void setIconTextGap(int iconTextGap) {
        menuItem.setIconTextGap(iconTextGap);
    }

    public Component add(Component c) {
        if ((type == 0) || (type == 1)) {
            // Radio and check-box items cannot hold children, so the exception is thrown before
            // anything is recorded.
            throw new UnsupportedOperationException("Cannot add children to a radiobutton or checkbox menu item.");
        } else {
            boolean hadChildren = hasChildren();
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(c);
            // Later children are added directly to the existing JMenu.
            if (hadChildren) {
                menuItem.add(c);
            } else {
                // The first child replaces menuItem with a new JMenu. A reference taken earlier
                // from getMenuItem still points to the old component.
                initMenuItem(); // legt vorhandene Listener wieder an
            }
            return c;
        }
    }

    public void addListener(EventListener eventListener) {
        // Listeners that do not fit the type are ignored and not recorded, so a later rebuild does
        // not attach them either.
        if (type == 1) {
            if (eventListener instanceof ItemListener) {
                menuItem.addItemListener((ItemListener)eventListener);
                recordListener(eventListener);
            }
        } else {
            if (eventListener instanceof ActionListener) {
                menuItem.addActionListener((ActionListener)eventListener);
                recordListener(eventListener);
            }
        }
    }

    private void recordListener(EventListener eventListener) {
        if (this.eventListeners == null) {
            this.eventListeners = new ArrayList<>();
        }
        this.eventListeners.add(eventListener);
    }

    public void removeListeners(List<EventListener> eventListeners) {
        for (EventListener eventListener : eventListeners) {
            // Each listener is removed from the record and from the live component, so a later
            // rebuild does not attach it again.
            if (this.eventListeners != null) {
                this.eventListeners.remove(eventListener);
            }
            if (type == 1) {
                if (eventListener instanceof ItemListener) {
                    menuItem.removeItemListener((ItemListener)eventListener);
                }
            } else {
                if (eventListener instanceof ActionListener) {
                    menuItem.removeActionListener((ActionListener)eventListener);
                }
            }
        }
    }

    public JMenuItem getMenuItem() {
        return menuItem;
    }

    public boolean isCheckBox() {
        return type == 1;
    }
}
