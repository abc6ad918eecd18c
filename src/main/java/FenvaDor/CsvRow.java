package FenvaDor;

import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.List;

/**
 * Writes one CSV row: null as the null text, timestamps in the given format (fff milliseconds, zzz offset), bytes as
 * hex text, and a value that holds a quote, the delimiter or a line break in quotes ', its quotes doubled.
 */
class CsvRow {
    static void append(BulkCommand command, StringBuilder sb, List<Object> row, String timestampFormat, String nullText,
            String delimiter) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern(timestampFormat.replace("fff", "SSS").replace("zzz", "xxx"));
        for (int i = 0; i < row.size(); i++) {
            Object value = row.get(i);
            String text = value instanceof Timestamp t ? format.format(t.toInstant().atZone(ZoneId.systemDefault()))
                    : value instanceof byte[] bytes ? HexFormat.of().formatHex(bytes) : String.valueOf(value);
            sb.append(i == 0 ? "" : delimiter);
            if (value == null) {
                sb.append(nullText);
            } else if (text.contains(delimiter) || text.matches("(?s).*['\r\n].*")) {
                sb.append('\'').append(text.replace("'", "''")).append('\'');
            } else {
                sb.append(text);
            }
        }
    }
}
