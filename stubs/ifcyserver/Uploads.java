// Stand-in for the IFCY platform server (the building's fire-panel and IoT backend), which is not
// part of this project: a plain in-memory server that lets the app run on this machine. This class
// reads multipart/form-data uploads and keeps their files in a temporary directory, from which
// GET business/sys/stand/img/<name> serves them.
package ifcyserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Uploads {

    /** A parsed form: text fields by name, and the file parts in order. */
    static class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<FilePart> files = new ArrayList<>();
    }

    static class FilePart {
        String name;
        String filename;
        byte[] bytes;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /**
     * Splits the body at the boundary from the Content-Type. Each part is its headers, a blank
     * line and its bytes; a part with a filename is a file, any other a text field.
     */
    static Form parse(String contentType, byte[] body) {
        Form form = new Form();
        Matcher b = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (b == null || !b.find()) {
            throw new IFCYServer.Fail(400, "不是 multipart/form-data 请求");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter ends the body
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, blankLine, partStart);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int dataStart = headersEnd + blankLine.length;
                int dataEnd = Math.max(dataStart, next - 2); // the CRLF before the delimiter
                byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                if (name.find()) {
                    if (filename.find()) {
                        FilePart file = new FilePart();
                        file.name = name.group(1);
                        file.filename = filename.group(1);
                        file.bytes = data;
                        form.files.add(file);
                    } else {
                        form.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
        return form;
    }

    /**
     * Keeps the file parts with the given part name in the upload directory and returns their
     * stored names: "<id>_<last segment of the sent filename>", unsafe characters replaced.
     */
    static List<String> save(Form form, String partName, Store store) {
        List<String> names = new ArrayList<>();
        for (FilePart file : form.files) {
            if (!file.name.equals(partName)) {
                continue;
            }
            String base = file.filename.substring(file.filename.lastIndexOf('/') + 1);
            String name = store.newId() + "_" + base.replaceAll("[^A-Za-z0-9._-]", "_");
            try {
                Files.write(IFCYServer.uploadDir().resolve(name), file.bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            names.add(name);
        }
        return names;
    }

    /** A stored file as a reply, or a 404. */
    static IFCYServer.Raw read(String name) {
        Path file = IFCYServer.uploadDir().resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            throw new IFCYServer.Fail(404, "没有这个文件：" + name);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        try {
            return new IFCYServer.Raw(Files.readAllBytes(file), type == null ? "application/octet-stream" : type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 16x16 PNG (a grey square in a red frame) standing in for the seed pictures. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAHElEQVR42mO4YGBAEmKgo4YTeMGohuGjYdAkPgAXPaOwEuvoMQAAAABJRU5ErkJggg==");

    static void placeholder(Path file) {
        try {
            Files.write(file, PLACEHOLDER_PNG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
