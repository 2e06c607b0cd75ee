package de.cyvelix.apps.etk.base.address.model;

public enum AddressFieldTyp {
    A_KNDID, A_NAME, A_NAME2, A_CONTACT, A_STREET, A_ZIP, A_CITY, A_COUNTRY, A_PHONE, A_FAX, A_EMAIL, A_URL, A_ADRESSID
}
