/*
 * Static connection settings that load overwrites from a ConfigProperties, passing a fallback
 * value with each key it reads.
 */
package play.config;

public final class Config {

    public static int treeWidth=7;
    public static String ip="127.0.0.1";
    public static int port=8000;

    public static void load(ConfigProperties p) {
        p.getProperty("ai", "play.ai.Random");
        ip=p.getProperty("ip", "127.0.0.1");
        // A port value that is not a decimal integer throws NumberFormatException here, after ip
        // has already been replaced.
        port=Integer.parseInt(p.getProperty("port", "8000"));
        p.getProperty("treewidth", "8");
        p.getProperty("treedepth", "4");
    }
	         
}
