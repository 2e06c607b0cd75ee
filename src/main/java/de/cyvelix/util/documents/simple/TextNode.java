package de.cyvelix.util.documents.simple;

public class TextNode {
}
