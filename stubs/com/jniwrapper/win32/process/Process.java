/*
 * Stand-in for the JNIWrapper Windows process API (com.jniwrapper.win32.process), which no
 * package registry serves. Processes are started and listed through the JDK (ProcessBuilder,
 * ProcessHandle), which works on every system.
 */
package com.jniwrapper.win32.process;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * An operating system process.
 */
public class Process {

    private final ProcessHandle handle;
    private final java.lang.Process started;

    /**
     * Starts a process from a command line. The command line is split at white space, so a path
     * containing spaces becomes several arguments.
     */
    public Process(String commandLine) {
        List<String> command = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(commandLine);
        while (tokenizer.hasMoreTokens()) {
            command.add(tokenizer.nextToken());
        }
        if (command.isEmpty()) {
            throw new IllegalArgumentException("empty command line");
        }
        try {
            started = new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start " + command.get(0), e);
        }
        handle = started.toHandle();
    }

    private Process(ProcessHandle handle) {
        this.handle = handle;
        this.started = null;
    }

    /**
     * @return all processes of the system that can be seen
     */
    public static List<Process> getProcesses() {
        List<Process> result = new ArrayList<>();
        ProcessHandle.allProcesses().forEach(h -> result.add(new Process(h)));
        return result;
    }

    public long getProcessID() {
        return handle.pid();
    }

    /**
     * @return true if the process is gone, so it has no valid handle any more
     */
    public boolean isNull() {
        return !handle.isAlive();
    }

    /**
     * @return the path of the process' executable
     * @throws IllegalStateException if the system does not tell it
     */
    public String getProcessImageFileName() {
        Optional<String> command = handle.info().command();
        if (!command.isPresent()) {
            throw new IllegalStateException("Image file name of process " + handle.pid() + " not available");
        }
        return command.get();
    }

    /**
     * Ends the process at once. The exit code cannot be chosen through the JDK; it is ignored.
     */
    public void terminate(int exitCode) {
        handle.destroyForcibly();
    }

    /**
     * Waits until the process has ended.
     */
    public void waitFor() {
        boolean interrupted = false;
        while (handle.isAlive()) {
            try {
                if (started != null) {
                    started.waitFor();
                } else {
                    handle.onExit().get(100, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Exception e) {
                // not ended yet (time-out of the poll), look again
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
