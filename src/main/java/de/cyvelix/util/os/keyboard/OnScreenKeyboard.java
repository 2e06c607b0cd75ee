package de.cyvelix.util.os.keyboard;

public class OnScreenKeyboard {
}
