package de.cyvelix.util.misc.booleanfunctionparser.model;

public class BooleanFunctionModel {
}
