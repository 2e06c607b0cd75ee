package de.cyvelix.apps.etk.base.order.model.basket;

/**
 * Mögliche Zustände, in denen der Dialog zum Erzeugen eines Beschaffungsvorganges sein kann
 */
public enum OrderDialogState {
    /**
     * The constant order gives each state its ordinal, so reordering changes any ordinal-based
     * use.
     */
    dsOK,      // OK
    dsNoMat,   // Alle Teilestämme fehlen
    dsNoOrder, // Teilestämme sind da, aber keine MatNos gefüllt
    dsValid,   // OK, zumindest ein Teilestamm und eine MatNo sind da
    dsNoData   // ungültig
}
