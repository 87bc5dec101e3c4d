/*
 * Checks that HtmlFormatter turns a log record into one HTML table row. The row carries a
 * background colour for WARNING, then cells of fixed width for level, date, logger name and the
 * message with its parameter filled in.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class HtmlFormatterTest {

    @Test
    public void aRecordBecomesOneTableRow() {
        LogRecord record = new LogRecord(Level.WARNING, "table {0} is full");
        record.setParameters(new Object[] { 3 });
        record.setLoggerName("Lobby");
        String cell = "<td width=\"%s\" style=\"padding:4px;border-right:1px solid #bbb;\">";
        // The date cell is built with the same pattern from the record's own millis, so the
        // expected text does not depend on when the test runs.
        assertEquals("<tr style=\"background-color:#FFA500\">"
                + String.format(cell, "100px") + "WARNING</td>"
                + String.format(cell, "170px") + new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss").format(new Date(record.getMillis())) + "</td>"
                + String.format(cell, "300px") + "Lobby</td>"
                + "<td width=\"430px\" style=\"padding:4px;\">table 3 is full</td></tr>",
                new HtmlFormatter().format(record));
    }
}
