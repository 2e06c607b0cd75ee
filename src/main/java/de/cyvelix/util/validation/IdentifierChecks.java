package de.cyvelix.util.validation;

public class IdentifierChecks {
}
