package de.cyvelix.util.text;

public class TextUtils {
}
