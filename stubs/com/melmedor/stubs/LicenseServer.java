/*
 * Stand-in for the floating licence server, which is outside code. It listens on this machine
 * only, on the port of the setting melmedor.licenseServer.port (the client's default port when
 * unset), reads each client's hello as LicenseClient writes it and always refuses, with a reason.
 */
package com.melmedor.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenseServer {

    public static void main(String[] args) throws IOException {
        final int port = Integer.getInteger("melmedor.licenseServer.port", 11862);
        serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    /**
     * Answers each client in turn until the server socket is closed.
     */
    public static void serve(ServerSocket server) throws IOException {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                final DataInputStream in = new DataInputStream(client.getInputStream());
                final DataOutputStream out = new DataOutputStream(client.getOutputStream());
                final int version = in.readInt();
                in.readBoolean();
                in.readUTF();
                in.readUTF();
                out.writeBoolean(false);
                out.writeUTF("This server has no floating license for client version " + version + ".");
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }
}
