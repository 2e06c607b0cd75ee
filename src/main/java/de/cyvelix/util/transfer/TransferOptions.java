package de.cyvelix.util.transfer;

public class TransferOptions {
}
