package de.cyvelix.apps.etk.base.address.model;

public class AddressTypeInfo {
}
