/*
 * Loads startup settings: the file named by the first argument, or config.properties when that
 * fails or no argument is given, then always the arguments themselves as property lines, so
 * key=value arguments override file values.
 */
package play.config;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class ConfigProperties extends Properties {

    public ConfigProperties(String []args) {
        try {
            try (FileInputStream in = new FileInputStream(args[0])) {
                load(in);
            }
            catch (Exception e) {
                try (FileInputStream in = new FileInputStream("config.properties")) {
                    load(in);
                }
            }
            finally {
                loadFromArgs(args);
            }
        } catch (Exception e) {
            System.err.println("ConfigProperties: "+e);
        }
    }

    private void loadFromArgs(String []args) throws IOException {
        StringBuffer tmpBuff=new StringBuffer();
        for (int i=0; i<args.length; i++)
            tmpBuff.append(args[i]).append("\n");
        // One argument per line, so each key=value argument becomes one property.
        load(new ByteArrayInputStream(tmpBuff.toString().getBytes()));
    }

}
