package de.cyvelix.apps.etk.base.order.model;

public class BasketOrderUpdater {
}
