// Stand-in of the host platform's resource manager: no language packs, the default text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Fills {0}, {1} ... by index, and then each %s in turn, from args.
     */
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        StringBuilder builder = new StringBuilder();
        int from = 0;
        int at;
        for (int i = 0; i < args.length && (at = text.indexOf("%s", from)) >= 0; i++) {
            builder.append(text, from, at).append(args[i]);
            from = at + 2;
        }
        return builder.append(text.substring(from)).toString();
    }
}
