/*
 * Holds a player's name with an InetAddress and a port, set by the package-private constructor and
 * exposed only through read-only getters.
 */
package play.gui;

import java.net.InetAddress;

public final class Player {

    private String name;
    private InetAddress address;
    private int port;

    Player(String name, InetAddress address, int port, int i) {
        this.name=name;
        this.address=address;
        this.port=port;
    }

    public final InetAddress getAddress() {return address;}
    public final int getPort() {return port;}
    public final String getName() {return name;}


}
