import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Usage: java GenPublic.java <R.java> <resDir> <out public.xml>
 * Pins the type and entry number of every resource that resDir defines to its value in the hand-kept
 * R.java (aapt then keeps those numbers), and declares every id R.java names that resDir uses.
 */
public class GenPublic {
    public static void main(String[] a) throws Exception {
        Set<String> defined = defined(Path.of(a[1]));
        String src = Files.readString(Path.of(a[0]));
        Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        Pattern fld = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]{8})\\s*;");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        for (String line : src.split("\n")) {
            Matcher c = cls.matcher(line);
            if (c.find() && !c.group(1).equals("R")) { type = c.group(1); continue; }
            Matcher f = fld.matcher(line);
            if (type == null || type.equals("styleable") || !f.find() || !defined.contains(type + "/" + f.group(1))) continue;
            long id = Long.parseLong(f.group(2).substring(2), 16);
            if (type.equals("id")) out.append("  <item type=\"id\" name=\"" + f.group(1) + "\"/>\n");
            out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, f.group(1), (id & 0x00ffffffL) | 0x7f000000L));
        }
        out.append("</resources>\n");
        Path o = Path.of(a[2]);
        Files.createDirectories(o.getParent());
        Files.writeString(o, out.toString());
    }

    /** "type/name" of each resource in res: files by folder, values by tag, ids by @+id/ */
    static Set<String> defined(Path res) throws Exception {
        Set<String> names = new HashSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|attr|array|string-array)\\s+name=\"(\\w+)\"(\\s+format)?");
        Pattern id = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                String text = p.toString().endsWith(".xml") ? Files.readString(p) : "";
                if (!dir.equals("values")) names.add(dir + "/" + p.getFileName().toString().replaceAll("\\..*$", ""));
                for (Matcher m = value.matcher(text); m.find();) {
                    String t = m.group(1).replace("string-array", "array");
                    if (!t.equals("attr") || m.group(3) != null) names.add(t + "/" + m.group(2));
                }
                for (Matcher m = id.matcher(text); m.find();) names.add("id/" + m.group(1));
            }
        }
        return names;
    }
}
