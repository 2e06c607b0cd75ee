package de.cyvelix.util.system.process;

public class ProgramLauncher {
}
