package com.torvolio.restopos.socketConnect;

/**
 * Sent by the POS to its client screens: disconnect (they show their QR code again), or with
 * logoutClientScreen also log out.
 */
public class DisconnectAllNetworks {
    private boolean disconnectAllNetworksConnected;
    private boolean logoutClientScreen;

    public DisconnectAllNetworks(boolean disconnectAllNetworksConnected, boolean logoutClientScreen) {
        this.disconnectAllNetworksConnected = disconnectAllNetworksConnected;
        this.logoutClientScreen = logoutClientScreen;
    }

    public boolean getDisconnectAllNetworksConnected() {
        return disconnectAllNetworksConnected;
    }

    public boolean getLogoutClientScreen() {
        return logoutClientScreen;
    }
}
