/*
 * Actions linked one-to-one to the six UpdateManagerUpdateTyp constants.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

public enum UpdateManagerAction {
    umData, umPrice, umNote, umProgram, umConfig, umCustomUp
}
