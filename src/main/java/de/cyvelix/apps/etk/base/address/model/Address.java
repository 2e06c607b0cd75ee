package de.cyvelix.apps.etk.base.address.model;

public class Address {
    public Address(de.cyvelix.framework.modules.config.ConfigBase c, de.cyvelix.framework.combimodules.order.model.AddressType t) {}
}
