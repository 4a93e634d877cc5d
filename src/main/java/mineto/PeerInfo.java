/*
 * Read-only record of a peer's name, address and port, filled once by the package-private
 * constructor.
 */
package mineto;

import java.net.InetAddress;

public final class PeerInfo
{
    private String      name;
    private InetAddress address;
    private int         port;

    /**
     * Values are kept exactly as passed, with no null or range checks.
     */
    PeerInfo(String pname, InetAddress add, int p, int i)
    {
        name = pname;
        address = add;
        port = p;
    }

    public final InetAddress getAddress()
    {
        return address;
    }

    public final int getPort()
    {
        return port;
    }

    public final String getName()
    {
        return name;
    }
}
