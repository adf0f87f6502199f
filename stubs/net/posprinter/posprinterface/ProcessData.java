package net.posprinter.posprinterface;

import java.util.List;

/**
 * Stand-in for the receipt printer SDK's ProcessData (net.posprinter, served by no registry):
 * builds the command bytes that IMyBinder.WriteSendData sends, on the binder's worker thread.
 */
public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
