package de.cyvelix.util.misc.booleanfunctionparser;

public class BooleanFunctionParser {
}
