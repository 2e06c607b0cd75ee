package de.cyvelix.util.document.model.data;

public class DocumentData {
}
