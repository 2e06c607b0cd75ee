package de.cyvelix.util.fields;

public class FieldDef {
}
