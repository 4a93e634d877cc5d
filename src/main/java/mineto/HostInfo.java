/*
 * Read-only record of a host's name, port and address, filled by the package-private constructor.
 */
package mineto;

import java.net.InetAddress;

public final class HostInfo
{
    private String      name;
    private int         port;
    private InetAddress address;

    /**
     * Values are stored unchecked, so null or out-of-range ports pass through.
     */
    HostInfo(String hostname, int hport, InetAddress hadress)
    {
        name = hostname;
        port = hport;
        address = hadress;
    }

    public final int getPort()
    {
        return port;
    }

    public final InetAddress getAddress()
    {
        return address;
    }

    public final String getName()
    {
        return name;
    }

}
