/*
 * Serialises every record from ReminderRepository as one reminder element with string attributes,
 * image bytes in Base64, inside a reminders root. The file is written under a fixed folder in
 * public Documents, with success and failure each reported in a toast.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes every reminder to an XML file in Documents/BirthdayReminders, the format ImportHelper reads. */
public class ExportHelper {

    /**
     * Resolved once, when the class loads.
     */
    public static final File FOLDER = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "BirthdayReminders");

    private final Activity activity;

    public ExportHelper(Activity activity) {
        this.activity = activity;
    }

    public void exportRecords() {
        File file = new File(FOLDER, "birthday_reminders.xml");
        if (writeRecords(file)) {
            // Only success is reported here; writeRecords already shows its own toast for
            // failures.
            Toast.makeText(activity, "Records exported to " + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    /** Writes the records to file; a failure is told in a toast. */
    boolean writeRecords(File file) {
        // The result of mkdirs is ignored; if the folder still cannot be made, opening the stream
        // throws and the error toast appears.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream on every path, but a failure partway through leaves
        // a partly written file.
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            // The document declares encoding UTF-8 and standalone="yes".
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "reminders");
            for (ReminderItem item : new ReminderRepository(activity).getAllReminders()) {
                // Every record is assumed to be a BirthdayEvent; any other ReminderItem throws
                // ClassCastException, which the IOException catch does not handle.
                BirthdayEvent event = (BirthdayEvent) item;
                xml.startTag(null, "reminder");
                attribute(xml, "title", event.getTitle());
                attribute(xml, "name", event.getName());
                attribute(xml, "date", event.getDate());
                attribute(xml, "time", event.getTime());
                attribute(xml, "tune", event.getTune());
                // The image attribute is left out when there are no bytes, while other null fields
                // become empty strings through attribute().
                if (event.getImage() != null) {
                    // NO_WRAP keeps the Base64 text on one line, so the attribute value contains
                    // no line breaks.
                    attribute(xml, "image", Base64.encodeToString(event.getImage(), Base64.NO_WRAP));
                }
                xml.endTag(null, "reminder");
            }
            xml.endTag(null, "reminders");
            xml.endDocument();
            return true;
        } catch (IOException e) {
            Toast.makeText(activity, "Error saving records", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
        // XmlSerializer does not accept a null attribute value, so null is written as an empty
        // string.
        xml.attribute(null, name, value == null ? "" : value);
    }
}
