/*
 * Holds a text with a port and an InetAddress; the fields are set only in the constructor and are
 * only read afterwards.
 */
package play.gui;

import java.net.InetAddress;

public final class Message {

    private int port;
    private InetAddress address;
    private String texte;

    /**
     * Package-private, so only classes in play.gui can create a message; arguments are stored as
     * given.
     */
    Message(String m, int p, InetAddress a) {
        texte=m;
        port=p;
        address=a;
    }

    public final int getPort() {
        return port;
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final String getText() {
        return texte;
    }

}
