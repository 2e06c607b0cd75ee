/*
 * Node operations both navigators need: relabel, read sheet, attach and close children.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

interface NavNode {
    void setLabelText(String text);

    String getSheet();

    void addChild(NavNode newNode);

    void expandChildren();
}
