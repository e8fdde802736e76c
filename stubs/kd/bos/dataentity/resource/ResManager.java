// Stand-in for the Kingdee Cosmic platform's ResManager: gives the Chinese source text, its {0}, {1}... filled.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Ignores resourceID and systemType; the platform looks text up by them.
     */
    public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
        String text = description;
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String loadResFormat(String description, String resourceID, String systemType, Object... args) {
        return loadKDString(description, resourceID, systemType, args);
    }
}
